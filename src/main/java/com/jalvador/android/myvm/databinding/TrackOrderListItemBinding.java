/*
 * Abstract binding for one track-order list row. It keeps nine of the thirteen views it is given
 * and holds the row's TrackOrderItem in a protected @Bindable field. This class declares no setter
 * or getter for that item, so only a subclass can set it.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.trackorder.list.TrackOrderItem;

public abstract class TrackOrderListItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView nameView;
    @NonNull
    public final TextView priceView;
    @NonNull
    public final ImageView badgeView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final ImageView logoView;
    @NonNull
    public final ImageView arrowView;
    @NonNull
    public final View lastItemGreySeparator;
    @NonNull
    public final TextView priceLabel;
    @NonNull
    public final TextView descriptionView;
    @Bindable
    protected TrackOrderItem offer;

    /**
     * contentLayout, logoBgView, semiNameView and cellDeviceView are accepted but not stored.
     */
    protected TrackOrderListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView nameView2, TextView priceView2, View contentLayout, ImageView badgeView2, ImageView iconView2, ImageView logoBgView, ImageView logoView2, ImageView arrowView2, View dividerView2, TextView semiNameView, TextView priceLabel2, TextView cellDeviceView, TextView descriptionView2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameView = nameView2;
        this.priceView = priceView2;
        this.badgeView = badgeView2;
        this.iconView = iconView2;
        this.logoView = logoView2;
        this.arrowView = arrowView2;
        // The divider view is stored under the name lastItemGreySeparator.
        this.lastItemGreySeparator = dividerView2;
        this.priceLabel = priceLabel2;
        this.descriptionView = descriptionView2;
    }
}
