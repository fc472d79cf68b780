/*
 * Full-screen translucent dialog that confirms a DonorDollars deduction for a group. It shows the
 * entered amount, the group size and their product, and reports the user's choice through
 * DialogCallbacks. The constructor wires the cancel and submit texts, and showDeductionDetails
 * must be called to fill in the figures and display the dialog.
 */
package com.pelroVel.bekind.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.callbacks.DialogCallbacks;

import java.util.Objects;

public final class DeductionThanksDialog extends Dialog {
    public DeductionThanksDialog(Context context, DialogCallbacks callbacks) {
        super(Objects.requireNonNull(context), android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_show_deduction_thanks_layout);
        // The back button and outside touches cannot close it, so the two text buttons are the
        // only exits; each notifies the callback, if any, before dismissing.
        super.setCancelable(false);

        DeductionThanksDialog dialog = this;
        TextView cancelView = findViewById(ResourceIds.textCancel);
        if (cancelView != null) {
            cancelView.setOnClickListener((view) -> {
                if(callbacks!=null) callbacks.onDialogCancelled();
                dialog.dismiss();
            });
        }
        TextView submitView = findViewById(ResourceIds.textSubmit);
        if (submitView != null) {
            submitView.setOnClickListener((view) -> {
                if(callbacks!=null) callbacks.onDialogConfirmed();
                dialog.dismiss();
            });
        }
    }

    /**
     * Any exception thrown by the platform dismiss is printed instead of propagated, so callers
     * can dismiss unconditionally.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            System.out.print(e.toString());
        }
    }

    @SuppressLint("SetTextI18n")
    public final void showDeductionDetails(int enteredThanks, int usersInGroup) {
        TextView enteredView = findViewById(ResourceIds.textEnteredThanks);
        if (enteredView != null) enteredView.setText("Entered DonorDollars : "+enteredThanks);

        TextView groupCountView = findViewById(ResourceIds.textGroupCount);
        if (groupCountView != null) groupCountView.setText("Number in group : "+usersInGroup);

        TextView totalDeductedView = findViewById(ResourceIds.textTotalDeducted);
        // The total is the entered amount times the group size; for example, 5 DonorDollars for 4
        // users shows 20.
        if (totalDeductedView != null) totalDeductedView.setText("Total Deducted DonorDollars : "+(enteredThanks*usersInGroup));
        this.show();
    }
}
