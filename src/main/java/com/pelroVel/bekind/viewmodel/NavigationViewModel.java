/*
 * Starts screens from a given Activity: buying nudges, viewing transactions, or redeeming nudges.
 * The redeem path first resets the user name, selected state and selected organisation held by
 * Helper to empty strings, then passes the requested fragment name as the fragment_type extra.
 */
package com.pelroVel.bekind.viewmodel;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModel;

import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.view.BuyNudgesActivity;
import com.pelroVel.bekind.view.RedeemNudgesActivity;
import com.pelroVel.bekind.view.TransactionActivity;

public final class NavigationViewModel extends ViewModel {

    public final void openBuyNudges(Activity activity) {
        Intent intent = new Intent(activity, BuyNudgesActivity.class);
        activity.startActivity(intent);
    }

    public final void openTransactions(Activity activity) {
        Intent intent = new Intent(activity, TransactionActivity.class);
        activity.startActivity(intent);
    }

    public final void openRedeemNudges(Activity activity, String fragmentName) {
        Helper.INSTANCE.setUserName("");
        Helper.INSTANCE.setSelectedState("");
        Helper.INSTANCE.setSelectedOrg("");
        Intent intent = new Intent(activity, RedeemNudgesActivity.class);
        intent.putExtra("fragment_type", fragmentName);
        activity.startActivity(intent);
    }
}
