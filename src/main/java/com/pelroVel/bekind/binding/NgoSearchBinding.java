/*
 * Concrete binding for the organization search layout that only locates views. It maps eleven
 * slots by id or tag, passes ten of them to NgoSearchBaseBinding and keeps the ConstraintLayout
 * root itself. No view property depends on the view model, so executeBindings only clears the
 * dirty bits and setViewModel only stores the model.
 */
package com.pelroVel.bekind.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.viewmodel.OrganizationViewModel;

public class NgoSearchBinding extends NgoSearchBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Every view except the root is found by id; slot 0, the root, is located through its
        // binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.parentCardView, 1);
        sViewsWithIds.put(R.id.textNgoType, 2);
        sViewsWithIds.put(R.id.countryEt, 3);
        sViewsWithIds.put(R.id.stateEt, 4);
        sViewsWithIds.put(R.id.organizationNameEt, 5);
        sViewsWithIds.put(R.id.searchTv, 6);
        sViewsWithIds.put(R.id.noDataTv, 7);
        sViewsWithIds.put(R.id.recyclerView, 8);
        sViewsWithIds.put(R.id.progressBar, 9);
        sViewsWithIds.put(R.id.continueTv, 10);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * -1 until the constructor's markAllDirty sets 0x2; it is cleared only by executeBindings.
     */
    private long dirtyFlags = -1L;

    public NgoSearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root at 0 plus id slots 1 to 10.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private NgoSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow NgoSearchBaseBinding's parameter order, not slot order. For example,
        // continueText comes from slot 10 and countryText from slot 3.
        super(bindingComponent, root, 0
                , (TextView) bindings[10]
                , (TextView) bindings[3]
                , (TextView) bindings[7]
                , (EditText) bindings[5]
                , (CardView) bindings[1]
                , (ProgressBar) bindings[9]
                , (RecyclerView) bindings[8]
                , (TextView) bindings[6]
                , (TextView) bindings[4]
                , (TextView) bindings[2]
        );
        // The root is kept here rather than in the base; its tag is cleared before setRootTag
        // marks the root with this binding.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);


        markAllDirty();


    }

    @Override
    public void setViewModel(@Nullable OrganizationViewModel viewModel) {
        this.viewModel = viewModel;
    }



    /**
     * Marks the binding as pending, so hasPendingBindings reports true until the scheduled pass
     * runs.
     */
    public void markAllDirty() {
        synchronized(this) {
            dirtyFlags = 0x2L;

        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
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
