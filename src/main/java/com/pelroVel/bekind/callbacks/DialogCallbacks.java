/*
 * Dialog answers; cancel defaults to doing nothing, so implementers only have to handle confirm.
 */
package com.pelroVel.bekind.callbacks;

/**
 * The answer to a dialog: its cancel (or no) button, or its confirm (yes, submit, ok) button.
 */
public interface DialogCallbacks {
    default void onDialogCancelled() {
    }

    void onDialogConfirmed();
}
