/*
 * Shows one row per refund record from the caller's list, which is kept by reference rather than
 * copied. Each row shows a nudge count prefixed with a plus sign, a refund date taken from the
 * on-hold expiry date and a sent date taken from the updated date, both formatted by
 * ViewUtils.toDisplayDate.
 */
package com.pelroVel.bekind.view.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.model.RefundHistoryModel;
import com.pelroVel.bekind.utils.ViewUtils;


import java.util.ArrayList;

public final class RefundHistoryAdapter extends RecyclerView.Adapter<RefundHistoryAdapter.RefundViewHolder> {
    private final ArrayList<RefundHistoryModel> refunds;

    public final class RefundViewHolder extends RecyclerView.ViewHolder {
        private final TextView nudgesView;
        private final TextView refundDateView;
        private final TextView sentDateView;

        public RefundViewHolder(View itemView) {
            super(itemView);
            this.sentDateView = itemView.findViewById(ResourceIds.sentDateTv);
            this.nudgesView = itemView.findViewById(ResourceIds.nudgesTv);
            this.refundDateView = itemView.findViewById(ResourceIds.refundDateTv);
        }

        @SuppressLint({"SetTextI18n"})
        public final void bind() {
            // Uses the holder's current adapter position rather than the position argument of
            // onBindViewHolder.
            RefundHistoryModel refundHistoryModel = RefundHistoryAdapter.this.refunds.get(getBindingAdapterPosition());
            // Example: 3 nudges displays as +3; the labels are fixed English text, not string
            // resources.
            this.nudgesView.setText("+" + refundHistoryModel.getNumberOfNudges());
            this.refundDateView.setText("Refund Date: " + ViewUtils.toDisplayDate(refundHistoryModel.getOnHoldExpireDate()));
            this.sentDateView.setText("Sent Date: " + ViewUtils.toDisplayDate(refundHistoryModel.getUpdatedDate()));
        }
    }

    public RefundHistoryAdapter(ArrayList<RefundHistoryModel> list) {
        this.refunds = list;
    }

    @Override
    public void onBindViewHolder(RefundViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public RefundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.refund_item_layout, parent, false);
        return new RefundViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so the list passed in must not be null.
        return this.refunds.size();
    }
}
