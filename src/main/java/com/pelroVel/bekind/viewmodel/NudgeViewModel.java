/*
 * Holds a nudge's type, count and name, x and y rate values, and an amount kept as text, all
 * through plain getters and setters; isAmountValid is the only method with logic and checks the
 * amount as a whole number.
 */
package com.pelroVel.bekind.viewmodel;

import androidx.lifecycle.ViewModel;

public final class NudgeViewModel extends ViewModel {

    private int nudgeType;
    private int nudgeCount;
    /**
     * Null until setNudgeName is called, unlike amount, which starts as an empty string.
     */
    private String nudgeName;
    private String amount = "";

    private float yRate;
    private float xRate;

    public final int getNudgeType() {
        return this.nudgeType;
    }

    public final String getNudgeName() {
        return this.nudgeName;
    }

    public final int getNudgeCount() {
        return this.nudgeCount;
    }

    public final float getXRate() {
        return this.xRate;
    }

    public final float getYRate() {
        return this.yRate;
    }

    public final String getAmount() {
        return this.amount;
    }

    /**
     * Valid only when the amount is non-empty, not 0 and not above 25000. For example, "25000"
     * passes, while "25001", "0" and text that is no int, such as "2.5", fail.
     */
    public final boolean isAmountValid() {
        try {
            // The length check runs first, so empty text returns false without parsing; a negative
            // value such as "-5" parses, is neither above 25000 nor 0, and counts as valid.
            return this.amount.length() == 0 ? false : (Integer.parseInt(this.amount) > 25000 || Integer.parseInt(this.amount) == 0)? false: true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public final void setNudgeType(int nudgeType) {
        this.nudgeType = nudgeType;
    }

    public final void setNudgeCount(int nudgeCount) {
        this.nudgeCount = nudgeCount;
    }

    public final void setNudgeName(String nudgeName) {
        this.nudgeName = nudgeName;
    }

    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final void setYRate(float yRate) {
        this.yRate = yRate;
    }

    public final void setXRate(float xRate) {
        this.xRate = xRate;
    }
}
