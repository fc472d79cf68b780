/*
 * Connects the login views to a LoginViewModel in both directions. Binding passes copy the view
 * model's getEmail, getPassword and getOtp LiveData values into the three EditTexts and attach
 * click listeners to the login button, the create-account text and the guest text, while text
 * watchers push edits back into the same LiveData. Requests arrive as bits in mDirtyFlags (from
 * onFieldChange when an observed LiveData fires, from setViewModel, or from markDirty), and
 * executeBindings consumes them under a lock to choose which blocks rerun. The constructor ends
 * with markDirty so the first pass attaches the text watchers.
 */
package com.pelroVel.bekind.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.pelroVel.bekind.R;
import com.pelroVel.bekind.viewmodel.LoginViewModel;

public class LoginBindingImpl extends LoginBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only views without binding expressions are found by id; slots 1 to 6 hold the bound views,
    // which mapBindings finds by their layout tags and the constructor then clears with
    // setTag(null).
    sViewsWithIds.put(R.id.loginTv, 7);
    sViewsWithIds.put(R.id.parentPwdLAY, 8);
    sViewsWithIds.put(R.id.togglePwdIV, 9);
    sViewsWithIds.put(R.id.forgotPwdTv, 10);
  }

  @NonNull
  private final ScrollView rootScrollView;

  /**
   * Created on the first pass that has a non-null view model and reused afterwards; later passes
   * only swap their target through setValue.
   */
  private PasswordToggleListener mViewModelPasswordToggleListener;
  private ForgotPasswordListener mViewModelForgotPasswordListener;
  private LoginClickListener mViewModelLoginClickListener;

  /**
   * Reverse binding for the email field: reads the current text and writes it into getEmail() with
   * setValue, doing nothing when the view model or its LiveData is null. That setValue fires the
   * observer in slot 1, which sets flag 0x2 and schedules setText on this same field;
   * TextViewBindingAdapter.setText returns early when the contents are unchanged, so the round
   * trip stops there.
   */
  private InverseBindingListener emailEtandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      String Email = TextViewBindingAdapter.getTextString(emailEt);
      LoginViewModel viewModel = mViewModel;
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel.getEmail()
      androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmail = null;
      // viewModel.getEmail() != null
      boolean viewModelEmailJavaLangObjectNull = false;



      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {




        viewModelEmail = viewModel.getEmail();

        viewModelEmailJavaLangObjectNull = (viewModelEmail) != (null);
        if (viewModelEmailJavaLangObjectNull) {




          viewModelEmail.setValue(((java.lang.String) (Email)));
        }
      }
    }
  };
  /**
   * Same pattern as the email listener, writing into getPassword(), whose observer sits in slot 0
   * and sets 0x1.
   */
  private InverseBindingListener passwordEtandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      String Password = TextViewBindingAdapter.getTextString(passwordEt);
      LoginViewModel viewModel = mViewModel;
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel.getPassword()
      androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
      // viewModel.getPassword() != null
      boolean viewModelPasswordJavaLangObjectNull = false;



      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {




        viewModelPassword = viewModel.getPassword();

        viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
        if (viewModelPasswordJavaLangObjectNull) {




          viewModelPassword.setValue(((java.lang.String) (Password)));
        }
      }
    }
  };
  /**
   * Same pattern again, but the secondary field's text goes into getOtp(), observed in slot 2 with
   * flag 0x4.
   */
  private InverseBindingListener secondaryEtandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      String ConfirmPassword = TextViewBindingAdapter.getTextString(secondaryEt);
      LoginViewModel viewModel = mViewModel;
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel.getConfirmPassword()
      androidx.lifecycle.MutableLiveData<java.lang.String> viewModelConfirmPassword = null;
      // viewModel.getConfirmPassword() != null
      boolean viewModelConfirmPasswordJavaLangObjectNull = false;



      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {




        viewModelConfirmPassword = viewModel.getOtp();

        viewModelConfirmPasswordJavaLangObjectNull = (viewModelConfirmPassword) != (null);
        if (viewModelConfirmPasswordJavaLangObjectNull) {




          viewModelConfirmPassword.setValue(((java.lang.String) (ConfirmPassword)));
        }
      }
    }
  };
  /**
   * The initial -1 only lasts until the constructor's markDirty assigns exactly 0x10.
   */
  private long mDirtyFlags = -1L;

  public LoginBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private LoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three observable slots, one per watched LiveData: 0 password, 1 email, 2 the getOtp value.
    super(bindingComponent, root, 3
        , (android.widget.EditText) bindings[1]
        , (android.widget.TextView) bindings[10]
        , (android.widget.Button) bindings[5]
        , (android.widget.TextView) bindings[7]
        , (android.widget.EditText) bindings[3]
        , (android.widget.RelativeLayout) bindings[8]
        , (android.widget.EditText) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ImageView) bindings[9]
        );
    this.emailEt.setTag(null);
    this.loginBtn.setTag(null);
    this.rootScrollView = (ScrollView) bindings[0];
    this.rootScrollView.setTag(null);
    this.passwordEt.setTag(null);
    this.secondaryEt.setTag(null);
    this.createAccountTv.setTag(null);
    this.guestTv.setTag(null);
    setRootTag(root);
        markDirty();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Dispatches on the slot number given to updateLiveDataRegistration; each handler reacts only
    // to fieldId 0, which a LiveData change delivers, and returning true tells the base class to
    // schedule a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangePassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeEmail((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeConfirm((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangePassword(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPassword, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              // OR rather than assign, so a change in another slot that arrives before the next
              // pass keeps its bit.
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeEmail(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelEmail, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeConfirm(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelConfirmPassword, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable LoginViewModel ViewModel) {
    // The view model is stored before 0x8 is set, so the pass queued by requestRebind reads the
    // new instance; 0x8 makes all three LiveData be re-read and re-registered and the click
    // listeners be rebuilt, while the text watchers stay attached.
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  /**
   * Assigns rather than ORs and so drops other pending bits, but 0x10 alone passes every mask in
   * executeBindings, so every block still runs.
   */
  public void markDirty() {
    synchronized (this) {
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Taking and clearing the flags under the lock means a change that lands during this pass sets
    // fresh bits and requests another pass instead of being erased.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // flags: 0x1 password, 0x2 email, 0x4 confirm password, 0x8 view model, 0x10 full rebind
    LoginViewModel viewModel = mViewModel;
    java.lang.String viewModelPasswordValue = null;
    java.lang.String viewModelEmailValue = null;
    java.lang.String viewModelConfirmPasswordValue = null;
    PasswordToggleListener viewModelPasswordToggleListener = null;
    ForgotPasswordListener viewModelForgotPasswordListener = null;
    LoginClickListener viewModelLoginClickListener = null;

    if ((dirtyFlags & 0x1fL) != 0) {

      // 0x19 is full rebind, new view model or password change. Example: only the email LiveData
      // fired, so dirtyFlags is 0x2; 0x2 & 0x19 is 0, so the password is neither re-read nor
      // re-registered and only the 0x1a blocks run.
      if ((dirtyFlags & 0x19L) != 0) {
        LiveData<java.lang.String> viewModelPassword = null;
        if (viewModel != null) {
          // read viewModel.getPassword()
          viewModelPassword = viewModel.getPassword();
        }
        // Moves the slot 0 observer to the current LiveData; passing null when there is no view
        // model drops the old observation.
        updateLiveDataRegistration(0, viewModelPassword);
        if (viewModelPassword != null) {
          // read viewModel.getPassword().getValue()
          viewModelPasswordValue = viewModelPassword.getValue();
        }
      }

      // With a null view model the listener locals stay null, so the click handlers are removed
      // further down.
      if ((dirtyFlags & 0x18L) != 0 && viewModel != null) {
        if (mViewModelPasswordToggleListener == null) {
          mViewModelPasswordToggleListener = new PasswordToggleListener();
        }
        // setValue returns the listener itself, or null for a null view model, so the result goes
        // straight to setOnClickListener.
        viewModelPasswordToggleListener = mViewModelPasswordToggleListener.setValue(viewModel);
        if (mViewModelForgotPasswordListener == null) {
          mViewModelForgotPasswordListener = new ForgotPasswordListener();
        }
        viewModelForgotPasswordListener = mViewModelForgotPasswordListener.setValue(viewModel);
        if (mViewModelLoginClickListener == null) {
          mViewModelLoginClickListener = new LoginClickListener();
        }
        viewModelLoginClickListener = mViewModelLoginClickListener.setValue(viewModel);
      }

      if ((dirtyFlags & 0x1aL) != 0) {
        LiveData<java.lang.String> viewModelEmail = null;
        if (viewModel != null) {
          // read viewModel.getEmail()
          viewModelEmail = viewModel.getEmail();
        }
        updateLiveDataRegistration(1, viewModelEmail);
        if (viewModelEmail != null) {
          // read viewModel.getEmail().getValue()
          viewModelEmailValue = viewModelEmail.getValue();
        }
      }

      if ((dirtyFlags & 0x1cL) != 0) {
        LiveData<java.lang.String> viewModelConfirmPassword = null;
        if (viewModel != null) {
          // read viewModel.getConfirmPassword()
          viewModelConfirmPassword = viewModel.getOtp();
        }
        updateLiveDataRegistration(2, viewModelConfirmPassword);
        if (viewModelConfirmPassword != null) {
          // read viewModel.getConfirmPassword().getValue()
          viewModelConfirmPasswordValue = viewModelConfirmPassword.getValue();
        }
      }
    }
    if ((dirtyFlags & 0x1aL) != 0) {
      TextViewBindingAdapter.setText(this.emailEt, viewModelEmailValue);
    }
    if ((dirtyFlags & 0x10L) != 0) {
      // Watchers are attached only on a full rebind (0x10); a new view model needs no reattaching
      // because the listeners read mViewModel each time they fire.
      TextViewBindingAdapter.setTextWatcher(this.emailEt, null, null, null, emailEtandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(this.passwordEt, null, null, null, passwordEtandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(this.secondaryEt, null, null, null, secondaryEtandroidTextAttrChanged);
    }
    if ((dirtyFlags & 0x18L) != 0) {
      // loginBtn triggers onLoginClicked, createAccountTv openOnBoarding and guestTv
      // onRegisterClicked.
      this.loginBtn.setOnClickListener(viewModelLoginClickListener);
      this.createAccountTv.setOnClickListener(viewModelForgotPasswordListener);
      this.guestTv.setOnClickListener(viewModelPasswordToggleListener);
    }
    if ((dirtyFlags & 0x19L) != 0) {
      TextViewBindingAdapter.setText(this.passwordEt, viewModelPasswordValue);
    }
    if ((dirtyFlags & 0x1cL) != 0) {
      TextViewBindingAdapter.setText(this.secondaryEt, viewModelConfirmPasswordValue);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returning null from setValue for a null view model keeps onClick from ever being attached with
   * a null target to dereference.
   */
  public static class LoginClickListener implements android.view.View.OnClickListener{
    private LoginViewModel value;
    public LoginClickListener setValue(LoginViewModel value) {
      this.value = value;
      return this.value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.onLoginClicked(arg0);
    }
  }
  /**
   * Same contract as LoginClickListener, forwarding to onRegisterClicked (the sign-in text).
   */
  public static class PasswordToggleListener implements android.view.View.OnClickListener{
    private LoginViewModel value;
    public PasswordToggleListener setValue(LoginViewModel value) {
      this.value = value;
      return this.value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.onRegisterClicked(arg0);
    }
  }
  /**
   * Same contract as LoginClickListener, forwarding to openOnBoarding (the create-account text).
   */
  public static class ForgotPasswordListener implements android.view.View.OnClickListener{
    private LoginViewModel value;
    public ForgotPasswordListener setValue(LoginViewModel value) {
      this.value = value;
      return this.value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.openOnBoarding(arg0);
    }
  }
}
