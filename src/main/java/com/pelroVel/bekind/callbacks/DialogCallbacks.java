package com.pelroVel.bekind.callbacks;

/**
 * Paired start and finish notifications bracketing a single load.
 */
public interface LoadCallbacks {
    default void onLoadStarted() {
    }

    void onLoadFinished();
}
