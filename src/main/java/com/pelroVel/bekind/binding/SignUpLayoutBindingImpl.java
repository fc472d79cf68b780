/*
 * Binds the sign-up layout to a SignUpViewModel in both directions. Four MutableLiveData<String>
 * values from the model are observed in slots 0 to 3 and copied into four EditTexts, and a watcher
 * on each EditText writes edits back to the same value. The pairs are: emailEditText with
 * getConfirmPassword, passwordEditText with getEmail, confirmPasswordEditText with getFullName,
 * and parentPinEditText with getPassword. Two TextViews and a Button get click stubs that forward
 * to the model. A LiveData change sets its dirty bit through onFieldChange, setViewModel sets 0x10
 * and invalidateAll sets 0x20, and executeBindings redoes only the steps whose mask meets those
 * bits.
 */
package com.pelroVel.bekind.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.viewmodel.SignUpViewModel;

public class SignUpLayoutBindingImpl extends SignUpLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 8 to 13 are found by id. Slots 0 to 7 are the root and the views the layout marks
        // by tag.
        sViewsWithIds.put(R.id.signUpTv, 8);
        sViewsWithIds.put(R.id.parentPwdLAY, 9);
        sViewsWithIds.put(R.id.togglePwdIV, 10);
        sViewsWithIds.put(R.id.parentConfirmPwdLAY, 11);
        sViewsWithIds.put(R.id.toggleConfirmPwdIV, 12);
        sViewsWithIds.put(R.id.isAgreeCB, 13);
    }
    // views
    private final ScrollView scrollRoot;
    // variables
    private com.pelroVel.bekind.binding.SignUpLayoutBindingImpl.ToggleClickListener mViewModelOnTermsClickOrgyTextViewAndroidViewViewOnClickListener;
    private com.pelroVel.bekind.binding.SignUpLayoutBindingImpl.NextClickListener mViewModelOnLoginClickAndroidViewViewOnClickListener;
    private com.pelroVel.bekind.binding.SignUpLayoutBindingImpl.BackClickListener mViewModelOnSignUpClickAndroidViewViewOnClickListener;
    /**
     * Runs after each edit of emailEditText. The text reaches the model only when both the model
     * and its getConfirmPassword value are non-null.
     */
    private InverseBindingListener emailandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to viewModel.confirmPassword
            String callbackArg_0 = TextViewBindingAdapter.getTextString(emailEditText);
            boolean viewModelJavaLangObjectNull = false;
            boolean viewModelEmailJavaLangObjectNull = false;
            MutableLiveData<String> viewModelEmail = null;
            SignUpViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelEmail = viewModel.getConfirmPassword();

                viewModelEmailJavaLangObjectNull = (viewModelEmail) != (null);
                if (viewModelEmailJavaLangObjectNull) {




                    // MutableLiveData.setValue notifies active observers at once, so the binding's
                    // own observer marks its bit and a rebind follows. The adapter's setText then
                    // finds the text unchanged and leaves the view alone, which ends the round
                    // trip.
                    viewModelEmail.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same shape for passwordEditText: the edit is stored only when the model and its getEmail
     * value both exist.
     */
    private InverseBindingListener passwordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to viewModel.email
            String callbackArg_0 = TextViewBindingAdapter.getTextString(passwordEditText);
            boolean viewModelPasswordJavaLangObjectNull = false;
            boolean viewModelJavaLangObjectNull = false;
            MutableLiveData<String> viewModelPassword = null;
            SignUpViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelPassword = viewModel.getEmail();

                viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                if (viewModelPasswordJavaLangObjectNull) {




                    viewModelPassword.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same shape for confirmPasswordEditText with getFullName. An edit made before setViewModel is
     * dropped.
     */
    private InverseBindingListener confirmPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to viewModel.fullName
            String callbackArg_0 = TextViewBindingAdapter.getTextString(confirmPasswordEditText);
            boolean viewModelJavaLangObjectNull = false;
            MutableLiveData<String> viewModelFullName = null;
            SignUpViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelFullName = viewModel.getFullName();

                if (viewModelFullName != null) {
                    viewModelFullName.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same shape for parentPinEditText with getPassword.
     */
    private InverseBindingListener parentPinandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to viewModel.password
            String callbackArg_0 = TextViewBindingAdapter.getTextString(parentPinEditText);
            boolean viewModelJavaLangObjectNull = false;
            boolean viewModelPasswordJavaLangObjectNull = false;
            MutableLiveData<String> viewModelPassword = null;
            SignUpViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelPassword = viewModel.getPassword();

                viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                if (viewModelPasswordJavaLangObjectNull) {




                    viewModelPassword.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    // dirty flag
    private long mDirtyFlags = -1L;

    public SignUpLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 14 slots: the root at 0 and the other views at 1 to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private SignUpLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 reserves the LiveData slots used by updateLiveDataRegistration. Each cast takes its
        // view by slot, not by name. For example, passwordLayout receives slot 11, the view with
        // id parentConfirmPwdLAY, and titleText receives slot 8, the view with id signUpTv.
        super(bindingComponent, root, 4
            , (EditText) bindings[4]
            , (EditText) bindings[2]
            , (EditText) bindings[1]
            , (CheckBox) bindings[13]
            , (TextView) bindings[7]
            , (RelativeLayout) bindings[11]
            , (RelativeLayout) bindings[9]
            , (EditText) bindings[3]
            , (Button) bindings[6]
            , (TextView) bindings[8]
            , (TextView) bindings[5]
            , (ImageView) bindings[12]
            , (ImageView) bindings[10]
            );
        // Clears the tags that mapBindings used to find slots 0 to 7.
        this.confirmPasswordEditText.setTag(null);
        this.emailEditText.setTag(null);
        this.passwordEditText.setTag(null);
        this.parentPinEditText.setTag(null);
        this.signUpTextView.setTag(null);
        this.continueButton.setTag(null);
        this.subtitleText.setTag(null);
        this.scrollRoot = (ScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        setRootTag(root);
        // Schedules the first pass with bit 0x20, which runs every step, including attaching the
        // four text watchers.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x20 instead of ORing it. Every block's mask includes 0x20, so this one
                // bit redoes all reads, registrations, texts, watchers and click listeners.
                mDirtyFlags = 0x20L;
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
    public void setViewModel(com.pelroVel.bekind.viewmodel.SignUpViewModel viewModel) {
        // Stores the model before raising 0x10, so the scheduled pass reads it. 0x10 is in every
        // mask except the watcher block's: all four values are re-read and re-registered against
        // the new model's LiveData, and all click stubs are re-pointed, but the text watchers are
        // not attached again.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 is getPassword, 1
        // getConfirmPassword, 2 getFullName and 3 getEmail. Each handler raises that slot's bit
        // and returns true, so the base class schedules a rebind. Any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelParentPin((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelEmail((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelConfirmPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelParentPin(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelParentPin, int fieldId) {
        // fieldId 0 is what the LiveData observer passes for a value change, and any other id is
        // ignored. This sets 0x1, which the pass picks up through the 0x31 mask.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEmail(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelEmail, int fieldId) {
        // Slot 1 sets 0x2, which the 0x32 mask picks up.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelConfirmPassword(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelConfirmPassword, int fieldId) {
        // Slot 2 sets 0x4, which the 0x34 mask picks up.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPassword(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPassword, int fieldId) {
        // Slot 3 sets 0x8, which the 0x38 mask picks up.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot and clears it under the lock, so a LiveData change during this pass
            // marks new bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelParentPinGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
        java.lang.String viewModelConfirmPasswordGetValue = null;
        com.pelroVel.bekind.viewmodel.SignUpViewModel viewModel = mViewModel;
        com.pelroVel.bekind.binding.SignUpLayoutBindingImpl.ToggleClickListener viewModelOnTermsClickOrgyTextViewAndroidViewView = null;
        com.pelroVel.bekind.binding.SignUpLayoutBindingImpl.NextClickListener viewModelOnLoginClickAndroidViewView = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelConfirmPassword = null;
        java.lang.String viewModelEmailGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmail = null;
        java.lang.String viewModelPasswordGetValue = null;
        java.lang.String viewModelFullNameGetValue = null;
        com.pelroVel.bekind.binding.SignUpLayoutBindingImpl.BackClickListener viewModelOnSignUpClickAndroidViewView = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFullName = null;

        // 0x3f is every bit, so this block is skipped only when nothing is dirty. Each inner mask
        // is one LiveData bit plus 0x10 and 0x20.
        if ((dirtyFlags & 0x3fL) != 0) {



                // Example: after the password value changes, only 0x1 is set. The 0x31 mask
                // matches here, while 0x32, 0x34 and 0x38 do not, so only getPassword is re-read
                // and only parentPinEditText's text is set below.
                if ((dirtyFlags & 0x31L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.password
                            viewModelPassword = viewModel.getPassword();
                        }
                        // Observes this LiveData in slot 0, replacing whatever that slot held
                        // before. With a null model, null is passed and the slot is emptied.
                        // LiveData is only observed while a lifecycle owner is set on the binding.
                        updateLiveDataRegistration(0, viewModelPassword);


                        // getValue is read only when the LiveData exists. The value may still be
                        // null, and that null is what setText receives.
                        if (viewModelPassword != null) {
                            // read viewModel.password.value
                            viewModelPasswordGetValue = viewModelPassword.getValue();
                        }
                }
                // Listeners are refreshed only for a new model or a full rebind. With a null model
                // the three locals stay null, and setOnClickListener(null) below removes any
                // earlier listener.
                if ((dirtyFlags & 0x30L) != 0) {



                        if (viewModel != null) {
                            // read viewModel::onTermsClick
                            viewModelOnTermsClickOrgyTextViewAndroidViewView = ((mViewModelOnTermsClickOrgyTextViewAndroidViewViewOnClickListener == null) ? (mViewModelOnTermsClickOrgyTextViewAndroidViewViewOnClickListener = new com.pelroVel.bekind.binding.SignUpLayoutBindingImpl.ToggleClickListener()) : mViewModelOnTermsClickOrgyTextViewAndroidViewViewOnClickListener).setValue(viewModel);
                            // read viewModel::onLoginClick
                            viewModelOnLoginClickAndroidViewView = ((mViewModelOnLoginClickAndroidViewViewOnClickListener == null) ? (mViewModelOnLoginClickAndroidViewViewOnClickListener = new com.pelroVel.bekind.binding.SignUpLayoutBindingImpl.NextClickListener()) : mViewModelOnLoginClickAndroidViewViewOnClickListener).setValue(viewModel);
                            // read viewModel::onSignUpClick
                            viewModelOnSignUpClickAndroidViewView = ((mViewModelOnSignUpClickAndroidViewViewOnClickListener == null) ? (mViewModelOnSignUpClickAndroidViewViewOnClickListener = new com.pelroVel.bekind.binding.SignUpLayoutBindingImpl.BackClickListener()) : mViewModelOnSignUpClickAndroidViewViewOnClickListener).setValue(viewModel);
                        }
                }
                if ((dirtyFlags & 0x32L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.confirmPassword
                            viewModelConfirmPassword = viewModel.getConfirmPassword();
                        }
                        // Slot 1 holds getConfirmPassword, whose value later fills emailEditText.
                        updateLiveDataRegistration(1, viewModelConfirmPassword);


                        if (viewModelConfirmPassword != null) {
                            // read viewModel.confirmPassword.value
                            viewModelConfirmPasswordGetValue = viewModelConfirmPassword.getValue();
                        }
                }
                if ((dirtyFlags & 0x34L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.fullName
                            viewModelFullName = viewModel.getFullName();
                        }
                        // Slot 2 holds getFullName, whose value fills confirmPasswordEditText.
                        updateLiveDataRegistration(2, viewModelFullName);


                        if (viewModelFullName != null) {
                            // read viewModel.fullName.value
                            viewModelFullNameGetValue = viewModelFullName.getValue();
                        }
                }
                if ((dirtyFlags & 0x38L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.email
                            viewModelEmail = viewModel.getEmail();
                        }
                        // Slot 3 holds getEmail, whose value fills passwordEditText.
                        updateLiveDataRegistration(3, viewModelEmail);


                        if (viewModelEmail != null) {
                            // read viewModel.email.value
                            viewModelEmailGetValue = viewModelEmail.getValue();
                        }
                }
        }
        if ((dirtyFlags & 0x32L) != 0) {

            TextViewBindingAdapter.setText(this.emailEditText, viewModelConfirmPasswordGetValue);
        }
        // Watchers are attached only under 0x20, that is on the first pass and after
        // invalidateAll, since they do not depend on the model. They read mViewModel only when an
        // edit happens.
        if ((dirtyFlags & 0x20L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.confirmPasswordEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, confirmPasswordandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.emailEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, emailandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.passwordEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, passwordandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.parentPinEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, parentPinandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            TextViewBindingAdapter.setText(this.passwordEditText, viewModelEmailGetValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            TextViewBindingAdapter.setText(this.confirmPasswordEditText, viewModelFullNameGetValue);
        }
        // Clicks on signUpTextView reach onLoginClick, continueButton reaches onSignUpClick, and
        // subtitleText reaches onTermsClick on the model.
        if ((dirtyFlags & 0x30L) != 0) {

            this.signUpTextView.setOnClickListener(viewModelOnLoginClickAndroidViewView);
            this.continueButton.setOnClickListener(viewModelOnSignUpClickAndroidViewView);
            this.subtitleText.setOnClickListener(viewModelOnTermsClickOrgyTextViewAndroidViewView);
        }
        // parentPinEditText shows the value of getPassword from slot 0.
        if ((dirtyFlags & 0x31L) != 0) {

            TextViewBindingAdapter.setText(this.parentPinEditText, viewModelPasswordGetValue);
        }
    }
    // Listener Stub Implementations
    public static class ToggleClickListener implements android.view.View.OnClickListener{
        private SignUpViewModel value;
        /**
         * Points the stub at a model and returns the stub, or returns null for a null model so the
         * result can go straight to setOnClickListener. onClick calls onTermsClick on the stored
         * model with the clicked view.
         */
        public ToggleClickListener setValue(SignUpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onTermsClick(arg0); 
        }
    }
    public static class NextClickListener implements android.view.View.OnClickListener{
        private SignUpViewModel value;
        /**
         * Same pattern, forwarding clicks to onLoginClick.
         */
        public NextClickListener setValue(SignUpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLoginClick(arg0); 
        }
    }
    public static class BackClickListener implements android.view.View.OnClickListener{
        private SignUpViewModel value;
        /**
         * Same pattern, forwarding clicks to onSignUpClick.
         */
        public BackClickListener setValue(SignUpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSignUpClick(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.password
        flag 1 (0x2L): viewModel.confirmPassword
        flag 2 (0x4L): viewModel.fullName
        flag 3 (0x8L): viewModel.email
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): all
    flag mapping end*/
}
