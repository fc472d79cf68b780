/*
 * Holds profile screen state and emits one-shot navigation requests. The three action methods post
 * a fixed string (select_image, edit_profile or logout) to a LiveData that the screen observes.
 * The other members only store the display name, the login flag and the chosen ImagePickerHelper.
 */
package com.pelroVel.bekind.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelroVel.bekind.utils.imagePicker.ImagePickerHelper;

public final class ProfileViewModel extends ViewModel {
    private ImagePickerHelper selectedImage;
    private String displayName;
    private boolean  loggedIn;

    /**
     * postValue may be called from any thread and delivers on the main thread. If several values
     * are posted before delivery, observers see only the last, and a newly attached observer
     * receives the latest value again.
     */
    private MutableLiveData<String> navigationEvents = new MutableLiveData<>();

    public final void openImagePicker() {
        navigationEvents.postValue("select_image");
    }

    public final void openEditProfile() {
        navigationEvents.postValue("edit_profile");
    }

    public final void logout() {
        navigationEvents.postValue("logout");
    }

    public final MutableLiveData<String> getNavigationEvents() {
        return this.navigationEvents;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final ImagePickerHelper getSelectedImage() {
        return this.selectedImage;
    }

    public final boolean isLoggedIn() {
        return this.loggedIn;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public final void setSelectedImage(ImagePickerHelper imagePickerHelper) {
        this.selectedImage = imagePickerHelper;
    }
}
