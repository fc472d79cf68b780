/*
 * Lists support tickets with their id, subject, date and open or closed status, and passes a
 * tapped ticket to the listener given at construction. As in the message adapter, each holder
 * reads its item by binding position when bound, and the list is kept by reference.
 */
package com.pelroVel.bekind.view.help_center;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.callbacks.ObjectListener;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.view.help_center.response.GetTicketData;

import java.util.List;

public final class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder> {

    private final List<GetTicketData> tickets;
    /**
     * Receives the whole GetTicketData of the tapped row.
     */
    private final ObjectListener itemClickListener;

    public TicketAdapter(List<GetTicketData> tickets, ObjectListener onItemClickListener) {
        this.tickets = tickets;
        this.itemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public TicketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_help_center_item, parent, false);
        return new TicketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TicketViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    public final class TicketViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView dateView;
        private final TextView ticketIdView;
        private final TextView statusView;

        public TicketViewHolder(View itemView) {
            super(itemView);
            ticketIdView = itemView.findViewById(R.id.textTicketId);
            dateView = itemView.findViewById(R.id.textDate);
            titleView = itemView.findViewById(R.id.textTitle);
            statusView = itemView.findViewById(R.id.textStatus);
        }

        public void bind() {
            GetTicketData item = tickets.get(getBindingAdapterPosition());

            ticketIdView.setText(String.valueOf(item.getId()));
            titleView.setText(item.getSubject());
            // A null date passes null to setText, which leaves the field empty.
            dateView.setText(item.getCreatedDate() == null ? null : Helper.INSTANCE.formatDate(item.getCreatedDate()));

            // Status 0 means the ticket is open
            if (item.getStatus() == null || item.getStatus() != 0) {
                statusView.setText(itemView.getContext() == null ? null : itemView.getContext().getString(R.string.close));
                statusView.setTextColor(Color.RED);
            } else {
                statusView.setText(itemView.getContext() == null ? null : itemView.getContext().getString(R.string.open));
                statusView.setTextColor(Color.GREEN);
            }

            // The listener is set again on every bind so a recycled row reports the ticket it now
            // shows, not the one it showed before.
            itemView.setOnClickListener(view -> itemClickListener.onObjectSelected(item));
        }
    }
}
