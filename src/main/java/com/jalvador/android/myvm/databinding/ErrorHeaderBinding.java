/*
 * Holds the error header's image and button, plus the visibility, action listener and text values
 * that the subclass binds into them.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.billhistory.ui.BillHistoryErrorFragment;

public abstract class ErrorHeaderBinding extends ViewDataBinding {
    public final ImageView curveImage;
    public final Button retryButton;
    protected boolean visible;
    protected BillHistoryErrorFragment.ErrorActions listener;
    protected String text;

    /**
     * retryButton2 and titleText are received but stored nowhere; only curveImage and retryButton
     * are kept.
     */
    protected ErrorHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView curveImage
        , ImageView retryButton2
        , TextView titleText
        , Button retryButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.curveImage = curveImage;
        this.retryButton = retryButton;
    }

    public abstract void setText(String text);
    public abstract void setListener(BillHistoryErrorFragment.ErrorActions listener);
}
