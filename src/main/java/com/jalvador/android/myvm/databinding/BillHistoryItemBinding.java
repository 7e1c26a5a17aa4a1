/*
 * Binds one bill history row through the subclass. Its setters store the row item, the selected
 * flag and the odd flag in the protected fields here, and the getters read them back. A getter
 * therefore returns the last value set, which may not be on screen until the next rebind.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.listener.MarkerListener;
import com.jalvador.android.myvm.model.billing.BillHistoryItem;

public abstract class BillHistoryItemBinding extends ViewDataBinding {
    public final ImageView itemIcon;
    public final TextView amountText;
    public final TextView dateText;
    public final TextView yearText;
    public final RelativeLayout itemLayout;
    protected boolean odd;
    protected BillHistoryItem billHistoryItem;
    protected boolean selected;

    /**
     * The headerLayout argument is accepted but kept in no field.
     */
    protected BillHistoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView itemIcon
        , RelativeLayout headerLayout
        , TextView amountText
        , TextView dateText
        , TextView yearText
        , RelativeLayout itemLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemIcon = itemIcon;
        this.amountText = amountText;
        this.dateText = dateText;
        this.yearText = yearText;
        this.itemLayout = itemLayout;
    }

    public abstract void setSelected(boolean selected);

    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns the same field as getBillHistoryItem, so both getters always agree.
     */
    public BillHistoryItem getItem() {
        return billHistoryItem;
    }
    public abstract void setOdd(boolean odd);

    public BillHistoryItem getBillHistoryItem() {
        return billHistoryItem;
    }

    public abstract void setLoading(boolean loading);
    public abstract void setItem(BillHistoryItem item);
    public abstract void setPresenter(MarkerListener presenter);
    public abstract void setPosition(int position);
}
