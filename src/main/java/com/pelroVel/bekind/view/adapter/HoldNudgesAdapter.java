/*
 * Lists held nudges, one row per HoldNudgesModel, but takes the picture and name from the
 * signed-in user's session rather than from the model. Only the date and count come from each
 * entry. Rows bind straight from the adapter position, and the list is only read, never changed.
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
import com.pelroVel.bekind.model.HoldNudgesModel;
import com.pelroVel.bekind.model.UserDetailModel;
import com.pelroVel.bekind.utils.CircleImageView;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.UserSession;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public final class HoldNudgesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private final ArrayList<HoldNudgesModel> list;

   public HoldNudgesAdapter(ArrayList<HoldNudgesModel> list) {
      super();
      this.list = list;
   }

   @Override
   public int getItemCount() {
      return this.list.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ((HoldNudgesViewHolder) holder).bind(list.get(position));
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history, parent, false);
      return new HoldNudgesViewHolder(view);
   }

   public final class HoldNudgesViewHolder extends RecyclerView.ViewHolder {
      private final CircleImageView avatar;
      private final TextView nameText;
      private final TextView dateText;
      private final TextView dollarText;

      public HoldNudgesViewHolder(View itemView) {
         super(itemView);
         this.avatar = (CircleImageView) itemView.findViewById(ResourceIds.userCircleIv);
         this.nameText = (TextView) itemView.findViewById(ResourceIds.titleTv);
         this.dateText = (TextView) itemView.findViewById(ResourceIds.dateTv);
         this.dollarText = (TextView) itemView.findViewById(ResourceIds.dollarTv);
      }

      /**
       * Builds the row from two sources: avatar and name from UserSession, and the date from
       * Helper.formatDate applied to the model's updated date, with the count shown as a negative
       * figure.
       */
      public final void bind(HoldNudgesModel model) {
         // held nudges belong to the signed-in user, so the row shows that user's picture and name
         UserSession session = UserSession.Companion.getInstance();
         UserDetailModel userDetail;
         // Without a session the detail stays null, which skips the avatar load and sets the name
         // to null, so the TextView shows empty text.
         if (session == null) {
            userDetail = null;
         } else {
            userDetail = session.getUserDetail();
         }

         Helper helper = Helper.INSTANCE;
         if (helper.isValidText(userDetail == null ? null : userDetail.getUploadedFilePath())) {
            Picasso.with(this.avatar.getContext()).load(userDetail == null ? null : userDetail.getUploadedFilePath())
                    .placeholder(R.drawable.ic_baseline_account_circle_24).into(this.avatar, new Callback() {
               @Override
               public void onError() {
                  // On a failed load the placeholder drawable is set again explicitly, so a bad
                  // path still leaves the default picture.
                  avatar.setImageResource(R.drawable.ic_baseline_account_circle_24);
               }

               @Override
               public void onSuccess() {
               }
            });
         }

         this.nameText.setText(userDetail != null ? userDetail.getFullName() : null);
         this.dateText.setText(helper.formatDate(model.getUpdatedDate()));
         // The count gets a minus sign in front, so 5 nudges show as "-5"; the text color is a
         // fixed value reapplied on every bind.
         String amount = "-" + model.getNumberOfNudges();
         this.dollarText.setTextColor(Color.parseColor("#F6CC5E"));
         this.dollarText.setText(amount);
      }
   }
}
