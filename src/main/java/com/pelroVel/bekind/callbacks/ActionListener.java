/*
 * Callback for a single parameterless action, invoked through onAction.
 */
package com.pelroVel.bekind.callbacks;

public interface ActionListener {
  void onAction();
}
