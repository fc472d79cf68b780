/*
 * Fills a RecyclerView with rows inflated from the approval item layout; the holder's bind has an
 * empty body, so each row shows the layout exactly as inflated, with no per-row data.
 */
package com.pelroVel.bekind.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelroVel.bekind.R;


public final class ApprovalAdapter extends RecyclerView.Adapter<ApprovalAdapter.ApprovalViewHolder> {

    public static final class ApprovalViewHolder extends RecyclerView.ViewHolder {
        public ApprovalViewHolder(View itemView) {
            super(itemView);
        }

        public final void bind() {
        }
    }

    @Override
    public void onBindViewHolder(ApprovalViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public ApprovalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approval_layout, parent, false);
        return new ApprovalViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count is a constant, so the list always has five rows and no data source changes
        // that.
        return 5;
    }
}
