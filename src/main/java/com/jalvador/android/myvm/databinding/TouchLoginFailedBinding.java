/*
 * Binds a layout whose views carry no bound values. The constructor maps fourteen views and passes
 * them to the superclass, and a bind pass only clears the dirty flag without writing to any view.
 * invalidateAll and hasPendingBindings still keep the flag bookkeeping, so the binding reports
 * pending work until its first pass runs.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.myvm.R;

public class TouchLoginFailedBinding extends GuidelineLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Thirteen views are found by id at indices 1 to 13; index 0 is the root ConstraintLayout,
        // found by its binding tag.
        sViewsWithIds.put(R.id.touch_login_failed_tv, 1);
        sViewsWithIds.put(R.id.touch_login_failed_vm_logo_iv, 2);
        sViewsWithIds.put(R.id.touch_login_failed_frame, 3);
        sViewsWithIds.put(R.id.touch_login_failed_info_container, 4);
        sViewsWithIds.put(R.id.touch_login_failed_info_text, 5);
        sViewsWithIds.put(R.id.guideline_horizontal, 6);
        sViewsWithIds.put(R.id.guideline_horizontal_40, 7);
        sViewsWithIds.put(R.id.touch_login_failed_text, 8);
        sViewsWithIds.put(R.id.touch_login_failed_signin_container, 9);
        sViewsWithIds.put(R.id.touch_login_failed_divider, 10);
        sViewsWithIds.put(R.id.touch_login_failed_signin_tv, 11);
        sViewsWithIds.put(R.id.touch_login_failed_red_arrow, 12);
        sViewsWithIds.put(R.id.tocuh_login_failed_bottom_divider, 13);
    }

    // bindings
    private long mDirtyFlags = -1;

    public TouchLoginFailedBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns fourteen slots: the thirteen id views above plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private TouchLoginFailedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Guideline) bindings[6]
            , (Guideline) bindings[7]
            , (View) bindings[13]
            , (ConstraintLayout) bindings[0]
            , (View) bindings[10]
            , (FrameLayout) bindings[3]
            , (LinearLayout) bindings[4]
            , (TextView) bindings[5]
            , (ImageView) bindings[12]
            , (RelativeLayout) bindings[9]
            , (TextView) bindings[11]
            , (TextView) bindings[8]
            , (TextView) bindings[1]
            , (AppCompatImageView) bindings[2]
        );
        // Clears the tag on rootLayout, then setRootTag links the root view to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag. executeBindings resets it to 0, and hasPendingBindings
                // checks nothing else.
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered (local field count 0), so this always returns false.
        return false;
    }


    @Override
    protected void executeBindings() {
        // Clearing under the same lock that invalidateAll uses means a request made after the
        // clear sets the flag again and is not lost.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
