/*
 * Holds the feedback prompt's icon and its dismiss handler for subclasses. The two header views
 * passed to the constructor are accepted but not stored, so the icon is the only view exposed.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.feature.feedback.FeedbackPromptFragment.PromptDismissHandler;

public abstract class FeedbackBaseBinding extends ViewDataBinding {

    public final ImageView icon;
    protected PromptDismissHandler feedbackViewModel;

    protected FeedbackBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        , ImageView medalliaErrorHeaderCurveIv
        , TextView medalliaErrorHeaderTitleTv
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
    }
}
