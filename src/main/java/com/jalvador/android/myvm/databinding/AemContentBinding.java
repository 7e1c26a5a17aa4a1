/*
 * Holds final references to the views of a web content layout, each assigned once in the
 * constructor from arguments a concrete subclass supplies. It also has a protected WebViewModel
 * slot and an abstract setViewModel for that subclass to implement. The constructor takes more
 * views than it keeps, and three fields are second names for views that other fields already hold.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.android.myvm.feature.aem.WebViewModel;

public abstract class AemContentBinding extends ViewDataBinding {
  /**
   * Protected, and neither written nor read anywhere in this class; it is left to subclasses,
   * which implement setViewModel.
   */
  protected WebViewModel mViewModel;

  public final TextView titleText;

  public final TextView subtitleText;

  public final RelativeLayout headerContainer;

  public final ImageView headerIcon;

  public final RelativeLayout infoContainer;

  public final RelativeLayout messageContainer;

  public final TextView messageText;

  public final ImageView messageIcon;

  public final RelativeLayout footerContainer;

  public final LinearLayout contentLayout;

  public final SwipeRefreshLayout refreshLayout;

  public final Button actionButton;

  public final FrameLayout actionsLayout;

  public final ImageView footerIcon;

  public final ConstraintLayout rootLayout;

  public final LoadingAnimationView loadingView;

  public final ImageView bottomIcon;

  public final TextView footerText;

  public final WebView webView;

  public final FrameLayout contentContainer;

  public final ImageView closeIcon;

  public final TextView contactUsUserInfo;

  public final TextView emptyText;

  public final Button retryButton;

  public final ImageView vmAemToolbarCurveIv;

  public final TextView vmAemToolbarTv;

  public final ImageView vmWvFragTitleContactInfoCurve;

  public final FrameLayout webContainer;

  // The names the web page screen reads these views by.
  public final SwipeRefreshLayout swiperefreshVmAem;

  public final WebView vmAemWebview;

  public final LoadingAnimationView loadingAnimation;

  /**
   * The parameters are positional and many share a type, so passing ImageViews or TextViews in the
   * wrong order compiles but wires the wrong view. Parameters not assigned below, such as
   * headerLogo, infoIcon and scrollView, are dropped once the constructor returns.
   */
  protected AemContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView subtitleText, RelativeLayout headerContainer,
      ImageView headerIcon, ImageView headerLogo, RelativeLayout infoContainer,
      ImageView infoIcon, FrameLayout headerFrame, RelativeLayout messageContainer,
      TextView messageText, TextView messageSubtext, ImageView messageIcon,
      ImageView arrowIcon, ImageView badgeIcon, ImageView dividerImage,
      RelativeLayout footerContainer, ImageView footerLogo, TextView footerSubtext,
      LinearLayout contentLayout, SwipeRefreshLayout refreshLayout, Button actionButton,
      FrameLayout actionsLayout, ImageView footerIcon, ConstraintLayout rootLayout,
      LoadingAnimationView loadingView, NestedScrollView scrollView, ImageView bottomIcon,
      TextView footerText, WebView webView, FrameLayout contentContainer, ImageView closeIcon,
      TextView contactUsUserInfo, TextView emptyText, Button retryButton, ImageView vmAemToolbarCurveIv,
      TextView vmAemToolbarTv, ImageView vmWvFragTitleContactInfoCurve, FrameLayout webContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.headerContainer = headerContainer;
    this.headerIcon = headerIcon;
    this.infoContainer = infoContainer;
    this.messageContainer = messageContainer;
    this.messageText = messageText;
    this.messageIcon = messageIcon;
    this.footerContainer = footerContainer;
    this.contentLayout = contentLayout;
    this.refreshLayout = refreshLayout;
    this.actionButton = actionButton;
    this.actionsLayout = actionsLayout;
    this.footerIcon = footerIcon;
    this.rootLayout = rootLayout;
    this.loadingView = loadingView;
    this.bottomIcon = bottomIcon;
    this.footerText = footerText;
    this.webView = webView;
    this.contentContainer = contentContainer;
    this.closeIcon = closeIcon;
    this.contactUsUserInfo = contactUsUserInfo;
    this.emptyText = emptyText;
    this.retryButton = retryButton;
    this.vmAemToolbarCurveIv = vmAemToolbarCurveIv;
    this.vmAemToolbarTv = vmAemToolbarTv;
    this.vmWvFragTitleContactInfoCurve = vmWvFragTitleContactInfoCurve;
    this.webContainer = webContainer;
    // The aliases take the same arguments as refreshLayout, webView and loadingView, so each pair
    // refers to one instance. A null argument leaves both names null.
    this.swiperefreshVmAem = refreshLayout;
    this.vmAemWebview = webView;
    this.loadingAnimation = loadingView;
  }

  /**
   * Declared here but never called in this class; the concrete binding decides how the model
   * reaches the views.
   */
  public abstract void setViewModel(WebViewModel viewModel);
}
