/*
 * Callback that reports one float value through onFloatChanged.
 */
package com.pelroVel.bekind.callbacks;

public interface FloatListener {
  void onFloatChanged(float value);
}
