/*
 * Callback that passes any selected object, untyped, to onObjectSelected.
 */
package com.pelroVel.bekind.callbacks;

public interface ObjectListener {
  void onObjectSelected(Object value);
}
