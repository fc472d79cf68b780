/*
 * Shows chat messages in a RecyclerView, each as either a sent or a received bubble. The adapter
 * keeps the caller's list, and each holder reads its item by binding position when bound.
 * Comparing the message's sender id with the session user's id decides which of the row's two
 * layouts is visible.
 */
package com.pelroVel.bekind.view.help_center;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.UserSession;
import com.pelroVel.bekind.utils.ViewUtils;
import com.pelroVel.bekind.view.help_center.response.SupportMessageVM;

import java.util.List;
import java.util.Objects;

public final class SupportMessageAdapter extends RecyclerView.Adapter<SupportMessageAdapter.MessageViewHolder> {

    private final List<SupportMessageVM> messages;

    public SupportMessageAdapter(List<SupportMessageVM> messages) {
        // The list is kept by reference, not copied, so later changes by the caller show on the
        // next bind.
        this.messages = messages;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_message_item, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        // The position argument is unused; bind looks up its own binding position, which matches
        // it during this call.
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public final class MessageViewHolder extends RecyclerView.ViewHolder {

        private final TextView receiveMessageView;
        private final TextView receiveDateView;
        private final TextView sendMessageView;
        private final TextView sendDateView;
        private final LinearLayout receiverLayout;
        private final LinearLayout senderLayout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            receiveMessageView = itemView.findViewById(R.id.textMessageReceive);
            receiveDateView = itemView.findViewById(R.id.textDateReceive);
            sendMessageView = itemView.findViewById(R.id.textMessageSend);
            sendDateView = itemView.findViewById(R.id.textDateSend);
            receiverLayout = itemView.findViewById(R.id.llReceiver);
            senderLayout = itemView.findViewById(R.id.llSender);
        }

        public void bind() {
            SupportMessageVM item = messages.get(getBindingAdapterPosition());

            String fromUserId = item.getFromUserId();
            // The session user is read on every bind, so it must be available whenever rows are
            // drawn.
            String myUserId = UserSession.Companion.getInstance().getUserDetail().getUserId();
            // Own messages go on the sender side, all others on the receiver side
            if (Objects.equals(fromUserId, myUserId)) {
                sendMessageView.setText(item.getMessage());
                sendDateView.setText(Helper.INSTANCE.formatDate(item.getCreatedDate()));
                // Each branch shows one layout and hides the other, because a recycled row keeps
                // the visibility set by its previous bind.
                ViewUtils.show(senderLayout);
                ViewUtils.hide(receiverLayout);
            } else {
                receiveMessageView.setText(item.getMessage());
                receiveDateView.setText(Helper.INSTANCE.formatDate(item.getCreatedDate()));
                ViewUtils.hide(senderLayout);
                ViewUtils.show(receiverLayout);
            }
        }
    }
}
