/*
 * Lists favorite NGO entries, each row with a name, a delete icon and an info icon. Every tap
 * handler first stores the tapped entry in selectedNgo. A row tap copies its name and id into
 * Helper and calls the ActionListener, the info icon runs a web search on the name, and the delete
 * icon opens a confirmation dialog with this adapter as its RefreshListener. onRefresh then
 * reports selectedNgo to the FavoriteNgoListener and removes it from the session's stored list,
 * Helper's favorites and ngoList, then redraws, so selectedNgo is the state tying a tap to the
 * later refresh.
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
import com.pelroVel.bekind.callbacks.FavoriteNgoListener;
import com.pelroVel.bekind.callbacks.RefreshListener;
import com.pelroVel.bekind.model.FavoriteNGOModel;
import com.pelroVel.bekind.model.OrganizationModel;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.UserSession;
import com.pelroVel.bekind.utils.ViewUtils;
import com.pelroVel.bekind.utils.imagePicker.ConfirmDialog;

import java.util.ArrayList;
import java.util.Objects;

@SuppressLint({"NotifyDataSetChanged"})
public final class OrganizationAdapter extends RecyclerView.Adapter<OrganizationAdapter.OrganizationViewHolder> implements RefreshListener {
    // Receives the selected entry at the start of onRefresh, before anything is removed; when
    // null, that step is skipped.
    private FavoriteNgoListener callback;
    // Called after a row tap has stored the entry's name and id in Helper; when null, both the
    // Helper update and the call are skipped.
    private ActionListener listener;
    // The caller's list itself, not a copy, so removals in onRefresh also change the caller's
    // list.
    private final ArrayList<FavoriteNGOModel> ngoList;
    // Last entry whose row, delete icon or info icon was tapped; onRefresh acts on whatever this
    // holds when it runs.
    private FavoriteNGOModel selectedNgo;

    public OrganizationAdapter(ArrayList<FavoriteNGOModel> list, ActionListener actionListener, FavoriteNgoListener favoriteNgoListener) {
        this.ngoList = list;
        this.listener = actionListener;
        this.callback = favoriteNgoListener;
    }

    private static final void onItemClicked(OrganizationAdapter adapter, OrganizationViewHolder holder, View view) {
        // NO_POSITION means the holder is not bound to an item at this moment, for example while
        // its row is being removed, so the tap is ignored.
        if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
        adapter.selectedNgo = adapter.ngoList.get(holder.getBindingAdapterPosition());
        if (adapter.listener != null) {
            Helper helper = Helper.INSTANCE;
            FavoriteNGOModel favoriteNGOModel = adapter.selectedNgo;
            String ngoName = favoriteNGOModel == null ? null : favoriteNGOModel.getNgoName();
            // Throws NullPointerException if the entry has no name, before Helper or the listener
            // are touched.
            Objects.requireNonNull(ngoName);
            helper.setUserName(ngoName);
            helper.setSelectedOrg(adapter.selectedNgo.getNgoId());
            ActionListener actionListener = adapter.listener;
            if (actionListener != null) {
                actionListener.onAction();
            }
        }
    }

    // There is no NO_POSITION check here: an index of -1 throws inside the try, the catch drops it
    // and no dialog appears. selectedNgo is set before the dialog opens, so a later onRefresh
    // knows which entry to remove.
    private static final void onDeleteClicked(OrganizationAdapter adapter, OrganizationViewHolder holder, View view) {
        try {
            adapter.selectedNgo = adapter.ngoList.get(holder.getBindingAdapterPosition());
            ConfirmDialog confirmDialog = ConfirmDialog.INSTANCE;
            String string = holder.deleteIcon.getContext().getResources().getString(R.string.are_you_sure_want_to_delete);
            Context context = holder.deleteIcon.getContext();
            // This adapter is handed to the dialog as its RefreshListener.
            confirmDialog.showConfirmation(string, context, adapter);
        } catch (Exception e) {
        }
    }

    private static final void onInfoClicked(OrganizationAdapter adapter, OrganizationViewHolder holder, View view) {
        if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
        adapter.selectedNgo = adapter.ngoList.get(holder.getBindingAdapterPosition());
        Helper helper = Helper.INSTANCE;
        Context context = holder.infoIcon.getContext();
        FavoriteNGOModel favoriteNGOModel = adapter.selectedNgo;
        // String.valueOf turns a null name into the text null, so the search still runs.
        helper.webSearch(context, String.valueOf(favoriteNGOModel == null ? null : favoriteNGOModel.getNgoName()));
    }

    public final FavoriteNGOModel getSelectedNgo() {
        return this.selectedNgo;
    }

    @Override
    public void onBindViewHolder(OrganizationViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public OrganizationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_organization, parent, false);
        return new OrganizationViewHolder(view);
    }

    // Lets outside code choose which entry the next onRefresh removes.
    public final void setSelectedNgo(FavoriteNGOModel favoriteNGOModel) {
        this.selectedNgo = favoriteNGOModel;
    }

    @Override
    public void onRefresh() {
        // Removes selectedNgo from three places in order (the session's organisation_list,
        // Helper's favorites and ngoList), then redraws. Any exception ends the method silently,
        // leaving earlier steps done and later ones skipped.
        try {
            FavoriteNGOModel favoriteNGOModel = this.selectedNgo;
            if (favoriteNGOModel != null) {
                FavoriteNgoListener favoriteNgoListener = this.callback;
                if (favoriteNgoListener != null) {
                    favoriteNgoListener.onFavoriteNgoSelected(favoriteNGOModel);
                }
            }
            UserSession userSession = UserSession.Companion.getInstance();
            ArrayList<OrganizationModel> organizations = userSession == null ? null : userSession.getList("organisation_list");
            // Finds the first stored organization whose id equals the selected ngoId, removes it,
            // and removes the favorite at the same index, so the two lists are treated as matching
            // index for index. Example: ids [a, b, c] with b selected removes index 1 from both
            // lists. The break stops the loop right away, so the size read before the removal is
            // never used afterwards.
            if (organizations != null && organizations.size() > 0) {
                // Remove the selected organisation from the stored list as well
                int index = 0;
                int size = organizations.size();
                while (index < size) {
                    int nextIndex = index + 1;
                    FavoriteNGOModel selected = this.selectedNgo;
                    // Matches ngoId against OrganizationModel id. Objects.equals accepts nulls, so a
                    // null selectedNgo matches an entry whose id is null.
                    if (!Objects.equals(selected == null ? null : selected.getNgoId(), organizations.get(index).getId())) {
                        index = nextIndex;
                        continue;
                    }
                    organizations.remove(index);
                    Helper helper = Helper.INSTANCE;
                    if (helper.getFavorites().size() > 0) {
                        helper.getFavorites().remove(index);
                    }
                    break;
                }
                if (userSession != null) {
                    // Writes the list back under the same key; if nothing matched, it is saved
                    // unchanged.
                    userSession.putList("organisation_list", organizations);
                }
            }
            // Removes by equals and takes only the first match; a null selectedNgo removes the
            // first null entry, if there is one.
            this.ngoList.remove(this.selectedNgo);
            // Redraws every row, since the removed position is not tracked here.
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return this.ngoList.size();
    }

    // Looks its views up once per holder; each may be null if the layout lacks that id, which is
    // why bind checks every one before use.
    public final class OrganizationViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatCheckBox checkBox;
        private final AppCompatImageView deleteIcon;
        private final ImageView infoIcon;
        private final TextView nameView;
        private final RadioButton radioButton;

        public OrganizationViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(ResourceIds.ngoNameTv);
            this.infoIcon = (ImageView) itemView.findViewById(ResourceIds.infoIv);
            this.deleteIcon = (AppCompatImageView) itemView.findViewById(ResourceIds.imageDelete);
            this.radioButton = (RadioButton) itemView.findViewById(ResourceIds.radioButton);
            this.checkBox = (AppCompatCheckBox) itemView.findViewById(ResourceIds.checkBox);
        }

        public final void bind() {
            // Reads the holder's current adapter position rather than the position passed to
            // onBindViewHolder.
            FavoriteNGOModel favoriteNGOModel = (FavoriteNGOModel) OrganizationAdapter.this.ngoList.get(getBindingAdapterPosition());
            TextView textView = this.nameView;
            if (textView != null) {
                textView.setText(favoriteNGOModel == null ? null : favoriteNGOModel.getNgoName());
            }
            RadioButton radioButton = this.radioButton;
            if (radioButton != null) {
                // In this list the radio button and checkbox are always hidden and the delete icon
                // is always shown.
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
            // The handlers read the position when tapped, not now, so they act on the row's
            // current item; the listeners are replaced on every bind.
            final OrganizationAdapter adapter = OrganizationAdapter.this;
            final OrganizationViewHolder holder = this;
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
