/*
 * Abstract binding holder for a large layout that combines a header, a loading animation, an empty
 * state, a list, sort and filter radio groups, detail and action rows, and a footer. A concrete
 * subclass inflates the layout, collects the views by position and hands them to the constructor,
 * which keeps them in public final fields for callers. Two bindable variables are declared here, a
 * RescheduleSlotsModel and a RescheduleViewModel. Their setters are abstract, so the subclass
 * decides how setting them marks the binding dirty and triggers a rebind.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.android.myvm.orders.reschedule.RescheduleSlotsModel;
import com.jalvador.android.myvm.orders.reschedule.RescheduleViewModel;

public abstract class ContentLayoutBinding extends ViewDataBinding {

    /**
     * Each public final view reference is assigned once in the constructor and never replaced, so
     * callers may cache it for the binding's lifetime.
     */
    public final ImageView emptyIcon;
    public final RecyclerView recyclerView;
    public final FrameLayout loadingFrame;
    public final LoadingAnimationView loadingAnimation;
    public final AppCompatTextView headerText;
    public final TextView subtitleText;
    public final ImageView closeIcon;
    public final ImageView backIcon;
    public final AppCompatTextView emptyText;
    public final RadioButton sortNewestButton;
    public final RadioButton sortOldestButton;
    public final RadioGroup sortGroup;
    public final RadioButton filterAllButton;
    public final RadioButton filterChargesButton;
    public final AppCompatTextView footerText;
    public final AppCompatTextView sortLabel;
    public final AppCompatTextView filterLabel;
    public final View divider;
    public final AppCompatTextView actionText;
    public final AppCompatTextView statusText;
    public final ConstraintLayout contentLayout;
    public final AppCompatTextView amountText;
    public final AppCompatTextView dateText;
    public final AppCompatButton primaryButton;
    public final RelativeLayout footerLayout;
    public final AppCompatTextView detailText;
    public final AppCompatTextView detailValueText;
    public final RelativeLayout detailsLayout;
    public final LinearLayout itemsContainer;
    public final AppCompatTextView itemTitleText;
    public final LinearLayout itemsLayout;
    public final AppCompatTextView itemValueText;
    public final LinearLayout actionsContainer;
    public final AppCompatTextView actionTitleText;
    public final AppCompatTextView actionSubtitleText;
    public final AppCompatTextView actionDetailText;
    public final AppCompatImageView actionIcon;
    public final AppCompatTextView noteText;
    public final RadioButton optionOneButton;
    public final RadioButton optionTwoButton;
    public final RadioGroup optionGroup;
    public final RadioButton optionThreeButton;
    public final RadioButton optionFourButton;
    public final AppCompatTextView optionText;
    public final View bottomDivider;
    public final AppCompatTextView bottomText;
    public final AppCompatTextView bottomSubtitleText;
    public final AppCompatTextView bottomActionText;
    /**
     * Backing field for the billDetails variable; getBillDetails returns it, so a subclass's
     * setBillDetails must write this field or the getter keeps returning null or the previous
     * value.
     */
    protected RescheduleSlotsModel billDetails;

    /**
     * Backing field for the dialogModel variable; unlike billDetails it has no getter here, so
     * only subclasses read it.
     */
    protected RescheduleViewModel dialogModel;

    /**
     * Views arrive in the exact positional order the subclass collects them from the inflated
     * layout; reordering a parameter shifts every later argument and, where neighbouring parameter
     * types match, binds the wrong view without a compile error.
     */
    protected ContentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView emptyIcon, RecyclerView recyclerView, FrameLayout loadingFrame, LoadingAnimationView loadingAnimation, AppCompatTextView headerText,
            TextView subtitleText, ImageView closeIcon, ImageView backIcon, AppCompatTextView emptyText, RadioButton sortNewestButton, RadioButton sortOldestButton, RadioGroup sortGroup, RadioButton filterAllButton,
            RadioButton filterChargesButton, AppCompatTextView sortLabel, AppCompatTextView filterLabel, FrameLayout divider1, AppCompatTextView footerText, View divider, AppCompatTextView actionText1, AppCompatTextView actionText,
            AppCompatImageView statusText1, AppCompatTextView statusText, AppCompatTextView statusText2, ConstraintLayout contentLayout, AppCompatTextView amountText, AppCompatTextView dateText, AppCompatButton primaryButton,
            RelativeLayout footerLayout, AppCompatTextView detailText1, AppCompatTextView detailText, View detailsDivider, AppCompatTextView detailValueText, RelativeLayout detailsLayout, AppCompatTextView detailsText,
            LinearLayout itemsContainer, AppCompatTextView itemTitleText, LinearLayout itemsLayout, AppCompatTextView itemValueText, LinearLayout actionsContainer, View actionsDivider, AppCompatTextView actionTitleText,
            AppCompatTextView actionSubtitleText, AppCompatTextView actionDetailText, View actionDivider, AppCompatImageView actionIcon, RelativeLayout noteLayout, AppCompatTextView noteText, AppCompatImageView noteIcon,
            RadioButton optionOneButton, RadioButton optionTwoButton, RadioGroup optionGroup, RadioButton optionThreeButton, RadioButton optionFourButton, AppCompatTextView optionText, View bottomDivider,
            AppCompatTextView bottomText, AppCompatTextView bottomSubtitleText, AppCompatTextView bottomActionText
    ) {
        // The superclass records the binding component, root view and count of observable local
        // fields before any view field here is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyIcon = emptyIcon;
        this.recyclerView = recyclerView;
        this.loadingFrame = loadingFrame;
        this.loadingAnimation = loadingAnimation;
        this.headerText = headerText;
        this.subtitleText = subtitleText;
        this.closeIcon = closeIcon;
        this.backIcon = backIcon;
        this.emptyText = emptyText;
        this.sortNewestButton = sortNewestButton;
        this.sortOldestButton = sortOldestButton;
        this.sortGroup = sortGroup;
        this.filterAllButton = filterAllButton;
        this.filterChargesButton = filterChargesButton;
        this.sortLabel = sortLabel;
        this.filterLabel = filterLabel;
        this.footerText = footerText;
        this.divider = divider;
        this.actionText = actionText;
        this.statusText = statusText;
        this.contentLayout = contentLayout;
        this.amountText = amountText;
        this.dateText = dateText;
        this.primaryButton = primaryButton;
        this.footerLayout = footerLayout;
        this.detailText = detailText;
        this.detailValueText = detailValueText;
        this.detailsLayout = detailsLayout;
        this.itemsContainer = itemsContainer;
        this.itemTitleText = itemTitleText;
        this.itemsLayout = itemsLayout;
        this.itemValueText = itemValueText;
        this.actionsContainer = actionsContainer;
        this.actionTitleText = actionTitleText;
        this.actionSubtitleText = actionSubtitleText;
        this.actionDetailText = actionDetailText;
        this.actionIcon = actionIcon;
        this.noteText = noteText;
        this.optionOneButton = optionOneButton;
        this.optionTwoButton = optionTwoButton;
        this.optionGroup = optionGroup;
        this.optionThreeButton = optionThreeButton;
        this.optionFourButton = optionFourButton;
        this.optionText = optionText;
        this.bottomDivider = bottomDivider;
        this.bottomText = bottomText;
        this.bottomSubtitleText = bottomSubtitleText;
        this.bottomActionText = bottomActionText;
    }

    /**
     * Abstract: the subclass supplies storage and any rebind, and nothing at this level rejects a
     * null model.
     */
    public abstract void setBillDetails(RescheduleSlotsModel billDetails);

    /**
     * Returns whatever the subclass last stored in billDetails, or null before anything was
     * stored.
     */
    public RescheduleSlotsModel getBillDetails() {
        return billDetails;
    }

    /**
     * Abstract setter for the dialog model; how it marks dirty flags and requests a rebind is left
     * entirely to the subclass.
     */
    public abstract void setDialogModel(RescheduleViewModel dialogModel);

}
