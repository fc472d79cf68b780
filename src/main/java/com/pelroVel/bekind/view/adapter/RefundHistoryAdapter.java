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

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * One row per RefundHistoryModel. The list is kept by reference, so the caller's later changes
 * show only after a notify call.
 */
public final class RefundHistoryAdapter extends RecyclerView.Adapter<RefundHistoryAdapter.RefundViewHolder> {
    private final ArrayList<RefundHistoryModel> refunds;

    public final class RefundViewHolder extends RecyclerView.ViewHolder {
        private final TextView nudgesView;
        private final TextView refundDateView;
        private final TextView sentDateView;

        public RefundViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(RefundHistoryAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // The results are not null-checked. An id missing from refund_item_layout surfaces as
            // a NullPointerException in bind.
            this.sentDateView = (TextView) itemView.findViewById(ResourceIds.sentDateTv);
            this.nudgesView = (TextView) itemView.findViewById(ResourceIds.nudgesTv);
            this.refundDateView = (TextView) itemView.findViewById(ResourceIds.refundDateTv);
        }

        @SuppressLint({"SetTextI18n"})
        public final void bind() {
            // The position comes from the holder, not from onBindViewHolder. While the holder is
            // unbound this is -1, and get(-1) throws.
            Object obj = RefundHistoryAdapter.this.refunds.get(getBindingAdapterPosition());
            Intrinsics.checkNotNullExpressionValue(obj, "list[bindingAdapterPosition]");
            RefundHistoryModel refundHistoryModel = (RefundHistoryModel) obj;
            // The nudge count gets a leading plus, so 3 shows as "+3".
            this.nudgesView.setText("+" + refundHistoryModel.getNumberOfNudges());
            // The refund date is the on-hold expiry date. The sent date is the updated date.
            this.refundDateView.setText(Intrinsics.stringPlus("Refund Date: ", ViewUtils.toDisplayDate(refundHistoryModel.getOnHoldExpireDate())));
            this.sentDateView.setText(Intrinsics.stringPlus("Sent Date: ", ViewUtils.toDisplayDate(refundHistoryModel.getUpdatedDate())));
        }
    }

    public RefundHistoryAdapter(ArrayList<RefundHistoryModel> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.refunds = list;
    }

    @Override
    public void onBindViewHolder(RefundViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind();
    }

    @Override
    public RefundViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View viewInflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.refund_item_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "view");
        return new RefundViewHolder(viewInflate);
    }

    @Override
    public int getItemCount() {
        return this.refunds.size();
    }
}
