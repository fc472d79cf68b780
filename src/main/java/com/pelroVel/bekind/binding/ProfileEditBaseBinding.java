/*
 * Base holder for the profile edit screen. It keeps final references to eight views (edit icon,
 * email and full-name fields with their labels, profile image and two action texts) and a
 * protected ProfileViewModel exposed by getViewModel. Subclasses pass the views up in constructor
 * order and implement setViewModel.
 */
package com.pelroVel.bekind.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelroVel.bekind.utils.CircleImageView;
import com.pelroVel.bekind.viewmodel.ProfileViewModel;

public abstract class ProfileEditBaseBinding extends ViewDataBinding {
    /**
     * Null until a subclass's setViewModel stores a model.
     */
    protected ProfileViewModel viewModel;
    @NonNull
    public final ImageView editIcon;
    @NonNull

    public final EditText emailEdit;
    @NonNull

    public final TextView emailLabel;
    @NonNull

    public final EditText fullNameEdit;
    @NonNull

    public final TextView fullNameLabel;
    @NonNull

    public final CircleImageView profileImage;
    @NonNull

    public final TextView emailActionText;
    @NonNull

    public final TextView passwordActionText;

    /**
     * Stores each view in parameter order; swapping two TextView or EditText arguments would
     * compile but bind the wrong view.
     */
    protected ProfileEditBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView editIcon
        , EditText emailEdit
        , TextView emailLabel
        , EditText fullNameEdit
        , TextView fullNameLabel
        , CircleImageView profileImage
        , TextView emailActionText
        , TextView passwordActionText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editIcon = editIcon;
        this.emailEdit = emailEdit;
        this.emailLabel = emailLabel;
        this.fullNameEdit = fullNameEdit;
        this.fullNameLabel = fullNameLabel;
        this.profileImage = profileImage;
        this.emailActionText = emailActionText;
        this.passwordActionText = passwordActionText;

    }

    public abstract void setViewModel(@Nullable ProfileViewModel viewModel);

    /**
     * May return null before setViewModel is called.
     */
    public ProfileViewModel getViewModel() {
      return viewModel;
    }

}
