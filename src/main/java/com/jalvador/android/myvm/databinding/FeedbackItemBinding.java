/*
 * Abstract binding for one feedback item layout that keeps the feedback icon view and a protected
 * DismissHandler variable for subclasses, forwarding the root and observable slot count to
 * ViewDataBinding.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.feature.feedback.FeedbackDismissFragment.DismissHandler;

public abstract class FeedbackItemBinding extends ViewDataBinding {

    public final ImageView feedbackIcon;
    // variables
    protected DismissHandler feedbackViewModel;

    protected FeedbackItemBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView feedbackIcon
        , ImageView dismissButton
        , ImageView closeIcon
        , TextView feedbackHeader
        , TextView feedbackBody
        ) {
        super(bindingComponent, root, localFieldCount);
        this.feedbackIcon = feedbackIcon;
    }

}
