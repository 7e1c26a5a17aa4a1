/*
 * Declares the binding type for the package screen. It holds the carousel, scroll, refresh, frame
 * and loading views, plus three package detail bindings used as cross-sell cards. It also stores
 * the loading flag and view model, whose setters a subclass implements. MyPackageBinding is the
 * subclass here and reads both fields in its bind pass.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvador.android.carouselview.CarouselView;
import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.android.myvm.feature.dashboard.DashboardViewModel;

public abstract class PackagesBinding extends ViewDataBinding {

    @Nullable
    public final PackageDetailBinding broadbandCrossSell;
    @Nullable
    public final View mask;
    @NonNull
    public final CarouselView carousel;
    @Nullable
    public final FrameLayout upperFrame;
    @Nullable
    public final FrameLayout lowerFrame;
    @Nullable
    public final RadioGroup pipsGroup;
    @NonNull
    public final NestedScrollView scrollView;
    @Nullable
    public final LoadingAnimationView loadingView;
    @NonNull
    public final PackageDetailBinding phoneCrossSell;
    @Nullable
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final PackageDetailBinding tvCrossSell;

    /**
     * Written by the subclass setters and read back through getLoading and getViewModel, which
     * return false and null until a setter has run.
     */
    protected boolean loading;
    protected DashboardViewModel viewModel;


    /**
     * Arguments are matched by position, and MyPackageBinding passes its binding slots in this
     * order, so reordering the parameters would cast views into the wrong fields.
     */
    protected PackagesBinding(Object bindingComponent, View root, int localFieldCount
        , PackageDetailBinding broadbandCrossSell
        , View mask
        , CarouselView carousel
        , FrameLayout upperFrame
        , FrameLayout lowerFrame
        , RadioGroup pipsGroup
        , NestedScrollView scrollView
        , LoadingAnimationView loadingView
        , ImageView packageTitleCurve
        , TextView packageTitleTv
        , PackageDetailBinding phoneCrossSell
        , SwipeRefreshLayout refreshLayout
        , PackageDetailBinding tvCrossSell
    ) {
        super(bindingComponent, root, localFieldCount);
        this.broadbandCrossSell = broadbandCrossSell;
        // setContainedBinding marks each card binding as contained by this one, so the library
        // routes the card's rebind requests through this parent.
        setContainedBinding(this.broadbandCrossSell);
        this.mask = mask;
        this.carousel = carousel;
        this.upperFrame = upperFrame;
        this.lowerFrame = lowerFrame;
        this.pipsGroup = pipsGroup;
        this.scrollView = scrollView;
        this.loadingView = loadingView;
        this.phoneCrossSell = phoneCrossSell;
        setContainedBinding(this.phoneCrossSell);
        this.refreshLayout = refreshLayout;
        this.tvCrossSell = tvCrossSell;
        setContainedBinding(this.tvCrossSell);
    }
    public abstract void setLoading(boolean loading);
    public abstract void setViewModel(@Nullable DashboardViewModel viewModel);

    public boolean getLoading() {
        return loading;
    }

    public DashboardViewModel getViewModel() {
        return viewModel;
    }
}
