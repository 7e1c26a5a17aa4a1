/*
 * Binds the package screen: it maps fourteen views, including three copies of the package_detail
 * layout that act as the TV, broadband and phone cards, and pushes the loading flag and
 * DashboardViewModel data into them. Setters and observable callbacks only set bits in mDirtyFlags
 * and request a rebind. executeBindings later takes a snapshot of those bits, reads the view
 * model's observables, registers listeners on them again and writes each affected view. Bits 0x1
 * to 0x200 each track one input and 0x400 marks a full refresh, which every mask tested in
 * executeBindings includes. The three card bindings are invalidated, checked for pending work and
 * executed together with this one.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvador.android.carouselview.CarouselView;
import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.android.myvm.feature.dashboard.DashboardViewModel;
import com.jalvador.android.myvm.model.home.ProductDetails;
import com.jalvador.myvm.R;

public class MyPackageBinding extends PackagesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Fourteen slots in total. setIncludes puts the three package_detail includes inside the
        // view at index 1 and gives them indices 4, 5 and 6, which the constructor hands over as
        // the TV, broadband and phone cards in that order.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1, new String[]{"package_detail", "package_detail", "package_detail"}
            , new int[]{4, 5, 6}
            , new int[]{R.layout.package_detail, R.layout.package_detail, R.layout.package_detail});
        // Views located by id get indices 7 to 13, after the tagged views at 0 to 3 and the
        // includes at 4 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swiperefresh_package, 7);
        sViewsWithIds.put(R.id.my_package_scroll, 8);
        sViewsWithIds.put(R.id.my_package_carousel, 9);
        sViewsWithIds.put(R.id.mask_for_package_carousel, 10);
        sViewsWithIds.put(R.id.my_package_pips, 11);
        sViewsWithIds.put(R.id.package_title_tv, 12);
        sViewsWithIds.put(R.id.package_title_curve, 13);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    // bindings
    private long mDirtyFlags = -1;

    /**
     * mapBindings walks the inflated tree once and returns the slots indexed as declared above;
     * the private constructor then casts each slot to its view or binding type.
     */
    public MyPackageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private MyPackageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 8 matches the local field ids 0 to 7 that onFieldChange
        // dispatches on.
        super(bindingComponent, root, 8
            , (PackageDetailBinding) bindings[5]
            , (View) bindings[10]
            , (CarouselView) bindings[9]
            , (FrameLayout) bindings[0]
            , (FrameLayout) bindings[1]
            , (RadioGroup) bindings[11]
            , (NestedScrollView) bindings[8]
            , (LoadingAnimationView) bindings[3]
            , (ImageView) bindings[13]
            , (TextView) bindings[12]
            , (PackageDetailBinding) bindings[6]
            , (SwipeRefreshLayout) bindings[7]
            , (PackageDetailBinding) bindings[4]
        );
        this.rootLayout = (RelativeLayout) bindings[2];
        // The tags that mapBindings used to find these views are cleared, and setRootTag then
        // links the root view to this binding.
        this.rootLayout.setTag(null);
        this.upperFrame.setTag(null);
        this.lowerFrame.setTag(null);
        this.loadingView.setTag(null);
        setRootTag(root);
        // Schedules the first bind pass with every block enabled.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough here: every mask tested in executeBindings contains
                // 0x400, so any bit dropped by this assignment is covered by the full pass.
                mDirtyFlags = 0x400L;
        }
        // The card bindings keep their own flags, so each one is invalidated separately; they run
        // at the end of this binding's executeBindings.
        tvCrossSell.invalidateAll();
        broadbandCrossSell.invalidateAll();
        phoneCrossSell.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true when this binding has any dirty bit, or when any of the three card bindings
        // still has pending work. The lock is released before the children are asked.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (tvCrossSell.hasPendingBindings()) {
            return true;
        }
        if (broadbandCrossSell.hasPendingBindings()) {
            return true;
        }
        if (phoneCrossSell.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 1 is the loading flag and id 20 is the view model; any other id returns
        // false. A null value for id 1 throws NullPointerException when it is unboxed to boolean.
        boolean variableSet = true;
        if (1 == variableId) {
            setLoading((boolean) variable);
        }
        else if (20 == variableId) {
            setViewModel((DashboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoading(boolean Loading) {
        this.loading = Loading;
        synchronized(this) {
            // Bit 0x100 selects the rootLayout visibility block (mask 0x500) on the next pass;
            // notifyPropertyChanged(1) tells property observers of this binding about the change.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable DashboardViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x200 is in every view-model mask (0x601, 0x602, 0x608, 0x640, 0x680 and 0x600).
            // A new view model therefore re-reads every observable and registers listeners on them
            // again.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0, 1, 3, 6 and 7 are the ones passed to updateRegistration in executeBindings, and
        // ids 2, 4 and 5 go to the card bindings. Each handler marks its own bit and returns true
        // so the library schedules a rebind; unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangePhoneDetails((ObservableField<ProductDetails>) object, fieldId);
            case 1 :
                return onChangeAvailability((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeBroadbandCrossSell((PackageDetailBinding) object, fieldId);
            case 3 :
                return onChangeTvDetails((ObservableField<ProductDetails>) object, fieldId);
            case 4 :
                return onChangePhoneCrossSell((PackageDetailBinding) object, fieldId);
            case 5 :
                return onChangeTvCrossSell((PackageDetailBinding) object, fieldId);
            case 6 :
                return onChangeBroadbandDetails((ObservableField<ProductDetails>) object, fieldId);
            case 7 :
                return onChangeSelection((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangePhoneDetails(ObservableField<ProductDetails> PhoneDetails, int fieldId) {
        // Only field id 0 counts as a change; any other property id leaves the flags alone and
        // returns false. Bit 0x1 reruns the 0x601 block, which copies the new phone details into
        // phoneCrossSell.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeAvailability(ObservableBoolean Availability, int fieldId) {
        // Bit 0x2 reruns the 0x602 block, which reads the spinner flag again and sets the enabled
        // state on all three cards.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePhoneCrossSell(PackageDetailBinding PhoneCrossSell, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBroadbandCrossSell(PackageDetailBinding BroadbandCrossSell, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSelection(ObservableBoolean Selection, int fieldId) {
        // Bit 0x80 reruns the 0x680 block, which swaps the visibility of lowerFrame and
        // loadingView.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTvDetails(ObservableField<ProductDetails> TvDetails, int fieldId) {
        // Bit 0x8 selects the 0x608 block, which updates the product details on tvCrossSell.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTvCrossSell(PackageDetailBinding TvCrossSell, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBroadbandDetails(ObservableField<ProductDetails> BroadbandDetails, int fieldId) {
        // Bit 0x40 selects the 0x640 block, which updates the product details on
        // broadbandCrossSell.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the flags and clears them under the lock. A change that arrives
            // during this pass then sets fresh bits and triggers another pass instead of being
            // wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both fields are copied once so the whole pass uses one loading value and one view model.
        boolean loading = this.loading;
        DashboardViewModel viewModel = this.viewModel;
        // loading ? View.VISIBLE : View.GONE
        int rootLayoutVisibility = 0;
        // These defaults apply when the view model or an observable is null: null details, false
        // availability, and visibility 0, which equals View.VISIBLE.
        ProductDetails phoneDetailsValue = null;
        boolean availBool = false;
        ProductDetails tvDetailsValue = null;
        ProductDetails broadbandDetailsValue = null;
        int lowerFrameVisibility = 0;
        int loadingViewVisibility = 0;

        // Runs on a full refresh or a loading change (0x400 or 0x100). Example: setLoading(false)
        // sets 0x100, so rootLayout becomes GONE.
        if ((dirtyFlags & 0x500L) != 0) {
            if(loading) {
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
            }

            rootLayoutVisibility = loading ? View.VISIBLE : View.GONE;
        }

        // 0x6cb is the union of the five view-model masks below (0x601, 0x602, 0x608, 0x640 and
        // 0x680), so one test skips them all when none applies.
        if ((dirtyFlags & 0x6cbL) != 0) {

            if ((dirtyFlags & 0x601L) != 0) {
                ObservableField<ProductDetails> phoneDetails = null;
                if((viewModel) != (null)) {
                        phoneDetails = viewModel.getPhoneDetails();
                }

                // Registering under local id 0 routes later changes of this observable to
                // onChangePhoneDetails. With a null view model, null is passed and the earlier
                // registration is dropped.
                updateRegistration(0, phoneDetails);

                if((phoneDetails) != (null)) {
                        phoneDetailsValue = phoneDetails.get();
                }
            }
            if ((dirtyFlags & 0x602L) != 0) {
                ObservableBoolean availability = null;
                if((viewModel) != (null)) {
                        // The spinner flag is the availability value that enables or disables all
                        // three cards further down.
                        availability = viewModel.getSpinnerVisible();
                }

                updateRegistration(1, availability);

                if((availability) != (null)) {
                        availBool = availability.get();
                }
            }
            if ((dirtyFlags & 0x608L) != 0) {
                ObservableField<ProductDetails> tvDetails = null;
                if((viewModel) != (null)) {
                        tvDetails = viewModel.getTvDetails();
                }

                updateRegistration(3, tvDetails);

                if((tvDetails) != (null)) {
                        tvDetailsValue = tvDetails.get();
                }
            }
            if ((dirtyFlags & 0x640L) != 0) {
                ObservableField<ProductDetails> broadbandDetails = null;
                if((viewModel) != (null)) {
                        broadbandDetails = viewModel.getBroadbandDetails();
                }

                updateRegistration(6, broadbandDetails);

                if((broadbandDetails) != (null)) {
                        broadbandDetailsValue = broadbandDetails.get();
                }
            }
            if ((dirtyFlags & 0x680L) != 0) {
                ObservableBoolean selection = null;
                if((viewModel) != (null)) {
                        // The refreshing flag drives the frame swap. True makes lowerFrame GONE
                        // and loadingView VISIBLE, and false does the reverse.
                        selection = viewModel.getRefreshing();
                }

                updateRegistration(7, selection);

                boolean selectionValue = false;
                if((selection) != (null)) {
                        selectionValue = selection.get();
                }

                if(selectionValue) {
                        dirtyFlags |= 0x1000L | 0x10000L;
                }
                else {
                        dirtyFlags |= 0x800L | 0x8000L;
                }

                lowerFrameVisibility = ((selectionValue) ? (View.GONE) : (View.VISIBLE));
                loadingViewVisibility = ((selectionValue) ? (View.VISIBLE) : (View.GONE));
            }
        }

        if ((dirtyFlags & 0x602L) != 0) {
            // The enabled state follows availability, so with no view model all three cards end up
            // disabled.
            this.broadbandCrossSell.setEnabled(availBool);
            this.phoneCrossSell.setEnabled(availBool);
            this.tvCrossSell.setEnabled(availBool);
        }
        // static texts, alpha and visibility of the cross-sell cards, set on full invalidation only
        if ((dirtyFlags & 0x400L) != 0) {
            this.broadbandCrossSell.setDescription(getRoot().getResources().getString(R.string.bb_cross_sell_description));
            this.broadbandCrossSell.setTitle(getRoot().getResources().getString(R.string.bb_cross_sell_title));
            this.broadbandCrossSell.setAlpha(0.0f);
            this.broadbandCrossSell.setNotAvailableMessage(getRoot().getResources().getString(R.string.bb_package_not_available_message));
            this.broadbandCrossSell.setVisibility(View.GONE);
            this.phoneCrossSell.setDescription(getRoot().getResources().getString(R.string.phone_cross_sell_description));
            this.phoneCrossSell.setTitle(getRoot().getResources().getString(R.string.phone_cross_sell_title));
            this.phoneCrossSell.setAlpha(0.0f);
            this.phoneCrossSell.setNotAvailableMessage(getRoot().getResources().getString(R.string.phone_package_not_available_message));
            this.phoneCrossSell.setVisibility(View.GONE);
            this.tvCrossSell.setDescription(getRoot().getResources().getString(R.string.tv_cross_sell_description));
            this.tvCrossSell.setTitle(getRoot().getResources().getString(R.string.tv_cross_sell_title));
            this.tvCrossSell.setAlpha(1.0f);
            this.tvCrossSell.setNotAvailableMessage(getRoot().getResources().getString(R.string.tv_package_not_available_message));
            this.tvCrossSell.setVisibility(View.VISIBLE);
        }
        if ((dirtyFlags & 0x600L) != 0) {
            // All three cards get the same view model on a full refresh or a view-model change,
            // before their own bindings run at the end.
            this.broadbandCrossSell.setViewModel(viewModel);
            this.phoneCrossSell.setViewModel(viewModel);
            this.tvCrossSell.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            this.broadbandCrossSell.setProductDetails(broadbandDetailsValue);
        }
        if ((dirtyFlags & 0x500L) != 0) {
            this.rootLayout.setVisibility(rootLayoutVisibility);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            this.lowerFrame.setVisibility(lowerFrameVisibility);
            this.loadingView.setVisibility(loadingViewVisibility);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            this.phoneCrossSell.setProductDetails(phoneDetailsValue);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            this.tvCrossSell.setProductDetails(tvDetailsValue);
        }
        // The children run last so that the values set on them in this pass are applied in the
        // same pass.
        ViewDataBinding.executeBindingsOn(tvCrossSell);
        ViewDataBinding.executeBindingsOn(broadbandCrossSell);
        ViewDataBinding.executeBindingsOn(phoneCrossSell);
    }
}
