/*
 * Binds a more-menu item row: the menu item's label goes into labelText, and a click on the root
 * FrameLayout is forwarded with that item to the view model's onItemClick. setViewModel,
 * setMenuItem and invalidateAll each set one bit in mDirtyFlags (0x1, 0x2, 0x4) and request a
 * rebind. executeBindings takes and clears the bits under the lock and updates only the views
 * those bits cover. The view model and item are read again at click time, so changing the view
 * model needs no view update.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.android.myvm.model.menu.MyVmMoreMenuItem;
import com.jalvador.android.myvm.moremenu.MoreMenuController;
import com.jalvador.myvm.R;

public class MoreMenuItemBindingImpl extends FragmentMoreMenuitemBinding implements ClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 2 of the bindings array is found by this view id rather than by a binding tag;
        // mapBindings below sizes the array as 3 to hold it.
        sViewsWithIds.put(R.id.more_item_list_divider, 2);
    }

    @NonNull
    private final FrameLayout frameLayout;

    private long mDirtyFlags = -1L;

    public MoreMenuItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private MoreMenuItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (View) bindings[2]
                , (TextView) bindings[1]
                );
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.labelText.setTag(null);
        setRootTag(root);

        // Source id 1 is the only one, so onItemClick ignores sourceId; the listener is attached
        // in the first binding pass that invalidateAll schedules.
        mCallback = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any other id returns false so the caller knows this binding does not own it.
        if (19 == variableId) {
            setViewModel((MoreMenuController.ItemClickForwarder) variable);
        } else if (60 == variableId) {
            setMenuItem((MyVmMoreMenuItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MyVmMoreMenuItem menuItem = this.menuItem;
        java.lang.String labelJavaLangStringMenuItem = null;

        // Mask 6 covers 0x2 and 0x4: after setMenuItem alone, dirtyFlags is 2 and 2 & 6 = 2, so
        // the label is re-read; a null item leaves the label null.
        if ((dirtyFlags & 6) != 0) {
            if (menuItem != null) {
                // read menuItem.label
                labelJavaLangStringMenuItem = menuItem.getLabel();
            }
        }
        // Only a full invalidation (0x4) reattaches the listener; 2 & 4 = 0, so a new menu item
        // keeps the existing one.
        if ((dirtyFlags & 4) != 0) {
            this.frameLayout.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 6) != 0) {
            TextViewBindingAdapter.setText(this.labelText, labelJavaLangStringMenuItem);
        }
    }

    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        MoreMenuController.ItemClickForwarder viewModel = this.viewModel;
        MyVmMoreMenuItem menuItem = this.menuItem;

        // With no view model the click is dropped; menuItem is passed even when null.
        if (viewModel != null) {
            viewModel.onItemClick(callbackArg_0, menuItem);
        }
    }
    private final View.OnClickListener mCallback;
    public void setViewModel(@Nullable MoreMenuController.ItemClickForwarder viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    public void setMenuItem(@Nullable MyVmMoreMenuItem menuItem) {
        this.menuItem = menuItem;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ors 0x4, dropping pending 0x1 or 0x2 bits; the 0x4 pass already
            // redoes the label and the listener.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
