/*
 * Shows transaction history rows, each built from a TransactionHistoryModel with avatar, user
 * name, formatted date and a signed nudge count. onCreateViewHolder inflates adapter_history and
 * finds its views through ResourceIds. onBindViewHolder casts the holder back to
 * TransactionViewHolder and fills it from the model at that position.
 */
package com.pelroVel.bekind.view.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.model.TransactionHistoryModel;
import com.pelroVel.bekind.utils.CircleImageView;
import com.pelroVel.bekind.utils.Helper;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One sign and colour apply to the whole list. isDebit is fixed at construction, so debits and
 * credits need separate adapters.
 */
public final class TransferHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * The adapter keeps this list without copying it, so later changes show up only once the
    * adapter is notified.
    */
   private final ArrayList<TransactionHistoryModel> list;
   private final boolean isDebit;

   public TransferHistoryAdapter(ArrayList<TransactionHistoryModel> list, boolean isDebit) {
      super();
      this.list = list;
      this.isDebit = isDebit;
   }

   @Override
   public int getItemCount() {
      return list.size();
   }

   /**
    * The cast holds because onCreateViewHolder only ever creates TransactionViewHolder.
    */
   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ((TransactionViewHolder) holder).bind(list.get(position));
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history, parent, false);
      return new TransactionViewHolder(view);
   }

   public final class TransactionViewHolder extends RecyclerView.ViewHolder {
      private final CircleImageView avatar;
      private final TextView nameText;
      private final TextView dateText;
      private final TextView dollarText;

      public TransactionViewHolder(View itemView) {
         super(itemView);
         this.avatar = (CircleImageView) itemView.findViewById(ResourceIds.userCircleIv);
         this.nameText = (TextView) itemView.findViewById(ResourceIds.titleTv);
         this.dateText = (TextView) itemView.findViewById(ResourceIds.dateTv);
         this.dollarText = (TextView) itemView.findViewById(ResourceIds.dollarTv);
      }

      public final void bind(TransactionHistoryModel model) {
         Helper helper = Helper.INSTANCE;
         // Without a valid image path the avatar shows the placeholder.
         if (helper.isValidText(model.getProfileImage())) {
            // The placeholder shows while the image loads, and onError puts the same image back,
            // so a failed load ends on the default icon.
            Picasso.with(this.avatar.getContext()).load(model.getProfileImage()).placeholder(R.drawable.ic_baseline_account_circle_24)
                    .into(this.avatar, new Callback() {
               @Override
               public void onError() {
                  avatar.setImageResource(R.drawable.ic_baseline_account_circle_24);
               }

               @Override
               public void onSuccess() {
               }
            });
         } else {
            // Holders are reused, so a load still running for an earlier row is cancelled;
            // otherwise it could land on this avatar after the default icon is set.
            Picasso.with(this.avatar.getContext()).cancelRequest(this.avatar);
            this.avatar.setImageResource(R.drawable.ic_baseline_account_circle_24);
         }

         this.nameText.setText(model.getUserName());
         this.dateText.setText(helper.formatDate(model.getTransactionDate()));
         // The count is concatenated as it is. A count of 12 gives "-12" or "+12", and a null
         // count gives "-null" or "+null".
         Integer nudgesCount = model.getNudgesCount();
         String amount;
         int color;
         // debits are shown in red with a minus sign, credits in green with a plus sign
         if (isDebit) {
            amount = "-" + nudgesCount;
            color = -65536;
         } else {
            amount = "+" + nudgesCount;
            color = Color.parseColor("#0FBF0F");
         }

         this.dollarText.setTextColor(color);
         this.dollarText.setText(amount);
      }
   }
}
