/*
 * Binds a layout's views to a WebViewModel by caching the views found by view ID, subscribing to
 * sixteen observable fields on the model, and pushing their values into text, colors, tints and
 * visibility. Setting the model (setViewModel, or setVariable with id 50) or calling invalidateAll
 * sets a bit in mDirtyFlags and requests a rebind. A change in one observable arrives through
 * onFieldChange, which sets that field's own bit. executeBindings then takes and clears the flags
 * under the lock, reads and re-registers only the observables whose bits are set, and updates only
 * the views those bits drive. Five click listeners route taps to onItemClick, which forwards each
 * one to a method on whichever model is current at that moment.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.myvm.R;

/**
 * AemContentBinding supplies the shared view fields and mViewModel. Implementing ItemClickCallback
 * lets each ClickListener built in the constructor call back into onItemClick with its own numeric
 * id.
 */
public class VmAemMainBinding extends AemContentBinding implements com.jalvador.android.myvm.click.ClickListener.ItemClickCallback {

    /**
     * The layout has no included layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the IDs of views that carry no binding expression to their slots (19 to 39) in the
     * array that mapBindings fills. Slots 0 to 18 hold the tagged views that do have expressions.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each slot number here must match the cast in the private constructor: profile_icon is
        // stored at 19 and read back as (ImageView) array[19].
        sViewsWithIds.put(R.id.profile_icon, 19);
        sViewsWithIds.put(R.id.swiperefresh_vm_aem, 20);
        sViewsWithIds.put(R.id.vm_aem_main_content_container, 21);
        sViewsWithIds.put(R.id.run_test_kit_icon, 22);
        sViewsWithIds.put(R.id.run_test_kit_tv, 23);
        sViewsWithIds.put(R.id.right_footer_arrow_test_kit, 24);
        sViewsWithIds.put(R.id.comm_icon, 25);
        sViewsWithIds.put(R.id.myVMTextView, 26);
        sViewsWithIds.put(R.id.red_right_arrow_ask, 27);
        sViewsWithIds.put(R.id.contact_us_btn_icon, 28);
        sViewsWithIds.put(R.id.right_footer_arrow_contact_us, 29);
        sViewsWithIds.put(R.id.contact_us_container, 30);
        sViewsWithIds.put(R.id.track_order_contact_us_container, 31);
        sViewsWithIds.put(R.id.close_icon, 32);
        sViewsWithIds.put(R.id.contact_us_user_info, 33);
        sViewsWithIds.put(R.id.empty_text, 34);
        sViewsWithIds.put(R.id.retry_button, 35);
        sViewsWithIds.put(R.id.vm_aem_toolbar_curve_iv, 36);
        sViewsWithIds.put(R.id.vm_aem_toolbar_tv, 37);
        sViewsWithIds.put(R.id.vm_wv_frag_title_contact_info_curve, 38);
        sViewsWithIds.put(R.id.web_container, 39);
    }

    /**
     * Bits 0 to 15 mark the sixteen observable fields (slot n sets 1 << n), 0x10000 marks a new
     * model and 0x20000 a full rebind. Higher bits are only set inside executeBindings on its
     * local copy. Every access to this field is under synchronized (this). The constructor's
     * invalidateAll replaces the initial all-ones value.
     */
    private long mDirtyFlags = -1L;

    /**
     * Unlike the other text views, this one and subtitleText2 are held here rather than in
     * AemContentBinding. They only receive the title text color, never text.
     */
    private final TextView titleText2;

    private final TextView subtitleText2;

    /**
     * The number given to each ClickListener is the viewId that onItemClick switches on.
     * mCallback2 (id 2) goes on infoContainer and ends in onPrimaryOptionClick.
     */
    private final View.OnClickListener mCallback2;

    private final View.OnClickListener mCallback5;

    private final View.OnClickListener mCallback1;

    private final View.OnClickListener mCallback4;

    private final View.OnClickListener mCallback3;

