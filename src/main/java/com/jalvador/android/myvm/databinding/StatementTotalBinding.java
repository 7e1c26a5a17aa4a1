/*
 * Concrete account total binding built over several root views: a title, a total value text and a
 * divider. setTitle, setTotalText and setTotalVisibility store their values and mark bits 0x1, 0x2
 * and 0x8, and 0x10 marks a full invalidation. executeBindings then sets the title text and passes
 * the visibility int with titleText to the bill fragment companion's setTextColorIfSet. It also
 * sets the total value text.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvador.android.myvm.model.billing.CustomerStatement;
import com.jalvador.android.myvm.billing.ui.MyBillFragment;

public class StatementTotalBinding extends com.jalvador.android.myvm.databinding.AccountTotalBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // No includes and no id-only views: all four bound views are found through their binding
        // tags across the roots.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final View totalDivider;
    @NonNull
    private final TextView totalValueText;

    public StatementTotalBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The View[] form maps bindings across every root; roots[0] becomes the superclass root,
        // and setRootTag tags each root with this binding.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, sIncludes, sViewsWithIds));
    }
    private StatementTotalBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
                , (android.widget.TextView) bindings[2]
                , (android.widget.RelativeLayout) bindings[0]
                );
        // Fails early without a DataBindingComponent, which executeBindings needs for
        // getMyBillFragmentCompanion.
        ensureBindingComponentIsNotNull(MyBillFragment.Companion.class);
        this.titleText.setTag(null);
        this.summaryLayout.setTag(null);
        this.totalValueText = (android.widget.TextView) bindings[1];
        this.totalValueText.setTag(null);
        this.totalDivider = (android.view.View) bindings[3];
        this.totalDivider.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 appears in each mask in executeBindings (0x11, 0x18 and 0x12), so a full
                // invalidation redoes all three view updates.
                mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (21 == variableId) {
            setTitle((String) variable);
        }
        else if (56 == variableId) {
            setTotalText((String) variable);
        }
        else if (39 == variableId) {
            setStatement((CustomerStatement) variable);
        }
        else if (10 == variableId) {
            // Casting the Object to int unboxes an Integer, so null here throws
            // NullPointerException and a non-Integer throws ClassCastException.
            setTotalVisibility((int) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitle(@Nullable String Title) {
        this.accountTotalText = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void setTotalText(@Nullable String totalText) {
        this.accountTotalLabel = totalText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    @Override
    public void setStatement(@Nullable CustomerStatement Statement) {
        // not used
    }

    @Override
    public void setTotalVisibility(int totalVisibility) {
        this.accountTotalValue = totalVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String titleString = null;
        String totalTextString = null;
        int totalVisibility = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter called during this pass schedules
            // another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        titleString = this.accountTotalText;
        totalTextString = this.accountTotalLabel;
        totalVisibility = this.accountTotalValue;

        // Example: calling only setTotalText("12.50") leaves dirtyFlags at 0x2. Only 0x12 matches,
        // so totalValueText gets "12.50" while the title text and its colour stay as they were.
        if ((dirtyFlags & 0x11L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, titleString);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // setTextColorIfSet receives titleText and the value stored by setTotalVisibility; it
            // runs again when that value changes or on a full invalidation.
            mBindingComponent.getMyBillFragmentCompanion().setTextColorIfSet(this.titleText, totalVisibility);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            TextViewBindingAdapter.setText(this.totalValueText, totalTextString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
