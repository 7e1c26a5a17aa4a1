package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.feature.security.LockPinViewModel;
import com.jalvador.android.myvm.views.MaskedPinEntryEditText;
import com.jalvador.android.myvm.views.PinEntryEditText;

/**
 * Base for the PIN entry screen, which exposes thirteen views. The header, guidelines, logo,
 * dividers, trust icon, footer divider, suppression input and close button are passed to the
 * constructor but not kept.
 */
public abstract class PinEntryBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleView;
    @NonNull
    public final FrameLayout pinContainer;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final LinearLayout pinLayout;
    @NonNull
    public final LinearLayout keypadLayout;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView errorView;
    @NonNull
    public final FrameLayout progressContainer;
    @NonNull
    public final MaskedPinEntryEditText pinInput;
    @NonNull
    public final TextView hintView;
    @NonNull
    public final TextView helpView;
    @NonNull
    public final TextView footerView;
    @NonNull
    public final RelativeLayout contentLayout;

    /**
     * Twenty-six positional view arguments. Many share a type (TextView, FrameLayout,
     * LinearLayout), so a reordered call still compiles and silently binds the wrong views.
     */
    protected PinEntryBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView headerView, TextView titleView2, FrameLayout pinContainer2, TextView subtitleView2, LinearLayout pinLayout2, LinearLayout keypadLayout2, Guideline leftGuideline, Guideline topGuideline, Guideline rightGuideline, ConstraintLayout rootLayout2, ImageView logoView, View divider1, View divider2, TextView trustIcon, TextView errorView2, TextView footerDivider, FrameLayout progressContainer2, MaskedPinEntryEditText pinInput2, PinEntryEditText surpressInput, TextView hintView2, TextView helpView2, TextView footerView2, AppCompatImageView closeButton, RelativeLayout contentLayout2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView2;
        this.pinContainer = pinContainer2;
        this.subtitleView = subtitleView2;
        this.pinLayout = pinLayout2;
        this.keypadLayout = keypadLayout2;
        this.rootLayout = rootLayout2;
        this.errorView = errorView2;
        this.progressContainer = progressContainer2;
        this.pinInput = pinInput2;
        this.hintView = hintView2;
        this.helpView = helpView2;
        this.footerView = footerView2;
        this.contentLayout = contentLayout2;
    }

    public abstract void setPinState(@Nullable LockPinViewModel pinState);
}
