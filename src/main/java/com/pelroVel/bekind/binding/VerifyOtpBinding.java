/*
 * Binds the OTP screen two ways. otpEdit shows the value of the view model's getEmail LiveData,
 * and otpTextWatcher writes typed text back into that LiveData. executeBindings registers the
 * LiveData as observed field 0, so each change reaches onFieldChange, sets a dirty bit and
 * triggers another pass. The same pass gives continueButton a reused VerifyOtpClickListener that
 * forwards clicks to onRegisterClicked. Bits in dirtyFlags, set by markAllDirty or by LiveData
 * changes and cleared under the lock, decide which steps run.
 */
package com.pelroVel.bekind.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.viewmodel.LoginViewModel;

public class VerifyOtpBinding extends VerifyOtpBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 3 to 6 come from ids. Slots 0 to 2 (scroll root, otpEdit and continueButton) are
        // tagged views cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.verifyOtpContainer, 3);
        sViewsWithIds.put(R.id.verifyOtpTv, 4);
        sViewsWithIds.put(R.id.checkEmail, 5);
        sViewsWithIds.put(R.id.forgotPwdTv, 6);
    }

    @NonNull
    private final ScrollView scrollView;

    /**
     * Created on the first pass that has a model and reused afterwards; only its view model is
     * swapped.
     */
    @Nullable
    private VerifyOtpClickListener clickListener;
    /**
     * Reads the edit's text and sets it on getEmail's LiveData. Nothing is written when the model
     * or the LiveData is null.
     */
    private InverseBindingListener otpTextWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String otpValue = TextViewBindingAdapter.getTextString(otpEdit);
            LoginViewModel viewModel = VerifyOtpBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> emailVM = viewModel.getEmail();
                if (emailVM != null) {
                    emailVM.setValue(otpValue);
                }
            }
        }
    };

    /**
     * 0x1 means the LiveData changed and 0x4 means a full pass; the 0x6 mask in executeBindings
     * also covers 0x2.
     */
    private long dirtyFlags = -1L;

    public VerifyOtpBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private VerifyOtpBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed-field slot, filled by updateLiveDataRegistration(0, ...).
        super(bindingComponent, root, 1
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (Button) bindings[2]
                , (EditText) bindings[1]
                , (ConstraintLayout) bindings[3]
                , (TextView) bindings[4]
        );
        this.continueButton.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.otpEdit.setTag(null);
        setRootTag(root);


        markAllDirty();


    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the getEmail LiveData registered in executeBindings.
                return onOtpChanged((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }


    /**
     * Field id 0 is the value change itself. Marking 0x1 and returning true makes the library
     * schedule a rebind that refreshes otpEdit's text.
     */
    private boolean onOtpChanged(MutableLiveData<String> LiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites the flags with 0x4, so the first pass runs every step.
     */
    public void markAllDirty() {
        synchronized(this) {
            dirtyFlags = 0x4L;

        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LoginViewModel viewModel = this.viewModel;
        String viewModelEmailValue = null;
        VerifyOtpClickListener androidDatabindingLibraryViewsViewVerifyOtpVerifyOtpViewModelViewVerifyOtpClickListener = null;
        MutableLiveData<String> viewModelEmail = null;

        // Every bit re-reads getEmail, so the registration follows whatever LiveData the model
        // currently returns.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.getEmail()
                    viewModelEmail = viewModel.getEmail();
                }
                // Registration ties slot 0 to this LiveData, so later setValue calls, including
                // the watcher's, come back through onFieldChange.
                updateLiveDataRegistration(0, viewModelEmail);


                if (viewModelEmail != null) {
                    viewModelEmailValue = viewModelEmail.getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
                if (viewModel != null) {
                    // With a null model the listener stays null, and the step below clears the
                    // button's click listener.
                    androidDatabindingLibraryViewsViewVerifyOtpVerifyOtpViewModelViewVerifyOtpClickListener = (clickListener == null) ? (clickListener = new VerifyOtpClickListener()) : clickListener;
                    androidDatabindingLibraryViewsViewVerifyOtpVerifyOtpViewModelViewVerifyOtpClickListener = androidDatabindingLibraryViewsViewVerifyOtpVerifyOtpViewModelViewVerifyOtpClickListener.withViewModel(viewModel);
                }
        }
        // For example, a LiveData change gives flags 0x1, so this step and the watcher step are
        // skipped and only setText runs; the initial 0x4 runs all steps.
        if ((dirtyFlags & 0x6L) != 0) {

            this.continueButton.setOnClickListener(androidDatabindingLibraryViewsViewVerifyOtpVerifyOtpViewModelViewVerifyOtpClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Text written here can come straight from the watcher. The adapter's setText leaves
            // the view alone when the content is unchanged, which ends the round trip.
            TextViewBindingAdapter.setText(this.otpEdit, viewModelEmailValue);
        }
        // Installed only on the full pass, so the watcher is attached once.
        if ((dirtyFlags & 0x4L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.otpEdit, null, null, null, otpTextWatcher);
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
    public static class VerifyOtpClickListener implements android.view.View.OnClickListener{
        private LoginViewModel viewModel;

        /**
         * Returns null for a null model, so the caller ends up with no listener rather than one
         * holding a null model.
         */
        public VerifyOtpClickListener withViewModel(LoginViewModel viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the model stored by the last withViewModel call.
            this.viewModel.onRegisterClicked(arg0);
        }
    }

}
