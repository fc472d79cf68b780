/*
 * Shows one of two transaction histories in a single list, chosen once by nudgesMode at
 * construction. In nudges mode every item must be a NudgesTransactionModel, otherwise a
 * RedeemTransactionHistoryModel; a mismatch throws ClassCastException in bind. All rows share one
 * layout and holder, and bind decides which TextViews show and what labels they carry, each built
 * with Helper.spannable and Color.BLUE. onBindViewHolder marks every holder not recyclable before
 * binding it.
 */
package com.pelroVel.bekind.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.model.NudgesTransactionModel;
import com.pelroVel.bekind.model.RedeemTransactionHistoryModel;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.ViewUtils;

import java.util.ArrayList;

public final class TransactionHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Elements are cast in bind, so their type must match nudgesMode.
     */
    private final ArrayList<Object> items;
    private final boolean nudgesMode;

    public final class TransactionViewHolder extends RecyclerView.ViewHolder {
        private final TextView amountView;
        private final TextView dateView;
        private final TextView donateView;
        private final TextView numNudgesView;
        private final TextView totalView;
        private final TextView transactionIdView;
        private final TextView transactionView;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            this.transactionIdView = itemView.findViewById(ResourceIds.transactionIdTv);
            this.dateView = itemView.findViewById(ResourceIds.dateTv);
            this.numNudgesView = itemView.findViewById(ResourceIds.numNudgesTv);
            this.donateView = itemView.findViewById(ResourceIds.donateTv);
            this.amountView = itemView.findViewById(ResourceIds.amountTv);
            this.transactionView = itemView.findViewById(ResourceIds.transactionTv);
            this.totalView = itemView.findViewById(ResourceIds.totalTv);
        }

        /**
         * Each branch leaves one view and its text in textView and spannableStyledText, and the
         * setText at the end applies them: totalView in nudges mode, amountView in redeem mode.
         */
        public final void bind(Object model) {
            TextView textView = null;
            Spannable spannableStyledText;
            Helper helper = Helper.INSTANCE;
            if (TransactionHistoryAdapter.this.nudgesMode) {
                NudgesTransactionModel nudgesTransactionModel = (NudgesTransactionModel) model;
                ViewUtils.show(this.transactionView);
                ViewUtils.show(this.totalView);
                ViewUtils.show(this.amountView);
                ViewUtils.show(this.dateView);
                Context context = this.transactionIdView.getContext();
                // If the context is null, the label reads "null " followed by the id.
                spannableStyledText = helper.spannable((context == null ? null : context.getString(R.string.transaction_id)) + " " + nudgesTransactionModel.getPaymentTransactionId(), 15, Color.BLUE);
                this.transactionIdView.setText(spannableStyledText);
                Context dateContext = this.dateView.getContext();
                this.dateView.setText(helper.spannable((dateContext == null ? null : dateContext.getString(R.string.date)) + " " + helper.formatDate(nudgesTransactionModel.getCreatedDate()), 5, Color.BLUE));
                this.numNudgesView.setText(helper.spannable("Number of DonorDollars: " + nudgesTransactionModel.getNumberOfNudge(), 17, Color.BLUE));
                // These GONE settings run after the show calls above, so amount, transaction fee
                // and total end up GONE along with donate; their texts are still filled in.
                this.donateView.setVisibility(View.GONE);
                this.donateView.setText(helper.spannable("Donate to Do-Good: $" + nudgesTransactionModel.getDonationAmount(), 17, Color.BLUE));
                this.amountView.setVisibility(View.GONE);
                this.amountView.setText(helper.spannable("Amount: $" + nudgesTransactionModel.getAmount(), 7, Color.BLUE));
                this.transactionView.setVisibility(View.GONE);
                this.transactionView.setText(helper.spannable("Transaction Fee (3% + $0.49): $" + nudgesTransactionModel.getTransactionFee(), 20, Color.BLUE));
                this.totalView.setVisibility(View.GONE);
                textView = this.totalView;
                spannableStyledText = helper.spannable("Total Charitable Contribution: $" + nudgesTransactionModel.getTotalPayAmount(), 30, Color.BLUE);
            } else {
                // Redeem rows never show the fee or total views.
                ViewUtils.hide(this.transactionView);
                ViewUtils.hide(this.totalView);
                RedeemTransactionHistoryModel redeemTransactionHistoryModel = (RedeemTransactionHistoryModel) model;
                CharSequence transactionId = redeemTransactionHistoryModel.getTransactionId();
                // The id row is hidden for a null or empty id and shown otherwise.
                if (transactionId == null || transactionId.length() == 0) {
                    ViewUtils.hide(this.transactionIdView);
                } else {
                    ViewUtils.show(this.transactionIdView);
                }
                Context context = this.transactionIdView.getContext();
                // A null id appends "null". The row is hidden in that case.
                this.transactionIdView.setText(helper.spannable((context == null ? null : context.getString(R.string.transaction_id)) + " " + redeemTransactionHistoryModel.getTransactionId(), 15, Color.BLUE));
                // The nudge and donate views are reused here for the organization name and the
                // DonorDollars count.
                this.numNudgesView.setText(helper.spannable("Organization Name: " + redeemTransactionHistoryModel.getNgoName(), 18, Color.BLUE));
                this.donateView.setText(helper.spannable("Number of DonorDollars: " + redeemTransactionHistoryModel.getNumberOfNudge(), 17, Color.BLUE));
                int nudgesStatus = redeemTransactionHistoryModel.getNudgesStatus();
                textView = this.amountView;
                // Status 0 reads Pending, 1 reads Approved, and any other value, such as 2 or -1,
                // reads Unapproved.
                spannableStyledText = helper.spannable("Status: " + (nudgesStatus != 0 ? nudgesStatus != 1 ? "Unapproved" : "Approved" : "Pending"), 7, Color.BLUE);
            }
            textView.setText(spannableStyledText);
        }
    }

    public TransactionHistoryAdapter(ArrayList<Object> list, boolean nudgesMode) {
        this.items = list;
        this.nudgesMode = nudgesMode;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder marked not recyclable is not put back in RecyclerView's pool for reuse, so rows
        // that come back into view get a freshly created holder.
        holder.setIsRecyclable(false);
        ((TransactionViewHolder) holder).bind(this.items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is a TransactionViewHolder, which the cast in onBindViewHolder relies on.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_buy_redeem, parent, false);
        return new TransactionViewHolder(view);
    }
}
