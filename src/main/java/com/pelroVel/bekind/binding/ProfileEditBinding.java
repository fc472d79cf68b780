/*
 * Binds the profile edit layout so that three views forward clicks to the ProfileViewModel. The
 * constructor maps nine slots, creates three PositionClickListener instances, each given this
 * binding and a case number, and schedules a first pass. executeBindings attaches those listeners
 * on the full pass. onItemClick switches on the number and calls the matching view model method,
 * doing nothing while no model is set.
 */
package com.pelroVel.bekind.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.listener.PositionClickListener;
import com.pelroVel.bekind.utils.CircleImageView;
import com.pelroVel.bekind.viewmodel.ProfileViewModel;

public class ProfileEditBinding extends ProfileEditBaseBinding implements PositionClickListener.OnItemClickListener {
    @Override
    public final void onItemClick(int position, View v) {
        switch (position) {
            case 1: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                // The model is checked at click time, not bind time. A model set after the
                // listeners were attached is still used, and a click before setViewModel is
                // ignored.
                viewModelJavaLangObjectNull = (ProfileEditBinding.this.viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    ProfileEditBinding.this.viewModel.openImagePicker();
                }
                break;
            }
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (ProfileEditBinding.this.viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    ProfileEditBinding.this.viewModel.openEditProfile();
                }
                break;
            }
            case 3: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (ProfileEditBinding.this.viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    ProfileEditBinding.this.viewModel.logout();
                }
                break;
            }
        }
    }

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 4 to 8 come from ids. Slots 0 to 3 (root, profile image, password text and email
        // text) are the tagged views cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.editIV, 4);
        sViewsWithIds.put(R.id.fullNameTv, 5);
        sViewsWithIds.put(R.id.fullNameEt, 6);
        sViewsWithIds.put(R.id.emailTV, 7);
        sViewsWithIds.put(R.id.emailET, 8);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Created once in the constructor and reused; executeBindings only attaches them.
     */
    @NonNull
    private final View.OnClickListener emailClickListener;
    @NonNull
    private final View.OnClickListener photoClickListener;
    @NonNull
    private final View.OnClickListener passwordClickListener;

    /**
     * 0x1 marks a model change and 0x2 a full pass; -1 is replaced by markAllDirty in the
     * constructor.
     */
    private long dirtyFlags = -1L;

    public ProfileEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ProfileEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows ProfileEditBaseBinding, not slot order: emailActionText is slot 3
        // and passwordActionText is slot 2.
        super(bindingComponent, root, 0
                , (ImageView) bindings[4]
                , (EditText) bindings[8]
                , (TextView) bindings[7]
                , (EditText) bindings[6]
                , (TextView) bindings[5]
                , (CircleImageView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        this.profileImage.setTag(null);
        this.emailActionText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.passwordActionText.setTag(null);
        setRootTag(root);
        // The listeners must exist before markAllDirty, because the pass it schedules attaches
        // them. The numbers select the onItemClick case: emailClickListener carries 3, which the
        // switch maps to logout.
        emailClickListener = new PositionClickListener(this, 3);
photoClickListener = new PositionClickListener(this, 1);
passwordClickListener = new PositionClickListener(this, 2);

        markAllDirty();


    }

    @Override
    public void setViewModel(@Nullable ProfileViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }


    /**
     * Overwrites the flags with 0x2, the only bit executeBindings acts on.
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
        // Flags are copied and cleared under the lock, so a concurrent setViewModel schedules its
        // own pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only the full pass attaches listeners. After construction the flags are 0x2 and all
        // three are set; a later setViewModel leaves 0x1, which skips this block.
        if ((dirtyFlags & 0x2L) != 0) {

            this.profileImage.setOnClickListener(photoClickListener);
            this.emailActionText.setOnClickListener(emailClickListener);
            this.passwordActionText.setOnClickListener(passwordClickListener);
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
