/*
 * Shows or hides a loading animation from an observable loading flag on an EvdeDexViewModel, in a
 * layout that also has a toolbar and a fragment container. setViewModel stores the model and marks
 * it dirty. executeBindings reads getLoading() and registers that ObservableBoolean as local field
 * 0, so its later changes come back through onFieldChange. It then passes the flag value to
 * setVisible on the binding component's SecurityViewBindings. A later change to the flag only sets
 * a dirty bit, and the next pass reads the flag again.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.android.myvm.feature.evdedex.EvdeDexViewModel;
import com.jalvador.android.myvm.feature.security.SecurityViewModel;
import com.jalvador.myvm.R;

/**
 * Shows loadingView according to the EvdeDexViewModel loading flag, which is kept in the
 * liveChat field.
 */
public class EvdeDexBinding extends LoadingToolbarBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Indexes 2, 3 and 4 are the toolbar, curve image and fragment container, and 0 and 1 are
        // the tagged root container and loading view, which fills the 5 entries passed to
        // mapBindings.
        sViewsWithIds.put(R.id.lp_toolbar, 2);
        sViewsWithIds.put(R.id.evdedex_toolbar_title_curve_iv, 3);
        sViewsWithIds.put(R.id.lp_custom_fragment_container, 4);
    }

    public EvdeDexBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EvdeDexBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves the single local observable slot, which the loading flag uses.
        super(bindingComponent, root, 1
            , (ImageView) bindings[3]
            , (LoadingAnimationView) bindings[1]
            , (LinearLayout) bindings[0]
            , (FrameLayout) bindings[4]
            , (Toolbar) bindings[2]
            );
        // Stops construction if no binding component was supplied, because visibility is applied
        // through it.
        ensureBindingComponentIsNotNull(SecurityViewModel.SecurityViewBindings.class);
        this.loadingView.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full refresh and falls inside the 0x7 mask, so the first pass reads
                // the flag.
                mDirtyFlags = 0x4L;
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
            setViewModel((EvdeDexViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(EvdeDexViewModel ViewModel) {
        // The model is stored in liveChat, the field declared by LoadingToolbarBaseBinding.
        this.liveChat = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the loading flag registered in executeBindings.
                return onChangeViewModelFlag((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelFlag(ObservableBoolean ViewModelFlag, int fieldId) {
        // Field id 0 reports a change of the ObservableBoolean's value, and returning true asks
        // for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EvdeDexViewModel viewModel = this.liveChat;
        ObservableBoolean ViewModelFlag = null;
        // With no model or no flag this stays false, so the loading view is bound as not visible.
        boolean viewModelFlag = false;

        // A flag change (0x1), a new model (0x2) or a full refresh (0x4) each causes the flag to
        // be read again.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read liveChat.loading
                    ViewModelFlag = viewModel.getLoading();
                }
                // Registering null when there is no model or flag removes the listener from an
                // earlier flag, so an old model stops causing rebinds.
                updateRegistration(0, ViewModelFlag);

                if (ViewModelFlag != null) {
                    // read liveChat.loading.get()
                    viewModelFlag = ViewModelFlag.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            mBindingComponent.getSecurityViewBindings().setVisible(this.loadingView, viewModelFlag);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