    /**
     * 40 is the size of the slot array that mapBindings fills: slots 0 to 39, covering both tagged
     * views and those listed in sViewsWithIds.
     */
    public VmAemMainBinding(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 40, sIncludes, sViewsWithIds));
    }

    /**
     * Receives the filled slot array, hands the views to the superclass, clears their tags and
     * creates the click listeners before scheduling the first full bind.
     */
    private VmAemMainBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // The 16 is the number of observable slots this binding can register, which matches the
        // slots 0 to 15 used by updateRegistration and onFieldChange.
        super(bindingComponent, view, 16, (TextView) array[7], (TextView) array[8], (RelativeLayout) array[16], (ImageView) array[2], (ImageView) array[25], (RelativeLayout) array[17], (ImageView) array[28], (FrameLayout) array[30], (RelativeLayout) array[4], (TextView) array[14], (TextView) array[26], (ImageView) array[19], (ImageView) array[27], (ImageView) array[29], (ImageView) array[24], (RelativeLayout) array[15], (ImageView) array[22], (TextView) array[23], (LinearLayout) array[11], (SwipeRefreshLayout) array[20], (Button) array[18], (FrameLayout) array[31], (ImageView) array[10], (ConstraintLayout) array[0], (LoadingAnimationView) array[13], (NestedScrollView) array[21], (ImageView) array[3], (TextView) array[1], (WebView) array[12], (FrameLayout) array[9], (ImageView) array[32], (TextView) array[33], (TextView) array[34], (Button) array[35], (ImageView) array[36], (TextView) array[37], (ImageView) array[38], (FrameLayout) array[39]);
        // executeBindings calls mBindingComponent.getSecurityViewBindings(), so the supplied
        // DataBindingComponent must provide that adapter.
        ensureBindingComponentIsNotNull(com.jalvador.android.myvm.feature.security.SecurityViewModel.SecurityViewBindings.class);
        // mapBindings located these views through their binding tags. Once the views are stored in
        // fields, the tags are cleared.
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.headerContainer.setTag(null);
        this.headerIcon.setTag(null);
        this.footerContainer.setTag(null);
        this.contentLayout.setTag(null);
        this.messageText.setTag(null);
        this.titleText2 = (TextView) array[5];
        this.titleText2.setTag(null);
        this.subtitleText2 = (TextView) array[6];
        this.subtitleText2.setTag(null);
        this.infoContainer.setTag(null);
        this.messageContainer.setTag(null);
        this.actionButton.setTag(null);
        this.bottomIcon.setTag(null);
        this.rootLayout.setTag(null);
        this.loadingView.setTag(null);
        this.footerIcon.setTag(null);
        this.footerText.setTag(null);
        this.contentContainer.setTag(null);
        this.webView.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(view);
        // The listeners are created after every view field is assigned. They are attached to views
        // only in executeBindings, when the full-rebind bit is set.
        this.mCallback2 = new com.jalvador.android.myvm.click.ClickListener(this, 2);
        this.mCallback5 = new com.jalvador.android.myvm.click.ClickListener(this, 5);
        this.mCallback1 = new com.jalvador.android.myvm.click.ClickListener(this, 1);
        this.mCallback4 = new com.jalvador.android.myvm.click.ClickListener(this, 4);
        this.mCallback3 = new com.jalvador.android.myvm.click.ClickListener(this, 3);
        // Replaces the initial -1 with the full-rebind bit and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Bit 0x20000 is part of every binding mask, so everything is rebound.
        synchronized (this) {
            mDirtyFlags = 0x20000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        if (50 == variableId) {
            setViewModel((com.jalvador.android.myvm.feature.aem.WebViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(com.jalvador.android.myvm.feature.aem.WebViewModel aemContent) {
        this.mViewModel = aemContent;
        synchronized (this) {
            mDirtyFlags |= 0x10000L;
        }
        // Tells listeners on this binding that property 50 changed, then schedules the rebind that
        // applies the new model.
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared together under the lock, so a change that arrives
        // during the pass sets a fresh bit and triggers another rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        com.jalvador.android.myvm.feature.aem.WebViewModel aemContent = this.mViewModel;
        String title;
        int actionIconVisibility;
        boolean loading;
        String message;
        boolean expanded;
        boolean notExpanded;
        int accentColor;
        boolean messageVisible;
        boolean primaryOptionVisible;
        boolean noticeVisible;
        boolean secondaryOptionVisible;
        int actionIconTint;
        int footerColor;
        int titleTextColor;
        String subtitle;
        int footerTextColor;
        ObservableBoolean loadingObservable;
        ObservableBoolean secondaryOptionObservable;
        String footerText;
        int contentVisibility;
        int loadingViewVisibility;
        // 0x3ffff covers the sixteen field bits plus the model and full-rebind bits.
        if ((0x3ffffL & dirtyFlags) != 0L) {
            // Each mask of the form 0x3xxxx combines one field's bit with 0x10000 (new model) and
            // 0x20000 (full rebind), so the field is re-read when it changed, when the model
            // changed, or on a full rebind.
            if ((0x30001L & dirtyFlags) != 0L) {
                ObservableField<String> titleObservable;
                if (aemContent != null) {
                    titleObservable = aemContent.getTitle();
                } else {
                    titleObservable = null;
                }
                // Subscribes slot 0 to the current model's observable, replacing whatever that
                // slot held before. Passing null leaves the slot with nothing to watch.
                updateRegistration(0, titleObservable);
                if (titleObservable != null) {
                    title = titleObservable.get();
                } else {
                    title = null;
                }
            } else {
                title = null;
            }
            if ((dirtyFlags & 0x30002L) != 0L) {
                ObservableInt actionIconVisibilityObservable;
                if (aemContent != null) {
                    actionIconVisibilityObservable = aemContent.getActionIconVisibility();
                } else {
                    actionIconVisibilityObservable = null;
                }
                updateRegistration(1, actionIconVisibilityObservable);
                if (actionIconVisibilityObservable != null) {
                    actionIconVisibility = actionIconVisibilityObservable.get();
                } else {
                    // With no model or no observable, the icon visibility defaults to 0, which is
                    // View.VISIBLE.
                    actionIconVisibility = 0;
                }
            } else {
                actionIconVisibility = 0;
            }
            // Loading feeds several other decisions, which is why bit 0x4 also appears in the
            // message, notice and option masks.
            long loadingFlags = dirtyFlags & 0x30004L;
            if (loadingFlags != 0L) {
                if (aemContent != null) {
                    loadingObservable = aemContent.getLoading();
                } else {
                    loadingObservable = null;
                }
                updateRegistration(2, loadingObservable);
                if (loadingObservable != null) {
                    loading = loadingObservable.get();
                } else {
                    loading = false;
                }
                if (loadingFlags != 0L) {
                    if (loading) {
                        // Records the loading outcome as derived bits on the local copy only:
                        // 0x2000000 and 0x200000000 for true, 0x1000000 and 0x100000000 for false.
                        dirtyFlags = dirtyFlags | 0x2000000L | 0x200000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x1000000L | 0x100000000L;
                    }
                }
                // 8 is View.GONE and 0 is View.VISIBLE. While loading, the content container is
                // hidden and the loading view is shown; otherwise the reverse.
                contentVisibility = loading ? 8 : 0;
                if (!loading) {
                    loadingViewVisibility = 8;
                } else {
                    loadingViewVisibility = 0;
                }
            } else {
                // These defaults are never written, because the view updates that use them check
                // the same 0x30004 mask.
                loadingObservable = null;
                loading = false;
                contentVisibility = 0;
                loadingViewVisibility = 0;
            }
            if ((dirtyFlags & 0x30008L) != 0L) {
                ObservableField<String> messageObservable;
                if (aemContent != null) {
                    messageObservable = aemContent.getMessage();
                } else {
                    messageObservable = null;
                }
                updateRegistration(3, messageObservable);
                if (messageObservable != null) {
                    message = messageObservable.get();
                } else {
                    message = null;
                }
            } else {
                message = null;
            }
            if ((dirtyFlags & 0x30010L) != 0L) {
                ObservableBoolean expandedObservable;
                if (aemContent != null) {
                    expandedObservable = aemContent.getExpanded();
                } else {
                    expandedObservable = null;
                }
                updateRegistration(4, expandedObservable);
                if (expandedObservable != null) {
                    expanded = expandedObservable.get();
                } else {
                    expanded = false;
                }
                // Drives footerIcon, which is shown exactly when contentLayout and webView are
                // hidden.
                notExpanded = !expanded;
            } else {
                expanded = false;
                notExpanded = false;
            }
            if ((dirtyFlags & 0x30020L) != 0L) {
                ObservableInt footerTextColorObservable;
                if (aemContent != null) {
                    footerTextColorObservable = aemContent.getFooterTextColor();
                } else {
                    footerTextColorObservable = null;
                }
                updateRegistration(5, footerTextColorObservable);
                if (footerTextColorObservable != null) {
                    footerTextColor = footerTextColorObservable.get();
                } else {
                    footerTextColor = 0;
                }
            } else {
                footerTextColor = 0;
            }
            if ((dirtyFlags & 0x30040L) != 0L) {
                ObservableField<String> footerTextObservable;
                if (aemContent != null) {
                    footerTextObservable = aemContent.getFooterText();
                } else {
                    footerTextObservable = null;
                }
                updateRegistration(6, footerTextObservable);
                if (footerTextObservable != null) {
                    footerText = footerTextObservable.get();
                } else {
                    footerText = null;
                }
            } else {
                footerText = null;
            }
            // Includes the loading bit, because the message is shown only when messageVisible is
            // true and the screen is not loading.
            long messageFlags = dirtyFlags & 0x30084L;
            if (messageFlags != 0L) {
                ObservableBoolean messageVisibleObservable;
                if (aemContent != null) {
                    messageVisibleObservable = aemContent.getMessageVisible();
                } else {
                    messageVisibleObservable = null;
                }
                updateRegistration(7, messageVisibleObservable);
                if (messageVisibleObservable != null) {
                    messageVisible = messageVisibleObservable.get();
                } else {
                    messageVisible = false;
                }
                if (messageFlags != 0L) {
                    // 134217728 (0x8000000) records messageVisible true and 67108864 (0x4000000)
                    // records false. The true bit is one of the triggers for re-reading loading
                    // further down.
                    dirtyFlags |= messageVisible ? 134217728L : 67108864L;
                }
            } else {
                messageVisible = false;
            }
            // 0x31104 combines the primary, secondary and loading bits. Primary visibility feeds
            // both infoContainer and the header, and the header also depends on the secondary
            // option.
            if ((dirtyFlags & 0x31104L) != 0L) {
                ObservableBoolean primaryOptionObservable;
                if (aemContent != null) {
                    primaryOptionObservable = aemContent.getPrimaryOptionVisible();
                } else {
                    primaryOptionObservable = null;
                }
                updateRegistration(8, primaryOptionObservable);
                if (primaryOptionObservable != null) {
                    primaryOptionVisible = primaryOptionObservable.get();
                } else {
                    primaryOptionVisible = false;
                }
                if ((dirtyFlags & 0x30104L) != 0L) {
                    // 2147483648 (0x80000000) records primaryOptionVisible true, which later
                    // requires the loading value to decide infoContainer's visibility.
                    dirtyFlags |= primaryOptionVisible ? 2147483648L : 1073741824L;
                }
                if ((dirtyFlags & 0x31104L) != 0L) {
                    // 137438953472 (0x2000000000) records true and 68719476736 (0x1000000000)
                    // records false. Only the false case forces the secondary option to be read at
                    // the check below, because true already settles "primary or secondary".
                    dirtyFlags |= primaryOptionVisible ? 137438953472L : 68719476736L;
                }
            } else {
                primaryOptionVisible = false;
            }
            if ((dirtyFlags & 0x30200L) != 0L) {
                ObservableInt accentColorObservable;
                if (aemContent != null) {
                    accentColorObservable = aemContent.getAccentColor();
                } else {
                    accentColorObservable = null;
                }
                updateRegistration(9, accentColorObservable);
                if (accentColorObservable != null) {
                    accentColor = accentColorObservable.get();
                } else {
                    accentColor = 0;
                }
            } else {
                accentColor = 0;
            }
            if ((dirtyFlags & 0x30400L) != 0L) {
                ObservableInt titleTextColorObservable;
                if (aemContent != null) {
                    titleTextColorObservable = aemContent.getTitleTextColor();
                } else {
                    titleTextColorObservable = null;
                }
                updateRegistration(10, titleTextColorObservable);
                if (titleTextColorObservable != null) {
                    titleTextColor = titleTextColorObservable.get();
                } else {
                    titleTextColor = 0;
                }
            } else {
                titleTextColor = 0;
            }
            // The notice is shown only when noticeVisible is true and loading is false, so the
            // loading bit is part of this mask.
            long noticeFlags = dirtyFlags & 0x30804L;
            if (noticeFlags != 0L) {
                ObservableBoolean noticeVisibleObservable;
                if (aemContent != null) {
                    noticeVisibleObservable = aemContent.getNoticeVisible();
                } else {
                    noticeVisibleObservable = null;
                }
                updateRegistration(11, noticeVisibleObservable);
                if (noticeVisibleObservable != null) {
                    noticeVisible = noticeVisibleObservable.get();
                } else {
                    noticeVisible = false;
                }
                if (noticeFlags != 0L) {
                    // 8388608 (0x800000) records noticeVisible true, another trigger for the
                    // loading re-read.
                    dirtyFlags |= noticeVisible ? 8388608L : 4194304L;
                }
            } else {
                noticeVisible = false;
            }
            // Besides setting footerContainer's visibility, this value is needed for the options
            // header whenever the primary option is not visible.
            long secondaryOptionFlags = dirtyFlags & 0x31004L;
            if (secondaryOptionFlags != 0L) {
                if (aemContent != null) {
                    secondaryOptionObservable = aemContent.getSecondaryOptionVisible();
                } else {
                    secondaryOptionObservable = null;
                }
                updateRegistration(12, secondaryOptionObservable);
                if (secondaryOptionObservable != null) {
                    secondaryOptionVisible = secondaryOptionObservable.get();
                } else {
                    secondaryOptionVisible = false;
                }
                if (secondaryOptionFlags != 0L) {
                    // 549755813888 (0x8000000000) records secondaryOptionVisible true, which later
                    // requires loading to decide footerContainer's and the header's visibility.
                    dirtyFlags |= secondaryOptionVisible ? 549755813888L : 274877906944L;
                }
            } else {
                secondaryOptionVisible = false;
                secondaryOptionObservable = null;
            }
            if ((dirtyFlags & 0x32000L) != 0L) {
                ObservableField<String> subtitleObservable;
                if (aemContent != null) {
                    subtitleObservable = aemContent.getSubtitle();
                } else {
                    subtitleObservable = null;
                }
                updateRegistration(13, subtitleObservable);
                if (subtitleObservable != null) {
                    subtitle = subtitleObservable.get();
                } else {
                    subtitle = null;
                }
            } else {
                subtitle = null;
            }
            if ((dirtyFlags & 0x34000L) != 0L) {
                ObservableInt actionIconTintObservable;
                if (aemContent != null) {
                    actionIconTintObservable = aemContent.getActionIconTint();
                } else {
                    actionIconTintObservable = null;
                }
                updateRegistration(14, actionIconTintObservable);
                if (actionIconTintObservable != null) {
                    actionIconTint = actionIconTintObservable.get();
                } else {
                    actionIconTint = 0;
                }
            } else {
                actionIconTint = 0;
            }
            if ((dirtyFlags & 0x38000L) != 0L) {
                ObservableInt footerColorObservable;
                if (aemContent != null) {
                    footerColorObservable = aemContent.getFooterColor();
                } else {
                    footerColorObservable = null;
                }
                updateRegistration(15, footerColorObservable);
                if (footerColorObservable != null) {
                    footerColor = footerColorObservable.get();
                } else {
                    footerColor = 0;
                }
            } else {
                footerColor = 0;
            }
        } else {
            titleTextColor = 0;
            subtitle = null;
            actionIconTint = 0;
            loadingViewVisibility = 0;
            title = null;
            actionIconVisibility = 0;
            contentVisibility = 0;
            footerText = null;
            accentColor = 0;
            footerTextColor = 0;
            message = null;
            expanded = false;
            secondaryOptionObservable = null;
            notExpanded = false;
            footerColor = 0;
            loading = false;
            loadingObservable = null;
            messageVisible = false;
            primaryOptionVisible = false;
            noticeVisible = false;
            secondaryOptionVisible = false;
        }
        boolean notLoading;
        // 0x88800000 combines the "true" bits for primary option, message and notice visibility.
        // Loading is fetched only when one of them is true; when all are false, each "visible and
        // not loading" result is false whatever loading is. For example, noticeVisible true with
        // loading false gives notLoading true and noticeShown true.
        if ((dirtyFlags & 0x88800000L) != 0L) {
            if (aemContent != null) {
                // If aemContent is null, loadingObservable keeps whatever the first phase left in
                // it, which is null when loading was not read there.
                loadingObservable = aemContent.getLoading();
            }
            updateRegistration(2, loadingObservable);
            if (loadingObservable != null) {
                loading = loadingObservable.get();
            }
            // Same derived loading bits as in the first phase, set again because loading may only
            // now have been read.
            if ((dirtyFlags & 0x30004L) != 0L) {
                if (loading) {
                    dirtyFlags = dirtyFlags | 0x2000000L | 0x200000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x1000000L | 0x100000000L;
                }
            }
            notLoading = !loading;
        } else {
            notLoading = false;
        }
        // 0x1000000000 is the "primary option not visible" bit. In that case "primary or
        // secondary" depends on the secondary option, so it is read here if the first phase
        // skipped it.
        if ((dirtyFlags & 0x1000000000L) != 0L) {
            if (aemContent != null) {
                secondaryOptionObservable = aemContent.getSecondaryOptionVisible();
            }
            updateRegistration(12, secondaryOptionObservable);
            if (secondaryOptionObservable != null) {
                secondaryOptionVisible = secondaryOptionObservable.get();
            }
            if ((dirtyFlags & 0x31004L) != 0L) {
                dirtyFlags |= secondaryOptionVisible ? 549755813888L : 274877906944L;
            }
        }
        // Because && binds tighter than ?:, this reads as (mask hit and noticeVisible) ?
        // notLoading : false, which amounts to noticeVisible and not loading.
        boolean noticeShown = (dirtyFlags & 0x30804L) != 0L && noticeVisible ? notLoading : false;
        boolean messageShown = (dirtyFlags & 0x30084L) != 0L && messageVisible ? notLoading : false;
        // infoContainer is visible only when the primary option is visible and the screen is not
        // loading. Primary true with loading true gives notLoading false, so the visibility is 8
        // (GONE).
        long primaryOptionFlags = dirtyFlags & 0x30104L;
        int primaryOptionVisibility;
        if (primaryOptionFlags != 0L) {
            boolean primaryOptionShown;
            if (primaryOptionVisible) {
                primaryOptionShown = notLoading;
            } else {
                primaryOptionShown = false;
            }
            if (primaryOptionFlags != 0L) {
                dirtyFlags |= primaryOptionShown ? 34359738368L : 17179869184L;
            }
            primaryOptionVisibility = primaryOptionShown ? 0 : 8;
        } else {
            primaryOptionVisibility = 0;
        }
        // anyOptionVisible is primary OR secondary. With primary false and secondary true it is
        // true. 524288 (0x80000) records true and 262144 (0x40000) records false.
        long anyOptionFlags = dirtyFlags & 0x31104L;
        boolean anyOptionVisible;
        if (anyOptionFlags != 0L) {
            if (primaryOptionVisible) {
                anyOptionVisible = true;
            } else {
                anyOptionVisible = secondaryOptionVisible;
            }
            if (anyOptionFlags != 0L) {
                dirtyFlags |= anyOptionVisible ? 524288L : 262144L;
            }
        } else {
            anyOptionVisible = false;
        }
        // 0x8000080000 combines "secondary visible" with "any option visible". Either one needs
        // the loading value to settle the footerContainer or header visibility, so loading is read
        // here if no earlier step fetched it.
        if ((dirtyFlags & 0x8000080000L) != 0L) {
            // With no model, this falls back to whatever observable an earlier step fetched, which
            // may be null. Loading then keeps its earlier value.
            ObservableBoolean loadingCheck = aemContent != null ? aemContent.getLoading() : loadingObservable;
            updateRegistration(2, loadingCheck);
            if (loadingCheck != null) {
                loading = loadingCheck.get();
            }
            if ((dirtyFlags & 0x30004L) != 0L) {
                if (loading) {
                    dirtyFlags = dirtyFlags | 0x2000000L | 0x200000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x1000000L | 0x100000000L;
                }
            }
            notLoading = !loading;
        }
        // The options header is shown only when some option is visible and the screen is not
        // loading. With primary false, secondary true and loading false, it resolves to 0
        // (VISIBLE).
        long optionsHeaderFlags = dirtyFlags & 0x31104L;
        int optionsHeaderVisibility;
        if (optionsHeaderFlags != 0L) {
            boolean optionsHeaderShown;
            if (anyOptionVisible) {
                optionsHeaderShown = notLoading;
            } else {
                optionsHeaderShown = false;
            }
            if (optionsHeaderFlags != 0L) {
                dirtyFlags |= optionsHeaderShown ? 2097152L : 1048576L;
            }
            if (!optionsHeaderShown) {
                optionsHeaderVisibility = 8;
            } else {
                optionsHeaderVisibility = 0;
            }
        } else {
            optionsHeaderVisibility = 0;
        }
        // From here on, notLoading is overwritten to mean "secondary visible and not loading".
        // Nothing after this block reads it for any other purpose.
        long secondaryOptionVisibilityFlags = dirtyFlags & 0x31004L;
        int secondaryOptionVisibility;
        if (secondaryOptionVisibilityFlags != 0L) {
            if (!secondaryOptionVisible) {
                notLoading = false;
            }
            if (secondaryOptionVisibilityFlags != 0L) {
                dirtyFlags |= notLoading ? 536870912L : 268435456L;
            }
            // Secondary true with loading true gives notLoading false and footerContainer GONE
            // (8). Secondary true with loading false gives VISIBLE (0).
            secondaryOptionVisibility = notLoading ? 0 : 8;
        } else {
            secondaryOptionVisibility = 0;
        }
        // View writes start here. Each one uses the same mask that guarded the computation of its
        // value, so a value left at its default is never applied.
        if ((dirtyFlags & 0x30001L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        // One color drives all four title and subtitle text views, including the two held only by
        // this class.
        if ((dirtyFlags & 0x30400L) != 0L) {
            this.titleText.setTextColor(titleTextColor);
            this.subtitleText.setTextColor(titleTextColor);
            this.titleText2.setTextColor(titleTextColor);
            this.subtitleText2.setTextColor(titleTextColor);
        }
        if ((dirtyFlags & 0x32000L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
        // Click listeners are attached only on a full invalidation, not when the model is
        // replaced, because each click reads this.mViewModel at the moment it happens.
        if ((dirtyFlags & 0x20000L) != 0L) {
            this.headerContainer.setOnClickListener(mCallback3);
            this.headerIcon.setOnClickListener(mCallback1);
            this.footerContainer.setOnClickListener(mCallback4);
            this.infoContainer.setOnClickListener(mCallback2);
            this.actionButton.setOnClickListener(mCallback5);
        }
        // The header's visibility reflects the combined option rule computed above, not its own
        // observable.
        if ((dirtyFlags & 0x31104L) != 0L) {
            this.headerContainer.setVisibility(optionsHeaderVisibility);
        }
        // setImageTintList requires API 21. On older builds, the tint is simply not applied.
        if ((dirtyFlags & 0x34000L) != 0L && ViewDataBinding.getBuildSdkInt() >= 21) {
            this.headerIcon.setImageTintList(Converters.convertColorToColorStateList(actionIconTint));
        }
        if ((dirtyFlags & 0x30002L) != 0L) {
            this.headerIcon.setVisibility(actionIconVisibility);
        }
        if ((dirtyFlags & 0x31004L) != 0L) {
            this.footerContainer.setVisibility(secondaryOptionVisibility);
        }
        // The accent color both fills contentLayout's background and tints bottomIcon. The tint is
        // applied only on API 21 and above.
        if ((dirtyFlags & 0x30200L) != 0L) {
            ViewBindingAdapter.setBackground(this.contentLayout, Converters.convertColorToDrawable(accentColor));
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.bottomIcon.setImageTintList(Converters.convertColorToColorStateList(accentColor));
            }
        }
        // Expanded shows contentLayout and webView and hides footerIcon. The three calls always
        // receive opposite values for footerIcon versus the other two.
        if ((dirtyFlags & 0x30010L) != 0L) {
            mBindingComponent.getSecurityViewBindings().setVisible(this.contentLayout, expanded);
            mBindingComponent.getSecurityViewBindings().setVisible(this.footerIcon, notExpanded);
            mBindingComponent.getSecurityViewBindings().setVisible(this.webView, expanded);
        }
        if ((dirtyFlags & 0x30008L) != 0L) {
            TextViewBindingAdapter.setText(this.messageText, message);
        }
        // Uses messageShown, meaning messageVisible and not loading, rather than the raw flag.
        if ((dirtyFlags & 0x30084L) != 0L) {
            mBindingComponent.getSecurityViewBindings().setVisible(this.messageText, messageShown);
        }
        if ((dirtyFlags & 0x30104L) != 0L) {
            this.infoContainer.setVisibility(primaryOptionVisibility);
        }
        if ((dirtyFlags & 0x30804L) != 0L) {
            mBindingComponent.getSecurityViewBindings().setVisible(this.messageContainer, noticeShown);
        }
        // Both views are set from the same loading value, so exactly one of loadingView and
        // contentContainer is visible.
        if ((dirtyFlags & 0x30004L) != 0L) {
            this.loadingView.setVisibility(loadingViewVisibility);
            this.contentContainer.setVisibility(contentVisibility);
        }
        // The footer color tints footerIcon (API 21 and above only) and becomes footerText's
        // background. footerText's own text color comes from a separate observable.
        if ((dirtyFlags & 0x38000L) != 0L) {
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.footerIcon.setImageTintList(Converters.convertColorToColorStateList(footerColor));
            }
            ViewBindingAdapter.setBackground(this.footerText, Converters.convertColorToDrawable(footerColor));
        }
        if ((dirtyFlags & 0x30040L) != 0L) {
            TextViewBindingAdapter.setText(this.footerText, footerText);
        }
        if ((dirtyFlags & 0x30020L) != 0L) {
            this.footerText.setTextColor(footerTextColor);
        }
    }

    @Override
    public final void onItemClick(int viewId, View root) {
        switch (viewId) {
            case 1: {
                // Id 1 belongs to mCallback1, which sits on headerIcon.
                com.jalvador.android.myvm.feature.aem.WebViewModel aemContentVmShowAemMainContentContainerOnOtherWeb = this.mViewModel;
                if (aemContentVmShowAemMainContentContainerOnOtherWeb != null) {
                    aemContentVmShowAemMainContentContainerOnOtherWeb.onActionIconClick();
                }
                break;
            }
            case 2: {
                // Id 2 belongs to mCallback2, which sits on infoContainer.
                com.jalvador.android.myvm.feature.aem.WebViewModel aemContentVmTrackYourOrderItem = this.mViewModel;
                if (aemContentVmTrackYourOrderItem != null) {
                    aemContentVmTrackYourOrderItem.onPrimaryOptionClick();
                }
                break;
            }
            case 3: {
                // Id 3 belongs to mCallback3, which sits on headerContainer.
                com.jalvador.android.myvm.feature.aem.WebViewModel aemContentVmRunYourTestItem = this.mViewModel;
                if (aemContentVmRunYourTestItem != null) {
                    aemContentVmRunYourTestItem.onOptionsHeaderClick();
                }
                break;
            }
            case 4: {
                // Id 4 belongs to mCallback4, which sits on footerContainer.
                com.jalvador.android.myvm.feature.aem.WebViewModel aemContentVmContactUsAdobeItem = this.mViewModel;
                if (aemContentVmContactUsAdobeItem != null) {
                    aemContentVmContactUsAdobeItem.onSecondaryOptionClick();
                }
                break;
            }
            case 5: {
                // Id 5 belongs to mCallback5, which sits on actionButton.
                com.jalvador.android.myvm.feature.aem.WebViewModel aemContentVmFeedbackItem = this.mViewModel;
                if (aemContentVmFeedbackItem != null) {
                    aemContentVmFeedbackItem.onFooterButtonClick();
                }
                break;
            }
        }
    }

    /**
     * Handles slot 0 (the title). Only property id 0, the id an observable field reports when its
     * whole value is set, marks bit 0x1. Returning true tells the base class to schedule a rebind,
     * and any other id returns false without touching the flags.
     */
    private boolean onVmTextAChanged(final ObservableField<String> vmTitle, final int n) {
        if (n == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 (action icon visibility) marks bit 0x2, which affects headerIcon's visibility only.
     */
    private boolean onVmCountChanged(final ObservableInt vmCount, final int n) {
        if (n == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 (loading) marks bit 0x4. This is included in many masks, so one change re-evaluates
     * the loading view, content, message, notice and all option visibilities.
     */
    private boolean onVmBoolAChanged(final ObservableBoolean vmTitleVisible, final int n) {
        if (n == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 (message text) marks bit 0x8, which updates messageText's text only.
     */
    private boolean onVmTitleChanged(final ObservableField<String> vmTitleTitle, final int n) {
        if (n == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 (expanded) marks bit 0x10, which toggles contentLayout, webView and footerIcon.
     */
    private boolean onVmFlagChanged(final ObservableBoolean vmContentVisibleTrue, final int n) {
        if (n == 0) {
            synchronized (this) {
                mDirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 (footer text color) marks bit 0x20, which is applied to footerText's text color.
     */
    private boolean onVmIntFChanged(final ObservableInt vmEmailAddressNewWorkSubtitle, final int n) {
        if (n == 0) {
            synchronized (this) {
                mDirtyFlags |= 32L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 (footer text) marks bit 0x40, which sets footerText's text.
     */
    private boolean onVmTextDChanged(final ObservableField<String> vmDescriptionVmContentLoadingShift, final int n) {
        if (n == 0) {
            synchronized (this) {
                mDirtyFlags |= 64L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 (message visibility) marks bit 0x80, which re-evaluates messageText's visibility
     * together with loading.
     */
    private boolean onVmBoolBChanged(final ObservableBoolean vmContentVisibleTrueOrVmContentVisibleTrue, final int n) {
        if (n == 0) {
            synchronized (this) {
                mDirtyFlags |= 128L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 (primary option visibility) marks bit 0x100, which affects both infoContainer and the
     * options header.
     */
    private boolean onVmBoolDChanged(final ObservableBoolean vmDescriptionVmContentLoadingShowMapShow, final int n) {
        if (n == 0) {
            synchronized (this) {
                mDirtyFlags |= 256L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9 (accent color) marks bit 0x200, which sets contentLayout's background and
     * bottomIcon's tint.
     */
    private boolean onVmIntGChanged(final ObservableInt vmShortDescriptionNew, final int n) {
        if (n == 0) {
            synchronized (this) {
                mDirtyFlags |= 512L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10 (title text color) marks bit 0x400, which recolors the four title and subtitle text
     * views.
     */
    private boolean onVmIntBChanged(final ObservableInt vmContentVisibleDefaultView, final int n) {
        if (n == 0) {
            synchronized (this) {
                mDirtyFlags |= 1024L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 11 (notice visibility) marks bit 0x800, which re-evaluates messageContainer's
     * visibility.
     */
    private boolean onVmBoolFChanged(final ObservableBoolean vmShortDescriptionMyPlan, final int n) {
        if (n == 0) {
            synchronized (this) {
                mDirtyFlags |= 2048L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 14 (action icon tint) marks bit 0x4000. The methods below are listed out of slot order;
     * onFieldChange maps each slot to its handler.
     */
    private boolean onVmIntAChanged(final ObservableInt vmDescriptionVmContentLoadingShow, final int n) {
        if (n == 0) {
            synchronized (this) {
                mDirtyFlags |= 16384L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 15 (footer color) marks bit 0x8000, which sets footerIcon's tint and footerText's
     * background.
     */
    private boolean onVmIntEChanged(final ObservableInt vmErrorShowMasked, final int n) {
        if (n == 0) {
            synchronized (this) {
                mDirtyFlags |= 32768L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 12 (secondary option visibility) marks bit 0x1000, which affects footerContainer and
     * the options header.
     */
    private boolean onVmBoolEChanged(final ObservableBoolean vmEmailAddressNewTrue, final int n) {
        if (n == 0) {
            synchronized (this) {
                mDirtyFlags |= 4096L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 13 (subtitle) marks bit 0x2000, which sets subtitleText's text.
     */
    private boolean onVmTextCChanged(final ObservableField<String> vmEmailAddressNew, final int n) {
        if (n == 0) {
            synchronized (this) {
                mDirtyFlags |= 8192L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int n, final Object object, final int n2) {
        switch (n) {
            case 0: {
                return onVmTextAChanged((ObservableField<String>) object, n2);
            }
            case 1: {
                return onVmCountChanged((ObservableInt) object, n2);
            }
            case 2: {
                return onVmBoolAChanged((ObservableBoolean) object, n2);
            }
            case 3: {
                return onVmTitleChanged((ObservableField<String>) object, n2);
            }
            case 4: {
                return onVmFlagChanged((ObservableBoolean) object, n2);
            }
            case 5: {
                return onVmIntFChanged((ObservableInt) object, n2);
            }
            case 6: {
                return onVmTextDChanged((ObservableField<String>) object, n2);
            }
            case 7: {
                return onVmBoolBChanged((ObservableBoolean) object, n2);
            }
            case 8: {
                return onVmBoolDChanged((ObservableBoolean) object, n2);
            }
            case 9: {
                return onVmIntGChanged((ObservableInt) object, n2);
            }
            case 10: {
                return onVmIntBChanged((ObservableInt) object, n2);
            }
            case 11: {
                return onVmBoolFChanged((ObservableBoolean) object, n2);
            }
            case 12: {
                return onVmBoolEChanged((ObservableBoolean) object, n2);
            }
            case 13: {
                return onVmTextCChanged((ObservableField<String>) object, n2);
            }
            case 14: {
                return onVmIntAChanged((ObservableInt) object, n2);
            }
            case 15: {
                return onVmIntEChanged((ObservableInt) object, n2);
            }
        }
        return false;
    }
}
