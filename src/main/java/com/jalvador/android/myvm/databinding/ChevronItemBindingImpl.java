/*
 * Fills a menu row from one entry. setState stores the entry, sets dirty bit 0x1 and requests a
 * rebind, and the later executeBindings pass reads the entry's icon resource and title and pushes
 * them into logoView and itemTitleView. invalidateAll sets bit 0x2 instead, and either bit makes
 * executeBindings redo both views. The dirty bits are read and cleared under the binding's own
 * lock, so a change made during a pass is kept for the next one.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvador.android.myvm.moremenu.MoreMenuBuilder;
import com.jalvador.android.myvm.util.ImageHelper;
import com.jalvador.myvm.R;

/**
 * Binds a MoreMenuBuilder.MoreMenuEntry to an icon and a title. The chevron view is found by id only.
 */
public class ChevronItemBindingImpl extends MoreMenuItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 3 is filled by id; slots 0 to 2 are found through their binding tags, which the
        // constructor then clears.
        sViewsWithIds.put(R.id.more_item_chevron, 3);
    }
    // views
    private final ConstraintLayout rootLayout;

    public ChevronItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree and returns 4 slots, one per bound view, which the
        // private constructor then casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ChevronItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            );
        // executeBindings calls getImageHelper() on the binding component, so a component has to
        // be supplied at construction.
        ensureBindingComponentIsNotNull(ImageHelper.class);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.logoView.setTag(null);
        this.itemTitleView.setTag(null);
        setRootTag(root);
        // The field initializer has already set every bit; invalidateAll narrows that to 0x2,
        // which still makes the first pass bind both views.
        invalidateAll();
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Only the variable id 60 is accepted; any other id leaves the binding unchanged and
        // returns false, so the caller knows it was not applied.
        if (60 == variableId) {
            setState((MoreMenuBuilder.MoreMenuEntry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setState(MoreMenuBuilder.MoreMenuEntry State) {
        // The field is written before the dirty bit is set, so the pass scheduled by requestRebind
        // sees the new entry.
        this.state = State;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a setState that runs during this
            // pass sets a fresh bit and schedules another rebind rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int stateIconRes = 0;
        int collectIcon = 0;
        String collectTitle = null;
        String stateTitle = null;
        MoreMenuBuilder.MoreMenuEntry state = this.state;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null entry leaves icon 0 and a null title, and those are still applied to the
                // views below.
                if (state != null) {
                    // read state.getIconRes()
                    stateIconRes = state.getIconRes();
                    // read state.getTitle()
                    stateTitle = state.getTitle();
                }


                collectIcon = (stateIconRes);
                collectTitle = (stateTitle);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            mBindingComponent.getImageHelper().setImageResource(this.logoView, collectIcon);
            TextViewBindingAdapter.setText(this.itemTitleView, collectTitle);
        }
    }
}
