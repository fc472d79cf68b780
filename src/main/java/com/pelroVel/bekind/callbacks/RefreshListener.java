/*
 * Callback whose single method, onRefresh, takes no arguments and returns nothing.
 */
package com.pelroVel.bekind.callbacks;

public interface RefreshListener {
    void onRefresh();
}
