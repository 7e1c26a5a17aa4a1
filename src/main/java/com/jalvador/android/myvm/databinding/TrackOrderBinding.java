/*
 * Binds the track-order screen to a TrackOrderViewModel: a title text, a RecyclerView of orders, a
 * footer text with a retry image, and visibilities and a background colour driven by two
 * observable booleans. setModel marks the model dirty. executeBindings reads four observables from
 * the model and registers each as local field 0 to 3. Each later change comes back through
 * onFieldChange as its own dirty bit, and only the views whose mask matches are updated. Tapping
 * the bottom image goes through a ClickListener to onItemClick, which calls hideLoading on the
 * current model.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.android.myvm.trackorder.list.TrackOrderItem;
import com.jalvador.android.myvm.trackorder.list.TrackOrderViewModel;
import com.jalvador.myvm.R;

import java.util.List;

public class TrackOrderBinding extends FragmentTrackOrderBinding implements ClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Indexes 9 to 16 are views located by id only, and 0 to 8 are the tagged views the
        // bindings update, which together fill the 17 entries passed to mapBindings.
        sViewsWithIds.put(R.id.track_order_container, 9);
        sViewsWithIds.put(R.id.title, 10);
        sViewsWithIds.put(R.id.title_curve, 11);
        sViewsWithIds.put(R.id.back_btn, 12);
        sViewsWithIds.put(R.id.swiperefresh_track_order, 13);
        sViewsWithIds.put(R.id.track_order_list_container, 14);
        sViewsWithIds.put(R.id.order_and_appointments_text, 15);
        sViewsWithIds.put(R.id.track_order_loading, 16);
    }
    private final View.OnClickListener mCallback1;

    public TrackOrderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private TrackOrderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 reserves one local observable slot for each of the four fields registered in
        // executeBindings.
        super(bindingComponent, root, 4
            , (ImageView) bindings[12]
            , (FrameLayout) bindings[0]
            , (ImageView) bindings[8]
            , (FrameLayout) bindings[5]
            , (TextView) bindings[7]
            , (ConstraintLayout) bindings[1]
            , (ImageView) bindings[2]
            , (TextView) bindings[15]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (SwipeRefreshLayout) bindings[13]
            , (TextView) bindings[10]
            , (ImageView) bindings[11]
            , (ConstraintLayout) bindings[9]
            , (RecyclerView) bindings[6]
            , (ConstraintLayout) bindings[14]
            , (LoadingAnimationView) bindings[16]
            );
        // Stops construction if no binding component was supplied, because the list is set up
        // through its TrackOrderViewModel companion.
        ensureBindingComponentIsNotNull(TrackOrderViewModel.Companion.class);
        this.topFrame.setTag(null);
        this.bottomImage.setTag(null);
        this.bottomFrame.setTag(null);
        this.footerText.setTag(null);
        this.contentLayout.setTag(null);
        this.badgeImage.setTag(null);
        this.bodyText.setTag(null);
        this.titleText.setTag(null);
        this.listView.setTag(null);
        setRootTag(root);
        // Built once and reused, so every full refresh attaches the same listener.
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings includes 0x20, so a full refresh runs each block
                // and attaches the click listener.
                mDirtyFlags = 0x20L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (12 == variableId) {
            setModel((TrackOrderViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(TrackOrderViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x10 is also in every mask, so a new model causes all four observables to be read
            // and registered again from it.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 is getErrorMessage, 1 getEmpty, 2
        // getOrders and 3 getLoading.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleText((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeLoadingFlag((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeTrackOrderList((ObservableField<List<TrackOrderItem>>) object, fieldId);
            case 3 :
                return onChangeLoading((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleText(ObservableField<String> TitleText, int fieldId) {
        // Field id 0 reports a change of the observable's value, and returning true asks for a
        // rebind limited by bit 0x1 to the title text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadingFlag(ObservableBoolean LoadingFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 reruns only the getEmpty block and the badge, body, title and
                    // background it drives.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTrackOrderList(ObservableField<List<TrackOrderItem>> TrackOrderList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 reruns only the order list setup.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoading(ObservableBoolean Loading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x8 reruns only the block that sets the footer and the retry image.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The observers use this same lock, so a change that arrives during this pass keeps
            // its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TrackOrderViewModel model = this.mModel;
        String titleTextTitleText = null;
        String modelTitleText = null;
        int integerViewVisibilityViewGoneViewVisible = 0;
        int integerViewVisibilityViewInvisibleViewVisible = 0;
        int retryVisibility = 0;
        int colorWhiteColorServiceGreen = 0;
        List<TrackOrderItem> modelOrders = null;

        // Dirty bits: 0x1 title text, 0x2 status flag, 0x4 orders, 0x8 error flag, 0x10 model, 0x20 full rebind
        if ((dirtyFlags & 0x3fL) != 0) {
            // For example, a change in the error-message field alone gives 0x1, so this is the
            // only block that runs and only the title text is set below.
            if ((dirtyFlags & 0x31L) != 0) {
                ObservableField<String> titleText = null;
                if (model != null) {
                    titleText = model.getErrorMessage();
                }
                // Registering null when there is no model or field removes the listener from an
                // earlier model's field, so that field stops dirtying this binding.
                updateRegistration(0, titleText);
                if (titleText != null) {
                    modelTitleText = titleText.get();
                }
            }

            if ((dirtyFlags & 0x32L) != 0) {
                ObservableBoolean Loading = null;
                // With no model or flag this stays false, so badge, body and title are GONE and
                // the content background is white.
                boolean empty = false;
                if (model != null) {
                    Loading = model.getEmpty();
                }
                updateRegistration(1, Loading);
                if (Loading != null) {
                    empty = Loading.get();
                }
                if((dirtyFlags & 0x32L) != 0) {
                    if(empty) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x400L;
                    }
                }
                integerViewVisibilityViewGoneViewVisible = ((empty) ? (View.VISIBLE) : (View.GONE));
                // Both colours are resolved through the content layout's resources: service_green
                // when the flag is true and white when it is false.
                colorWhiteColorServiceGreen = ((empty) ? (ViewDataBinding.getColorFromResource(contentLayout, R.color.service_green)) : (ViewDataBinding.getColorFromResource(contentLayout, R.color.white)));
            }

            if ((dirtyFlags & 0x34L) != 0) {
                ObservableField<List<TrackOrderItem>> Orders = null;
                if (model != null) {
                    Orders = model.getOrders();
                }
                updateRegistration(2, Orders);
                if (Orders != null) {
                    modelOrders = Orders.get();
                }
            }

            if ((dirtyFlags & 0x38L) != 0) {
                ObservableBoolean ShowError = null;
                // With no model or flag this stays false, so the retry image is GONE, the footer
                // is INVISIBLE and the footer text is a single newline.
                boolean showError = false;
                if (model != null) {
                    ShowError = model.getLoading();
                }
                updateRegistration(3, ShowError);
                if (ShowError != null) {
                    showError = ShowError.get();
                }
                if((dirtyFlags & 0x38L) != 0) {
                    if(showError) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                    }
                }
                // The footer uses INVISIBLE, so it keeps its space in the layout while hidden,
                // whereas the retry image uses GONE and gives up its space.
                integerViewVisibilityViewInvisibleViewVisible = (showError) ? View.VISIBLE : View.INVISIBLE;
                retryVisibility = (showError) ? View.VISIBLE : View.GONE;
                titleTextTitleText = ((showError) ? (footerText.getResources().getString(R.string.track_order_error_text)) : ("\n"));
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // The listener is attached only on a full refresh, and the image's visibility is set
            // separately from the getLoading flag.
            this.bottomImage.setOnClickListener(mCallback1);
        }
        // For example, getLoading turning true sets 0x8, which makes the retry image and the
        // footer VISIBLE and puts the track_order_error_text string in the footer.
        if ((dirtyFlags & 0x38L) != 0) {
            this.bottomImage.setVisibility(retryVisibility);
            TextViewBindingAdapter.setText(this.footerText, titleTextTitleText);
            this.footerText.setVisibility(integerViewVisibilityViewInvisibleViewVisible);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // The chosen colour int is turned into a drawable, because setBackground takes a
            // drawable.
            ViewBindingAdapter.setBackground(this.contentLayout, Converters.convertColorToDrawable(colorWhiteColorServiceGreen));
            this.badgeImage.setVisibility(integerViewVisibilityViewGoneViewVisible);
            this.bodyText.setVisibility(integerViewVisibilityViewGoneViewVisible);
            this.titleText.setVisibility(integerViewVisibilityViewGoneViewVisible);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // A missing model or field leaves the title null, and it is passed to the adapter
            // unchanged.
            TextViewBindingAdapter.setText(this.titleText, modelTitleText);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // The order list, which may be null, goes to setupRecyclerView when the orders change,
            // the model changes or a full refresh runs.
            mBindingComponent.getTrackOrderViewModelCompanion().setupRecyclerView(this.listView, modelOrders);
        }
    }

    @Override
    public final void onItemClick(int callbackArg_0, View callbackArg_1) {
        TrackOrderViewModel model = this.mModel;
        boolean modelNotNull = false;

        modelNotNull = (model) != (null);
        if (modelNotNull) {
            model.hideLoading();
        }
    }
    /**
     * Every bit starts set, and the constructor's invalidateAll replaces this with 0x20 before the
     * first pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
