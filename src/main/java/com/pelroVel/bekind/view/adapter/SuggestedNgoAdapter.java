/*
 * Shows suggested organisations and keeps one of them as the current selection, which each click
 * on a row, its delete icon or its info icon sets first. A row click copies the chosen name and id
 * into Helper and calls the update listener, and an info click runs a web search on the name. A
 * delete click opens a confirmation with the adapter itself as RefreshListener; onRefresh then
 * reports the selection to the selection listener and removes it from the shared list. Reading the
 * selection before any click throws.
 */
package com.pelroVel.bekind.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.callbacks.ActionListener;
import com.pelroVel.bekind.callbacks.ObjectListener;
import com.pelroVel.bekind.callbacks.RefreshListener;
import com.pelroVel.bekind.model.SuggestedNGOModel;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.ViewUtils;
import com.pelroVel.bekind.utils.imagePicker.ConfirmDialog;

import java.util.ArrayList;

@SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
public final class SuggestedNgoAdapter extends RecyclerView.Adapter<SuggestedNgoAdapter.SuggestedNgoViewHolder> implements RefreshListener {
   // Public as well as reachable through the getter and setter; it stays null until one of the
   // click handlers sets it.
   public SuggestedNGOModel selectedNgo;
   private final ArrayList<SuggestedNGOModel> list;
   private final ActionListener onUpdateUI;
   private final ObjectListener selectionListener;

   public SuggestedNgoAdapter(ArrayList<SuggestedNGOModel> list, ActionListener onUpdateUI, ObjectListener selectionListener) {
      super();
      this.list = list;
      this.onUpdateUI = onUpdateUI;
      this.selectionListener = selectionListener;
   }

   // The null case throws Kotlin's UninitializedPropertyAccessException naming "data"; the return
   // after that call is never reached.
   public final SuggestedNGOModel getSelectedNgo() {
      SuggestedNGOModel selected = this.selectedNgo;
      if (selected != null) {
         return selected;
      } else {
         // fails when nothing has been selected yet
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("data");
         return null;
      }
   }

   @Override
   public void onBindViewHolder(SuggestedNgoViewHolder holder, int position) {
      holder.bind();
   }

   @Override
   public SuggestedNgoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_organization, parent, false);
      return new SuggestedNgoViewHolder(view);
   }

   public final void setSelectedNgo(SuggestedNGOModel selectedNgo) {
      this.selectedNgo = selectedNgo;
   }

   // called once the delete confirmation was accepted
   @Override
   public void onRefresh() {
      // The listener receives the item before it is removed. The field is not cleared, so
      // afterwards it still refers to the removed item.
      ObjectListener listener = this.selectionListener;
      if (listener != null) {
         listener.onObjectSelected(this.getSelectedNgo());
      }

      // ArrayList.remove(Object) drops the first element equal to the selection and does nothing
      // if none matches; notifyDataSetChanged then rebinds every row.
      this.list.remove(this.getSelectedNgo());
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return this.list.size();
   }

   public final class SuggestedNgoViewHolder extends RecyclerView.ViewHolder {
      private final TextView nameText;
      private final TextView suggestedByText;
      private final AppCompatImageView deleteIcon;
      private final RadioButton radioButton;
      private final AppCompatCheckBox checkBox;
      private final ImageView infoIcon;

      public SuggestedNgoViewHolder(View itemView) {
         super(itemView);
         this.nameText = (TextView) itemView.findViewById(ResourceIds.titleTv);
         this.suggestedByText = (TextView) itemView.findViewById(ResourceIds.suggestedByTv);
         this.deleteIcon = (AppCompatImageView) itemView.findViewById(ResourceIds.imageDelete);
         this.radioButton = (RadioButton) itemView.findViewById(ResourceIds.radioButton);
         this.checkBox = (AppCompatCheckBox) itemView.findViewById(ResourceIds.checkBox);
         this.infoIcon = (ImageView) itemView.findViewById(ResourceIds.infoIv);
      }

      public final void bind() {
         // The model is read by binding position, while the click handlers read the list again at
         // click time, so after a removal they follow the row's new position.
         SuggestedNGOModel model = list.get(this.getBindingAdapterPosition());
         this.nameText.setText(model.getNgoName());
         this.suggestedByText.setText(this.itemView.getContext().getString(R.string.suggested_by) + " " + model.getFullName());
         AppCompatCheckBox checkBox = this.checkBox;
         // findViewById returns null when the inflated layout lacks an id, so each optional view
         // is checked. The row ends with the delete icon and suggested-by text shown, and the
         // checkbox and radio button hidden.
         if (checkBox != null) {
            ViewUtils.hide(checkBox);
         }

         AppCompatImageView deleteIcon = this.deleteIcon;
         if (deleteIcon != null) {
            ViewUtils.show(deleteIcon);
         }

         RadioButton radioButton = this.radioButton;
         if (radioButton != null) {
            ViewUtils.hide(radioButton);
         }

         TextView suggestedByText = this.suggestedByText;
         if (suggestedByText != null) {
            ViewUtils.show(suggestedByText);
         }

         // The selection is stored and its name and id are written into Helper before onUpdateUI
         // runs, so the listener can read them from there.
         this.itemView.setOnClickListener(view -> {
            setSelectedNgo(list.get(getBindingAdapterPosition()));
            Helper helper = Helper.INSTANCE;
            helper.setUserName(getSelectedNgo().getNgoName());
            helper.setSelectedOrg(getSelectedNgo().getNgoId());
            onUpdateUI.onAction();
         });

         ImageView deleteView = this.deleteIcon;
         if (deleteView != null) {
            // This handler only stores the selection and asks for confirmation; nothing is removed
            // until onRefresh runs.
            deleteView.setOnClickListener(view -> {
               setSelectedNgo(list.get(getBindingAdapterPosition()));
               ConfirmDialog dialog = ConfirmDialog.INSTANCE;
               String message = this.deleteIcon.getContext().getResources().getString(R.string.are_you_sure_want_to_delete);
               Context context = this.deleteIcon.getContext();
               dialog.showConfirmation(message, context, SuggestedNgoAdapter.this);
            });
         }

         ImageView infoView = this.infoIcon;
         if (infoView != null) {
            // The search uses the selection's name just stored for this row, not a value captured
            // at bind time.
            infoView.setOnClickListener(view -> {
               setSelectedNgo(list.get(getBindingAdapterPosition()));
               Context context = this.infoIcon.getContext();
               Helper.INSTANCE.webSearch(context, getSelectedNgo().getNgoName());
            });
         }
      }
   }
}
