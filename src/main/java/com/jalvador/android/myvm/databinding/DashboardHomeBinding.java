/*
 * Keeps a home dashboard layout in step with a HomeViewModel and a loading flag. Setting either
 * variable, or a change in any of the thirty observable values the view model hands out, sets a
 * bit in a long flag word and asks for a rebind. executeBindings then takes and clears those bits,
 * re-reads only the values whose bits are set, re-registers for their changes, and writes them to
 * text views, visibilities and card adapters taken from the binding component. Six click listeners
 * route taps back through onItemClick to whatever view model is set at tap time. The constructor
 * ends with invalidateAll, so the first pass binds every value and attaches the listeners.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.android.myvm.model.home.ProductDetails;
import com.jalvador.android.myvm.dashboardmodel.HomeDashboardFragment;
import com.jalvador.android.myvm.dashboardmodel.HomeViewModel;

/**
 * View fields such as listContainer, bottomContainer and detailsContainer come from
 * RefreshableListBinding through the super call, while four text views stay private here. It
 * implements ClickListener.ItemClickCallback so that each ClickListener made in the constructor
 * can report a tap back with its numeric id.
 */
public class DashboardHomeBinding extends RefreshableListBinding implements ClickListener.ItemClickCallback {

    /**
     * Null because the layout maps no included layouts; mapBindings receives it together with
     * sViewsWithIds.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to their slot in the 44-entry array that mapBindings returns, so the
     * constructor can reach those views by slot number.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Fills slots 25 through 43, nineteen entries in all; slots 0 through 24 do not come from
        // this table. Every index the constructor casts must lie inside the 44 slots passed to
        // mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.jalvador.myvm.R.id.swiperefresh_home, 25);
        sViewsWithIds.put(com.jalvador.myvm.R.id.home_profile_top_container_three_products, 26);
        sViewsWithIds.put(com.jalvador.myvm.R.id.home_profile_pic_iv_3, 27);
        sViewsWithIds.put(com.jalvador.myvm.R.id.welcome_to_vm_tv, 28);
        sViewsWithIds.put(com.jalvador.myvm.R.id.home_dashboard_latest_bill_tv, 29);
        sViewsWithIds.put(com.jalvador.myvm.R.id.home_dashboard_latest_bill_date_container, 30);
        sViewsWithIds.put(com.jalvador.myvm.R.id.home_dashboard_latest_date_title, 31);
        sViewsWithIds.put(com.jalvador.myvm.R.id.home_dashboard_right_arrow_gray, 32);
        sViewsWithIds.put(com.jalvador.myvm.R.id.bottom_section_container, 33);
        sViewsWithIds.put(com.jalvador.myvm.R.id.dashboard_below_bottom_curve, 34);
        sViewsWithIds.put(com.jalvador.myvm.R.id.bottom_tip_container, 35);
        sViewsWithIds.put(com.jalvador.myvm.R.id.tip_of_the_day_bulb_iv, 36);
        sViewsWithIds.put(com.jalvador.myvm.R.id.conversation_icon, 37);
        sViewsWithIds.put(com.jalvador.myvm.R.id.conversation_title, 38);
        sViewsWithIds.put(com.jalvador.myvm.R.id.global_notification_text, 39);
        sViewsWithIds.put(com.jalvador.myvm.R.id.global_notification_tv, 40);
        sViewsWithIds.put(com.jalvador.myvm.R.id.global_notification_message, 41);
        sViewsWithIds.put(com.jalvador.myvm.R.id.dashboard_exclamation, 42);
        sViewsWithIds.put(com.jalvador.myvm.R.id.dashboard_notification_chevron, 43);
    }

    /**
     * Bits 0 to 29 mark one observable slot each, bit N for localFieldId N; bit 30 (0x40000000)
     * marks the loading flag, bit 31 (0x80000000) the view model and bit 32 (0x100000000) a full
     * invalidate. Higher bits only ever appear in the local copy inside executeBindings, where
     * they record which branch a ternary took. The initial -1 is overwritten by invalidateAll
     * before the constructor returns.
     */
    private long mDirtyFlags = -1L;
    /**
     * Second flag word: the setters and change handlers never set it, invalidateAll zeroes it, and
     * executeBindings uses its local copy for three extra branch bits (0x1, 0x2, 0x4).
     * hasPendingBindings still counts it as pending work.
     */
    private long mDirtyFlagsHigh = -1L;
    /**
     * Views at slots 12, 3, 5 and 7 that the superclass constructor does not take; mSectionHeader
     * only has its visibility bound, the other three only their text.
     */
    private final android.widget.TextView mSectionHeader;
    private final android.widget.TextView mBillDateText;
    private final android.widget.TextView mBillAmountText;
    private final android.widget.TextView mTipTitle;
    /**
     * Created once in the constructor, each with an id that onItemClick switches on, and attached
     * to views only when bit 32 is set during executeBindings.
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback5;

    /**
     * Walks the inflated view tree once with mapBindings into a 44-slot array, using sViewsWithIds
     * for the id-based slots, and hands the array on to the private constructor.
     */
    public DashboardHomeBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 44, sIncludes, sViewsWithIds));
    }

    /**
     * Passes 30 as the count of observable slots, which matches cases 0 to 29 in onFieldChange and
     * the indexes given to updateRegistration. The casts below follow the parameter order of the
     * RefreshableListBinding constructor, so reordering either side sends a view to the wrong
     * field.
     */
    private DashboardHomeBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 30
                , (android.widget.FrameLayout) bindings[33]
                , (android.widget.RelativeLayout) bindings[35]
                , (android.widget.ImageView) bindings[37]
                , (android.widget.TextView) bindings[38]
                , (android.widget.TextView) bindings[34]
                , (android.widget.ImageView) bindings[42]
                , (android.widget.FrameLayout) bindings[18]
                , (android.widget.ImageView) bindings[43]
                , (android.widget.TextView) bindings[24]
                , (android.widget.ImageView) bindings[22]
                , (android.widget.FrameLayout) bindings[21]
                , (android.widget.TextView) bindings[41]
                , (android.widget.LinearLayout) bindings[39]
                , (android.widget.TextView) bindings[40]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.TextView) bindings[14]
                , (android.widget.LinearLayout) bindings[30]
                , (android.widget.TextView) bindings[29]
                , (android.widget.TextView) bindings[31]
                , (android.widget.TextView) bindings[15]
                , (android.widget.RelativeLayout) bindings[16]
                , (android.widget.ImageView) bindings[32]
                , (android.widget.TextView) bindings[1]
                , (com.jalvador.android.loadinganimations.LoadingAnimationView) bindings[17]
                , (android.widget.RelativeLayout) bindings[23]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.RelativeLayout) bindings[13]
                , (android.widget.RelativeLayout) bindings[8]
                , (android.widget.ImageView) bindings[27]
                , (android.widget.RelativeLayout) bindings[26]
                , (android.widget.LinearLayout) bindings[2]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[25]
                , (android.widget.TextView) bindings[20]
                , (android.widget.ImageView) bindings[36]
                , (android.widget.FrameLayout) bindings[0]
                , (android.widget.TextView) bindings[19]
                , (android.widget.Button) bindings[10]
                , (android.widget.RelativeLayout) bindings[11]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[28]
        );
        // Checks up front that a binding component is present, since executeBindings calls
        // getHomeDashboardFragmentCompanion and getHomeViewModelCompanion on mBindingComponent for
        // every card adapter and for the progress animation.
        this.ensureBindingComponentIsNotNull(HomeDashboardFragment.Companion.class);
        // Each bound view's tag is cleared once the slot mapping is done; this class reads the
        // views through its fields from here on, not through tags.
        this.contentFrame.setTag(null);
        this.subtitleText.setTag(null);
        this.statusIcon.setTag(null);
        this.retryFrame.setTag(null);
        this.listContainer.setTag(null);
        this.headerText.setTag(null);
        this.summaryText.setTag(null);
        this.emptyContainer.setTag(null);
        this.footerText.setTag(null);
        this.loadingAnimation.setTag(null);
        this.dataContainer.setTag(null);
        this.bottomContainer.setTag(null);
        this.toolbarContainer.setTag(null);
        this.buttonContainer.setTag(null);
        this.detailsContainer.setTag(null);
        // Cast from slots 12, 3, 5 and 7 after the super call, while the bindings array is still
        // in hand, since the superclass never receives these four views.
        this.mSectionHeader = (android.widget.TextView) bindings[12];
        this.mSectionHeader.setTag(null);
        this.mBillDateText = (android.widget.TextView) bindings[3];
        this.mBillDateText.setTag(null);
        this.mBillAmountText = (android.widget.TextView) bindings[5];
        this.mBillAmountText.setTag(null);
        this.mTipTitle = (android.widget.TextView) bindings[7];
        this.mTipTitle.setTag(null);
        this.timeText.setTag(null);
        this.progressFrame.setTag(null);
        this.valueText.setTag(null);
        this.confirmButton.setTag(null);
        this.headerContainer.setTag(null);
        this.captionText.setTag(null);
        // Tags the root view with this binding once all views are in place.
        this.setRootTag(view);
        // Ids 1 to 6 must match the cases in onItemClick; an id with no case there makes the tap
        // do nothing.
        this.mCallback2 = new ClickListener(this, 2);
        this.mCallback3 = new ClickListener(this, 3);
        this.mCallback1 = new ClickListener(this, 1);
        this.mCallback6 = new ClickListener(this, 6);
        this.mCallback4 = new ClickListener(this, 4);
        this.mCallback5 = new ClickListener(this, 5);
        // Called last so every final field, the six callbacks included, is assigned before the
        // first rebind is requested.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x100000000L;
            mDirtyFlagsHigh = 0L;
        }
        // Schedules executeBindings; the flag words are already written under the lock, so that
        // pass sees the invalidate.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variableValue) {
        boolean variableSet = true;
        if (1 == variableId) {

            setLoading((boolean) variableValue);
        } else if (26 == variableId) {

            setViewModel((HomeViewModel) variableValue);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLoading(boolean loading) {
        this.mLoading = loading;
        synchronized (this) {
            this.mDirtyFlags |= 0x40000000L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(HomeViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x80000000L;
        }
        this.notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlagsHigh != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onDirty0x1((ObservableBoolean) object, fieldId);
            case 1:
                return onDirty0x2((ObservableField<String>) object, fieldId);
            case 2:
                return onDirty0x4((ObservableInt) object, fieldId);
            case 3:
                return onDirty0x8((ObservableInt) object, fieldId);
            case 4:
                return onDirty0x10((ObservableBoolean) object, fieldId);
            case 5:
                return onDirty0x20((ObservableField<String>) object, fieldId);
            case 6:
                return onProductChanged((ObservableField<ProductDetails>) object, fieldId);
            case 7:
                return onDirty0x80((ObservableBoolean) object, fieldId);
            case 8:
                return onFlagChanged((ObservableBoolean) object, fieldId);
            case 9:
                return onDirty0x200((ObservableField<String>) object, fieldId);
            case 10:
                return onDirty0x400((ObservableBoolean) object, fieldId);
            case 11:
               return onDirty0x800((ObservableBoolean) object, fieldId);
            case 12:
                return onDirty0x1000((ObservableInt) object, fieldId);
            case 13:
                return onDirty0x2000((ObservableField<ProductDetails>) object, fieldId);
            case 14:
                return onDirty0x4000((ObservableField<String>) object, fieldId);
            case 15:
                return onDirty0x8000((ObservableBoolean) object, fieldId);
            case 16:
                return onDirty0x10000((ObservableField<ProductDetails>) object, fieldId);
            case 17:
                return onDirty0x20000((ObservableField<String>) object, fieldId);
            case 18:
                return  onDirty0x40000((ObservableBoolean) object, fieldId);
            case 19:
                return onDirty0x80000((ObservableBoolean) object, fieldId);
            case 20:
                return onDirty0x100000((ObservableBoolean) object, fieldId);
            case 21:
                return onDirty0x200000((ObservableField<String>) object, fieldId);
            case 22:
                return onDirty0x400000((ObservableField<String>) object, fieldId);
            case 23:
                return onCountChanged((ObservableInt) object, fieldId);
            case 24:
                return onDirty0x1000000((ObservableInt) object, fieldId);
            case 25:
                return onDirty0x2000000((ObservableField<String>) object, fieldId);
            case 26:
                return onDirty0x4000000((ObservableField<String>) object, fieldId);
            case 27:
                return onDirty0x8000000((ObservableInt) object, fieldId);
            case 28:
                return onDirty0x10000000((ObservableInt) object, fieldId);
            case 29:
                return onDirty0x20000000((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Like every handler below, it marks its slot dirty only for fieldId 0 and returns true so a
     * rebind follows; any other fieldId returns false and changes nothing. Slot 0 holds
     * rowVisible, and its bit is 0x1 = 1 << 0.
     */
    private boolean onDirty0x1(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x2(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x4(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x8(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x10(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x20(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, bit 0x40: the broadband product details, whose null test sets the visibility of
     * listContainer.
     */
    private boolean onProductChanged(ObservableField<ProductDetails> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x80(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, bit 0x100: broadbandCardActive, passed to setCardActive for listContainer.
     */
    private boolean onFlagChanged(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x200(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x400(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x800(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x1000(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x2000(ObservableField<ProductDetails> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x4000(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 15, bit 0x8000: buttonContainerShown, one of the three inputs to toolbar and button
     * container visibility.
     */
    private boolean onDirty0x8000(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x10000(ObservableField<ProductDetails> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x20000(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x40000(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 19, bit 0x80000: emptyVisible. Its bit also lies in 0x1c0080000 and 0x1c0088000, so a
     * change reruns the empty container, toolbar and button blocks together.
     */
    private boolean onDirty0x80000(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x100000(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x200000(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x400000(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x1000000(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x2000000(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x4000000(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x8000000(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onDirty0x10000000(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 29, bit 0x20000000 = 1 << 29, the highest field bit: progressVisible.
     */
    private boolean onDirty0x20000000(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 23, bit 0x800000 = 1 << 23: broadbandCardBottomMargin. It sits after slot 29 here, but
     * its bit still follows its slot number.
     */
    private boolean onCountChanged(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }

	@Override
	protected void executeBindings() {
        // Copies and zeroes both words under the lock, so a change that lands during this pass
        // sets fresh bits and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        long dirtyFlagsHigh = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            dirtyFlagsHigh = mDirtyFlagsHigh;
            mDirtyFlagsHigh = 0;
        }
        // Read once so the whole pass uses one loading flag and one view model even if a setter
        // runs meanwhile.
        boolean loading = this.mLoading;
        HomeViewModel viewModel = this.mViewModel;
        boolean notLoading = false;
        int loadingVisible = 0;

        // Mask 0x1c0080000 is full invalidate, view model, loading and emptyVisible (bit 19): the
        // inputs that decide header, loading and empty-state visibility.
        if ((dirtyFlags & 0x1c0080000L) != 0) {
            // Bits 0x10000000000 and 0x8000000000 record which branch of loading was taken; they
            // live only in the local copy.
            if ((dirtyFlags & 0x140000000L) != 0) {
                if (loading) {
                    dirtyFlags |= 0x10000000000L;
                } else {
                    dirtyFlags |= 0x8000000000L;
                }
            }

            // read loading ? View.VISIBLE : View.GONE
            if ((dirtyFlags & 0x140000000L) != 0 && !loading) {
                loadingVisible = View.GONE;
            } else {
                loadingVisible = View.VISIBLE;
            }

            // read !loading
            notLoading = !loading;
            // 0x40000000000 marks not loading and later permits the emptyVisible read for the
            // empty container; 0x20000000000 marks loading.
            if ((dirtyFlags & 0x1c0080000L) != 0) {
                if (notLoading) {
                    dirtyFlags |= 0x40000000000L;
                } else {
                    dirtyFlags |= 0x20000000000L;
                }
            }
        }

        // Defaults for every value; each is written to a view only under the same mask that
        // computed it, so these defaults never reach the screen on their own.
        boolean rowVisible = false;
        String amountText = null;
        int topMargin = 0;
        int sideMargin = 0;
        boolean phoneVisible = false;
        String secondaryAmount = null;
        int broadbandCardVisible = 0;
        int notificationVisible = 0;
        boolean broadbandCardActive = false;
        String tipText = null;
        boolean broadbandCardExpanded = false;
        boolean progressAnimating = false;
        int bottomCardTopMargin = 0;
        int bottomCardVisible = 0;
        String timeString = null;
        boolean buttonContainerShown = false;
        boolean notButtonContainerShown = false;
        int topCardVisible = 0;
        String footerString = null;
        boolean topCardExpanded = false;
        int confirmButtonVisible = 0;
        String welcomeText = null;
        String tipTitle = null;
        String billDate = null;
        int broadbandCardBottomMargin = 0;
        int broadbandCardTopMargin = 0;
        String subtitle = null;
        int subtitleVisible = 0;
        String billAmount = null;
        int bottomCardBottomMargin = 0;
        int broadbandCardSideMargin = 0;
        int progressVisible = 0;

        // 0x1ffffffff is bits 0 to 32: any field, the loading flag, the view model or a full
        // invalidate. A loading change alone still enters so that the button container block can
        // run.
        if ((dirtyFlags & 0x1ffffffffL) != 0) {

                // Each block uses its field bit plus 0x180000000, so it reruns on its own change,
                // a new view model or a full invalidate; here 0x180000001 covers slot 0.
                if ((dirtyFlags & 0x180000001L) != 0) {
                        ObservableBoolean viewModelRowVisible = null;
                        if (viewModel != null) {
                            // read viewModel.rowVisible
                            viewModelRowVisible = viewModel.getRowVisible();
                        }
                        // Registers slot 0 with whatever observable was found, null included when
                        // there is no view model, so later changes come back through onFieldChange
                        // case 0.
                        updateRegistration(0, viewModelRowVisible);

                        if (viewModelRowVisible != null) {
                            // read viewModel.rowVisible.get()
                            rowVisible = viewModelRowVisible.get();
                        }
                }
                if ((dirtyFlags & 0x180000002L) != 0) {
                        ObservableField<String> viewModelAmountText = null;
                        if (viewModel != null) {
                            // read viewModel.amountText
                            viewModelAmountText = viewModel.getAmountText();
                        }
                        updateRegistration(1, viewModelAmountText);

                        if (viewModelAmountText != null) {
                            // read viewModel.amountText.get()
                            amountText = viewModelAmountText.get();
                        }
                }
                if ((dirtyFlags & 0x180000004L) != 0) {
                        ObservableInt viewModelTopMargin = null;
                        if (viewModel != null) {
                            // read viewModel.topMargin
                            viewModelTopMargin = viewModel.getTopMargin();
                        }
                        updateRegistration(2, viewModelTopMargin);

                        if (viewModelTopMargin != null) {
                            // read viewModel.topMargin.get()
                            topMargin = viewModelTopMargin.get();
                        }
                }
                if ((dirtyFlags & 0x180000008L) != 0) {
                        ObservableInt viewModelSideMargin = null;
                        if (viewModel != null) {
                            // read viewModel.sideMargin
                            viewModelSideMargin = viewModel.getSideMargin();
                        }
                        updateRegistration(3, viewModelSideMargin);

                        if (viewModelSideMargin != null) {
                            // read viewModel.sideMargin.get()
                            sideMargin = viewModelSideMargin.get();
                        }
                }
                if ((dirtyFlags & 0x180000010L) != 0) {
                        ObservableBoolean viewModelPhoneVisible = null;
                        if (viewModel != null) {
                            // read viewModel.phoneVisible
                            viewModelPhoneVisible = viewModel.getPhoneVisible();
                        }
                        updateRegistration(4, viewModelPhoneVisible);

                        if (viewModelPhoneVisible != null) {
                            // read viewModel.phoneVisible.get()
                            phoneVisible = viewModelPhoneVisible.get();
                        }
                }
                if ((dirtyFlags & 0x180000020L) != 0) {
                        ObservableField<String> viewModelSecondaryAmount = null;
                        if (viewModel != null) {
                            // read viewModel.secondaryAmount
                            viewModelSecondaryAmount = viewModel.getSecondaryAmount();
                        }
                        updateRegistration(5, viewModelSecondaryAmount);

                        if (viewModelSecondaryAmount != null) {
                            // read viewModel.secondaryAmount.get()
                            secondaryAmount = viewModelSecondaryAmount.get();
                        }
                }
                // Product details only decide visibility here: null gives GONE, anything else
                // VISIBLE. The bottom card at slot 13 and the top card at slot 16 follow the same
                // pattern.
                if ((dirtyFlags & 0x180000040L) != 0) {
                        ObservableField<ProductDetails> viewModelBroadbandProductDetails = null;
                        if (viewModel != null) {
                            // read viewModel.broadbandProductDetails
                            viewModelBroadbandProductDetails = viewModel.getBroadbandProductDetails();
                        }
                        updateRegistration(6, viewModelBroadbandProductDetails);

                        ProductDetails broadbandProductDetails = null;
                        if (viewModelBroadbandProductDetails != null) {
                            // read viewModel.broadbandProductDetails.get()
                            broadbandProductDetails = viewModelBroadbandProductDetails.get();
                        }

                        // Records the null branch in the high word (0x1) and the non-null branch
                        // at 0x8000000000000000; both stay local to this pass.
                        boolean viewModelBroadbandProductDetailsNull = broadbandProductDetails == null;
                        if((dirtyFlags & 0x180000040L) != 0) {
                                if(viewModelBroadbandProductDetailsNull) {
                                        dirtyFlagsHigh |= 0x1L;
                                }
                                else {
                                        dirtyFlags |= 0x8000000000000000L;
                                }
                        }

                            // read viewModel.broadbandProductDetails.get() == null ? View.GONE : View.VISIBLE
                            broadbandCardVisible = ((viewModelBroadbandProductDetailsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
                // notificationVisible decides only statusIcon's visibility: true gives VISIBLE,
                // false or a missing observable gives GONE.
                if ((dirtyFlags & 0x180000080L) != 0) {
                        ObservableBoolean viewModelNotificationVisible = null;
                        if (viewModel != null) {
                            // read viewModel.notificationVisible
                            viewModelNotificationVisible = viewModel.getNotificationVisible();
                        }
                        updateRegistration(7, viewModelNotificationVisible);

                        boolean notificationShown = false;
                        if (viewModelNotificationVisible != null) {
                            // read viewModel.notificationVisible.get()
                            notificationShown = viewModelNotificationVisible.get();
                        }
                    if((dirtyFlags & 0x180000080L) != 0) {
                        if(notificationShown) {
                                dirtyFlags |= 0x10000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x8000000000000L;
                        }
                    }

                        // read viewModel.notificationVisible.get() ? View.VISIBLE : View.GONE
                        notificationVisible = ((notificationShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                if ((dirtyFlags & 0x180000100L) != 0) {
                        ObservableBoolean viewModelBroadbandCardActive = null;
                        if (viewModel != null) {
                            // read viewModel.broadbandCardActive
                            viewModelBroadbandCardActive = viewModel.getBroadbandCardActive();
                        }
                        updateRegistration(8, viewModelBroadbandCardActive);

                        if (viewModelBroadbandCardActive != null) {
                            // read viewModel.broadbandCardActive.get()
                            broadbandCardActive = viewModelBroadbandCardActive.get();
                        }
                }
                // The tip text goes to valueText, while tipTitle at slot 21 goes to mTipTitle.
                if ((dirtyFlags & 0x180000200L) != 0) {
                        ObservableField<String> viewModelTipText = null;
                        if (viewModel != null) {
                            // read viewModel.tipText
                            viewModelTipText = viewModel.getTipText();
                        }
                        updateRegistration(9, viewModelTipText);

                        if (viewModelTipText != null) {
                            // read viewModel.tipText.get()
                            tipText = viewModelTipText.get();
                        }
                }
                if ((dirtyFlags & 0x180000400L) != 0) {
                        ObservableBoolean viewModelBroadbandCardExpanded = null;
                        if (viewModel != null) {
                            // read viewModel.broadbandCardExpanded
                            viewModelBroadbandCardExpanded = viewModel.getBroadbandCardExpanded();
                        }
                        updateRegistration(10, viewModelBroadbandCardExpanded);

                        if (viewModelBroadbandCardExpanded != null) {
                            // read viewModel.broadbandCardExpanded.get()
                            broadbandCardExpanded = viewModelBroadbandCardExpanded.get();
                        }
                }
                // The flag goes to animateView on progressFrame through the view model companion,
                // apart from progressFrame's visibility at slot 29.
                if ((dirtyFlags & 0x180000800L) != 0) {
                        ObservableBoolean viewModelProgressAnimating = null;
                        if (viewModel != null) {
                            // read viewModel.progressAnimating
                            viewModelProgressAnimating = viewModel.getProgressAnimating();
                        }
                        updateRegistration(11, viewModelProgressAnimating);

                        if (viewModelProgressAnimating != null) {
                            // read viewModel.progressAnimating.get()
                            progressAnimating = viewModelProgressAnimating.get();
                        }
                }
                // Bottom card top margin; the bottom card also takes a bottom margin from slot 27
                // but has no side margin slot.
                if ((dirtyFlags & 0x180001000L) != 0) {
                        ObservableInt viewModelBottomCardTopMargin = null;
                        if (viewModel != null) {
                            // read viewModel.bottomCardTopMargin
                            viewModelBottomCardTopMargin = viewModel.getBottomCardTopMargin();
                        }
                        updateRegistration(12, viewModelBottomCardTopMargin);

                        if (viewModelBottomCardTopMargin != null) {
                            // read viewModel.bottomCardTopMargin.get()
                            bottomCardTopMargin = viewModelBottomCardTopMargin.get();
                        }
                }
                if ((dirtyFlags & 0x180002000L) != 0) {
                        ObservableField<ProductDetails> viewModelBottomProductDetails = null;
                        if (viewModel != null) {
                            // read viewModel.bottomProductDetails
                            viewModelBottomProductDetails = viewModel.getBottomProductDetails();
                        }
                        updateRegistration(13, viewModelBottomProductDetails);

                        ProductDetails bottomProductDetails = null;
                        if (viewModelBottomProductDetails != null) {
                            // read viewModel.bottomProductDetails.get()
                            bottomProductDetails = viewModelBottomProductDetails.get();
                        }

                        boolean viewModelBottomProductDetailsNull = bottomProductDetails == null;
                    if((dirtyFlags & 0x180002000L) != 0) {
                        if(viewModelBottomProductDetailsNull) {
                                dirtyFlags |= 0x100000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x80000000000000L;
                        }
                    }

                            // read viewModel.bottomProductDetails.get() == null ? View.GONE : View.VISIBLE
                            bottomCardVisible = ((viewModelBottomProductDetailsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
                if ((dirtyFlags & 0x180004000L) != 0) {
                        ObservableField<String> viewModelTimeText = null;
                        if (viewModel != null) {
                            // read viewModel.timeText
                            viewModelTimeText = viewModel.getTimeText();
                        }
                        updateRegistration(14, viewModelTimeText);

                        if (viewModelTimeText != null) {
                            // read viewModel.timeText.get()
                            timeString = viewModelTimeText.get();
                        }
                }
                // Mask 0x1c0088000 adds bit 15 to 0x1c0080000, so buttonContainerShown is read
                // again whenever loading, emptyVisible, the view model or a full invalidate
                // changes, since toolbar and button visibility combine all three.
                if ((dirtyFlags & 0x1c0088000L) != 0) {
                        ObservableBoolean viewModelButtonContainerShown = null;
                        if (viewModel != null) {
                            // read viewModel.buttonContainerShown
                            viewModelButtonContainerShown = viewModel.getButtonContainerShown();
                        }
                        updateRegistration(15, viewModelButtonContainerShown);

                        if (viewModelButtonContainerShown != null) {
                            // read viewModel.buttonContainerShown.get()
                            buttonContainerShown = viewModelButtonContainerShown.get();
                        }
                    // Between this block and the next, exactly one gate is set: high 0x4 when
                    // shown, 0x1000000000000000 when not; either one triggers the emptyVisible
                    // read below.
                    if((dirtyFlags & 0x1c0088000L) != 0) {
                        if(buttonContainerShown) {
                                dirtyFlagsHigh |= 0x4L;
                        }
                        else {
                                dirtyFlagsHigh |= 0x2L;
                        }
                    }

                        // read !viewModel.buttonContainerShown.get()
                        notButtonContainerShown = !buttonContainerShown;
                    if((dirtyFlags & 0x1c0088000L) != 0) {
                        if(notButtonContainerShown) {
                                dirtyFlags |= 0x1000000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000000000000L;
                        }
                    }
                }
                if ((dirtyFlags & 0x180010000L) != 0) {
                        ObservableField<ProductDetails> viewModelTopProductDetails = null;
                        if (viewModel != null) {
                            // read viewModel.topProductDetails
                            viewModelTopProductDetails = viewModel.getTopProductDetails();
                        }
                        updateRegistration(16, viewModelTopProductDetails);

                        ProductDetails topProductDetails = null;
                        if (viewModelTopProductDetails != null) {
                            // read viewModel.topProductDetails.get()
                            topProductDetails = viewModelTopProductDetails.get();
                        }

                        boolean viewModelTopProductDetailsNull = topProductDetails == null;
                    if((dirtyFlags & 0x180010000L) != 0) {
                        if(viewModelTopProductDetailsNull) {
                                dirtyFlags |= 0x40000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x20000000000000L;
                        }
                    }

                            // read viewModel.topProductDetails.get() == null ? View.GONE : View.VISIBLE
                            topCardVisible = ((viewModelTopProductDetailsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
                if ((dirtyFlags & 0x180020000L) != 0) {
                        ObservableField<String> viewModelFooterText = null;
                        if (viewModel != null) {
                            // read viewModel.footerText
                            viewModelFooterText = viewModel.getFooterText();
                        }
                        updateRegistration(17, viewModelFooterText);

                        if (viewModelFooterText != null) {
                            // read viewModel.footerText.get()
                            footerString = viewModelFooterText.get();
                        }
                }
                if ((dirtyFlags & 0x180040000L) != 0) {
                        ObservableBoolean viewModelTopCardExpanded = null;
                        if (viewModel != null) {
                            // read viewModel.topCardExpanded
                            viewModelTopCardExpanded = viewModel.getTopCardExpanded();
                        }
                        updateRegistration(18, viewModelTopCardExpanded);

                        if (viewModelTopCardExpanded != null) {
                            // read viewModel.topCardExpanded.get()
                            topCardExpanded = viewModelTopCardExpanded.get();
                        }
                }
                // trackOrderVisible drives both the welcome text and the confirmButton: true picks
                // the track-order message and VISIBLE, false the plain welcome message and GONE.
                if ((dirtyFlags & 0x180100000L) != 0) {
                        ObservableBoolean viewModelTrackOrderVisible = null;
                        if (viewModel != null) {
                            // read viewModel.trackOrderVisible
                            viewModelTrackOrderVisible = viewModel.getTrackOrderVisible();
                        }
                        updateRegistration(20, viewModelTrackOrderVisible);

                        boolean trackOrderShown = false;
                        if (viewModelTrackOrderVisible != null) {
                            // read viewModel.trackOrderVisible.get()
                            trackOrderShown = viewModelTrackOrderVisible.get();
                        }
                    if((dirtyFlags & 0x180100000L) != 0) {
                        if(trackOrderShown) {
                                dirtyFlags |= 0x100000000000L;
                                dirtyFlags |= 0x4000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x80000000000L;
                                dirtyFlags |= 0x2000000000000L;
                        }
                    }

                        // read viewModel.trackOrderVisible.get() ? R.string.home_dashboard_welcome_track_order_message : R.string.home_dashboard_welcome_message
                        welcomeText = this.captionText.getResources().getString((trackOrderShown) ? com.jalvador.myvm.R.string.home_dashboard_welcome_track_order_message : com.jalvador.myvm.R.string.home_dashboard_welcome_message);

                        // read viewModel.trackOrderVisible.get() ? View.VISIBLE : View.GONE
                        confirmButtonVisible = ((trackOrderShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                if ((dirtyFlags & 0x180200000L) != 0) {
                        ObservableField<String> viewModelTipTitle = null;
                        if (viewModel != null) {
                            // read viewModel.tipTitle
                            viewModelTipTitle = viewModel.getTipTitle();
                        }
                        updateRegistration(21, viewModelTipTitle);

                        if (viewModelTipTitle != null) {
                            // read viewModel.tipTitle.get()
                            tipTitle = viewModelTipTitle.get();
                        }
                }
                // billDate and billAmount at slot 26 are plain text bound to the private
                // mBillDateText and mBillAmountText views.
                if ((dirtyFlags & 0x180400000L) != 0) {
                        ObservableField<String> viewModelBillDate = null;
                        if (viewModel != null) {
                            // read viewModel.billDate
                            viewModelBillDate = viewModel.getBillDate();
                        }
                        updateRegistration(22, viewModelBillDate);

                        if (viewModelBillDate != null) {
                            // read viewModel.billDate.get()
                            billDate = viewModelBillDate.get();
                        }
                }
                // The broadband card takes three margins, bottom, top and side, from slots 23, 24
                // and 28, each with its own mask so one change does not reapply the others.
                if ((dirtyFlags & 0x180800000L) != 0) {
                        ObservableInt viewModelBroadbandCardBottomMargin = null;
                        if (viewModel != null) {
                            // read viewModel.broadbandCardBottomMargin
                            viewModelBroadbandCardBottomMargin = viewModel.getBroadbandCardBottomMargin();
                        }
                        updateRegistration(23, viewModelBroadbandCardBottomMargin);

                        if (viewModelBroadbandCardBottomMargin != null) {
                            // read viewModel.broadbandCardBottomMargin.get()
                            broadbandCardBottomMargin = viewModelBroadbandCardBottomMargin.get();
                        }
                }
                if ((dirtyFlags & 0x181000000L) != 0) {
                        ObservableInt viewModelBroadbandCardTopMargin = null;
                        if (viewModel != null) {
                            // read viewModel.broadbandCardTopMargin
                            viewModelBroadbandCardTopMargin = viewModel.getBroadbandCardTopMargin();
                        }
                        updateRegistration(24, viewModelBroadbandCardTopMargin);

                        if (viewModelBroadbandCardTopMargin != null) {
                            // read viewModel.broadbandCardTopMargin.get()
                            broadbandCardTopMargin = viewModelBroadbandCardTopMargin.get();
                        }
                }
                // The subtitle sets subtitleText's text and, by a null test alone, dataContainer's
                // visibility; a null subtitle hides dataContainer.
                if ((dirtyFlags & 0x182000000L) != 0) {
                        ObservableField<String> viewModelSubtitle = null;
                        if (viewModel != null) {
                            // read viewModel.subtitle
                            viewModelSubtitle = viewModel.getSubtitle();
                        }
                        updateRegistration(25, viewModelSubtitle);

                        if (viewModelSubtitle != null) {
                            // read viewModel.subtitle.get()
                            subtitle = viewModelSubtitle.get();
                        }

                        boolean viewModelSubtitleNotNull = subtitle != null;
                        if((dirtyFlags & 0x182000000L) != 0) {
                                if(viewModelSubtitleNotNull) {
                                        dirtyFlags |= 0x400000000L;
                                }
                                else {
                                        dirtyFlags |= 0x200000000L;
                                }
                        }

                            // read viewModel.subtitle.get() != null ? View.VISIBLE : View.GONE
                            subtitleVisible = ((viewModelSubtitleNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                if ((dirtyFlags & 0x184000000L) != 0) {
                        ObservableField<String> viewModelBillAmount = null;
                        if (viewModel != null) {
                            // read viewModel.billAmount
                            viewModelBillAmount = viewModel.getBillAmount();
                        }
                        updateRegistration(26, viewModelBillAmount);

                        if (viewModelBillAmount != null) {
                            // read viewModel.billAmount.get()
                            billAmount = viewModelBillAmount.get();
                        }
                }
                if ((dirtyFlags & 0x188000000L) != 0) {
                        ObservableInt viewModelBottomCardBottomMargin = null;
                        if (viewModel != null) {
                            // read viewModel.bottomCardBottomMargin
                            viewModelBottomCardBottomMargin = viewModel.getBottomCardBottomMargin();
                        }
                        updateRegistration(27, viewModelBottomCardBottomMargin);

                        if (viewModelBottomCardBottomMargin != null) {
                            // read viewModel.bottomCardBottomMargin.get()
                            bottomCardBottomMargin = viewModelBottomCardBottomMargin.get();
                        }
                }
                if ((dirtyFlags & 0x190000000L) != 0) {
                        ObservableInt viewModelBroadbandCardSideMargin = null;
                        if (viewModel != null) {
                            // read viewModel.broadbandCardSideMargin
                            viewModelBroadbandCardSideMargin = viewModel.getBroadbandCardSideMargin();
                        }
                        updateRegistration(28, viewModelBroadbandCardSideMargin);

                        if (viewModelBroadbandCardSideMargin != null) {
                            // read viewModel.broadbandCardSideMargin.get()
                            broadbandCardSideMargin = viewModelBroadbandCardSideMargin.get();
                        }
                }
                // false gives INVISIBLE rather than GONE, so progressFrame keeps its place in the
                // layout while hidden.
                if ((dirtyFlags & 0x1a0000000L) != 0) {
                        ObservableBoolean viewModelProgressVisible = null;
                        if (viewModel != null) {
                            // read viewModel.progressVisible
                            viewModelProgressVisible = viewModel.getProgressVisible();
                        }
                        updateRegistration(29, viewModelProgressVisible);

                        boolean progressShown = false;
                        if (viewModelProgressVisible != null) {
                            // read viewModel.progressVisible.get()
                            progressShown = viewModelProgressVisible.get();
                        }
                    if((dirtyFlags & 0x1a0000000L) != 0) {
                        if(progressShown) {
                                dirtyFlags |= 0x400000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x200000000000000L;
                        }
                    }

                        // read viewModel.progressVisible.get() ? View.VISIBLE : View.INVISIBLE
                        progressVisible = ((progressShown) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                }
        }

            // emptyVisible has no block of its own; it is read here whenever the
            // buttonContainerShown block ran, because that block always sets one of the two gates.
            boolean emptyShown = false;
            boolean notEmptyShown = false;
            ObservableBoolean viewModelEmptyVisible = null;
            if ((0x1000000000000000L & dirtyFlags) != 0 || (dirtyFlagsHigh & 0x4L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.emptyVisible
                            viewModelEmptyVisible = viewModel.getEmptyVisible();
                        }
                        updateRegistration(19, viewModelEmptyVisible);

                        if (viewModelEmptyVisible != null) {
                            // read viewModel.emptyVisible.get()
                            emptyShown = viewModelEmptyVisible.get();
                        }

                        // read !viewModel.emptyVisible.get()
                        notEmptyShown = !emptyShown;
            }

            boolean toolbarAllowed = false;
            boolean buttonsAllowed = false;
            // Worked case: buttonContainerShown false and emptyVisible false give toolbarAllowed
            // true and buttonsAllowed false; with emptyVisible true both come out false, so an
            // empty state hides both containers.
            if ((dirtyFlags & 0x1c0088000L) != 0) {

                    // read !viewModel.buttonContainerShown.get() ? !viewModel.emptyVisible.get() : false
                    toolbarAllowed = notButtonContainerShown ? notEmptyShown : false;
                    // read viewModel.buttonContainerShown.get() ? !viewModel.emptyVisible.get() : false
                    buttonsAllowed = buttonContainerShown ? notEmptyShown : false;

                    if((dirtyFlags & 0x1c0088000L) != 0) {
                        if(toolbarAllowed) {
                                dirtyFlags |= 0x1000000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000000L;
                        }
                    }
                    if((dirtyFlags & 0x1c0088000L) != 0) {
                        if(buttonsAllowed) {
                                dirtyFlags |= 0x4000000000L;
                        }
                        else {
                                dirtyFlags |= 0x2000000000L;
                        }
                    }
            }

                // Runs when either allowed flag was true (0x1000000000 or 0x4000000000) and sets
                // notLoading again from the same loading value, so it matches the earlier result.
                if ((dirtyFlags & 0x5000000000L) != 0) {
                    if ((dirtyFlags & 0x140000000L) != 0) {
                        if (loading) {
                                dirtyFlags |= 0x10000000000L;
                        }
                        else {
                                dirtyFlags |= 0x8000000000L;
                        }
                    }

                    // read !loading
                    notLoading = !loading;

                    if((dirtyFlags & 0x1c0080000L) != 0) {
                        if(notLoading) {
                                dirtyFlags |= 0x40000000000L;
                        }
                        else {
                                dirtyFlags |= 0x20000000000L;
                        }
                    }
                }

            int toolbarVisible = 0;
            int buttonContainerVisible = 0;
            if ((dirtyFlags & 0x1c0088000L) != 0) {
                // Loading hides both as well: buttonContainerShown true, emptyVisible false and
                // loading true give buttonsAllowed true but showButtons false, so buttonContainer
                // is GONE.
                boolean showToolbar = toolbarAllowed ? notLoading : false;
                boolean showButtons = buttonsAllowed ? notLoading : false;

                if((dirtyFlags & 0x1c0088000L) != 0) {
                    if(showToolbar) {
                            dirtyFlags |= 0x400000000000L;
                    }
                    else {
                            dirtyFlags |= 0x200000000000L;
                    }
                }
                if((dirtyFlags & 0x1c0088000L) != 0) {
                    if(showButtons) {
                            dirtyFlags |= 0x1000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000000000L;
                    }
                }

                // read toolbar shown and !loading ? View.VISIBLE : View.GONE
                toolbarVisible = ((showToolbar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                // read buttons shown and !loading ? View.VISIBLE : View.GONE
                buttonContainerVisible = ((showButtons) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

                boolean emptyStateShown = false;
                // Reads emptyVisible a second time, under the not-loading branch bit; if the
                // observable is missing it falls back to emptyShown, which stays false in that
                // case.
                if ((dirtyFlags & 0x40000000000L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.emptyVisible
                            viewModelEmptyVisible = viewModel.getEmptyVisible();
                        }
                        updateRegistration(19, viewModelEmptyVisible);

                        // read viewModel.emptyVisible.get()
                        emptyStateShown = viewModelEmptyVisible != null ? viewModelEmptyVisible.get() : emptyShown;
                }

            int emptyVisible = 0;
            if ((dirtyFlags & 0x1c0080000L) != 0) {
                // Loading forces the empty container off, so it shows only when not loading and
                // emptyVisible is true.
                if (!notLoading) {
                    emptyStateShown = false;
                }

                if((dirtyFlags & 0x1c0080000L) != 0) {
                    if(emptyStateShown) {
                            dirtyFlags |= 0x4000000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000000000000L;
                    }
                }

                // read !loading && viewModel.emptyVisible.get() ? View.VISIBLE : View.GONE
                emptyVisible = ((emptyStateShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

        // From here on each write sits under the same mask that computed its value.
        if ((dirtyFlags & 0x182000000L) != 0) {
                TextViewBindingAdapter.setText(this.subtitleText, subtitle);
                this.dataContainer.setVisibility(subtitleVisible);
        }
        if ((dirtyFlags & 0x180000080L) != 0) {
                this.statusIcon.setVisibility(notificationVisible);
        }
        // Runs only with bit 32, so the six listeners are attached on each full invalidate; a
        // later setViewModel does not reattach them, and onItemClick reads the view model at tap
        // time instead.
        if ((dirtyFlags & 0x100000000L) != 0) {
                // Routing: retryFrame 5 refreshes, listContainer 2 selects "D", dataContainer 6
                // opens packages, bottomContainer 3 selects "T", toolbarContainer 4 taps the bill,
                // and detailsContainer 1 selects "C".
                this.retryFrame.setOnClickListener(mCallback5);
                this.listContainer.setOnClickListener(mCallback2);
                this.dataContainer.setOnClickListener(mCallback6);
                this.bottomContainer.setOnClickListener(mCallback3);
                this.toolbarContainer.setOnClickListener(mCallback4);
                this.detailsContainer.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x180000100L) != 0) {
                // listContainer takes the broadband card's active, expanded, margin and visibility
                // values through the companion adapters of the binding component.
                this.mBindingComponent.getHomeDashboardFragmentCompanion().setCardActive(this.listContainer, broadbandCardActive);
        }
        if ((dirtyFlags & 0x180000400L) != 0) {
                this.mBindingComponent.getHomeDashboardFragmentCompanion().setCardExpanded(this.listContainer, broadbandCardExpanded);
        }
        if ((dirtyFlags & 0x180800000L) != 0) {
                this.mBindingComponent.getHomeDashboardFragmentCompanion().setCardBottomMargin(this.listContainer, broadbandCardBottomMargin);
        }
        if ((dirtyFlags & 0x190000000L) != 0) {
                this.mBindingComponent.getHomeDashboardFragmentCompanion().setCardSideMargin(this.listContainer, broadbandCardSideMargin);
        }
        if ((dirtyFlags & 0x181000000L) != 0) {
                this.mBindingComponent.getHomeDashboardFragmentCompanion().setCardTopMargin(this.listContainer, broadbandCardTopMargin);
        }
        if ((dirtyFlags & 0x180000040L) != 0) {
                this.listContainer.setVisibility(broadbandCardVisible);
        }
        if ((dirtyFlags & 0x180000002L) != 0) {
                TextViewBindingAdapter.setText(this.headerText, amountText);
        }
        if ((dirtyFlags & 0x180000020L) != 0) {
                TextViewBindingAdapter.setText(this.summaryText, secondaryAmount);
        }
        // The empty container follows the empty state, and the loading animation follows loading.
        if ((dirtyFlags & 0x1c0080000L) != 0) {
                this.emptyContainer.setVisibility(emptyVisible);
                this.loadingAnimation.setVisibility(loading ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if ((dirtyFlags & 0x180020000L) != 0) {
                TextViewBindingAdapter.setText(this.footerText, footerString);
        }
        // bottomContainer takes rowVisible as its active state and phoneVisible as its expanded
        // state through the same adapters.
        if ((dirtyFlags & 0x180000001L) != 0) {
                this.mBindingComponent.getHomeDashboardFragmentCompanion().setCardActive(this.bottomContainer, rowVisible);
        }
        if ((dirtyFlags & 0x180000010L) != 0) {
                this.mBindingComponent.getHomeDashboardFragmentCompanion().setCardExpanded(this.bottomContainer, phoneVisible);
        }
        if ((dirtyFlags & 0x188000000L) != 0) {
                this.mBindingComponent.getHomeDashboardFragmentCompanion().setCardBottomMargin(this.bottomContainer, bottomCardBottomMargin);
        }
        if ((dirtyFlags & 0x180001000L) != 0) {
                this.mBindingComponent.getHomeDashboardFragmentCompanion().setCardTopMargin(this.bottomContainer, bottomCardTopMargin);
        }
        if ((dirtyFlags & 0x180002000L) != 0) {
                this.bottomContainer.setVisibility(bottomCardVisible);
        }
        // Written together because both visibilities come from the same three inputs and the same
        // mask.
        if ((dirtyFlags & 0x1c0088000L) != 0) {
                this.toolbarContainer.setVisibility(toolbarVisible);
                this.buttonContainer.setVisibility(buttonContainerVisible);
        }
        // detailsContainer is the top card: expanded, side margin, top margin and visibility from
        // slots 18, 3, 2 and 16.
        if ((dirtyFlags & 0x180040000L) != 0) {
                this.mBindingComponent.getHomeDashboardFragmentCompanion().setCardExpanded(this.detailsContainer, topCardExpanded);
        }
        if ((dirtyFlags & 0x180000008L) != 0) {
                this.mBindingComponent.getHomeDashboardFragmentCompanion().setCardSideMargin(this.detailsContainer, sideMargin);
        }
        if ((dirtyFlags & 0x180000004L) != 0) {
                this.mBindingComponent.getHomeDashboardFragmentCompanion().setCardTopMargin(this.detailsContainer, topMargin);
        }
        if ((dirtyFlags & 0x180010000L) != 0) {
                this.detailsContainer.setVisibility(topCardVisible);
        }
        // mSectionHeader and headerContainer show while loading and hide otherwise, the opposite
        // of the empty container.
        if ((0x140000000L & dirtyFlags) != 0) {
                this.mSectionHeader.setVisibility(loadingVisible);
                this.headerContainer.setVisibility(loadingVisible);
        }
        if ((dirtyFlags & 0x180400000L) != 0) {
                TextViewBindingAdapter.setText(this.mBillDateText, billDate);
        }
        if ((dirtyFlags & 0x184000000L) != 0) {
                TextViewBindingAdapter.setText(this.mBillAmountText, billAmount);
        }
        if ((dirtyFlags & 0x180200000L) != 0) {
                TextViewBindingAdapter.setText(this.mTipTitle, tipTitle);
        }
        if ((dirtyFlags & 0x180004000L) != 0) {
                TextViewBindingAdapter.setText(this.timeText, timeString);
        }
        if ((dirtyFlags & 0x1a0000000L) != 0) {
                this.progressFrame.setVisibility(progressVisible);
        }
        // Has its own mask 0x180000800, so progressFrame's animation and visibility update
        // independently.
        if ((dirtyFlags & 0x180000800L) != 0) {
                this.mBindingComponent.getHomeViewModelCompanion().animateView(this.progressFrame, progressAnimating);
        }
        if ((dirtyFlags & 0x180000200L) != 0) {
                TextViewBindingAdapter.setText(this.valueText, tipText);
        }
        // Both values come from trackOrderVisible, so they are written together under its mask.
        if ((dirtyFlags & 0x180100000L) != 0) {
                this.confirmButton.setVisibility(confirmButtonVisible);
                TextViewBindingAdapter.setText(this.captionText, welcomeText);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int id, android.view.View view) {
        // Each case reads mViewModel at tap time and does nothing when it is null; an id with no
        // case also does nothing.
        switch(id) {
            case 3: {
                HomeViewModel viewModel = this.mViewModel;
                boolean viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    // read viewModel.onServiceSelected("T")
                    viewModel.onServiceSelected("T");
                }
                break;
            }
            case 4: {
                HomeViewModel viewModel = this.mViewModel;
                boolean viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    // read viewModel.onBillTapped()
                    viewModel.onBillTapped();
                }
                break;
            }
            case 5: {
                HomeViewModel viewModel = this.mViewModel;
                boolean viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    // read viewModel.requestRefresh()
                    viewModel.requestRefresh();
                }
                break;
            }
            case 6: {
                HomeViewModel viewModel = this.mViewModel;
                boolean viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    // read viewModel.onNavigateToPackages()
                    viewModel.onNavigateToPackages();
                }
                break;
            }
            case 2: {
                HomeViewModel viewModel = this.mViewModel;
                boolean viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    // read viewModel.onServiceSelected("D")
                    viewModel.onServiceSelected("D");
                }
                break;
            }
            case 1: {
                HomeViewModel viewModel = this.mViewModel;
                boolean viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    // read viewModel.onServiceSelected("C")
                    viewModel.onServiceSelected("C");
                }
                break;
            }
        }
    }
}
