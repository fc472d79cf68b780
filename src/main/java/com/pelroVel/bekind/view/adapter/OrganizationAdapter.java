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
import com.pelroVel.bekind.callbacks.FavoriteNgoListener;
import com.pelroVel.bekind.callbacks.RefreshListener;
import com.pelroVel.bekind.model.FavoriteNGOModel;
import com.pelroVel.bekind.model.OrganizationModel;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.UserSession;
import com.pelroVel.bekind.utils.ViewUtils;
import com.pelroVel.bekind.utils.imagePicker.ConfirmDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Lists favourite NGOs with delete and info actions. It implements RefreshListener and is handed
 * to ConfirmDialog. onRefresh removes selectedNgo.
 */
@SuppressLint({"NotifyDataSetChanged"})
public final class OrganizationAdapter extends RecyclerView.Adapter<OrganizationAdapter.OrganizationViewHolder> implements RefreshListener {
    private FavoriteNgoListener callback;
    private ActionListener listener;
    private final ArrayList<FavoriteNGOModel> ngoList;
    // Set by every item, delete or info tap. onRefresh acts on the last one set, so a tap on
    // another row before confirming changes which NGO is removed.
    private FavoriteNGOModel selectedNgo;

    public OrganizationAdapter(ArrayList<FavoriteNGOModel> list, ActionListener actionListener, FavoriteNgoListener favoriteNgoListener) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.ngoList = list;
        this.listener = actionListener;
        this.callback = favoriteNgoListener;
    }

    // The mask picks defaults. Bit value 2 nulls actionListener and bit value 4 nulls
    // favoriteNgoListener. For example, i = 6 leaves both null and i = 2 nulls only
    // actionListener. The list is always taken as given.
    public OrganizationAdapter(ArrayList arrayList, ActionListener actionListener, FavoriteNgoListener favoriteNgoListener, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(arrayList, (i & 2) != 0 ? null : actionListener, (i & 4) != 0 ? null : favoriteNgoListener);
    }

    private static final void onItemClicked(OrganizationAdapter this$0, OrganizationViewHolder this$1, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this$1, "this$1");
        if (this$1.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
        this$0.selectedNgo = (FavoriteNGOModel)this$0.ngoList.get(this$1.getBindingAdapterPosition());
        // Without a listener the tap only records selectedNgo, and Helper is not updated.
        if (this$0.listener != null) {
            Helper helper = Helper.INSTANCE;
            FavoriteNGOModel favoriteNGOModel = this$0.selectedNgo;
            String ngoName = favoriteNGOModel == null ? null : favoriteNGOModel.getNgoName();
            // A null NGO name throws NullPointerException here, before anything is written to
            // Helper.
            Intrinsics.checkNotNull(ngoName);
            // Helper's user name and selected org are set before onAction, so the listener can
            // read them.
            helper.setUserName(ngoName);
            helper.setSelectedOrg(this$0.selectedNgo.getNgoId());
            ActionListener actionListener = this$0.listener;
            if (actionListener != null) {
                actionListener.onAction();
            }
        }
    }

    private static final void onDeleteClicked(OrganizationAdapter this$0, OrganizationViewHolder this$1, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this$1, "this$1");
        // Any exception, including one from a stale position, is swallowed. In that case the tap
        // shows no dialog.
        try {
            this$0.selectedNgo = this$0.ngoList.get(this$1.getBindingAdapterPosition());
            ConfirmDialog confirmDialog = ConfirmDialog.INSTANCE;
            String string = this$1.deleteIcon.getContext().getResources().getString(R.string.are_you_sure_want_to_delete);
            Context context = this$1.deleteIcon.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "imageDelete.context");
            confirmDialog.showConfirmation(string, context, this$0);
        } catch (Exception e) {
        }
    }

    private static final void onInfoClicked(OrganizationAdapter this$0, OrganizationViewHolder this$1, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this$1, "this$1");
        if (this$1.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
        this$0.selectedNgo = this$0.ngoList.get(this$1.getBindingAdapterPosition());
        Helper helper = Helper.INSTANCE;
        Context context = this$1.infoIcon.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "infoIv.context");
        FavoriteNGOModel favoriteNGOModel = this$0.selectedNgo;
        // String.valueOf turns a null name into the text "null", which is then searched.
        helper.webSearch(context, String.valueOf(favoriteNGOModel == null ? null : favoriteNGOModel.getNgoName()));
    }

    public final FavoriteNGOModel getSelectedNgo() {
        return this.selectedNgo;
    }

    @Override
    public void onBindViewHolder(OrganizationViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind();
    }

    @Override
    public OrganizationViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View viewInflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_organization, parent, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "view");
        return new OrganizationViewHolder(viewInflate);
    }

    public final void setSelectedNgo(FavoriteNGOModel favoriteNGOModel) {
        this.selectedNgo = favoriteNGOModel;
    }

    // Order: notify the callback, drop the matching entry from the stored "organisation_list" and
    // from Helper favorites, save, then drop it from ngoList and redraw. An exception at any step
    // skips the remaining steps silently.
    @Override
    public void onRefresh() {
        try {
            FavoriteNGOModel favoriteNGOModel = this.selectedNgo;
            if (favoriteNGOModel != null) {
                FavoriteNgoListener favoriteNgoListener = this.callback;
                if (favoriteNgoListener != null) {
                    favoriteNgoListener.onFavoriteNgoSelected(favoriteNGOModel);
                }
            }
            UserSession.Companion companion = UserSession.Companion;
            UserSession userSession = companion.getInstance();
            ArrayList<OrganizationModel> organizations = userSession == null ? null : userSession.getList("organisation_list");
            // With no session or an empty stored list, storage is left alone, but ngoList is still
            // updated below.
            if (organizations != null && organizations.size() > 0) {
                // Remove the selected organisation from the stored list as well
                int index = 0;
                int size = organizations.size();
                while (index < size) {
                    int nextIndex = index + 1;
                    FavoriteNGOModel selected = this.selectedNgo;
                    // Matches ngoId against OrganizationModel id. areEqual accepts nulls, so a
                    // null selectedNgo matches an entry whose id is null.
                    if (!Intrinsics.areEqual(selected == null ? null : selected.getNgoId(), organizations.get(index).getId())) {
                        index = nextIndex;
                        continue;
                    }
                    organizations.remove(index);
                    Helper helper = Helper.INSTANCE;
                    // Removes the same index from favorites. This relies on favorites being in the
                    // same order as the stored list.
                    if (helper.getFavorites().size() > 0) {
                        helper.getFavorites().remove(index);
                    }
                    // Only the first match is removed.
                    break;
                }
                UserSession userSession2 = companion.getInstance();
                if (userSession2 != null) {
                    userSession2.putList("organisation_list", organizations);
                }
            }
            // Removes the first entry equal to selectedNgo, even when the stored list had no
            // match.
            this.ngoList.remove(this.selectedNgo);
            // Redraws the whole list, which is why the class suppresses NotifyDataSetChanged.
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return this.ngoList.size();
    }

    public final class OrganizationViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatCheckBox checkBox;
        private final AppCompatImageView deleteIcon;
        private final ImageView infoIcon;
        private final TextView nameView;
        private final RadioButton radioButton;

        public OrganizationViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(OrganizationAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.nameView = (TextView) itemView.findViewById(ResourceIds.ngoNameTv);
            this.infoIcon = (ImageView) itemView.findViewById(ResourceIds.infoIv);
            this.deleteIcon = (AppCompatImageView) itemView.findViewById(ResourceIds.imageDelete);
            this.radioButton = (RadioButton) itemView.findViewById(ResourceIds.radioButton);
            this.checkBox = (AppCompatCheckBox) itemView.findViewById(ResourceIds.checkBox);
        }

        public final void bind() {
            // The position is read from the holder rather than from the onBindViewHolder argument.
            FavoriteNGOModel favoriteNGOModel = (FavoriteNGOModel) OrganizationAdapter.this.ngoList.get(getBindingAdapterPosition());
            TextView textView = this.nameView;
            // Each view may be absent from adapter_organization. Steps for a missing view are
            // skipped instead of throwing.
            if (textView != null) {
                textView.setText(favoriteNGOModel == null ? null : favoriteNGOModel.getNgoName());
            }
            RadioButton radioButton = this.radioButton;
            if (radioButton != null) {
                // In this adapter the radio button and checkbox are always hidden and delete is
                // always shown.
                ViewUtils.hide(radioButton);
            }
            AppCompatCheckBox appCompatCheckBox = this.checkBox;
            if (appCompatCheckBox != null) {
                ViewUtils.hide(appCompatCheckBox);
            }
            AppCompatImageView appCompatImageView = this.deleteIcon;
            if (appCompatImageView != null) {
                ViewUtils.show(appCompatImageView);
            }
            final OrganizationAdapter adapter = OrganizationAdapter.this;
            final OrganizationViewHolder holder = this;
            // Listeners are set again on every bind. The handlers read the holder's position at
            // click time, so a row that has shifted acts on its current item.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onItemClicked(adapter, holder, view);
                }
            });
            ImageView imageView = this.deleteIcon;
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        onDeleteClicked(adapter, holder, view);
                    }
                });
            }
            ImageView imageView2 = this.infoIcon;
            if (imageView2 != null) {
                imageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        onInfoClicked(adapter, holder, view);
                    }
                });
            }
        }
    }
}
