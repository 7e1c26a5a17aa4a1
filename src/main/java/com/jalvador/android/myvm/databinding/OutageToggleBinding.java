/*
 * Abstract binding for one outage SMS toggle row. It exposes the switch and its label, and keeps
 * the enabled state, outage details, section index and SmsToggleHandler as protected fields that
 * subclass setters fill and the public getters return.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.model.service.OutageDetails;
import com.jalvador.android.myvm.servicestatus.OutageSubscriptionAdapter.SmsToggleHandler;

public abstract class OutageToggleBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat toggleSwitch;

  @NonNull
  public final TextView labelText;

  /**
   * Until a setter runs, the getters return the field defaults: false, null, 0 and null.
   */
  protected boolean enabled;

  protected OutageDetails outage;

  protected int sectionIndex;

  protected SmsToggleHandler listener;

  protected OutageToggleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, LinearLayout toggleLayout, SwitchCompat toggleSwitch, TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toggleSwitch = toggleSwitch;
    this.labelText = labelText;
  }

  public abstract void setEnabled(boolean enabled);

  public abstract void setOutage(@Nullable OutageDetails outage);

  public abstract void setSectionIndex(int sectionIndex);

  public abstract void setListener(@Nullable SmsToggleHandler listener);

    public boolean getEnabled() {
        return enabled;
    }

    public SmsToggleHandler getListener() {
        return listener;
    }

    public OutageDetails getOutage() {
        return outage;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }
}
