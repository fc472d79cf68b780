/*
 * Holds typed references to the sign-up layout's views and the SignUpViewModel bound to it. A
 * subclass constructor passes every view once, and each is kept in a final field. The subclass
 * implements setViewModel, which stores the model in mViewModel and schedules a rebind.
 * getViewModel returns that field, which is null until setViewModel has been called.
 */
package com.pelroVel.bekind.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.pelroVel.bekind.viewmodel.SignUpViewModel;

public abstract class SignUpLayoutBinding extends ViewDataBinding {
  public final EditText emailEditText;

  public final EditText passwordEditText;

  public final EditText confirmPasswordEditText;

  public final CheckBox agreeCheckBox;

  public final TextView signUpTextView;

  public final RelativeLayout passwordLayout;

  public final RelativeLayout confirmPasswordLayout;

  public final EditText parentPinEditText;

  public final Button continueButton;

  public final TextView titleText;

  public final TextView subtitleText;

  public final ImageView togglePasswordIcon;

  public final ImageView toggleConfirmPasswordIcon;

  /**
   * Written by the subclass's setViewModel. Its binding pass, its text listeners and the click
   * stubs it creates all read it.
   */
  protected SignUpViewModel mViewModel;

  /**
   * _localFieldCount sets how many LiveData slots the subclass may register. The shown subclass
   * passes 4, one for each observed text value.
   */
  protected SignUpLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText emailEditText, EditText passwordEditText, EditText confirmPasswordEditText,
      CheckBox agreeCheckBox, TextView signUpTextView, RelativeLayout passwordLayout,
      RelativeLayout confirmPasswordLayout, EditText parentPinEditText, Button continueButton,
      TextView titleText, TextView subtitleText, ImageView togglePasswordIcon,
      ImageView toggleConfirmPasswordIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailEditText = emailEditText;
    this.passwordEditText = passwordEditText;
    this.confirmPasswordEditText = confirmPasswordEditText;
    this.agreeCheckBox = agreeCheckBox;
    this.signUpTextView = signUpTextView;
    this.passwordLayout = passwordLayout;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.parentPinEditText = parentPinEditText;
    this.continueButton = continueButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.togglePasswordIcon = togglePasswordIcon;
    this.toggleConfirmPasswordIcon = toggleConfirmPasswordIcon;
  }

  public abstract void setViewModel(SignUpViewModel viewModel);

  public SignUpViewModel getViewModel() {
    return mViewModel;
  }
}
