/*
 * Renders one list of people in three modes chosen by tab: current friends, pending requests, and
 * people who can be added. onBindViewHolder hands each row to FriendViewHolder.bind, which shows
 * or hides the row's controls for the mode and then wires click listeners. Each server action goes
 * through FriendsFragment.refreshFor with an endpoint, the row's user id and a code. The adapter
 * shares the caller's list, and after a send the add mode writes a new request status back into
 * it. Chat taps open ChatActivity directly, without going through the fragment.
 */
package com.pelroVel.bekind.view.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.model.FriendModel;
import com.pelroVel.bekind.utils.CircleImageView;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.ViewUtils;
import com.pelroVel.bekind.view.FriendsFragment;
import com.pelroVel.bekind.view.chat.ChatActivity;

import java.util.ArrayList;

public final class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendViewHolder> {
    private final ArrayList<FriendModel> list;
    // 0: friends, 1: friend requests, otherwise: people that can be added
    private final int tab;
    private final Fragment fragment;
    /**
     * Read only in the requests mode: true shows a single cancel button for requests the user
     * sent, and false shows the accept and cancel icons for requests received.
     */
    private final boolean ownRequests;

    /**
     * The list reference is stored as given, so changes by the caller or by bind appear after the
     * next notify.
     */
    public FriendsAdapter(ArrayList<FriendModel> list, int tab, Fragment fragment, boolean ownRequests) {
        super();
        this.list = list;
        this.tab = tab;
        this.fragment = fragment;
        this.ownRequests = ownRequests;
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_friends_list, parent, false);
        return new FriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView does not reuse it for another
        // position, and the labels and listeners set in bind stay tied to this row.
        holder.setIsRecyclable(false);
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final class FriendViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView avatar;
        private final Button actionButton;
        private final TextView titleText;
        private final ImageView chatIcon;
        private final ImageView acceptIcon;
        private final ImageView cancelIcon;
        private final LinearLayout buttonsLayout;

        public FriendViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(ResourceIds.userCircleIv);
            actionButton = (Button) itemView.findViewById(ResourceIds.unFriendBtn);
            titleText = (TextView) itemView.findViewById(ResourceIds.titleTv);
            chatIcon = (ImageView) itemView.findViewById(ResourceIds.chatIv);
            acceptIcon = (ImageView) itemView.findViewById(ResourceIds.imageAcceptRequest);
            cancelIcon = (ImageView) itemView.findViewById(ResourceIds.imageCancelRequest);
            buttonsLayout = (LinearLayout) itemView.findViewById(ResourceIds.llButtons);
        }

        public final void bind() {
            // During onBindViewHolder the binding position equals position; the listeners below
            // capture this model for their user id and name.
            FriendModel model = list.get(getBindingAdapterPosition());
            titleText.setText(model.getFullName());

            // The avatar loads only when the path passes isValidText; otherwise the inflated image
            // is left as it is, and the placeholder covers the time until Picasso finishes.
            if (Helper.INSTANCE.isValidText(model.getImagePath())) {
                com.squareup.picasso.Picasso.with(itemView.getContext()).load(model.getImagePath()).placeholder(R.drawable.ic_baseline_account_circle_24).into(avatar);
            }

            if (tab == 0) {
                ViewUtils.show(actionButton);
                ViewUtils.show(chatIcon);
                ViewUtils.hide(buttonsLayout);
                actionButton.setText(actionButton.getContext().getString(R.string.un_friend));
            } else if (tab == 1) {
                ViewUtils.hide(chatIcon);
                if (!ownRequests) {
                    ViewUtils.show(buttonsLayout);
                    ViewUtils.hide(actionButton);
                } else {
                    ViewUtils.hide(buttonsLayout);
                    ViewUtils.show(actionButton);
                    actionButton.setText(actionButton.getContext().getString(R.string.cancel));
                }
            } else {
                ViewUtils.show(actionButton);
                ViewUtils.hide(chatIcon);
                ViewUtils.hide(buttonsLayout);
                actionButton.setText(actionButton.getContext().getString(R.string.add_friend));
                // Statuses 1, 2 and 3 replace the add_friend label with request_sent,
                // already_friend and request_received. Any other value keeps add_friend, and only
                // that label lets a tap send a request.
                switch (list.get(getBindingAdapterPosition()).getRequestStatus()) {
                    case 1:
                        actionButton.setText(itemView.getContext().getString(R.string.request_sent));
                        break;
                    case 2:
                        actionButton.setText(itemView.getContext().getString(R.string.already_friend));
                        break;
                    case 3:
                        actionButton.setText(itemView.getContext().getString(R.string.request_received));
                        break;
                }
            }

            // The accept and cancel icons are visible only for received requests; both call the
            // same endpoint and differ only in the code they pass.
            acceptIcon.setOnClickListener(view -> {
                if (fragment instanceof FriendsFragment) {
                    ((FriendsFragment) fragment).refreshFor("https://api.sample.example/api/Friend/AcceptOrRejectFriendReq", model.getUserId(), 2);
                }
            });

            cancelIcon.setOnClickListener(view -> {
                if (fragment instanceof FriendsFragment) {
                    ((FriendsFragment) fragment).refreshFor("https://api.sample.example/api/Friend/AcceptOrRejectFriendReq", model.getUserId(), 3);
                }
            });

            // The button's action depends on tab: unfriend in mode 0, cancel in mode 1 only for
            // own requests (the button is hidden otherwise), and send-request in every other mode.
            actionButton.setOnClickListener(view -> {
                if (fragment instanceof FriendsFragment) {
                    switch (tab) {
                        case 0:
                            ((FriendsFragment) fragment).refreshFor("https://api.sample.example/api/Friend/DoUnfriend", model.getUserId(), 0);
                            break;
                        case 1:
                            if (ownRequests) {
                                ((FriendsFragment) fragment).refreshFor("https://api.sample.example/api/Friend/AcceptOrRejectFriendReq", model.getUserId(), 3);
                            }
                            break;
                        default:
                            // Taps do nothing while the label shows a sent or received request or a
                            // friendship, so the label doubles as the row's state.
                            if (!actionButton.getText().toString().equals(actionButton.getContext().getString(R.string.req_sent))
                                    && !actionButton.getText().toString().equals(actionButton.getContext().getString(R.string.request_sent))
                                    && !actionButton.getText().toString().equals(actionButton.getContext().getString(R.string.already_friend))
                                    && !actionButton.getText().toString().equals(actionButton.getContext().getString(R.string.request_received))) {
                                ((FriendsFragment) fragment).refreshFor("https://api.sample.example/api/Friend/SendFriendRequest", model.getUserId(), 0);
                                // Both the label and the model's status are set after sending, so
                                // a later tap is ignored and a rebind shows request_sent.
                                actionButton.setText(actionButton.getContext().getString(R.string.req_sent));
                                list.get(getBindingAdapterPosition()).setRequestStatus(1);
                            }
                            break;
                    }
                }
            });

            // Opens the chat with the row's user id and full name as extras; the tab is not
            // checked here because the icon is shown only in mode 0.
            chatIcon.setOnClickListener(view -> {
                Intent intent = new Intent(chatIcon.getContext(), ChatActivity.class);
                intent.putExtra("receiverUserId", model.getUserId());
                intent.putExtra("receiverUserName", model.getFullName());
                chatIcon.getContext().startActivity(intent);
            });
        }
    }
}
