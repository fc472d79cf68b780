/*
 * Base holder for the reset-password form. It keeps final references to twelve views: the
 * password, confirm and code fields with their labels, two RelativeLayouts, the title, the submit
 * text and two toggle icons. setViewModel is abstract, so each subclass decides how the model is
 * stored and bound, and getViewModel returns whatever viewModel holds.
 */
package com.pelroVel.bekind.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelroVel.bekind.viewmodel.ResetPasswordViewModel;

public abstract class PasswordFormBaseBinding extends ViewDataBinding {
    /**
     * Null until a subclass stores a model; getViewModel returns it as is.
     */
    protected ResetPasswordViewModel viewModel;
    @NonNull
    public final EditText passwordEdit;
    @NonNull

    public final TextView passwordLabel;
    @NonNull

    public final TextView titleText;
    @NonNull

    public final EditText confirmEdit;
    @NonNull

    public final TextView confirmLabel;
    @NonNull

    public final RelativeLayout oldPasswordLayout;
    @NonNull

    public final RelativeLayout newPasswordLayout;
    @NonNull

    public final EditText codeEdit;
    @NonNull

    public final TextView codeLabel;
    @NonNull

    public final TextView submitText;
    @NonNull

    public final ImageView toggleOneIcon;
    @NonNull

    public final ImageView toggleTwoIcon;

    /**
     * Stores the views in parameter order after ViewDataBinding is set up. There are five
     * TextViews, three EditTexts and pairs of RelativeLayouts and ImageViews, so swapping two
     * arguments of one type still compiles but binds the wrong view.
     */
    protected PasswordFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText passwordEdit
        , TextView passwordLabel
        , TextView titleText
        , EditText confirmEdit
        , TextView confirmLabel
        , RelativeLayout oldPasswordLayout
        , RelativeLayout newPasswordLayout
        , EditText codeEdit
        , TextView codeLabel
        , TextView submitText
        , ImageView toggleOneIcon
        , ImageView toggleTwoIcon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.passwordEdit = passwordEdit;
        this.passwordLabel = passwordLabel;
        this.titleText = titleText;
        this.confirmEdit = confirmEdit;
        this.confirmLabel = confirmLabel;
        this.oldPasswordLayout = oldPasswordLayout;
        this.newPasswordLayout = newPasswordLayout;
        this.codeEdit = codeEdit;
        this.codeLabel = codeLabel;
        this.submitText = submitText;
        this.toggleOneIcon = toggleOneIcon;
        this.toggleTwoIcon = toggleTwoIcon;

    }

    public abstract void setViewModel(@Nullable ResetPasswordViewModel viewModel);

    /**
     * Returns null when no model has been set.
     */
    public ResetPasswordViewModel getViewModel() {
      return viewModel;
    }

}
