/*
 * Callback that receives one ReceivedMessage through onMessageReceived.
 */
package com.pelroVel.bekind.callbacks;

import com.pelroVel.bekind.view.chat.ReceivedMessage;

public interface ChatMessageListener {
    void onMessageReceived(ReceivedMessage receivedMessage);
}
