/*
 * Adapts a CompoundButton checked-change event into a callback that also gets the position fixed
 * at construction. This lets one callback serve many rows and still tell them apart.
 */
package com.jalvador.android.myvm.click;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  final ItemCheckedCallback callback;

  final int position;

  public CheckedChangeListener(@NonNull ItemCheckedCallback callback, int position) {
    this.callback = callback;
    this.position = position;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    callback.onItemChecked(position, buttonView, isChecked);
  }

  public interface ItemCheckedCallback {
    void onItemChecked(int position, @NonNull CompoundButton buttonView, boolean isChecked);
  }
}
