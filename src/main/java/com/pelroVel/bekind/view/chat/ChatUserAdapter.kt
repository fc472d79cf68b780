/*
 * Binds each ChatUserData to an adapter_history row: full name, last message, a shortened date and
 * an avatar. A tap hands the entry to the ObjectListener. Null entries are allowed and bind to
 * empty texts, the default icon and a row that ignores taps.
 */
package com.pelroVel.bekind.view.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelroVel.bekind.R
import com.pelroVel.bekind.callbacks.ObjectListener
import com.pelroVel.bekind.utils.CircleImageView
import com.pelroVel.bekind.utils.Helper
import com.squareup.picasso.Picasso

/** The people the user has chatted with, each with the last message; a tap picks the person. */
class ChatUserAdapter(
    private val users: ArrayList<ChatUserData?>,
    private val listener: ObjectListener
) : RecyclerView.Adapter<ChatUserAdapter.UserHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        UserHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_history, parent, false))

    override fun onBindViewHolder(holder: UserHolder, position: Int) = holder.bind(users[position])

    override fun getItemCount() = users.size

    inner class UserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(user: ChatUserData?) {
            itemView.findViewById<TextView>(R.id.titleTv).text = user?.fullName
            itemView.findViewById<TextView>(R.id.dateTv).text = user?.message
            // Keeps the part of the formatted date before the first comma, or the whole string if
            // there is no comma.
            itemView.findViewById<TextView>(R.id.dollarTv).text =
                user?.createdDate?.let { Helper.formatDate(it).substringBefore(',') }
            val avatar = itemView.findViewById<CircleImageView>(R.id.userCircleIv)
            // A null or empty path shows the default icon without starting a Picasso load.
            if (user?.imagePath.isNullOrEmpty()) {
                avatar.setImageResource(R.drawable.ic_baseline_account_circle_24)
            } else {
                Picasso.with(itemView.context).load(user?.imagePath)
                    .placeholder(R.drawable.ic_baseline_account_circle_24).into(avatar)
            }
            itemView.setOnClickListener { user?.let { listener.onObjectSelected(it) } }
        }
    }
}
