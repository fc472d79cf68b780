/*
 * Binding for the search layout that only finds views: it maps five view ids to array slots, hands
 * the found views to SearchBindingBase and keeps the root. There are no data variables or observed
 * fields, so the dirty-flag cycle still runs, but executeBindings has nothing to write and only
 * clears the flags.
 */
package com.pelroVel.bekind.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelroVel.bekind.R;

public class SearchBindingImpl extends SearchBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.etSearch, 1);
        viewIdMap.put(R.id.recyclerView, 2);
        viewIdMap.put(R.id.progressBar, 3);
        viewIdMap.put(R.id.noDataTv, 4);
        viewIdMap.put(R.id.continueTv, 5);
    }

    private final RelativeLayout rootLayout;

    /**
     * Starts at -1 so hasPendingBindings is true until the constructor's refreshAll sets the
     * single refresh bit 1.
     */
    private long dirtyFlags = -1L;

    public SearchBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 6 covers the root in slot 0 plus the five ids mapped to slots 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIdMap));
    }

    private SearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[5]
                , (android.widget.EditText) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ProgressBar) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        refreshAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void refreshAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with zero local fields, no observed value can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags, so hasPendingBindings turns false after a pass.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

}
