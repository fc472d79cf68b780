/*
 * Holds typed references to the login screen's views (three EditTexts, a button, text views, an
 * image and a RelativeLayout) plus a LoginViewModel slot. LoginBindingImpl passes the views into
 * the protected constructor and implements setViewModel; getViewModel returns whatever it stored.
 */
package com.pelroVel.bekind.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelroVel.bekind.viewmodel.LoginViewModel;

public abstract class LoginBinding extends ViewDataBinding {
  @NonNull
  public final EditText emailEt;

  @NonNull
  public final TextView forgotPwdTv;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final TextView loginTv;

  @NonNull
  public final EditText passwordEt;

  @NonNull
  public final RelativeLayout parentPwdLay;

  @NonNull
  public final EditText secondaryEt;

  @NonNull
  public final TextView createAccountTv;

  @NonNull
  public final TextView guestTv;

  @NonNull
  public final ImageView togglePwdIv;

  /**
   * Null until setViewModel runs; LoginBindingImpl reads this field both in its text listeners and
   * on every binding pass.
   */
  @Bindable
  protected LoginViewModel mViewModel;

  /**
   * Views are stored in parameter order; several share a type, so a swapped argument would compile
   * and bind the wrong widget.
   */
  protected LoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText emailEt, TextView forgotPwdTv, Button loginBtn, TextView loginTv, EditText passwordEt,
      RelativeLayout parentPwdLay, EditText secondaryEt, TextView createAccountTv,
      TextView guestTv, ImageView togglePwdIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailEt = emailEt;
    this.forgotPwdTv = forgotPwdTv;
    this.loginBtn = loginBtn;
    this.loginTv = loginTv;
    this.passwordEt = passwordEt;
    this.parentPwdLay = parentPwdLay;
    this.secondaryEt = secondaryEt;
    this.createAccountTv = createAccountTv;
    this.guestTv = guestTv;
    this.togglePwdIv = togglePwdIv;
  }

  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  public LoginViewModel getViewModel() {
    return mViewModel;
  }
}
