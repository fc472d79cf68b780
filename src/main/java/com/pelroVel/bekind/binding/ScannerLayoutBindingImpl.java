/*
 * Binds the scanner layout without variables. mapBindings gathers seven views into an array, the
 * private constructor casts them into the parent's fields, and invalidateAll schedules one pass
 * that only clears mDirtyFlags. hasPendingBindings reports true while the single bit 0x1 is set.
 */
package com.pelroVel.bekind.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelroVel.bekind.R;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

public class ScannerLayoutBindingImpl extends ScannerLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barcode_scanner, 1);
        sViewsWithIds.put(R.id.imageBack, 2);
        sViewsWithIds.put(R.id.llGalleryAndTorch, 3);
        sViewsWithIds.put(R.id.imageTorch, 4);
        sViewsWithIds.put(R.id.imageGallery, 5);
        sViewsWithIds.put(R.id.progressScanner, 6);
    }

    public ScannerLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 7 is the array size: slot 0 holds the root, and slots 1 to 6 hold the views listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ScannerLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. For example, imageGallery
        // takes slot 5 and imageTorch slot 4, matching the ids stored above.
        super(bindingComponent, root, 0
            , (CompoundBarcodeView) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[5]
            , (ImageView) bindings[4]
            , (LinearLayout) bindings[3]
            , (ProgressBar) bindings[6]
            , (RelativeLayout) bindings[0]
            );
        // Only the root is found by tag, so only its tag is cleared before setRootTag links the
        // root to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Setting the lone 0x1 bit makes hasPendingBindings true until the next
                // executeBindings.
                mDirtyFlags = 0x1L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): all
    flag mapping end*/
}
