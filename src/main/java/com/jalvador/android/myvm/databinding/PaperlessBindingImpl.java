/*
 * Binds the paperless thanks screen, which embeds a child binding for the included thanks layout.
 * The constructor maps the views and the include, registers the child, builds a click listener
 * with this binding as its callback and invalidates everything. A full rebind (bit 0x2) pushes a
 * fixed title, subtitle and icon flag into the child and attaches the listener to the bird image.
 * Every pass then runs the child's own bindings. onItemClick calls the current DoneClickListener.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.paperless.PaperlessBillingThanksFragment.DoneClickListener;
import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.myvm.R;

public class PaperlessBindingImpl extends PaperlessBinding implements ClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The array has seven slots. Slot 0, the root, contains the include of the thanks layout,
        // whose binding lands in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, new String[]{"thanks"},
                new int[]{2},
                new int[]{R.layout.thanks});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.paperless_act_toolbar, 3);
        sViewsWithIds.put(R.id.top_curve, 4);
        sViewsWithIds.put(R.id.happy_bird, 5);
        sViewsWithIds.put(R.id.bottom_curve, 6);
    }

    private final RelativeLayout rootLayout;
    private final ThankYouBaseBinding include;
    private final ImageView birdView;
    private final View.OnClickListener mCallback;
    private long mDirtyFlags = -1;

    public PaperlessBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private PaperlessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[6]
                , (ImageView) bindings[5]
                , (Toolbar) bindings[3]
                , (ImageView) bindings[4]
        );

        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.include = (ThankYouBaseBinding) bindings[2];
        this.setContainedBinding(this.include);
        this.birdView = (ImageView) bindings[1];
        this.birdView.setTag(null);

        setRootTag(root);
        // Built once with this binding as its callback and source id 1. onItemClick does not look
        // at the id.
        this.mCallback = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // The child is invalidated as well, so it also has a pass pending.
        include.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending pass in the child also counts as pending here.
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 19 matches the id that setActions reports; any other id returns false.
        if (19 == variableId) {
            setActions((DoneClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActions(DoneClickListener Actions) {
        this.actions = Actions;
        synchronized (this) {
            // Bit 0x1 is not tested in executeBindings. The click handler reads actions when
            // clicked, so a new listener needs no view update.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only a full invalidation (0x2) sets the child's texts and the click listener. A
        // setActions call alone skips this block.
        if ((dirtyFlags & 0x2L) != 0) {
            this.include.setTitle(getRoot().getResources().getString(R.string.paperless_setup_message));
            this.include.setSubtitle(getRoot().getResources().getString(R.string.high_five));
            this.include.setShowIcon(true);
            this.birdView.setOnClickListener(mCallback);
        }
        // Runs on every pass, outside the flag check, so pending changes in the child are applied
        // too.
        ViewDataBinding.executeBindingsOn(include);
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg5) {
        DoneClickListener actions = this.actions;
        boolean actionsJavaLangObjectNull = false;

        // Clicks before setActions, or after actions is set to null, do nothing.
        actionsJavaLangObjectNull = (actions) != (null);
        if (actionsJavaLangObjectNull) {
            actions.onDoneClick(callbackArg5);
        }
    }
}
