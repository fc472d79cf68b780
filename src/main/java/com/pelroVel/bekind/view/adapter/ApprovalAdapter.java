package com.pelroVel.bekind.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelroVel.bekind.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows rows inflated from item_approval_layout. bind sets nothing, so each row shows the layout
 * as inflated.
 */
public final class ApprovalAdapter extends RecyclerView.Adapter<ApprovalAdapter.ApprovalViewHolder> {

    public static final class ApprovalViewHolder extends RecyclerView.ViewHolder {
        public ApprovalViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        public final void bind() {
        }
    }

    @Override
    public void onBindViewHolder(ApprovalViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind();
    }

    @Override
    public ApprovalViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View viewInflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approval_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "view");
        return new ApprovalViewHolder(viewInflate);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at five and does not depend on any data.
        return 5;
    }
}
