/*
 * Base binding for the paperless-billing thanks screen. It holds the DoneClickListener in the
 * protected actions field, which setActions sets in a subclass.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.paperless.PaperlessBillingThanksFragment.DoneClickListener;

public abstract class PaperlessBinding extends ViewDataBinding {
    /**
     * The subclass reads this at click time, not during binding.
     */
    protected DoneClickListener actions;

    protected PaperlessBinding(Object bindingComponent, View root, int localFieldCount
            , ImageView thankYouToolbarCurvedShape
            , ImageView bird
            , Toolbar paperlessActToolbar
            , ImageView thankYouToolbarCircleShape
    ) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setActions(DoneClickListener OnClick);
}
