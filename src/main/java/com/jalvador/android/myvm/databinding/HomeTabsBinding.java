/*
 * Binding for a tabbed layout: it maps a view pager, a home frame and a tab layout from the view
 * tree and passes them to TabbedPagerBinding. It has no bound expressions. Its dirty flag only
 * records whether a bind pass has run since the last invalidateAll.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.jalvador.android.myvm.views.MyVMViewPager;
import com.jalvador.myvm.R;

public class HomeTabsBinding extends TabbedPagerBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * All bits set at start, so a bind is pending until executeBindings first clears it.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.view_pager, 1);
        sViewsWithIds.put(R.id.home_frame, 2);
        sViewsWithIds.put(R.id.tab_layout, 3);
    }

    public HomeTabsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root, 1 to 3 the id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private HomeTabsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the home frame, 3 the tab layout, 1 the view pager, 0 the root LinearLayout.
        super(bindingComponent, root, 0, (FrameLayout) bindings[2], (TabLayout) bindings[3], (MyVMViewPager) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing, since the layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
