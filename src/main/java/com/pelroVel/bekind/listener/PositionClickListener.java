/*
 * Wraps an item callback as a View.OnClickListener that remembers a fixed position, so each click
 * reports that position together with the clicked view.
 */
package com.pelroVel.bekind.listener;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
  final OnItemClickListener listener;
  /**
   * Fixed at construction, so an item that moves needs a new listener with its new position.
   */
  final int position;

  public interface OnItemClickListener {
    void onItemClick(int position, View v);
  }

  public PositionClickListener(OnItemClickListener listener, int position) {
    this.listener = listener;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    listener.onItemClick(position, v);
  }
}
