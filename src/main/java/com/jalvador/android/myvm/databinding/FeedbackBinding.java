/*
 * Binds a feedback prompt whose icon works as a dismiss button. setViewModel stores a
 * PromptDismissHandler. The first executeBindings attaches a ClickListener built with this binding
 * as its callback, and a tap comes back to onItemClick. onItemClick dismisses through whichever
 * handler is stored at that moment, so replacing the handler needs no new listener.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.android.myvm.feature.feedback.FeedbackPromptFragment.PromptDismissHandler;
import com.jalvador.myvm.R;

public class FeedbackBinding extends FeedbackBaseBinding implements ClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The header title and curve are indexes 2 and 3, with the root layout at 0 and the icon
        // at 1, which fills the 4 entries passed to mapBindings.
        sViewsWithIds.put(R.id.medallia_error_header_title_tv, 2);
        sViewsWithIds.put(R.id.medallia_error_header_curve_iv, 3);
    }
    private final LinearLayout mboundView0;
    private final View.OnClickListener mCallback2;

    public FeedbackBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FeedbackBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[3]
            , (TextView) bindings[2]
            );
        // Clears the layout tags from the two views this binding drives: the icon and the root
        // layout.
        this.icon.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Created once and reused, so every pass attaches the same listener instance.
        mCallback2 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit, and it is the only bit executeBindings tests.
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
        if (19 == variableId) {
            setViewModel((PromptDismissHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(PromptDismissHandler ViewModel) {
        this.feedbackViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is not tested in executeBindings, so a new handler leads to a pass that
            // changes no view, and onItemClick reads the handler directly instead.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only a full refresh attaches the listener, which is normally the first pass after
        // construction.
        if ((dirtyFlags & 0x2L) != 0) {
            this.icon.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void onItemClick(int callbackArg_0, View callbackArg_1) {
        PromptDismissHandler viewModel = feedbackViewModel;
        boolean viewModelNotNull = false;

        viewModelNotNull = (viewModel) != (null);
        if (viewModelNotNull) {
            viewModel.dismiss();
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
