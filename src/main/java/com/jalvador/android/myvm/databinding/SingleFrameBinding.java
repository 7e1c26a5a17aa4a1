/*
 * Binding for a layout whose only mapped view is its root FrameLayout. It passes that view up as
 * frameContainer. There are no variables or expressions, so a bind pass only clears the pending
 * flag.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SingleFrameBinding extends FrameContainerBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    /**
     * Despite its name this is the id-to-slot map, and it is null because no view besides the root
     * is mapped.
     */
    @Nullable
    private static final SparseIntArray sIncludes = null;
    private long mDirtyFlags = -1L;

    public SingleFrameBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot: the root alone.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludedLayouts, sIncludes));
    }

    private SingleFrameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root frame in slot 0 becomes frameContainer.
        super(bindingComponent, root, 0, (FrameLayout) bindings[0]);
        this.frameContainer.setTag(null);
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
        // Accepts any id without storing anything.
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
