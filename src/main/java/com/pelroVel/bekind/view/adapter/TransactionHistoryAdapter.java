package com.pelroVel.bekind.view.adapter;

import android.content.Context;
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

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * One item layout serves two modes, fixed at construction. In nudgesMode every item must be a
 * NudgesTransactionModel, and otherwise every item must be a RedeemTransactionHistoryModel. A
 * mixed list throws ClassCastException in bind.
 */
public final class TransactionHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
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
            Intrinsics.checkNotNullParameter(TransactionHistoryAdapter.this,
                    "this$0"
            );
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            TextView textView = (TextView) itemView.findViewById(ResourceIds.transactionIdTv);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.transactionIdTv");
            this.transactionIdView = textView;
            TextView textView2 = (TextView) itemView.findViewById(ResourceIds.dateTv);
            Intrinsics.checkNotNullExpressionValue(textView2, "itemView.dateTv");
            this.dateView = textView2;
            TextView textView3 = (TextView) itemView.findViewById(ResourceIds.numNudgesTv);
            Intrinsics.checkNotNullExpressionValue(textView3, "itemView.numNudgesTv");
            this.numNudgesView = textView3;
            TextView textView4 = (TextView) itemView.findViewById(ResourceIds.donateTv);
            Intrinsics.checkNotNullExpressionValue(textView4, "itemView.donateTv");
            this.donateView = textView4;
            TextView textView5 = (TextView) itemView.findViewById(ResourceIds.amountTv);
            Intrinsics.checkNotNullExpressionValue(textView5, "itemView.amountTv");
            this.amountView = textView5;
            TextView textView6 = (TextView) itemView.findViewById(ResourceIds.transactionTv);
            Intrinsics.checkNotNullExpressionValue(textView6, "itemView.transactionTv");
            this.transactionView = textView6;
            TextView textView7 = (TextView) itemView.findViewById(ResourceIds.totalTv);
            Intrinsics.checkNotNullExpressionValue(textView7, "itemView.totalTv");
            this.totalView = textView7;
        }

        public final void bind(Object model) {
            Intrinsics.checkNotNullParameter(model, "model");
            // Each branch leaves its last row in textView and spannableStyledText. The single
            // setText after the if writes it.
            TextView textView = null;
            Spannable spannableStyledText;
            if (TransactionHistoryAdapter.this.nudgesMode) {
                NudgesTransactionModel nudgesTransactionModel = (NudgesTransactionModel) model;
                ViewUtils.show(this.transactionView);
                ViewUtils.show(this.totalView);
                ViewUtils.show(this.amountView);
                ViewUtils.show(this.dateView);
                TextView textView2 = this.transactionIdView;
                Helper helper = Helper.INSTANCE;
                StringBuilder sb = new StringBuilder();
                Context context = this.transactionIdView.getContext();
                // If the context is null, StringBuilder appends the text "null", so the label
                // reads "null " followed by the id.
                spannableStyledText = helper.spannable(sb.append(context == null ? null : context.getString(R.string.transaction_id)).append(' ').append(nudgesTransactionModel.getPaymentTransactionId()).toString(), 15, -16776961);
                textView2.setText(spannableStyledText);
                TextView textView4 = this.dateView;
                StringBuilder sb2 = new StringBuilder();
                Context context2 = this.dateView.getContext();
                textView4.setText(helper.spannable(sb2.append(context2 == null ? null : context2.getString(R.string.date)).append(' ').append(helper.formatDate(nudgesTransactionModel.getCreatedDate())).toString(), 5, -16776961));
                this.numNudgesView.setText(helper.spannable(Intrinsics.stringPlus("Number of DonorDollars: ", Integer.valueOf(nudgesTransactionModel.getNumberOfNudge())), 17, -16776961));
                // Each row below gets its visibility changed before its text is set. The text
                // still applies, but shows only if the row is made visible again.
                this.donateView.setVisibility(8);
                this.donateView.setText(helper.spannable(Intrinsics.stringPlus("Donate to Do-Good: $", Double.valueOf(nudgesTransactionModel.getDonationAmount())), 17, -16776961));
                this.amountView.setVisibility(8);
                this.amountView.setText(helper.spannable(Intrinsics.stringPlus("Amount: $", Double.valueOf(nudgesTransactionModel.getAmount())), 7, -16776961));
                this.transactionView.setVisibility(8);
                this.transactionView.setText(helper.spannable(Intrinsics.stringPlus("Transaction Fee (3% + $0.49): $", Double.valueOf(nudgesTransactionModel.getTransactionFee())), 20, -16776961));
                this.totalView.setVisibility(8);
                textView = this.totalView;
                // This total row is written by the shared setText after the branch.
                spannableStyledText = Helper.INSTANCE.spannable(Intrinsics.stringPlus("Total Charitable Contribution: $", nudgesTransactionModel.getTotalPayAmount()), 30, -16776961);
            } else {
                ViewUtils.hide(this.transactionView);
                ViewUtils.hide(this.totalView);
                RedeemTransactionHistoryModel redeemTransactionHistoryModel = (RedeemTransactionHistoryModel) model;
                CharSequence transactionId = redeemTransactionHistoryModel.getTransactionId();
                // A null or empty transaction id hides the row, and any other id shows it. Both
                // cases set visibility, so no earlier state carries over.
                if (transactionId == null || transactionId.length() == 0) {
                    ViewUtils.hide(this.transactionIdView);
                } else {
                    ViewUtils.show(this.transactionIdView);
                }
                TextView textView5 = this.transactionIdView;
                Helper helper2 = Helper.INSTANCE;
                StringBuilder sb3 = new StringBuilder();
                Context context3 = this.transactionIdView.getContext();
                // The cast selects append(Object), so a null id appends "null". The row is hidden
                // in that case.
                textView5.setText(helper2.spannable(sb3.append(context3 == null ? null : context3.getString(R.string.transaction_id)).append(' ').append((Object) redeemTransactionHistoryModel.getTransactionId()).toString(), 15, -16776961));
                // In redeem mode numNudgesView shows the organization name and donateView shows
                // the DonorDollars count. The same views carry different meanings per mode.
                this.numNudgesView.setText(helper2.spannable(Intrinsics.stringPlus("Organization Name: ", redeemTransactionHistoryModel.getNgoName()), 18, -16776961));
                this.donateView.setText(helper2.spannable(Intrinsics.stringPlus("Number of DonorDollars: ", Integer.valueOf(redeemTransactionHistoryModel.getNumberOfNudge())), 17, -16776961));
                int nudgesStatus = redeemTransactionHistoryModel.getNudgesStatus();
                textView = this.amountView;
                // Status mapping: 0 is Pending, 1 is Approved, and any other value is Unapproved.
                // For example, 2 gives "Status: Unapproved".
                spannableStyledText = helper2.spannable("Status: " + (nudgesStatus != 0 ? nudgesStatus != 1 ? "Unapproved" : "Approved" : "Pending"), 7, -16776961);
            }
            textView.setText(spannableStyledText);
        }
    }

    /**
     * The list is kept by reference. The mode cannot change after construction.
     */
    public TransactionHistoryAdapter(ArrayList<Object> list, boolean nudgesMode) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items = list;
        this.nudgesMode = nudgesMode;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder sholder, int i) {
        Intrinsics.checkNotNullParameter(sholder, "sholder");
        // The holder is kept out of the recycled pool. A row scrolled off is discarded, and a new
        // one inflates adapter_buy_redeem again.
        sholder.setIsRecyclable(false);
        TransactionViewHolder transactionViewHolder = (TransactionViewHolder) sholder;
        // Unlike the other adapters, this uses the position argument directly.
        Object obj = this.items.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "list[position]");
        transactionViewHolder.bind(obj);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater layoutInflaterFrom = LayoutInflater.from(parent.getContext());
        View viewInflate = layoutInflaterFrom.inflate(R.layout.adapter_buy_redeem, parent, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "view");
        return new TransactionViewHolder(viewInflate);
    }
}
