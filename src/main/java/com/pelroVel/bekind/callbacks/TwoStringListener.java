/*
 * Callback that delivers two Strings together through onStringPair.
 */
package com.pelroVel.bekind.callbacks;

public interface TwoStringListener {
  void onStringPair(String first, String second);
}
