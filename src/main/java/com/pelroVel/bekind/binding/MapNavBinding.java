/*
 * Binds the map navigation layout to a MapViewModel with one two-way value: titleTv shows the view
 * model's nudge amount, and text typed into it is passed back through textWatcher to
 * setNudgeAmount. The constructor maps 24 views and hands them to MainBinding, then markAllDirty
 * schedules a first pass. setViewModel and markAllDirty set bits in dirtyFlags. executeBindings
 * reads and clears those bits under the object lock and uses them to choose which steps run.
 */
package com.pelroVel.bekind.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.fragment.app.FragmentContainerView;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.utils.CircleImageView;
import com.pelroVel.bekind.viewmodel.MapViewModel;

public class MapNavBinding extends MainBinding  {

    /**
     * No included layouts, so mapBindings only uses the id table below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array; slots 0 and 1 are absent, so the root and
     * titleTv are found by their binding tags instead.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.headerLayout, 2);
        sViewsWithIds.put(R.id.sideNavIv, 3);
        sViewsWithIds.put(R.id.cardWebLink, 4);
        sViewsWithIds.put(R.id.imageAppLogo, 5);
        sViewsWithIds.put(R.id.cardScan, 6);
        sViewsWithIds.put(R.id.imageScanner, 7);
        sViewsWithIds.put(R.id.cardHelp, 8);
        sViewsWithIds.put(R.id.imageHelp, 9);
        sViewsWithIds.put(R.id.parentLay, 10);
        sViewsWithIds.put(R.id.map, 11);
        sViewsWithIds.put(R.id.viewLine, 12);
        sViewsWithIds.put(R.id.locMarkerIv, 13);
        sViewsWithIds.put(R.id.cardCurrentLocation, 14);
        sViewsWithIds.put(R.id.currentLocIV, 15);
        sViewsWithIds.put(R.id.cardTips, 16);
        sViewsWithIds.put(R.id.parentSyncUserLay, 17);
        sViewsWithIds.put(R.id.userIv, 18);
        sViewsWithIds.put(R.id.sendNudgesTv, 19);
        sViewsWithIds.put(R.id.addNudgesIv, 20);
        sViewsWithIds.put(R.id.removeNudgesIv, 21);
        sViewsWithIds.put(R.id.noneTv, 22);
        sViewsWithIds.put(R.id.syncedUserTv, 23);
    }

    /**
     * Inverse half of the two-way binding: reads titleTv's current text and hands it to
     * setNudgeAmount; with no view model set, the edit is dropped.
     */
    private InverseBindingListener textWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String sceneBuddyNumber = TextViewBindingAdapter.getTextString(titleTv);
            MapViewModel viewModel = MapNavBinding.this.mViewModel;
            if (viewModel != null) {
                viewModel.setNudgeAmount(sceneBuddyNumber);
            }
        }
    };
    /**
     * Bit 0x1 means the view model changed and 0x2 means a full pass; the -1 start value is
     * replaced by markAllDirty in the constructor.
     */
    private long dirtyFlags = -1L;

    public MapNavBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the slot count, one more than the highest id slot, 23.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private MapNavBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must match MainBinding's constructor parameters; each cast picks the slot
        // recorded for that view, so a wrong index would hand over a different view.
        super(bindingComponent, root, 0
                , (ImageView) bindings[20]
                , (CardView) bindings[14]
                , (CardView) bindings[8]
                , (CardView) bindings[6]
                , (CardView) bindings[16]
                , (CardView) bindings[4]
                , (TextView) bindings[1]
                , (ImageView) bindings[15]
                , (RelativeLayout) bindings[2]
                , (ImageView) bindings[5]
                , (ImageView) bindings[9]
                , (ImageView) bindings[7]
                , (ImageView) bindings[13]
                , (FragmentContainerView) bindings[11]
                , (TextView) bindings[22]
                , (RelativeLayout) bindings[10]
                , (RelativeLayout) bindings[17]
                , (ImageView) bindings[21]
                , (ConstraintLayout) bindings[0]
                , (ImageView) bindings[19]
                , (ImageView) bindings[3]
                , (TextView) bindings[23]
                , (CircleImageView) bindings[18]
                , (View) bindings[12]
        );
        // The binding tags on the two tagged views are cleared, and setRootTag marks the root with
        // this binding so it can be looked up from the view later.
        this.titleTv.setTag(null);
        this.constraintRoot.setTag(null);
        setRootTag(root);
        markAllDirty();

    }


    @Override
    public void setViewModel(@Nullable MapViewModel viewModel) {
        // The field is written before the flag is set, so a pass that runs after the flag already
        // sees the new model.
        this.mViewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Overwrites rather than ORs the flags with 0x2; a pending 0x1 is absorbed, since the full
     * pass also refreshes the text.
     */
    public void markAllDirty() {
        synchronized(this) {
            dirtyFlags = 0x2L;

        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and reset under the lock, so a setViewModel that lands during the pass
        // sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String viewModelNudgeAmount = null;
        MapViewModel viewModel = this.mViewModel;

        // Either bit refreshes the text. For example, flags 0x1 after setViewModel run this block
        // and setText but skip the watcher, while the initial 0x2 runs all three steps. A null
        // view model leaves the text null.
        if ((dirtyFlags & 0x3L) != 0) {
            


                if (viewModel != null) {
                    // read viewModel.nudgeAmount
                    viewModelNudgeAmount = viewModel.getNudgeAmount();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.titleTv, viewModelNudgeAmount);
        }
        // Only the full pass installs the watcher, so it is attached once and not on every model
        // change.
        if ((dirtyFlags & 0x2L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.titleTv, null, null, null, textWatcher);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {


        return false;
    }
}
