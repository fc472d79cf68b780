/*
 * Wraps one SignalR hub connection for one-to-one chat. connect must run first: it builds a
 * connection from the session user's id, registers a ReceiveMessage handler that hands each
 * ReceivedMessage to the listener, and starts it. sendMessage sends only while the state is
 * CONNECTED and otherwise shows a toast asking to refresh, and disconnect stops a connected hub.
 * getConnectionState and sendMessage read the connection field directly, so they must only be
 * called after connect.
 */
package com.pelroVel.bekind.network;

import android.content.Context;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.callbacks.ChatMessageListener;
import com.pelroVel.bekind.model.UserDetailModel;
import com.pelroVel.bekind.utils.UserSession;
import com.pelroVel.bekind.view.chat.ReceivedMessage;
import com.pelroVel.bekind.view.chat.SendMessageRequest;

import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.microsoft.signalr.HubConnectionState;
import com.pelroVel.bekind.utils.BaseApplication;

import java.util.Objects;


public final class ChatHubClient {
    private final Context context;
    private HubConnection hubConnection;

    public ChatHubClient(Context context) {
        this.context = context;

    }

    /**
     * Requires a session with user details, or requireNonNull throws. Each call builds a new
     * connection and overwrites the field.
     */
    public final void connect(ChatMessageListener onChatMessageReceive) {
        UserDetailModel userDetail = Objects.requireNonNull(Objects.requireNonNull(UserSession.Companion.getInstance()).getUserDetail());
        String url = "https://chat.service.example/chathub?userid=" +
                userDetail.getUserId();
        // The user id travels as the userid query parameter, and the URL goes through
        // BaseApplication.toServer before the connection is built.
        HubConnection build = HubConnectionBuilder.create(BaseApplication.toServer(url)).build();
        this.hubConnection = build;
        // Each ReceiveMessage payload is deserialized into ReceivedMessage, and the listener is
        // invoked through the context's main executor, so it runs on the main thread and may touch
        // views.
        build.on("ReceiveMessage",
                receivedMessage -> ContextCompat.getMainExecutor(context).execute(() -> onChatMessageReceive.onMessageReceived(receivedMessage)),
                ReceivedMessage.class);

        // start is not waited on, so right after connect the state may still be CONNECTING, and a
        // sendMessage at that moment shows the toast instead of sending.
        this.hubConnection.start();

    }

    /**
     * Does nothing if connect never ran or the connection is not CONNECTED.
     */
    public final void disconnect() {
        if (this.hubConnection != null) {
            if (this.hubConnection.getConnectionState() == HubConnectionState.CONNECTED) {
                this.hubConnection.stop();
            }
        }
    }

    public final HubConnectionState getConnectionState() {
        return this.hubConnection.getConnectionState();
    }

    /**
     * send invokes the hub's SendOneToOneMessage without waiting for any reply.
     */
    public final void sendMessage(SendMessageRequest request) {
        if (this.hubConnection.getConnectionState() == HubConnectionState.CONNECTED) {
            this.hubConnection.send("SendOneToOneMessage", request);
        } else {
            Toast.makeText(this.context, this.context.getString(R.string.refresh_page), Toast.LENGTH_SHORT).show();
        }
    }

}
