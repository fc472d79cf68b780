/*
 * Binds chat messages to rows that each hold both a sent and a received bubble, showing one and
 * hiding the other. bind compares the sender with the signed-in user's id from UserSession, then
 * fills that bubble's text and formatted date. When the text contains a web address, bind makes
 * the bubble open the first match with an ACTION_VIEW intent.
 */
package com.pelroVel.bekind.view.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelroVel.bekind.R
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.utils.ViewUtils

/**
 * One-to-one chat bubbles: the signed-in user's messages on the right, the partner's on the left.
 * Tapping a message that holds a link opens that link in this app, as its link intake does.
 */
class ChatMessageAdapter(
    private val context: Context,
    private val messages: ArrayList<ChatMessagesData>,
    private val activity: Activity
) : RecyclerView.Adapter<ChatMessageAdapter.MessageHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MessageHolder(LayoutInflater.from(context).inflate(R.layout.recycler_message_item, parent, false))

    override fun onBindViewHolder(holder: MessageHolder, position: Int) = holder.bind(messages[position])

    override fun getItemCount() = messages.size

    inner class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val received = itemView.findViewById<LinearLayout>(R.id.llReceiver)
        private val sent = itemView.findViewById<LinearLayout>(R.id.llSender)

        fun bind(message: ChatMessagesData) {
            // If no user is signed in, the right side is null, so a message whose senderUserId is
            // also null counts as sent by this user.
            val mine = message.senderUserId == UserSession.getInstance()?.userDetail?.userId
            val bubble = if (mine) sent else received
            ViewUtils.show(bubble)
            ViewUtils.hide(if (mine) received else sent)
            bubble.findViewById<TextView>(if (mine) R.id.textMessageSend else R.id.textMessageReceive).text = message.textMessage
            // A null createdDate gives null text, which leaves the date view empty.
            bubble.findViewById<TextView>(if (mine) R.id.textDateSend else R.id.textDateReceive).text =
                message.createdDate?.let { Helper.formatDate(it) }
            // A null message is matched as empty text, so it never gets a click listener.
            val link = Patterns.WEB_URL.matcher(message.textMessage ?: "")
            // find() runs once, during bind. The click later reads group() from the same matcher,
            // so it opens the first address found.
            bubble.setOnClickListener(if (!link.find()) null else View.OnClickListener {
                // setPackage limits the intent to this app's own activities.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.group())).setPackage(activity.packageName))
            })
        }
    }
}
