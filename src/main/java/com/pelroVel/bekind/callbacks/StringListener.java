/*
 * Callback that delivers a single String result through onStringResult.
 */
package com.pelroVel.bekind.callbacks;

public interface StringListener {
  void onStringResult(String value);
}
