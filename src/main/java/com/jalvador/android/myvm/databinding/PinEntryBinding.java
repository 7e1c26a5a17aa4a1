/*
 * Abstract binding for the PIN lock screen. It receives twenty-four views, keeps thirteen of them
 * under field names that differ from the parameter names, and holds a LockPinViewModel that a
 * subclass sets through setPinState. Callers must pass the views in the exact constructor order,
 * because each field is taken by position.
 */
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

public abstract class PinEntryBinding extends ViewDataBinding {
    @NonNull
    public final TextView enterPinTv2;
    @NonNull
    public final FrameLayout enterPinTv3;
    @NonNull
    public final TextView enterPinTv3A;
    @NonNull
    public final LinearLayout errorContainer;
    @NonNull
    public final LinearLayout errorContainerAlt;
    @NonNull
    public final ConstraintLayout lockPinContainer;
    @NonNull
    public final TextView oopsFailPinTv;
    @NonNull
    public final FrameLayout pinEntryContainer;
    @NonNull
    public final MaskedPinEntryEditText pinEntryCustomEdt;
    @NonNull
    public final TextView pinEntryForgottenPinTv;
    @NonNull
    public final TextView pinEntryShowPinTv;
    @NonNull
    public final TextView pinEntryStillHopeTv;
    @NonNull
    public final RelativeLayout signInContainer;

    /**
     * The dropped arguments are headerView, the three guidelines, logoView, both dividers,
     * trustIcon, footerDivider, surpressInput and closeButton.
     */
    protected PinEntryBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView headerView, TextView titleView2, FrameLayout pinContainer2, TextView subtitleView2, LinearLayout pinLayout2, LinearLayout keypadLayout2, Guideline leftGuideline, Guideline topGuideline, Guideline rightGuideline, ConstraintLayout rootLayout2, ImageView logoView, View divider1, View divider2, TextView trustIcon, TextView errorView2, TextView footerDivider, FrameLayout progressContainer2, MaskedPinEntryEditText pinInput2, PinEntryEditText surpressInput, TextView hintView2, TextView helpView2, TextView footerView2, AppCompatImageView closeButton, RelativeLayout contentLayout2) {
        super(_bindingComponent, _root, _localFieldCount);
        // Field names do not follow the parameter names: enterPinTv2 takes titleView2, enterPinTv3
        // pinContainer2 and enterPinTv3A subtitleView2.
        this.enterPinTv2 = titleView2;
        this.enterPinTv3 = pinContainer2;
        this.enterPinTv3A = subtitleView2;
        // errorContainer and errorContainerAlt come from the pinLayout2 and keypadLayout2
        // positions.
        this.errorContainer = pinLayout2;
        this.errorContainerAlt = keypadLayout2;
        this.lockPinContainer = rootLayout2;
        this.oopsFailPinTv = errorView2;
        this.pinEntryContainer = progressContainer2;
        // Only the masked input is kept; the PinEntryEditText passed as surpressInput is not
        // stored.
        this.pinEntryCustomEdt = pinInput2;
        // The last three text fields take hintView2, helpView2 and footerView2 in that order.
        this.pinEntryForgottenPinTv = hintView2;
        this.pinEntryShowPinTv = helpView2;
        this.pinEntryStillHopeTv = footerView2;
        this.signInContainer = contentLayout2;
    }

    @Nullable
    protected LockPinViewModel mPinState;

    public abstract void setPinState(@Nullable LockPinViewModel pinState);

    /**
     * Returns the stored model as is, so it may be null.
     */
    @Nullable
    public LockPinViewModel getPinState() {
        return mPinState;
    }
}
