/*
 * Binds a RescheduleViewModel to the views of an order details screen. The views are found once,
 * 27 observable fields of the view model are watched, and texts, visibilities, an icon and click
 * listeners are written into the views. A change to the view model or to any watched field sets a
 * bit in a dirty-flag word and asks for a rebind. executeBindings later takes and clears those
 * bits and updates only the views whose inputs changed, with masks for combined values covering
 * every input they use. Clicks on four views come back through onItemClick and go to the view
 * model present at click time.
 */
package com.jalvador.android.myvm.databinding;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvador.android.myvm.trackorder.detail.RescheduleViewModel;
import com.jalvador.myvm.R;

/**
 * Implements ItemClickCallback so the four ClickListener instances built in the constructor call
 * back into onItemClick with their id. Its own mutable state is the two dirty-flag words, guarded
 * by synchronized(this). The viewModel reference it reads is inherited from the parent binding.
 */
public class OrderDetailsFragmentBinding extends OrderDetailsBinding implements com.jalvador.android.myvm.click.ClickListener.ItemClickCallback {

    /**
     * No included layouts are mapped, so mapBindings fills the bindings array only from the
     * layout's binding tags and from the id table below.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to fixed slots 36 to 50 of the bindings array, for views that carry an id but
     * no binding expression. The private constructor casts those slots by index, so an index here
     * must match the cast there.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 0 to 35 are taken by tagged views, so every id here starts at 36. Two ids sharing
        // a slot would overwrite one array entry.
        sViewsWithIds.put(R.id.swiperefresh_order_details, 36);
        sViewsWithIds.put(R.id.iv_alert, 37);
        sViewsWithIds.put(R.id.iv_car, 38);
        sViewsWithIds.put(R.id.being_processed_title, 39);
        sViewsWithIds.put(R.id.tv_order_details, 40);
        sViewsWithIds.put(R.id.iv_date, 41);
        sViewsWithIds.put(R.id.order_details_date_tv, 42);
        sViewsWithIds.put(R.id.iv_order_ref, 43);
        sViewsWithIds.put(R.id.view3, 44);
        sViewsWithIds.put(R.id.last_details_sep, 45);
        sViewsWithIds.put(R.id.tv_order_product, 46);
        sViewsWithIds.put(R.id.products_barrier, 47);
        sViewsWithIds.put(R.id.iv_alert_bot, 48);
        sViewsWithIds.put(R.id.top_toolbar_container, 49);
        sViewsWithIds.put(R.id.quick_install_title_curve, 50);
    }

    // views
    @NonNull
    private final RelativeLayout rootLayout2;
    /**
     * These views, together with rootLayout2 above, are used only by this class. The constructor
     * reads them from slots 0, 1, 12, 18, 19, 2 and 21 of the bindings array.
     */
    @NonNull
    private final ConstraintLayout productsContainer;
    @NonNull
    private final TextView orderDateLabel;
    @NonNull
    private final View dividerView;
    @NonNull
    private final TextView orderRefValue;
    @NonNull
    private final LinearLayout alertContainer;
    @NonNull
    private final TextView orderProductValue;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener firstClickListener;
    /**
     * Each click listener is final and created once per binding. It carries the id that
     * onItemClick switches on: 1 for firstClickListener, 2 for secondClickListener, 3 for
     * thirdClickListener and 4 for fourthClickListener.
     */
    @NonNull
    private final android.view.View.OnClickListener fourthClickListener;
    @NonNull
    private final android.view.View.OnClickListener secondClickListener;
    @NonNull
    private final android.view.View.OnClickListener thirdClickListener;
    // dirty flags
    private long mDirtyFlags = -1L;
    /**
     * Both words start as all ones, but the constructor's invalidateAll resets them before any
     * pass runs. In mDirtyFlags, bits 0x1 to 0x4000000 mark the 27 observable fields in local id
     * order, 0x8000000 marks a new view model and 0x10000000 marks a full rebind. Higher bits
     * appear only in the local copy inside executeBindings, where they record which branch of a
     * condition was taken. mDirtyFlags_1 uses only bit 0x1, the true branch of isSplitDelivery.
     */
    private long mDirtyFlags_1 = -1L;

