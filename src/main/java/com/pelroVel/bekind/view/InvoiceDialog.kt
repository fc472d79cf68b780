/*
 * Full-screen, translucent and non-cancelable dialog that shows a purchase receipt from a
 * BuyNudgesModel. Its close button dismisses the dialog and then triggers back navigation on the
 * context, so the context must be an Activity.
 */
package com.pelroVel.bekind.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.pelroVel.bekind.R
import com.pelroVel.bekind.model.BuyNudgesModel
import com.pelroVel.bekind.utils.Helper

class InvoiceDialog(context: Context?, model: BuyNudgesModel) : Dialog(context!!, android.R.style.Theme_Translucent_NoTitleBar) {

    init {
        setContentView(R.layout.layout_invoice)
        // Back presses and outside touches do not close it; only the close button does.
        super.setCancelable(false)

        findViewById<TextView>(R.id.dialog_plan_close_tv).setOnClickListener {
            dismiss()
            (context as Activity).onBackPressed()
        }
        findViewById<TextView>(R.id.transaction_id).text = Helper.spannable(context!!.getString(R.string.transaction_id) + " " + model.paymentTransactionId, 15, Color.BLACK)
        findViewById<TextView>(R.id.invoice_date).text = Helper.spannable(context.getString(R.string.date) + " " + Helper.formatDate(model.createdDate), 5, Color.BLACK)
        // Values are joined by plain string concatenation, so each appears exactly as its
        // toString, with no currency formatting.
        findViewById<TextView>(R.id.number_nudges).text = "Number of DonorDollars = " + model.numberOfNudge
        findViewById<TextView>(R.id.donation_amount).text = "Donate to Example Org = $" + model.donationAmount
        findViewById<TextView>(R.id.amount).text = "Amount = $" + model.amount
        findViewById<TextView>(R.id.transaction_fee).text = "Transaction = $" + model.transactionFee
        findViewById<TextView>(R.id.total_charitable).text = "Total Charitable = $" + model.totalPayAmount
    }

    /**
     * Any exception from the platform dismiss is printed to standard output instead of being
     * thrown, so the close handler still goes on to call onBackPressed.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            System.out.print(e.toString())
        }
    }

}
