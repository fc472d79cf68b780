/*
 * Base holder for the OTP verification screen. It keeps final references to six views and a
 * protected LoginViewModel that subclasses read when binding. The subclass maps the views and
 * passes them up in this constructor's parameter order.
 */
package com.pelroVel.bekind.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.pelroVel.bekind.viewmodel.LoginViewModel;

public abstract class VerifyOtpBaseBinding extends ViewDataBinding {
    /**
     * Read by subclasses during binding; null until assigned.
     */
    protected LoginViewModel viewModel;
    @NonNull
    public final Button continueButton;
    @NonNull

    public final TextView checkEmailText;
    @NonNull

    public final TextView forgotPasswordText;
    @NonNull

    public final EditText otpEdit;
    @NonNull

    public final ConstraintLayout verifyOtpContainer;
    @NonNull

    public final TextView verifyOtpText;

    /**
     * Parameter order differs from field order: checkEmailText and forgotPasswordText come before
     * continueButton. Callers must follow this list, not the field declarations.
     */
    protected VerifyOtpBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView checkEmailText
        , TextView forgotPasswordText
        , Button continueButton
        , EditText otpEdit
        , ConstraintLayout verifyOtpContainer
        , TextView verifyOtpText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkEmailText = checkEmailText;
        this.forgotPasswordText = forgotPasswordText;
        this.continueButton = continueButton;
        this.otpEdit = otpEdit;
        this.verifyOtpContainer = verifyOtpContainer;
        this.verifyOtpText = verifyOtpText;

    }

}
