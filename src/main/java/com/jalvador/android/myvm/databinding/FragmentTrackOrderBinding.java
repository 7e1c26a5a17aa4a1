/*
 * Abstract data-binding holder for a track-order screen. It keeps typed references to the views of
 * one inflated layout and a bindable TrackOrderViewModel. A concrete subclass passes the views it
 * finds to the protected constructor and implements setModel. getModel returns whatever model
 * field the subclass has set.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.android.myvm.trackorder.list.TrackOrderViewModel;

public abstract class FragmentTrackOrderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView topImage;

  @NonNull
  public final FrameLayout topFrame;

  @NonNull
  public final ImageView bottomImage;

  @NonNull
  public final FrameLayout bottomFrame;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LoadingAnimationView loadingView;

  @Bindable
  protected TrackOrderViewModel mModel;

  protected FragmentTrackOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView topImage, FrameLayout topFrame, ImageView bottomImage, FrameLayout bottomFrame,
      TextView titleText, ConstraintLayout contentLayout, ImageView badgeImage,
      TextView subtitleText, TextView bodyText, TextView footerText, SwipeRefreshLayout refreshLayout,
      TextView tvNoTvCalls, ImageView ivNoTvCalls, ConstraintLayout layoutNoTvCalls,
      RecyclerView listView, ConstraintLayout internetRoamingLayout,
      LoadingAnimationView loadingView) {
    // Java requires super to run first. The base class gets the binding component, the root view
    // and the number of local fields it observes, and only then are the view fields filled.
    super(_bindingComponent, _root, _localFieldCount);
    this.topImage = topImage;
    this.topFrame = topFrame;
    this.bottomImage = bottomImage;
    this.bottomFrame = bottomFrame;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.badgeImage = badgeImage;
    this.subtitleText = subtitleText;
    this.bodyText = bodyText;
    this.footerText = footerText;
    this.refreshLayout = refreshLayout;
    this.listView = listView;
    this.loadingView = loadingView;
  }

  public abstract void setModel(@Nullable TrackOrderViewModel model);

  @Nullable
  public TrackOrderViewModel getModel() {
    return mModel;
  }
}
