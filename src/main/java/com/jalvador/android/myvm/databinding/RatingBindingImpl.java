/*
 * Binds the rating panel's views to their fields and has no variables to bind, so each rebind only
 * clears its dirty flags. The six rating views are found by id into slots 1 to 6 and passed to the
 * ButtonPanelBinding constructor, while the root frame layout in slot 0 is kept here.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.myvm.R;

public class RatingBindingImpl extends ButtonPanelBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdIndexes;

    static {
        viewIdIndexes = new SparseIntArray();
        viewIdIndexes.put(R.id.rating_title, 1);
        viewIdIndexes.put(R.id.rating_thumbs_up, 2);
        viewIdIndexes.put(R.id.rating_thumbs_down, 3);
        viewIdIndexes.put(R.id.rating_yes_tv, 4);
        viewIdIndexes.put(R.id.rating_no_tv, 5);
        viewIdIndexes.put(R.id.ask_me_later, 6);
    }

    private final FrameLayout rootLayout;

    public RatingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root plus the six ids mapped in the static block.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewIdIndexes));
    }

    private RatingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order differs from the id order: for example, the ask-me-later button from
        // slot 6 comes first and the title from slot 1 comes fifth.
        super(bindingComponent, root, 0
                , (Button) bindings[6]
                , (TextView) bindings[5]
                , (ImageView) bindings[3]
                , (ImageView) bindings[2]
                , (TextView) bindings[1]
                , (TextView) bindings[4]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Once the first pass clears the flags, hasPendingBindings returns false until
            // invalidateAll sets 0x1 again.
            this.dirtyFlags = 0;
        }
    }

    private long dirtyFlags = 0xffffffffffffffffL;
}
