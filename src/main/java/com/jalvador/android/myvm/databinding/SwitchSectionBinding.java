/*
 * Binds one boolean flag to the visibility of two sibling layouts so that exactly one of them
 * shows: true shows the third layout and hides the second, and false does the reverse. setFlag,
 * also reached through setVariable, ORs bit 0x1 into dirtyFlags, and invalidateAll sets 0x2.
 * executeBindings snapshots and clears those bits and applies both visibilities whenever either
 * bit is set. No observables are registered, so the layouts change only through setFlag or
 * invalidateAll.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SwitchSectionBinding extends FlagBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    @NonNull
    private final LinearLayout firstLayout;
    @NonNull
    private final LinearLayout secondLayout;
    @NonNull
    private final LinearLayout thirdLayout;
    private long dirtyFlags = -1;
    static {
        sIncludes = null;
        // With no id-only views, all three layouts are found through their binding tags and fill
        // slots 0 to 2 of the three-slot array.
        sViewsWithIds = null;
    }

    public SwitchSectionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SwitchSectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means nothing observable is tracked, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0);
        // firstLayout gets no binding expression; it is captured only so that its tag can be
        // cleared.
        this.firstLayout = (LinearLayout) bindings[0];
        this.firstLayout.setTag(null);
        this.secondLayout = (LinearLayout) bindings[1];
        this.secondLayout.setTag(null);
        this.thirdLayout = (LinearLayout) bindings[2];
        this.thirdLayout.setTag(null);
        setRootTag(root);
        // Sets 0x2 so the first pass applies visibilities from the flag's current value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 72 is this binding's id for flag. The value is cast to Boolean and unboxed, so it must
        // be a non-null Boolean; any other id returns false.
        if (72 == variableId) {
            setFlag(((Boolean) variable).booleanValue());
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFlag(boolean flag) {
        this.flag = flag;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so a flag set during this pass schedules
        // another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean flag = this.flag;
        int flagNotViewVISIBLEViewGONE = 0;
        int flagViewVISIBLEViewGONE = 0;

        // Either bit triggers the same work: the mask 0x3 is 0x1 (flag set) plus 0x2 (full
        // invalidation).
        if ((dirtyFlags & 0x3L) != 0) {

                    // read !flag
                    boolean flagNot = !flag;
                    if((dirtyFlags & 0x3L) != 0) {
                        if(flag) {
                                dirtyFlags |= 0x8L;
                        }
                        else {
                                dirtyFlags |= 0x4L;
                        }
                    }
                    if((dirtyFlags & 0x3L) != 0) {
                        if(flagNot) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }


                    // read flag ? View.VISIBLE : View.GONE
                    flagViewVISIBLEViewGONE = ((flag) ? (0) : (8));
                    // read !flag ? View.VISIBLE : View.GONE
                    flagNotViewVISIBLEViewGONE = ((flagNot) ? (0) : (8));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            secondLayout.setVisibility(flagNotViewVISIBLEViewGONE);
            thirdLayout.setVisibility(flagViewVISIBLEViewGONE);
        }
    }
}
