/*
 * Abstract binding for an outage summary row with a status icon, badge and text, whose subclasses
 * implement the three setters to store an OutageSummary, an icon Drawable and a visibility flag
 * and schedule a rebind.
 */
package com.jalvador.android.myvm.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.model.service.OutageSummary;

public abstract class OutageSummaryBinding extends ViewDataBinding {

    public final ImageView statusIconView;
    public final ImageView statusBadgeView;
    public final TextView statusText;
    // variables
    protected boolean outageVisible;
    protected OutageSummary outageSummary;
    protected Drawable outageIcon;

    protected OutageSummaryBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView statusIconView
        , ImageView statusBadgeView
        , TextView statusText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.statusIconView = statusIconView;
        this.statusBadgeView = statusBadgeView;
        this.statusText = statusText;
    }


    public abstract void setOutageVisible(boolean OutageVisible);
    /**
     * Returns the stored field as it is; it is false until an implementation assigns it, and it is
     * the only one of the three variables with a public getter here.
     */
    public boolean getOutageVisible() {
        return outageVisible;
    }


    public abstract void setOutageSummary(@Nullable OutageSummary OutageSummary);


    public abstract void setIcon(@Nullable Drawable Icon);

}
