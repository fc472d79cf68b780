/*
 * Binds the donation layout to a NudgeViewModel, with a two-way link on one field. The public
 * constructor lets mapBindings collect 17 views into an array, the private one casts them into the
 * parent's fields, and invalidateAll then schedules the first pass. executeBindings copies
 * viewModel.getAmount() into donateBekindEditText. On a full rebind it also attaches
 * donateEtWatcher, which sends each edit back through setAmount. mDirtyFlags, guarded by
 * synchronized(this), records what must be redone: bit 0x1 when the model is replaced, and bit 0x2
 * for everything.
 */
package com.pelroVel.bekind.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.viewmodel.NudgeViewModel;

public class DonateLayoutBindingImpl extends DonateLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout ids to slots in the bindings array. Slots 0 and 1 are not listed here; they are
     * the root and the view the layout marks by tag.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.parentCoinCv, 2);
        sViewsWithIds.put(R.id.coinIv, 3);
        sViewsWithIds.put(R.id.dollarTv, 4);
        sViewsWithIds.put(R.id.parentNumberNudgesCv, 5);
        sViewsWithIds.put(R.id.maxLimit, 6);
        sViewsWithIds.put(R.id.noNudgesTv, 7);
        sViewsWithIds.put(R.id.parentDonateCv, 8);
        sViewsWithIds.put(R.id.layoutDonate, 9);
        sViewsWithIds.put(R.id.parentDonateLay, 10);
        sViewsWithIds.put(R.id.dollarSignTv, 11);
        sViewsWithIds.put(R.id.donateEt, 12);
        sViewsWithIds.put(R.id.donateBekindTv, 13);
        sViewsWithIds.put(R.id.checkboxIv, 14);
        sViewsWithIds.put(R.id.amountTv, 15);
        sViewsWithIds.put(R.id.nextTV, 16);
    }
    // views
    private final ConstraintLayout mboundView0;

    public DonateLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 17 is the array size, one slot for each index from 0 to 16 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private DonateLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order. For example,
        // donateBekindEditText comes from slot 1 and donateEditText from slot 12, the view with id
        // donateEt.
        super(bindingComponent, root, 0
            , (TextView) bindings[15]
            , (ImageView) bindings[14]
            , (ImageView) bindings[3]
            , (TextView) bindings[11]
            , (TextView) bindings[4]
            , (TextView) bindings[13]
            , (EditText) bindings[12]
            , (EditText) bindings[1]
            , (RelativeLayout) bindings[9]
            , (TextView) bindings[6]
            , (TextView) bindings[16]
            , (TextView) bindings[7]
            , (CardView) bindings[2]
            , (CardView) bindings[8]
            , (RelativeLayout) bindings[10]
            , (CardView) bindings[5]
            );
        // Clears the tags used to find the two tagged views. setRootTag then links the root view
        // to this binding.
        this.donateBekindEditText.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings, so the text and its
        // watcher are applied even before setViewModel is called.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1 bit is replaced by the full-rebind
                // bit 0x2, which already covers every step.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(com.pelroVel.bekind.viewmodel.NudgeViewModel viewModel) {
        // The field is written before the flag is raised, so the pass that the flag triggers reads
        // the new model. notifyPropertyChanged tells callbacks registered on this binding that a
        // variable changed.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so no field change ever dirties this binding. A new
        // amount inside the same model shows only after setViewModel or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so a change arriving during the pass sets
            // fresh bits and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelAmount = null;
        com.pelroVel.bekind.viewmodel.NudgeViewModel viewModel = mViewModel;

        // 0x3 covers both a new model and a full rebind. With a null model, viewModelAmount stays
        // null and the adapter receives null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.amount
                    viewModelAmount = viewModel.getAmount();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.donateBekindEditText, viewModelAmount);
        }
        // Only the full-rebind bit attaches the watcher, so it is installed on the first pass and
        // after invalidateAll, not on each setViewModel.
        if ((dirtyFlags & 0x2L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.donateBekindEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, donateEtWatcher);
        }
    }
    /**
     * On each edit, reads the current text of donateBekindEditText and hands it to setAmount. If
     * no model is set, the edit is not stored.
     */
    private InverseBindingListener donateEtWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.amount
            //         is viewModel.setAmount((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(donateBekindEditText);
            boolean viewModelJavaLangObjectNull = false;
            NudgeViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setAmount(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): all
    flag mapping end*/
}