    /**
     * Entry point for inflation. mapBindings walks root and returns a 51-slot array: indexes 0 to
     * 35 come from the layout's binding tags and 36 to 50 come from sViewsWithIds.
     */
    public OrderDetailsFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 51, sIncludes, sViewsWithIds));
    }

    /**
     * Hands most slots to the parent binding by position, so the order of the casts must follow
     * the parent constructor's parameter order. A slot holding a view of another type throws
     * ClassCastException here.
     */
    private OrderDetailsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 27 passed before the views matches local field ids 0 to 26, the ones onFieldChange
        // dispatches.
        super(bindingComponent, root, 27, (TextView) bindings[39], (LinearLayout) bindings[27], (Button) bindings[29], (View) bindings[30],
                (ImageView) bindings[35], (TextView) bindings[13], (TextView) bindings[34], (ImageView) bindings[33], (TextView) bindings[5],
                (TextView) bindings[32], (ImageView) bindings[37], (ImageView) bindings[48], (ImageView) bindings[15], (ImageView) bindings[22],
                (ImageView) bindings[38], (ImageView) bindings[11], (ImageView) bindings[41], (ImageView) bindings[43], (ImageView) bindings[24],
                (ImageView) bindings[23], (ImageView) bindings[20], (View) bindings[45], (TextView) bindings[31], (LinearLayout) bindings[4],
                (TextView) bindings[42], (TextView) bindings[14], (TextView) bindings[16], (TextView) bindings[17], (LinearLayout) bindings[10],
                (Barrier) bindings[47], (ImageView) bindings[50], (SwipeRefreshLayout) bindings[36], (RelativeLayout) bindings[49],
                (Button) bindings[9], (TextView) bindings[7], (TextView) bindings[8], (LinearLayout) bindings[6], (TextView) bindings[3],
                (TextView) bindings[28], (TextView) bindings[25], (TextView) bindings[40], (TextView) bindings[46], (TextView) bindings[26],
                (View) bindings[44]);
        // Fails at construction when no DataBindingComponent was given. executeBindings calls
        // getSecurityViewBindings, getImageHelper and getHtmlTextFragmentCompanion on
        // mBindingComponent, and the class argument names that requirement in the error.
        ensureBindingComponentIsNotNull(com.jalvador.android.myvm.feature.feedback.HtmlTextFragment.Companion.class);
        // Clearing each tag removes the binding marker that mapBindings looked for, so the tag is
        // free again once the view is held in a field.
        detailsLayout.setTag(null);
        actionButton.setTag(null);
        divider.setTag(null);
        iconTwo.setTag(null);
        headingText.setTag(null);
        captionText.setTag(null);
        iconThree.setTag(null);
        subtitleOne.setTag(null);
        titleOne.setTag(null);
        iconFour.setTag(null);
        iconFive.setTag(null);
        iconSix.setTag(null);
        iconSeven.setTag(null);
        iconEight.setTag(null);
        iconOne.setTag(null);
        // Slot 0 is the layout root, a RelativeLayout. Its tag is cleared like the others before
        // setRootTag links root to this binding.
        rootLayout2 = (RelativeLayout) bindings[0];
        rootLayout2.setTag(null);
        productsContainer = (ConstraintLayout) bindings[1];
        productsContainer.setTag(null);
        orderDateLabel = (TextView) bindings[12];
        orderDateLabel.setTag(null);
        dividerView = (View) bindings[18];
        dividerView.setTag(null);
        orderRefValue = (TextView) bindings[19];
        orderRefValue.setTag(null);
        alertContainer = (LinearLayout) bindings[2];
        alertContainer.setTag(null);
        orderProductValue = (TextView) bindings[21];
        orderProductValue.setTag(null);
        valueText.setTag(null);
        footerLayout.setTag(null);
        titleTwo.setTag(null);
        valueOne.setTag(null);
        subtitleTwo.setTag(null);
        valueLayout.setTag(null);
        retryButton.setTag(null);
        valueTwo.setTag(null);
        valueThree.setTag(null);
        rootLayout.setTag(null);
        footerOne.setTag(null);
        footerTwo.setTag(null);
        footerThree.setTag(null);
        footerFive.setTag(null);
        // Runs after the tags are cleared and ties root to this binding.
        setRootTag(root);
        // Created after the views are assigned and before invalidateAll, so the listeners exist
        // when the first pass sets them on the views.
        firstClickListener = new com.jalvador.android.myvm.click.ClickListener(this, 1);
        fourthClickListener = new com.jalvador.android.myvm.click.ClickListener(this, 4);
        secondClickListener = new com.jalvador.android.myvm.click.ClickListener(this, 2);
        thirdClickListener = new com.jalvador.android.myvm.click.ClickListener(this, 3);
        // Replaces the initial all-ones flags with only the full-rebind bit and schedules the
        // first executeBindings, which reads every field.
        invalidateAll();
    }

    /**
     * Stores the new view model first, then marks bit 0x8000000. That bit sits in every field mask
     * of executeBindings, so the next pass re-reads each field from the new object and
     * re-registers each slot against it. A null view model is accepted: reads then give null texts
     * and false flags.
     */
    @Override
    public void setViewModel(@Nullable RescheduleViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8000000L;
        }
        // Id 12 is the same id setVariable accepts, so observers of this binding see the variable
        // change.
        notifyPropertyChanged(12);
        // Only schedules executeBindings; the views are updated later, not during this call.
        super.requestRebind();
    }

    /**
     * Generic setter for code that binds by id. The cast throws ClassCastException when an object
     * of another type arrives under id 12.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any other id returns false and leaves the binding unchanged.
        if (12 == variableId) {
            setViewModel((RescheduleViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Reads both words under the same lock their writers use. The result is true right after
     * construction, until the first pass clears the full-rebind bit.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0 || mDirtyFlags_1 != 0;
        }
    }

    /**
     * Called by the constructor and open to callers to force every binding to be recomputed on the
     * next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10000000L;
            // The second word is zeroed too, since its only bit is recomputed inside
            // executeBindings from isSplitDelivery.
            mDirtyFlags_1 = 0L;
        }
        requestRebind();
    }

    /**
     * Each onChange method below follows one pattern. A report with fieldId 0, the id used when
     * the observable's own value changes, sets that field's bit and returns true so the parent
     * binding requests a rebind. Any other fieldId returns false and sets nothing. Bit 0x1 here
     * feeds only footerTwo's text.
     */
    private boolean onChangeViewModelDeliveryPartText(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x2 drives the divider's visibility. It is also in mask 0x18001002, which recomputes
     * actionButton's visibility, so a change to true here also leads to isLoading being read.
     */
    private boolean onChangeViewModelRescheduleAllowed(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x4 swaps the drawable on iconOne and nothing else.
     */
    private boolean onChangeViewModelIsInstallation(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x8 updates only footerFive's text; footerFive's visibility depends on other bits.
     */
    private boolean onChangeViewModelRescheduleInfoText(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x10 drives the visibility of both orderDateLabel and valueLayout.
     */
    private boolean onChangeViewModelShowRescheduleWarning(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x20 drives four views at once through dispatchableVisibility.
     */
    private boolean onChangeViewModelIsDispatchable(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x40 is also in the isLoading mask 0x1c001a40, because orderNumber is read only when
     * isLoading is false.
     */
    private boolean onChangeViewModelOrderNumber(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x80 controls iconSix through the component's setVisible.
     */
    private boolean onChangeViewModelShowCollectButton(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x100 recomputes detailsLayout's visibility, which also needs isLoading.
     */
    private boolean onChangeViewModelIsSplitDelivery(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x200 shares the slotDate text mask 0x18001200 with isLoading.
     */
    private boolean onChangeViewModelSlotDate(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x400 sets actionButton's text. That button's visibility is governed separately by
     * rescheduleAllowed and isLoading.
     */
    private boolean onChangeViewModelStatusText(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x800 pairs with isLoading in mask 0x18001800 for orderProductValue's text.
     */
    private boolean onChangeViewModelTechnicianName(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x1000 sits in many masks. The four detail texts and the visibility of
     * productsContainer, actionButton, detailsLayout and footerFive all depend on isLoading.
     */
    private boolean onChangeViewModelIsLoading(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x2000 re-selects the alert string shown in footerOne.
     */
    private boolean onChangeViewModelIsWithin24Hours(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x4000, combined with isLoading in mask 0x18005000, decides footerFive's visibility.
     */
    private boolean onChangeViewModelRescheduleDisabled(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x4000L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x8000 updates valueThree's text only.
     */
    private boolean onChangeViewModelTimeWindow(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x8000L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x10000 is part of mask 0x19090000 for footerThree. On its own, in 0x18010000, it drives
     * iconSeven.
     */
    private boolean onChangeViewModelIsAvailable(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x10000L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x20000 updates subtitleOne's text only.
     */
    private boolean onChangeViewModelDeliveryStatus(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x20000L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x40000 controls iconTwo and captionText together.
     */
    private boolean onChangeViewModelIsSubmitting(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x40000L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x80000 drives iconEight and is one of the three inputs to footerThree's visibility.
     */
    private boolean onChangeViewModelActionEnabled(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x80000L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x100000 is used only through mask 0x18100000 and affects no text.
     */
    private boolean onChangeViewModelCanEditSlot(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x100000L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x200000 updates titleOne's text only.
     */
    private boolean onChangeViewModelOrderTitle(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x200000L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x400000 shows or hides alertContainer.
     */
    private boolean onChangeViewModelShowBookOrUpgrade(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x400000L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x800000 updates valueTwo's text only.
     */
    private boolean onChangeViewModelTrackingCompany(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x800000L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x1000000 drives iconFive. It is also the last input to footerThree's visibility, read
     * there only when the other two conditions hold.
     */
    private boolean onChangeViewModelAppointmentConfirmed(ObservableBoolean field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1000000L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x2000000 updates headingText's text; headingText's visibility comes from
     * isDispatchable.
     */
    private boolean onChangeViewModelDeliveryInfoText(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2000000L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Bit 0x4000000 is in the isLoading mask 0x1c001a40, because the address is read only when
     * isLoading is false.
     */
    private boolean onChangeViewModelServiceAddress(ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x4000000L;
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Routes a change reported by the parent binding to the handler for its slot. The slot numbers
     * are those passed to updateRegistration in executeBindings, so each cast holds as long as
     * each slot keeps its observable type.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDeliveryPartText((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelRescheduleAllowed((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelIsInstallation((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelRescheduleInfoText((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeViewModelShowRescheduleWarning((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeViewModelIsDispatchable((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelOrderNumber((ObservableField<String>) object, fieldId);
            case 7 :
                return onChangeViewModelShowCollectButton((ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeViewModelIsSplitDelivery((ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeViewModelSlotDate((ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeViewModelStatusText((ObservableField<String>) object, fieldId);
            case 11 :
                return onChangeViewModelTechnicianName((ObservableField<String>) object, fieldId);
            case 12 :
                return onChangeViewModelIsLoading((ObservableBoolean) object, fieldId);
            case 13 :
                return onChangeViewModelIsWithin24Hours((ObservableBoolean) object, fieldId);
            case 14 :
                return onChangeViewModelRescheduleDisabled((ObservableBoolean) object, fieldId);
            case 15 :
                return onChangeViewModelTimeWindow((ObservableField<String>) object, fieldId);
            case 16 :
                return onChangeViewModelIsAvailable((ObservableBoolean) object, fieldId);
            case 17 :
                return onChangeViewModelDeliveryStatus((ObservableField<String>) object, fieldId);
            case 18 :
                return onChangeViewModelIsSubmitting((ObservableBoolean) object, fieldId);
            case 19 :
                return onChangeViewModelActionEnabled((ObservableBoolean) object, fieldId);
            case 20 :
                return onChangeViewModelCanEditSlot((ObservableBoolean) object, fieldId);
            case 21 :
                return onChangeViewModelOrderTitle((ObservableField<String>) object, fieldId);
            case 22 :
                return onChangeViewModelShowBookOrUpgrade((ObservableBoolean) object, fieldId);
            case 23 :
                return onChangeViewModelTrackingCompany((ObservableField<String>) object, fieldId);
            case 24 :
                return onChangeViewModelAppointmentConfirmed((ObservableBoolean) object, fieldId);
            case 25 :
                return onChangeViewModelDeliveryInfoText((ObservableField<String>) object, fieldId);
            case 26 :
                return onChangeViewModelServiceAddress((ObservableField<String>) object, fieldId);
        }
        // An unknown slot reports no change and triggers no rebind.
        return false;
    }

    /**
     * Reads only the fields whose own bit, the view model bit or the full-rebind bit is set, then
     * derives combined values in a fixed order. It then writes only the views whose masks match.
     * Branch bits set along the way make later steps read a value only when the branch that uses
     * it is taken.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        long dirtyFlags_1;
        // Taking and clearing both words in one locked step means a field change that lands during
        // this pass sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
            dirtyFlags_1 = mDirtyFlags_1;
            mDirtyFlags_1 = 0L;
        }
        // A local copy keeps every read in this pass on the same view model object.
        RescheduleViewModel viewModel = this.viewModel;
        // Never reassigned. It is the value of serviceAddressText when that mask is clear, and in
        // that case the text is not written.
        String noServiceAddress = null;
        int rescheduleDividerVisibility;
        boolean rescheduleAllowed;
        boolean isSplitDelivery;
        boolean isLoading;
        boolean notAvailable;
        boolean rescheduleDisabled;
        ObservableBoolean actionEnabledObservable;
        String trackingCompanyValue;
        String deliveryPartTextValue;
        String rescheduleInfoTextValue;
        int dispatchableVisibility;
        int productsVisibility;
        String alertTextValue;
        String timeWindowValue;
        boolean isSubmitting;
        int canEditSlotVisibility;
        String orderTitleValue;
        int bookOrUpgradeVisibility;
        String deliveryInfoTextValue;
        ObservableBoolean isLoadingObservable;
        String statusTextValue;
        boolean showCollectButton;
        ObservableBoolean appointmentConfirmedObservable;
        String deliveryStatusValue;
        boolean isAvailable;
        Drawable orderTypeDrawable;
        boolean actionEnabled;
        boolean appointmentConfirmed;
        int rescheduleWarningVisibility;

        // Mask 0x1fffffff covers the 27 field bits, the view model bit and the full-rebind bit.
        // When none is set, the else branch gives every local a neutral value.
        if ((dirtyFlags & 0x1fffffffL) != 0L) {
            // Every field mask pairs the field's own bit with 0x8000000 and 0x10000000. For
            // example, 0x18000001 is bit 0x1 plus those two, so deliveryPartText is re-read when
            // it changes, when a new view model is set or on a full rebind.
            if ((dirtyFlags & 0x18000001L) != 0L) {
                // read viewModel.deliveryPartText
                ObservableField<String> field = viewModel != null ? viewModel.getDeliveryPartText() : null;
                // Registering slot 0 with the current observable makes its later changes reach
                // onFieldChange. With a null viewModel, null is registered and the text becomes
                // null.
                updateRegistration(0, field);
                deliveryPartTextValue = field != null ? field.get() : null;
            } else {
                deliveryPartTextValue = null;
            }
            // The mask adds isLoading's bit 0x1000, since actionButton's visibility combines
            // rescheduleAllowed with notLoading.
            long rescheduleAllowedDirty = dirtyFlags & 0x18001002L;
            if (rescheduleAllowedDirty != 0L) {
                // read viewModel.rescheduleAllowed
                ObservableBoolean observable = viewModel != null ? viewModel.getRescheduleAllowed() : null;
                updateRegistration(1, observable);
                rescheduleAllowed = observable != null ? observable.get() : false;
                if (rescheduleAllowedDirty != 0L) {
                    // A true value records 0x4000000000. The second isLoading read checks it, so
                    // isLoading is fetched when the button could be shown.
                    dirtyFlags |= rescheduleAllowed ? 0x4000000000L : 0x2000000000L;
                }
                if ((dirtyFlags & 0x18000002L) != 0L) {
                    dirtyFlags |= rescheduleAllowed ? 0x10000000000000L : 0x8000000000000L;
                }
                if ((dirtyFlags & 0x18000002L) != 0L) {
                    // A hidden divider is INVISIBLE rather than GONE, so it keeps its space in the
                    // layout.
                    rescheduleDividerVisibility = rescheduleAllowed ? View.VISIBLE : View.INVISIBLE;
                } else {
                    rescheduleDividerVisibility = 0;
                }
            } else {
                rescheduleAllowed = false;
                rescheduleDividerVisibility = 0;
            }
            long isInstallationDirty = dirtyFlags & 0x18000004L;
            if (isInstallationDirty != 0L) {
                // read viewModel.isInstallation
                ObservableBoolean observable = viewModel != null ? viewModel.getIsInstallation() : null;
                updateRegistration(2, observable);
                boolean isInstallation = observable != null ? observable.get() : false;
                if (isInstallationDirty != 0L) {
                    dirtyFlags |= isInstallation ? 0x400000000L : 0x200000000L;
                }
                ImageView iconView;
                int iconRes;
                if (isInstallation) {
                    iconView = iconOne;
                    iconRes = R.drawable.ic_car_black;
                } else {
                    iconView = iconOne;
                    iconRes = R.drawable.ic_wrench;
                }
                // The drawable is resolved through iconOne: the car icon when isInstallation
                // is true, the wrench otherwise.
                orderTypeDrawable = getDrawableFromResource(iconView, iconRes);
            } else {
                orderTypeDrawable = null;
            }
            if ((dirtyFlags & 0x18000008L) != 0L) {
                // read viewModel.rescheduleInfoText
                ObservableField<String> field = viewModel != null ? viewModel.getRescheduleInfoText() : null;
                updateRegistration(3, field);
                rescheduleInfoTextValue = field != null ? field.get() : null;
            } else {
                rescheduleInfoTextValue = null;
            }
            long showRescheduleWarningDirty = dirtyFlags & 0x18000010L;
            if (showRescheduleWarningDirty != 0L) {
                // read viewModel.showRescheduleWarning
                ObservableBoolean observable = viewModel != null ? viewModel.getShowRescheduleWarning() : null;
                updateRegistration(4, observable);
                boolean showRescheduleWarning = observable != null ? observable.get() : false;
                if (showRescheduleWarningDirty != 0L) {
                    dirtyFlags |= showRescheduleWarning ? 0x1000000000000L : 0x800000000000L;
                }
                // GONE removes orderDateLabel and valueLayout from the layout, unlike the
                // INVISIBLE used for the divider.
                rescheduleWarningVisibility = showRescheduleWarning ? View.VISIBLE : View.GONE;
            } else {
                rescheduleWarningVisibility = 0;
            }
            long isDispatchableDirty = dirtyFlags & 0x18000020L;
            if (isDispatchableDirty != 0L) {
                // read viewModel.isDispatchable
                ObservableBoolean observable = viewModel != null ? viewModel.getIsDispatchable() : null;
                updateRegistration(5, observable);
                // A missing observable counts as not dispatchable, which hides all four views.
                boolean isDispatchable = observable != null ? observable.get() : false;
                if (isDispatchableDirty != 0L) {
                    dirtyFlags |= isDispatchable ? 0x400000000000L : 0x200000000000L;
                }
                // One value drives headingText, footerLayout, retryButton and
                // rootLayout together.
                dispatchableVisibility = isDispatchable ? View.VISIBLE : View.GONE;
            } else {
                dispatchableVisibility = 0;
            }
            if ((dirtyFlags & 0x18000080L) != 0L) {
                // read viewModel.showCollectButton
                ObservableBoolean observable = viewModel != null ? viewModel.getShowCollectButton() : null;
                updateRegistration(7, observable);
                // showCollectButton goes to setVisible as a boolean and is not turned into a
                // visibility constant.
                showCollectButton = observable != null ? observable.get() : false;
            } else {
                showCollectButton = false;
            }
            long isSplitDeliveryDirty = dirtyFlags & 0x18001100L;
            if (isSplitDeliveryDirty != 0L) {
                // read viewModel.isSplitDelivery
                ObservableBoolean observable = viewModel != null ? viewModel.getIsSplitDelivery() : null;
                updateRegistration(8, observable);
                isSplitDelivery = observable != null ? observable.get() : false;
                if (isSplitDeliveryDirty != 0L) {
                    if (isSplitDelivery) {
                        // A true value sets bit 0x1 of dirtyFlags_1, which makes the second
                        // isLoading read below run so notLoading is known. A false value needs no
                        // isLoading, since detailsLayout is then GONE.
                        dirtyFlags_1 |= 0x1L;
                    } else {
                        dirtyFlags |= 0x8000000000000000L;
                    }
                }
            } else {
                isSplitDelivery = false;
            }
            if ((dirtyFlags & 0x18000400L) != 0L) {
                // read viewModel.statusText
                ObservableField<String> field = viewModel != null ? viewModel.getStatusText() : null;
                updateRegistration(10, field);
                statusTextValue = field != null ? field.get() : null;
            } else {
                statusTextValue = null;
            }
            // This mask joins isLoading with the four fields whose text it replaces: 0x40, 0x200,
            // 0x800 and 0x4000000. For example, a change to orderNumber alone sets 0x40. isLoading
            // is re-read, and if it is false, bit 0x8000000000 is set so orderNumber itself is
            // read below. If it is true, orderNumber is not read and dashes are shown.
            if ((dirtyFlags & 0x1c001a40L) != 0L) {
                // read viewModel.isLoading
                isLoadingObservable = viewModel != null ? viewModel.getIsLoading() : null;
                // Slot 12 is registered here even when only a text field changed, so isLoading
                // stays observed.
                updateRegistration(12, isLoadingObservable);
                isLoading = isLoadingObservable != null ? isLoadingObservable.get() : false;
                // Each pair of bits below records the isLoading branch for one text. The false
                // bits trigger that field's read later: 0x80000000 for slotDate, 0x8000000000 for
                // orderNumber, 0x200000000000000 for technicianName and 0x800000000000000 for
                // serviceAddress.
                if ((dirtyFlags & 0x18001200L) != 0L) {
                    if (isLoading) {
                        dirtyFlags |= 0x100000000L;
                    } else {
                        dirtyFlags |= 0x80000000L;
                    }
                }
                if ((dirtyFlags & 0x18001040L) != 0L) {
                    dirtyFlags |= isLoading ? 0x10000000000L : 0x8000000000L;
                }
                if ((dirtyFlags & 0x18001000L) != 0L) {
                    dirtyFlags |= isLoading ? 0x40000000000000L : 0x20000000000000L;
                }
                if ((dirtyFlags & 0x18001800L) != 0L) {
                    dirtyFlags |= isLoading ? 0x400000000000000L : 0x200000000000000L;
                }
                if ((dirtyFlags & 0x1c001000L) != 0L) {
                    dirtyFlags |= isLoading ? 0x1000000000000000L : 0x800000000000000L;
                }
                // productsContainer is GONE only while loading. Outside its own mask the value
                // here is VISIBLE, but it is not written, since the write below checks the same
                // mask.
                if ((dirtyFlags & 0x18001000L) != 0L && isLoading) {
                    productsVisibility = View.GONE;
                } else {
                    productsVisibility = View.VISIBLE;
                }
            } else {
                isLoadingObservable = null;
                isLoading = false;
                productsVisibility = 0;
            }
            long isWithin24HoursDirty = dirtyFlags & 0x18002000L;
            if (isWithin24HoursDirty != 0L) {
                // read viewModel.isWithin24Hours
                ObservableBoolean observable = viewModel != null ? viewModel.getIsWithin24Hours() : null;
                updateRegistration(13, observable);
                // A missing observable counts as false and selects fault_24h_alert.
                boolean isWithin24Hours = observable != null ? observable.get() : false;
                if (isWithin24HoursDirty != 0L) {
                    dirtyFlags |= isWithin24Hours ? 0x1000000000L : 0x800000000L;
                }
                Resources resources;
                int alertRes;
                if (isWithin24Hours) {
                    resources = footerOne.getResources();
                    alertRes = R.string.order_24h_alert;
                } else {
                    resources = footerOne.getResources();
                    alertRes = R.string.fault_24h_alert;
                }
                // The text is resolved from footerOne's resources. It is order_24h_alert when
                // isWithin24Hours is true and fault_24h_alert otherwise.
                alertTextValue = resources.getString(alertRes);
            } else {
                alertTextValue = null;
            }
            long rescheduleDisabledDirty = dirtyFlags & 0x18005000L;
            if (rescheduleDisabledDirty != 0L) {
                // read viewModel.rescheduleDisabled
                ObservableBoolean observable = viewModel != null ? viewModel.getRescheduleDisabled() : null;
                updateRegistration(14, observable);
                // Only a true value matters downstream: bit 0x40000000000 asks for isLoading so
                // footerFive's visibility can be computed.
                rescheduleDisabled = observable != null ? observable.get() : false;
                if (rescheduleDisabledDirty != 0L) {
                    dirtyFlags |= rescheduleDisabled ? 0x40000000000L : 0x20000000000L;
                }
            } else {
                rescheduleDisabled = false;
            }
            if ((dirtyFlags & 0x18008000L) != 0L) {
                // read viewModel.timeWindow
                ObservableField<String> field = viewModel != null ? viewModel.getTimeWindow() : null;
                updateRegistration(15, field);
                timeWindowValue = field != null ? field.get() : null;
            } else {
                timeWindowValue = null;
            }
            long isAvailableDirty = dirtyFlags & 0x19090000L;
            // Mask 0x19090000 adds the actionEnabled bit (0x80000) and the appointmentConfirmed
            // bit (0x1000000), because footerThree's visibility chains all three. isAvailable is
            // read first since it gates the other two.
            if (isAvailableDirty != 0L) {
                // read viewModel.isAvailable
                ObservableBoolean observable = viewModel != null ? viewModel.getIsAvailable() : null;
                updateRegistration(16, observable);
                isAvailable = observable != null ? observable.get() : false;
                notAvailable = !isAvailable;
                if (isAvailableDirty != 0L) {
                    // When isAvailable is false, bit 0x100000000000000 makes actionEnabled get
                    // read below. When it is true, footerThree's value is decided without reading
                    // the other two.
                    dirtyFlags |= notAvailable ? 0x100000000000000L : 0x80000000000000L;
                }
            } else {
                isAvailable = false;
                notAvailable = false;
            }
            if ((dirtyFlags & 0x18020000L) != 0L) {
                // read viewModel.deliveryStatus
                ObservableField<String> field = viewModel != null ? viewModel.getDeliveryStatus() : null;
                updateRegistration(17, field);
                deliveryStatusValue = field != null ? field.get() : null;
            } else {
                deliveryStatusValue = null;
            }
            if ((dirtyFlags & 0x18040000L) != 0L) {
                // read viewModel.isSubmitting
                ObservableBoolean observable = viewModel != null ? viewModel.getIsSubmitting() : null;
                updateRegistration(18, observable);
                // isSubmitting goes straight to setVisible on two views.
                isSubmitting = observable != null ? observable.get() : false;
            } else {
                isSubmitting = false;
            }
            if ((dirtyFlags & 0x18080000L) != 0L) {
                // read viewModel.actionEnabled
                actionEnabledObservable = viewModel != null ? viewModel.getActionEnabled() : null;
                // The observable is kept so the later actionEnabled read can fall back to it.
                updateRegistration(19, actionEnabledObservable);
                actionEnabled = actionEnabledObservable != null ? actionEnabledObservable.get() : false;
            } else {
                actionEnabledObservable = null;
                actionEnabled = false;
            }
            long canEditSlotDirty = dirtyFlags & 0x18100000L;
            if (canEditSlotDirty != 0L) {
                // read viewModel.canEditSlot
                ObservableBoolean observable = viewModel != null ? viewModel.getCanEditSlot() : null;
                updateRegistration(20, observable);
                // A null observable counts as false, which hides the four views tied to this
                // value.
                boolean canEditSlot = observable != null ? observable.get() : false;
                if (canEditSlotDirty != 0L) {
                    dirtyFlags |= canEditSlot ? 0x4000000000000L : 0x2000000000000L;
                }
                canEditSlotVisibility = canEditSlot ? View.VISIBLE : View.GONE;
            } else {
                canEditSlotVisibility = 0;
            }
            if ((dirtyFlags & 0x18200000L) != 0L) {
                // read viewModel.orderTitle
                ObservableField<String> field = viewModel != null ? viewModel.getOrderTitle() : null;
                updateRegistration(21, field);
                orderTitleValue = field != null ? field.get() : null;
            } else {
                orderTitleValue = null;
            }
            long showBookOrUpgradeDirty = dirtyFlags & 0x18400000L;
            if (showBookOrUpgradeDirty != 0L) {
                // read viewModel.showBookOrUpgrade
                ObservableBoolean observable = viewModel != null ? viewModel.getShowBookOrUpgrade() : null;
                updateRegistration(22, observable);
                boolean showBookOrUpgrade = observable != null ? observable.get() : false;
                if (showBookOrUpgradeDirty != 0L) {
                    dirtyFlags |= showBookOrUpgrade ? 0x100000000000L : 0x80000000000L;
                }
                bookOrUpgradeVisibility = showBookOrUpgrade ? View.VISIBLE : View.GONE;
            } else {
                bookOrUpgradeVisibility = 0;
            }
            if ((dirtyFlags & 0x18800000L) != 0L) {
                // read viewModel.trackingCompany
                ObservableField<String> field = viewModel != null ? viewModel.getTrackingCompany() : null;
                updateRegistration(23, field);
                trackingCompanyValue = field != null ? field.get() : null;
            } else {
                trackingCompanyValue = null;
            }
            if ((dirtyFlags & 0x19000000L) != 0L) {
                // read viewModel.appointmentConfirmed
                appointmentConfirmedObservable = viewModel != null ? viewModel.getAppointmentConfirmed() : null;
                updateRegistration(24, appointmentConfirmedObservable);
                appointmentConfirmed = appointmentConfirmedObservable != null ? appointmentConfirmedObservable.get() : false;
            } else {
                appointmentConfirmedObservable = null;
                appointmentConfirmed = false;
            }
            // Mask 0x1a000000 is bit 0x2000000 together with the view model and full-rebind bits.
            if ((dirtyFlags & 0x1a000000L) != 0L) {
                // read viewModel.deliveryInfoText
                ObservableField<String> field = viewModel != null ? viewModel.getDeliveryInfoText() : null;
                updateRegistration(25, field);
                deliveryInfoTextValue = field != null ? field.get() : null;
            } else {
                deliveryInfoTextValue = null;
            }
        } else {
            // Nothing bound changed. Every local gets a neutral value, and the view writes below
            // find their masks clear.
            statusTextValue = null;
            deliveryInfoTextValue = null;
            deliveryStatusValue = null;
            orderTitleValue = null;
            orderTypeDrawable = null;
            appointmentConfirmedObservable = null;
            isLoadingObservable = null;
            actionEnabledObservable = null;
            trackingCompanyValue = null;
            timeWindowValue = null;
            alertTextValue = null;
            deliveryPartTextValue = null;
            rescheduleInfoTextValue = null;
            isSubmitting = false;
            showCollectButton = false;
            isAvailable = false;
            notAvailable = false;
            dispatchableVisibility = 0;
            rescheduleAllowed = false;
            canEditSlotVisibility = 0;
            isSplitDelivery = false;
            rescheduleDividerVisibility = 0;
            appointmentConfirmed = false;
            isLoading = false;
            rescheduleDisabled = false;
            actionEnabled = false;
            productsVisibility = 0;
            rescheduleWarningVisibility = 0;
            bookOrUpgradeVisibility = 0;
        }
        // batch finished
        boolean notLoading;
        // Second read of isLoading. It is needed only when notLoading is required by a true
        // rescheduleAllowed (0x4000000000), a true rescheduleDisabled (0x40000000000) or a true
        // isSplitDelivery (bit 0x1 of dirtyFlags_1). Example: only rescheduleDisabled changed, to
        // true, so the first isLoading block was skipped and isLoading is read here for
        // footerFive.
        if ((dirtyFlags & 0x44000000000L) == 0L && (dirtyFlags_1 & 0x1L) == 0L) {
            // Each use of notLoading sits behind one of those true branches, so this false is
            // never combined with a true condition.
            notLoading = false;
        } else {
            // read viewModel.isLoading
            ObservableBoolean observable = viewModel != null ? viewModel.getIsLoading() : isLoadingObservable;
            // With no view model, the fallback observable is null as well, so isLoading keeps the
            // value from the first block, or false.
            updateRegistration(12, observable);
            if (observable != null) {
                isLoading = observable.get();
            }
            if ((dirtyFlags & 0x18001200L) != 0L) {
                if (isLoading) {
                    dirtyFlags |= 0x100000000L;
                } else {
                    dirtyFlags |= 0x80000000L;
                }
            }
            if ((dirtyFlags & 0x18001040L) != 0L) {
                dirtyFlags |= isLoading ? 0x10000000000L : 0x8000000000L;
            }
            if ((dirtyFlags & 0x18001000L) != 0L) {
                dirtyFlags |= isLoading ? 0x40000000000000L : 0x20000000000000L;
            }
            if ((dirtyFlags & 0x18001800L) != 0L) {
                dirtyFlags |= isLoading ? 0x400000000000000L : 0x200000000000000L;
            }
            if ((dirtyFlags & 0x1c001000L) != 0L) {
                dirtyFlags |= isLoading ? 0x1000000000000000L : 0x800000000000000L;
            }
            notLoading = !isLoading;
        }
        boolean notActionEnabled;
        // actionEnabled is read only when isAvailable is false, as flagged at the isAvailable
        // step.
        if ((dirtyFlags & 0x100000000000000L) != 0L) {
            // read viewModel.actionEnabled
            ObservableBoolean observable = viewModel != null ? viewModel.getActionEnabled() : actionEnabledObservable;
            // With a null viewModel, the observable kept from the first part is used, and it is
            // null too.
            updateRegistration(19, observable);
            if (observable != null) {
                actionEnabled = observable.get();
            }
            notActionEnabled = !actionEnabled;
        } else {
            notActionEnabled = false;
        }
        // actionButton is VISIBLE only when rescheduleAllowed is true and isLoading is false. For
        // example, allowed while loading gives INVISIBLE, which keeps the button's space.
        long rescheduleButtonDirty = dirtyFlags & 0x18001002L;
        int rescheduleButtonVisibility;
        if (rescheduleButtonDirty != 0L) {
            boolean showRescheduleButton;
            if (rescheduleAllowed) {
                showRescheduleButton = notLoading;
            } else {
                showRescheduleButton = false;
            }
            if (rescheduleButtonDirty != 0L) {
                dirtyFlags |= showRescheduleButton ? 0x40000000L : 0x20000000L;
            }
            if (!showRescheduleButton) {
                rescheduleButtonVisibility = View.INVISIBLE;
            } else {
                rescheduleButtonVisibility = View.VISIBLE;
            }
        } else {
            rescheduleButtonVisibility = 0;
        }
        boolean showRescheduleInfo;
        if ((dirtyFlags & 0x18005000L) != 0L) {
            // footerFive is shown only when rescheduleDisabled is true and isLoading is false.
            showRescheduleInfo = rescheduleDisabled ? notLoading : false;
        } else {
            showRescheduleInfo = false;
        }
        // Forces notActionEnabled to false when isAvailable is true, so after this step it equals
        // !isAvailable && !actionEnabled. A true result sets 0x4000000000000000 so
        // appointmentConfirmed is read below.
        long availableDirty = dirtyFlags & 0x19090000L;
        if (availableDirty != 0L) {
            if (!notAvailable) {
                notActionEnabled = false;
            }
            if (availableDirty != 0L) {
                dirtyFlags |= notActionEnabled ? 0x4000000000000000L : 0x2000000000000000L;
            }
        } else {
            notActionEnabled = false;
        }
        long splitDeliveryDirty = dirtyFlags & 0x18001100L;
        // detailsLayout is VISIBLE only for a split delivery that is not loading; otherwise it is
        // GONE. The 0 case is not written, because the write checks the same mask.
        int splitDeliveryVisibility = splitDeliveryDirty != 0L ? ((isSplitDelivery ? notLoading : false) ? View.VISIBLE : View.GONE) : 0;
        String orderNumberValue;
        // orderNumber is read only on the isLoading-false branch; while loading, its text is four
        // dashes instead.
        if ((dirtyFlags & 0x8000000000L) != 0L) {
            // read viewModel.orderNumber
            ObservableField<String> field = viewModel != null ? viewModel.getOrderNumber() : null;
            updateRegistration(6, field);
            orderNumberValue = field != null ? field.get() : null;
        } else {
            orderNumberValue = null;
        }
        String slotDateValue;
        // slotDate follows the same rule, read only when bit 0x80000000 marks isLoading as false.
        if ((dirtyFlags & 0x80000000L) != 0L) {
            // read viewModel.slotDate
            ObservableField<String> field = viewModel != null ? viewModel.getSlotDate() : null;
            updateRegistration(9, field);
            slotDateValue = field != null ? field.get() : null;
        } else {
            slotDateValue = null;
        }
        String technicianNameValue;
        // technicianName is read only when bit 0x200000000000000 marks isLoading as false.
        if ((dirtyFlags & 0x200000000000000L) != 0L) {
            // read viewModel.technicianName
            ObservableField<String> field = viewModel != null ? viewModel.getTechnicianName() : null;
            updateRegistration(11, field);
            technicianNameValue = field != null ? field.get() : null;
        } else {
            technicianNameValue = null;
        }
        boolean notAppointmentConfirmed;
        if ((dirtyFlags & 0x4000000000000000L) != 0L) {
            // read viewModel.appointmentConfirmed
            ObservableBoolean observable = viewModel != null ? viewModel.getAppointmentConfirmed() : appointmentConfirmedObservable;
            // appointmentConfirmed is needed only once isAvailable and actionEnabled are both
            // false. The observable kept earlier is the fallback when viewModel is null.
            updateRegistration(24, observable);
            if (observable != null) {
                appointmentConfirmed = observable.get();
            }
            notAppointmentConfirmed = !appointmentConfirmed;
        } else {
            notAppointmentConfirmed = false;
        }
        String serviceAddressValue;
        // serviceAddress is read only when bit 0x800000000000000 marks isLoading as false.
        if ((dirtyFlags & 0x800000000000000L) != 0L) {
            // read viewModel.serviceAddress
            ObservableField<String> field = viewModel != null ? viewModel.getServiceAddress() : null;
            updateRegistration(26, field);
            serviceAddressValue = field != null ? field.get() : null;
        } else {
            serviceAddressValue = null;
        }
        // while loading, the detail texts show dashes
        long slotDateDirty = dirtyFlags & 0x18001200L;
        // Example: when isLoading is true, the text is the four_dashes string from titleTwo's
        // resources. When it is false, the text is the slot date as read, which may be null.
        String slotDateText = slotDateDirty != 0L ? (isLoading ? titleTwo.getResources().getString(R.string.four_dashes) : slotDateValue) : null;
        long orderNumberDirty = dirtyFlags & 0x18001040L;
        String orderNumberText = orderNumberDirty != 0L ? (isLoading ? orderRefValue.getResources().getString(R.string.four_dashes) : orderNumberValue) : null;
        long technicianNameDirty = dirtyFlags & 0x18001800L;
        String technicianNameText = technicianNameDirty != 0L ? (isLoading ? orderProductValue.getResources().getString(R.string.four_dashes) : technicianNameValue) : null;
        long serviceAddressDirty = dirtyFlags & 0x1c001000L;
        // Outside its mask the text is null and is not written.
        String serviceAddressText = serviceAddressDirty != 0L ? (isLoading ? subtitleTwo.getResources().getString(R.string.four_dashes) : serviceAddressValue) : noServiceAddress;
        long statusMessageDirty = dirtyFlags & 0x19090000L;
        // footerThree shows only when isAvailable, actionEnabled and appointmentConfirmed are all
        // false. Example: false, false and true gives false. With a null view model all three read
        // false, so the result is true.
        boolean showStatusMessage = statusMessageDirty != 0L ? (notActionEnabled ? notAppointmentConfirmed : false) : false;
        // Each view write is guarded by the mask that fed its value. A view is touched only when
        // one of its inputs, the view model or a full rebind is dirty.
        if (splitDeliveryDirty != 0L) {
            detailsLayout.setVisibility(splitDeliveryVisibility);
        }
        // Listeners are attached only on invalidateAll, which the constructor calls, and not when
        // the view model is replaced. onItemClick reads this.viewModel at click time, so a new
        // view model takes effect without reattaching. actionButton gets id 1, valueText 2,
        // iconThree 3 and iconTwo 4.
        if ((dirtyFlags & 0x10000000L) != 0L) {
            actionButton.setOnClickListener(firstClickListener);
            iconTwo.setOnClickListener(fourthClickListener);
            iconThree.setOnClickListener(thirdClickListener);
            valueText.setOnClickListener(secondClickListener);
        }
        if ((dirtyFlags & 0x18000400L) != 0L) {
            // TextViewBindingAdapter.setText handles every plain text write in this method.
            TextViewBindingAdapter.setText(actionButton, statusTextValue);
        }
        if ((dirtyFlags & 0x18001002L) != 0L) {
            actionButton.setVisibility(rescheduleButtonVisibility);
        }
        if ((dirtyFlags & 0x18000002L) != 0L) {
            divider.setVisibility(rescheduleDividerVisibility);
        }
        if ((dirtyFlags & 0x18040000L) != 0L) {
            // setVisible on the component takes the raw boolean, and iconTwo and captionText get
            // the same value.
            mBindingComponent.getSecurityViewBindings().setVisible(iconTwo, isSubmitting);
            mBindingComponent.getSecurityViewBindings().setVisible(captionText, isSubmitting);
        }
        if ((dirtyFlags & 0x1a000000L) != 0L) {
            TextViewBindingAdapter.setText(headingText, deliveryInfoTextValue);
        }
        if ((dirtyFlags & 0x18000020L) != 0L) {
            headingText.setVisibility(dispatchableVisibility);
            footerLayout.setVisibility(dispatchableVisibility);
            retryButton.setVisibility(dispatchableVisibility);
            rootLayout.setVisibility(dispatchableVisibility);
        }
        if ((dirtyFlags & 0x18020000L) != 0L) {
            TextViewBindingAdapter.setText(subtitleOne, deliveryStatusValue);
        }
        if ((dirtyFlags & 0x18200000L) != 0L) {
            TextViewBindingAdapter.setText(titleOne, orderTitleValue);
        }
        if ((dirtyFlags & 0x18100000L) != 0L) {
            // canEditSlot drives four views at once, including subtitleTwo, whose text is
            // set separately.
            iconFour.setVisibility(canEditSlotVisibility);
            dividerView.setVisibility(canEditSlotVisibility);
            valueOne.setVisibility(canEditSlotVisibility);
            subtitleTwo.setVisibility(canEditSlotVisibility);
        }
        if ((dirtyFlags & 0x19000000L) != 0L) {
            mBindingComponent.getSecurityViewBindings().setVisible(iconFive, appointmentConfirmed);
        }
        if ((dirtyFlags & 0x18000080L) != 0L) {
            mBindingComponent.getSecurityViewBindings().setVisible(iconSix, showCollectButton);
        }
        if ((dirtyFlags & 0x18010000L) != 0L) {
            // iconSeven uses mask 0x18010000, isAvailable's own bit, not the wider 0x19090000. It
            // is rewritten only when isAvailable, the view model or a full rebind is dirty.
            mBindingComponent.getSecurityViewBindings().setVisible(iconSeven, isAvailable);
        }
        if ((dirtyFlags & 0x18080000L) != 0L) {
            mBindingComponent.getSecurityViewBindings().setVisible(iconEight, actionEnabled);
        }
        if ((dirtyFlags & 0x18000004L) != 0L) {
            // The drawable chosen at the isInstallation step is handed to the component's image
            // helper rather than set on iconOne directly.
            mBindingComponent.getImageHelper().setImage(iconOne, orderTypeDrawable);
        }
        if ((dirtyFlags & 0x18001000L) != 0L) {
            productsContainer.setVisibility(productsVisibility);
        }
        if ((dirtyFlags & 0x18000010L) != 0L) {
            orderDateLabel.setVisibility(rescheduleWarningVisibility);
            valueLayout.setVisibility(rescheduleWarningVisibility);
        }
        if (orderNumberDirty != 0L) {
            // orderRefValue shows dashes while loading, and otherwise the order number.
            TextViewBindingAdapter.setText(orderRefValue, orderNumberText);
        }
        if ((dirtyFlags & 0x18400000L) != 0L) {
            alertContainer.setVisibility(bookOrUpgradeVisibility);
        }
        if (technicianNameDirty != 0L) {
            TextViewBindingAdapter.setText(orderProductValue, technicianNameText);
        }
        if (slotDateDirty != 0L) {
            TextViewBindingAdapter.setText(titleTwo, slotDateText);
        }
        if (serviceAddressDirty != 0L) {
            TextViewBindingAdapter.setText(subtitleTwo, serviceAddressText);
        }
        if ((dirtyFlags & 0x18800000L) != 0L) {
            TextViewBindingAdapter.setText(valueTwo, trackingCompanyValue);
        }
        if ((dirtyFlags & 0x18008000L) != 0L) {
            TextViewBindingAdapter.setText(valueThree, timeWindowValue);
        }
        if ((dirtyFlags & 0x18002000L) != 0L) {
            // The alert string goes through the component's getHtmlTextFragmentCompanion, the only
            // text here not set with TextViewBindingAdapter.
            mBindingComponent.getHtmlTextFragmentCompanion().setHtmlText(footerOne, alertTextValue);
        }
        if ((dirtyFlags & 0x18000001L) != 0L) {
            TextViewBindingAdapter.setText(footerTwo, deliveryPartTextValue);
        }
        if (statusMessageDirty != 0L) {
            mBindingComponent.getSecurityViewBindings().setVisible(footerThree, showStatusMessage);
        }
        if ((dirtyFlags & 0x18000008L) != 0L) {
            TextViewBindingAdapter.setText(footerFive, rescheduleInfoTextValue);
        }
        // footerFive takes its text from rescheduleInfoText and its visibility from
        // rescheduleDisabled and isLoading.
        if ((dirtyFlags & 0x18005000L) != 0L) {
            mBindingComponent.getSecurityViewBindings().setVisible(footerFive, showRescheduleInfo);
        }
    }

    /**
     * Receives the id given to each listener in the constructor and calls the matching view model
     * method. The view model is read when the click happens, and a click with no view model set
     * does nothing. Ids other than 1 to 4 match no case and have no effect.
     */
    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                // Copied to a local so that the null check and the call use the same reference.
                RescheduleViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onRescheduleClicked();
                }
                break;
            }
            case 2: {
                RescheduleViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onLinkClicked();
                }
                break;
            }
            case 3: {
                RescheduleViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onInfoClicked();
                }
                break;
            }
            case 4: {
                RescheduleViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onIconClicked();
                }
                break;
            }
        }
    }
}
