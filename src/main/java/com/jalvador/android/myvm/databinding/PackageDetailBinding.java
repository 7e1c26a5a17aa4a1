/*
 * Declares the binding type for one package detail card. It keeps the description TextView, the
 * description WebView and the container, and leaves the setters for alpha, visibility, texts,
 * enabled state, product details and view model to a concrete subclass, which stores the values in
 * the protected fields below.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.feature.dashboard.DashboardViewModel;
import com.jalvador.android.myvm.model.home.ProductDetails;

public abstract class PackageDetailBinding extends ViewDataBinding {

    @NonNull
    public final TextView textView;
    @NonNull
    public final WebView webView;
    @NonNull
    public final RelativeLayout container;

    /**
     * These hold the values passed to the abstract setters, which MyPackageBinding calls on each
     * of its three cards during its bind pass.
     */
    protected float alpha;
    protected int visibility;
    protected ProductDetails productDetails;
    protected String description;
    protected String title;
    protected String notAvailableMessage;
    protected boolean enabled;
    protected DashboardViewModel viewModel;


    protected PackageDetailBinding(Object bindingComponent, View root, int localFieldCount
        , TextView descriptionTextView
        , WebView descriptionWebView
        , RelativeLayout container
        , ImageView logo
    ) {
        super(bindingComponent, root, localFieldCount);
        // The descriptionTextView and descriptionWebView arguments are stored as textView and
        // webView.
        this.textView = descriptionTextView;
        this.webView = descriptionWebView;
        this.container = container;
    }
    public abstract void setAlpha(float alpha);
    public abstract void setViewModel(@Nullable DashboardViewModel viewModel);
    public abstract void setProductDetails(@Nullable ProductDetails productDetails);
    public abstract void setVisibility(int visibility);
    public abstract void setDescription(@Nullable String description);
    public abstract void setEnabled(boolean enabled);
    public abstract void setTitle(@Nullable String title);
    public abstract void setNotAvailableMessage(@Nullable String notAvailableMessage);
}
