/*
 * Turns a view click into a callback carrying the position captured at construction, so one shared
 * callback can tell which row was clicked.
 */
package com.jalvador.android.myvm.click;

import android.view.View;

import androidx.annotation.NonNull;

public final class ClickListener implements View.OnClickListener {
  final ItemClickCallback callback;

  final int position;

  public ClickListener(@NonNull ItemClickCallback callback, int position) {
    this.callback = callback;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    callback.onItemClick(position, view);
  }

  public interface ItemClickCallback {
    void onItemClick(int position, @NonNull View view);
  }
}
