/*
 * Binds a recent-charges detail screen to three inputs: a loading flag, a ChargesViewModel for the
 * charge list and a BillingSummaryViewModel for the header texts. Setters and observable callbacks
 * only set bits in mDirtyFlags and request a rebind. executeBindings snapshots and clears those
 * bits, reads the inputs whose bits are set, moves its observable registrations to the current
 * objects, and writes only the affected views. Some writes go through adapters from the binding
 * component, such as the charges binder and the security view bindings. A single click listener on
 * the header icon routes back into onItemClick, which toggles loading on the
 * BillingSummaryViewModel.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.android.myvm.feature.security.SecurityViewModel;
import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.android.myvm.model.billing.CustomerStatement;
import com.jalvador.android.myvm.charges.BillingSummaryViewModel;
import com.jalvador.android.myvm.charges.ChargeListHolder;
import com.jalvador.android.myvm.charges.ChargesAdapter;
import com.jalvador.android.myvm.charges.ChargesViewModel;
import com.jalvador.android.myvm.views.mybill.RoundImageView;
import com.jalvador.myvm.R;

public class RecentChargesDetailBinding extends BillDetailsBinding implements ClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression are placed in slots 10 to 18 of the mapped
     * array; slots 0 to 9 come from tagged views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.bills_recent_charges_appbar, 10);
        sViewsWithIds.put(R.id.bills_recent_charges_collapsing_toolbar, 11);
        sViewsWithIds.put(R.id.recent_charges_details_total_cost_tv, 12);
        sViewsWithIds.put(R.id.rc_details_pound_tv, 13);
        sViewsWithIds.put(R.id.rc_details_toolbar, 14);
        sViewsWithIds.put(R.id.recent_charges_details_toolbar_icon_iv, 15);
        sViewsWithIds.put(R.id.recent_charges_details_column_date_tv, 16);
        sViewsWithIds.put(R.id.recent_charges_details_column_amount_tv, 17);
        sViewsWithIds.put(R.id.bills_recent_charges_rv_container, 18);
    }

    /**
     * Root view of the layout, taken from slot 0; it is only kept so its tag can be cleared.
     */
    private final CoordinatorLayout mCoordinator;

    /**
     * Forwards header-icon clicks to onItemClick with source id 1. It is created once in the
     * constructor, so it only has to be attached on a full invalidation.
     */
    private final View.OnClickListener mCallback;

    /**
     * Low bits 0x1 to 0x80 follow the observable slots 0 to 7; 0x200 is the loading setter, 0x400
     * the viewModel setter, 0x1000 and 0x2000 two ChargesViewModel property changes, and 0x4000
     * full invalidation. Starting at -1 keeps hasPendingBindings true until invalidateAll.
     */
    private long mDirtyFlags = -1L;


    public RecentChargesDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Nineteen slots cover index 0 (the root) through 18, the highest index put in
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private RecentChargesDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observable slots, 0 to 7, that onFieldChange dispatches on.
        super(bindingComponent, root, 8,
                (RecyclerView) bindings[8]
                , (AppBarLayout) bindings[10]
                , (CollapsingToolbarLayout) bindings[11]
                , (FrameLayout) bindings[18]
                , (TextView) bindings[2]
                , (TextView) bindings[13]
                , (Toolbar) bindings[14]
                , (ImageView) bindings[4]
                , (RelativeLayout) bindings[6]
                , (TextView) bindings[3]
                , (TextView) bindings[17]
                , (TextView) bindings[16]
                , (TextView) bindings[7]
                , (TextView) bindings[1]
                , (TextView) bindings[5]
                , (RoundImageView) bindings[15]
                , (TextView) bindings[12]
                , (LoadingAnimationView) bindings[9]
        );
        // executeBindings reaches the security view bindings, the charges binder and the dashboard
        // companion through mBindingComponent, so a missing component is rejected here rather than
        // on the first bind.
        this.ensureBindingComponentIsNotNull(SecurityViewModel.SecurityViewBindings.class);
        this.billList.setTag(null);
        this.mCoordinator = (CoordinatorLayout) bindings[0];
        this.mCoordinator.setTag(null);
        this.headerTitle.setTag(null);
        this.headerIcon.setTag(null);
        this.headerContainer.setTag(null);
        this.billAmountText.setTag(null);
        this.billDateText.setTag(null);
        this.billStatusText.setTag(null);
        this.billDueText.setTag(null);
        this.loadingView.setTag(null);
        this. setRootTag(root);
        // listeners
        mCallback = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 16384 is 0x4000, which is included in every mask in executeBindings, so the next
                // pass rewrites every view and attaches the click listener.
                mDirtyFlags = 16384;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The ids match the values passed to notifyPropertyChanged. Ids 39 and 28 are accepted and
        // return true, but their setters keep no state and set no dirty bit. A null Boolean for id
        // 11 fails when it is unboxed.
        if (39 == variableId) {
            setStatement((CustomerStatement) variable);
        }
        else if (11 == variableId) {
            setLoading((Boolean) variable);
        }
        else if (45 == variableId) {
            setBillSummaryViewModel((ChargesViewModel) variable);
        }
        else if (58 == variableId) {
            setViewModel((BillingSummaryViewModel) variable);
        }
        else if (28 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStatement(CustomerStatement Statement) {
    }
    @Override
    public void setLoading(boolean Loading) {
        // The plain field drives billList and loadingView visibility through bit 512 (0x200); it
        // is separate from the observable loading flag on BillingSummaryViewModel.
        this.isLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 512;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public void setTitle(String Title) {
    }
    @Override
    public void setBillSummaryViewModel(ChargesViewModel BillSummaryViewModel) {
        // The ChargesViewModel itself is observed in slot 5, so its property changes come back
        // through onChargesViewModelChanged. Registering a new object also drops the listener on
        // the old one.
        updateRegistration(5, BillSummaryViewModel);
        this.billSummaryViewModel = BillSummaryViewModel;
        synchronized(this) {
            mDirtyFlags |= 32;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    @Override
    public void setViewModel(BillingSummaryViewModel ViewModel) {
        // The BillingSummaryViewModel object is not observed; bit 1024 (0x400) is in every
        // per-field mask, so replacing it makes executeBindings read all seven fields again and
        // move each field's registration.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 1024;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each slot index matches the updateRegistration call in executeBindings or
        // setBillSummaryViewModel that filled it, and each handler sets the bit of the same index.
        switch (localFieldId) {
            case 0 :
                return onAmountChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onChargesVisibleChanged((ObservableInt) object, fieldId);
            case 2 :
                return onCaptionChanged((ObservableField<String>) object, fieldId);
            case 3 :
                return onLoadingChanged((ObservableBoolean) object, fieldId);
            case 4 :
                return onTotalAmountChanged((ObservableField<String>) object, fieldId);
            case 5 :
                return onChargesViewModelChanged((ChargesViewModel) object, fieldId);
            case 6 :
                return onDescriptionChanged((ObservableField<String>) object, fieldId);
            case 7 :
                return onChargeDateChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onAmountChanged(ObservableField<String> Amount, int fieldId) {
        // fieldId 0 is the notification an observable field sends when its value changes; other
        // ids are ignored and return false, so no rebind is scheduled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChargesVisibleChanged(ObservableInt ChargesVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onCaptionChanged(ObservableField<String> Caption, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadingChanged(ObservableBoolean Loading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onTotalAmountChanged(ObservableField<String> TotalAmount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onDescriptionChanged(ObservableField<String> Description, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChargeDateChanged(ObservableField<String> ChargeDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChargesViewModelChanged(ChargesViewModel ChargesViewModel, int fieldId) {
        // fieldId 0 means the whole view model changed (0x20). Ids 17 and 2 are two specific
        // properties (0x1000, 0x2000). All three bits fall in mask 0x7020, which rebinds the
        // charge list.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means bits set by another thread during this
            // pass trigger a further pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // loading
        boolean loading = isLoading;
        // billSummaryViewModel
        ChargesViewModel billSummaryViewModel = this.billSummaryViewModel;
        // viewModel
        BillingSummaryViewModel viewModel = this.viewModel;
        // loading ? VISIBLE : GONE
        int loadingViewVISIBLEViewGONE = 0;
        // loading ? GONE : VISIBLE
        int billListVISIBLEGONEViewVISIBLEViewGONE = 0;

        // Mask 0x4200 combines the loading setter and full invalidation. The branch bits 0x8000 to
        // 0x40000 are set on the local copy only and are not tested again.
        if ((dirtyFlags & 0x4200L) != 0) {
            if ((dirtyFlags & 0x4200L) != 0) {
                if (loading) {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                }
            }

            // the loading view replaces the list while loading
            loadingViewVISIBLEViewGONE = ((loading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // The two values are opposites. Example: loading true gives loadingView VISIBLE and
            // billList GONE; false gives the reverse.
            billListVISIBLEGONEViewVISIBLEViewGONE = ((loading) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // billSummaryViewModel.chargeList
        ChargeListHolder chargeList = null;
        // billSummaryViewModel.adapter
        ChargesAdapter adapter = null;
        // A null ChargesViewModel leaves both the list and the adapter null; they are still passed
        // to bindCharges below.
        if ((dirtyFlags & 0x7020L) != 0 && billSummaryViewModel != null) {
            chargeList = billSummaryViewModel.getChargeList();
            adapter = billSummaryViewModel.getAdapter();
        }

        // viewModel.amount
        java.lang.String amount = null;
        // viewModel.chargesVisible
        int viewModelChargesVisible = 0;
        // viewModel.caption
        java.lang.String caption = null;
        // viewModel.caption == null ? GONE : VISIBLE
        int viewModelCaptionJavaLangObjectNullViewVISIBLEViewGONE = 0;
        // viewModel.loading
        boolean headerContainerLoading = false;
        // viewModel.totalAmount
        java.lang.String totalAmount = null;
        // viewModel.description
        java.lang.String description = null;
        // viewModel.chargeDate
        java.lang.String chargeDate = null;

        // 0x44df is the union of the seven per-field masks below. Each one is that field's own bit
        // plus 0x400 (new view model) and 0x4000 (invalidate all), so only the changed fields are
        // re-read.
        if ((dirtyFlags & 0x44dfL) != 0) {
            if ((dirtyFlags & 0x4401L) != 0) {
                ObservableField<String> viewModelAmount = null;
                if(viewModel != null) {
                    // read viewModel.amount
                    viewModelAmount = viewModel.getAmount();
                }
                // Done even when viewModelAmount is null, so a removed view model or field also
                // drops the old listener in slot 0.
                updateRegistration(0, viewModelAmount);
                if (viewModelAmount != null) {
                    amount = viewModelAmount.get();
                }
            }
            if ((dirtyFlags & 0x4402L) != 0) {
                ObservableInt viewModelChargesVisibleField = null;
                if(viewModel != null) {
                    // read viewModel.chargesVisible
                    viewModelChargesVisibleField = viewModel.getChargesVisible();
                }
                updateRegistration(1, viewModelChargesVisibleField);
                if (viewModelChargesVisibleField != null) {
                    viewModelChargesVisible = viewModelChargesVisibleField.get();
                }
            }
            if ((dirtyFlags & 0x4404L) != 0) {
                ObservableField<String> viewModelCaption = null;
                if(viewModel != null) {
                    // read viewModel.caption
                    viewModelCaption = viewModel.getCaption();
                }
                updateRegistration(2, viewModelCaption);
                if (viewModelCaption != null) {
                    caption = viewModelCaption.get();
                }

                // read viewModel.caption == null
                boolean viewModelCaptionJavaLangObjectNull = (caption) == (null);
                if((dirtyFlags & 0x4404L) != 0) {
                    if(viewModelCaptionJavaLangObjectNull) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }

                viewModelCaptionJavaLangObjectNullViewVISIBLEViewGONE = ((viewModelCaptionJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x4408L) != 0) {
                ObservableBoolean viewModelLoading = null;
                if(viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.getLoading();
                }
                // This observable loading flag feeds headerContainer through the security view
                // bindings; it is independent of the isLoading field used for the list.
                updateRegistration(3, viewModelLoading);
                if (viewModelLoading != null) {
                    headerContainerLoading = viewModelLoading.get();
                }
            }
            if ((dirtyFlags & 0x4410L) != 0) {
                ObservableField<String> viewModelTotalAmount = null;
                if(viewModel != null) {
                    // read viewModel.totalAmount
                    viewModelTotalAmount = viewModel.getTotalAmount();
                }
                updateRegistration(4, viewModelTotalAmount);
                if (viewModelTotalAmount != null) {
                    totalAmount = viewModelTotalAmount.get();
                }
            }
            if ((dirtyFlags & 0x4440L) != 0) {
                ObservableField<String> viewModelDescription = null;
                if(viewModel != null) {
                    // read viewModel.description
                    viewModelDescription = viewModel.getDescription();
                }
                updateRegistration(6, viewModelDescription);
                if (viewModelDescription != null) {
                    description = viewModelDescription.get();
                }
            }
            if ((dirtyFlags & 0x4480L) != 0) {
                ObservableField<String> viewModelChargeDate = null;
                if(viewModel != null) {
                    // read viewModel.chargeDate
                    viewModelChargeDate = viewModel.getChargeDate();
                }
                updateRegistration(7, viewModelChargeDate);
                if (viewModelChargeDate != null) {
                    chargeDate = viewModelChargeDate.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x4200L) != 0) {
            // Only the isLoading field controls these two views; changes to the view model's
            // observable loading flag never reach this block.
            this.billList.setVisibility(billListVISIBLEGONEViewVISIBLEViewGONE);
            this.loadingView.setVisibility(loadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x7020L) != 0) {
            // Receives the adapter and list read from ChargesViewModel, or nulls when it is
            // absent, on any of the bits 0x20, 0x1000, 0x2000 or 0x4000.
            this.mBindingComponent.getChargesBinder().bindCharges(this.billList, adapter, chargeList);
        }
        if ((dirtyFlags & 0x4404L) != 0) {
            TextViewBindingAdapter.setText(this.headerTitle, caption);
            this.headerTitle.setVisibility(viewModelCaptionJavaLangObjectNullViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x4000L) != 0) {
            // The listener object never changes, so it is attached only on a full invalidation.
            this.headerIcon.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x4408L) != 0) {
            this.mBindingComponent.getSecurityViewBindings().setVisible(this.headerContainer, headerContainerLoading);
        }
        if ((dirtyFlags & 0x4401L) != 0) {
            TextViewBindingAdapter.setText(this.billAmountText, amount);
        }
        if ((dirtyFlags & 0x4410L) != 0) {
            // billDateText receives viewModel.totalAmount, as the mask 0x4410 (slot 4) shows.
            TextViewBindingAdapter.setText(this.billDateText, totalAmount);
        }
        if ((dirtyFlags & 0x4440L) != 0) {
            TextViewBindingAdapter.setText(this.billStatusText, description);
        }
        if ((dirtyFlags & 0x4480L) != 0) {
            TextViewBindingAdapter.setText(this.billDueText, chargeDate);
        }
        if ((dirtyFlags & 0x4402L) != 0) {
            // The chargesVisible integer is passed through as the progress value for loadingView.
            // It defaults to 0 when the view model or the field is null.
            this.mBindingComponent.getHomeDashboardFragmentCompanion().setProgress(this.loadingView, viewModelChargesVisible);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        BillingSummaryViewModel viewModel = this.viewModel;



        // sourceId is not checked because mCallback, with id 1, is the only listener routed here.
        // A click with no view model bound does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.toggleLoading();
        }
    }
}
