/*
 * Base for layouts with a toolbar, a loading animation and a container. It exposes those three
 * views publicly and keeps an EvdeDexViewModel in liveChat for subclasses to bind.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.android.myvm.feature.evdedex.EvdeDexViewModel;

public abstract class LoadingToolbarBaseBinding extends ViewDataBinding {

    public final LoadingAnimationView loadingView;
    public final LinearLayout container;
    public final Toolbar toolbar;
    protected EvdeDexViewModel liveChat;

    /**
     * The title curve image and the fragment container are accepted but not stored, so only the
     * three public views can be reached from this type.
     */
    protected LoadingToolbarBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView lpToolbarTitleCurveIv
        , LoadingAnimationView loadingView
        , LinearLayout container
        , FrameLayout lpCustomFragmentContainer
        , Toolbar lpToolbar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingView = loadingView;
        this.container = container;
        this.toolbar = lpToolbar;
    }
}
