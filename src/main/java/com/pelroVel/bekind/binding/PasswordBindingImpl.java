/*
 * Binds a reset-password layout to a ResetPasswordViewModel in both directions. The otp, password
 * and confirm-password LiveData values are written into three EditTexts, and text typed into those
 * fields is pushed back into the same LiveData through inverse listeners. Pending work is tracked
 * as bits in dirtyFlags: onFieldChange and setViewModel set bits, refreshAll sets the full-refresh
 * bit, and executeBindings takes and clears the flags under the object lock, then updates only the
 * views whose bits are set. The title view also gets a click listener that forwards to the view
 * model's onResetPasswordClicked.
 */
package com.pelroVel.bekind.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.viewmodel.ResetPasswordViewModel;

public class PasswordBindingImpl extends PasswordFormBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Views with ids listed here land in slots 5 to 12 of the array mapBindings builds; slots 0 to
     * 4 are not listed, and the constructor reads the root and the four bound views from them.
     */
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.resetTv, 5);
        viewIdMap.put(R.id.otpTv, 6);
        viewIdMap.put(R.id.pwdTV, 7);
        viewIdMap.put(R.id.parentPwdLAY, 8);
        viewIdMap.put(R.id.togglePwdIV, 9);
        viewIdMap.put(R.id.confirmPwdTV, 10);
        viewIdMap.put(R.id.parentConfirmPwdLAY, 11);
        viewIdMap.put(R.id.toggleConfirmPwdIV, 12);
    }

    private final ConstraintLayout rootLayout;

    /**
     * Created lazily in executeBindings and then reused, pointed at the current view model on each
     * pass that has the view-model or refresh bit set.
     */
    private ViewModelClickListener clickListener;

    /**
     * Inverse binding for passwordEdit: reads the field's current text and stores it in the view
     * model's password LiveData, doing nothing when no view model is set or that LiveData is null.
     */
    private InverseBindingListener passwordWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {

            String otpStr = TextViewBindingAdapter.getTextString(passwordEdit);
            ResetPasswordViewModel viewModel1 = viewModel;
            if (viewModel1 != null) {
                MutableLiveData<String> otpStrLocal = viewModel1.getPassword();
                if (otpStrLocal != null) {
                    otpStrLocal.setValue(otpStr);
                }
            }
        }
    };

    /**
     * Same pattern as passwordWatcher, but for confirmEdit and the confirmPassword LiveData.
     */
    private InverseBindingListener confirmPwdWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {

            String otpStr = TextViewBindingAdapter.getTextString(confirmEdit);
            ResetPasswordViewModel viewModel1 = viewModel;
            if (viewModel1 != null) {
                MutableLiveData<String> otpStrLocal = viewModel1.getConfirmPassword();
                if (otpStrLocal != null) {
                    otpStrLocal.setValue(otpStr);
                }
            }
        }
    };

    /**
     * Same pattern for codeEdit, writing into the otp LiveData.
     */
    private InverseBindingListener otpWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {

            String otpStr = TextViewBindingAdapter.getTextString(codeEdit);
            ResetPasswordViewModel viewModel1 = viewModel;
            if (viewModel1 != null) {
                MutableLiveData<String> otpStrLocal = viewModel1.getOtp();
                if (otpStrLocal != null) {
                    otpStrLocal.setValue(otpStr);
                }
            }
        }
    };

    /**
     * Bit set of pending updates: 0x1 otp changed, 0x2 confirmPassword changed, 0x4 password
     * changed, 0x8 view model replaced, 0x10 full refresh. Starting at -1 marks every bit pending
     * until the constructor's refreshAll replaces it with 0x10.
     */
    private long dirtyFlags = -1L;

    public PasswordBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 13 is the total slot count: the root plus 12 indexed views, matching the highest slot,
        // 12, in viewIdMap.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includes, viewIdMap));
    }

    private PasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed local fields, the LiveData slots 0 to 2 used by
        // onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 3
                , (android.widget.EditText) bindings[3]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[4]
                , (android.widget.EditText) bindings[1]
                , (android.widget.TextView) bindings[6]
                , (android.widget.RelativeLayout) bindings[11]
                , (android.widget.RelativeLayout) bindings[8]
                , (android.widget.EditText) bindings[2]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[5]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[9]
        );
        // Clearing these tags removes the binding tags that mapBindings used to find the views.
        this.passwordEdit.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.confirmEdit.setTag(null);
        this.codeEdit.setTag(null);

        setRootTag(root);
        // Schedules the first bind, which fills the fields and attaches the text watchers.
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
            // Assigns rather than ORs; 0x10 alone makes every section of executeBindings run,
            // because each mask tested there includes 0x10.
            dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 otp, 1 confirmPassword,
        // 2 password; any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onOtpChanged((MutableLiveData<String>) object, fieldId);
            case 1:
                return onConfirmPasswordChanged((MutableLiveData<String>) object, fieldId);
            case 2:
                return onPasswordChanged((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Sets the confirmPassword bit 0x2 and returns true only for fieldId 0, the whole-value change
     * of the observed LiveData; other field ids are ignored.
     */
    private boolean onConfirmPasswordChanged(MutableLiveData<String> ConfirmPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same as onConfirmPasswordChanged, with bit 0x1 for otp.
     */
    private boolean onOtpChanged(MutableLiveData<String> Otp, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same as onConfirmPasswordChanged, with bit 0x4 for password.
     */
    private boolean onPasswordChanged(MutableLiveData<String> Password, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step, so a change that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        LiveData<String> viewModelConfirmPassword = null;
        LiveData<String> viewModelOtp = null;
        LiveData<String> viewModelPassword = null;
        String viewModelPassword1 = null;
        PasswordBindingImpl.ViewModelClickListener viewModelClickListener = null;
        String viewModelOtp1 = null;
        String viewModelConfirmPassword1 = null;
        ResetPasswordViewModel viewModel = this.viewModel;

        // 0x1f is the union of all five bits, so any pending change enters this block.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is the otp, view-model and refresh bits: the otp LiveData is re-read when its
            // value changed, when the view model was swapped, or on a full refresh.
            if ((dirtyFlags & 0x19L) != 0) {


                if (viewModel != null) {
                    // read viewModel.otp
                    viewModelOtp = viewModel.getOtp();
                }
                // Registering slot 0, even with null, moves the observer to the current LiveData
                // so later otp changes reach onFieldChange.
                updateLiveDataRegistration(0, viewModelOtp);


                if (viewModelOtp != null) {
                    // read viewModel.otp.getValue()
                    viewModelOtp1 = viewModelOtp.getValue();
                }
            }
            // 0x1a is the confirmPassword, view-model and refresh bits.
            if ((dirtyFlags & 0x1aL) != 0) {


                if (viewModel != null) {
                    // read viewModel.confirmPassword
                    viewModelConfirmPassword = viewModel.getConfirmPassword();
                }
                updateLiveDataRegistration(1, viewModelConfirmPassword);


                if (viewModelConfirmPassword != null) {
                    // read viewModel.confirmPassword.getValue()
                    viewModelConfirmPassword1 = viewModelConfirmPassword.getValue();
                }
            }
            // 0x18 is only the view-model and refresh bits, so value changes never touch the click
            // listener.
            if ((dirtyFlags & 0x18L) != 0) {


                if (viewModel != null) {
                    // read viewModel::onResetPasswordClicked
                    if (this.clickListener == null) {
                        this.clickListener = new PasswordBindingImpl.ViewModelClickListener();
                    }
                    // When no view model is set, viewModelClickListener stays null and the title's
                    // click handler is cleared below.
                    viewModelClickListener = this.clickListener.withViewModel(viewModel);
                }
            }
            // 0x1c is the password, view-model and refresh bits.
            if ((dirtyFlags & 0x1cL) != 0) {


                if (viewModel != null) {
                    // read viewModel.password
                    viewModelPassword = viewModel.getPassword();
                }
                updateLiveDataRegistration(2, viewModelPassword);


                if (viewModelPassword != null) {
                    // read viewModel.password.getValue()
                    viewModelPassword1 = viewModelPassword.getValue();
                }
            }
        }
        // View writes reuse the masks of the reads above, so each EditText is rewritten only when
        // its own value or its source could have changed; TextViewBindingAdapter.setText leaves
        // the field alone if the text is equal.
        if ((dirtyFlags & 0x1cL) != 0) {

            TextViewBindingAdapter.setText(this.passwordEdit, viewModelPassword1);
        }
        // Watchers are attached only on a full refresh (bit 0x10), which the constructor's
        // refreshAll triggers.
        if ((dirtyFlags & 0x10L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.passwordEdit, null, null, null, passwordWatcher);
            TextViewBindingAdapter.setTextWatcher(this.confirmEdit, null, null, null, confirmPwdWatcher);
            TextViewBindingAdapter.setTextWatcher(this.codeEdit, null, null, null, otpWatcher);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            this.titleText.setOnClickListener(viewModelClickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            TextViewBindingAdapter.setText(this.confirmEdit, viewModelConfirmPassword1);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.codeEdit, viewModelOtp1);
        }
    }

    @Override
    public void setViewModel(ResetPasswordViewModel viewModel) {
        // The field is set before bit 0x8 is marked so the scheduled executeBindings reads the new
        // model; requestRebind schedules that pass rather than running it now.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * OnClickListener that forwards each click to the view model it was last given; one instance
     * is kept per binding and reused across view-model swaps.
     */
    public static class ViewModelClickListener implements View.OnClickListener {
        private ResetPasswordViewModel value;

        public ViewModelClickListener withViewModel(ResetPasswordViewModel value) {
            this.value = value;
            // Returning null for a null view model lets the caller clear the click handler instead
            // of installing one with no target.
            return (null == value ? null : this);
        }

        @Override
        public void onClick(View arg0) {
            this.value.onResetPasswordClicked(arg0);
        }
    }
}
