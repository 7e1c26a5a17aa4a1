/*
 * Binds a thank-you panel to a FeedbackDismissFragment.DismissHandler. Tapping either the feedback
 * icon or the submit button calls dismiss() on the current handler. The constructor creates one
 * ClickListener per view, with source ids 2 and 1, and executeBindings attaches them only on a
 * full invalidation. onItemClick reads feedbackViewModel at click time, so setting a new handler
 * needs no rebinding of the listeners. No observables are registered, so onFieldChange never
 * schedules work.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.feature.feedback.FeedbackDismissFragment;
import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.myvm.R;

public class SurveyThanksBinding extends FeedbackItemBinding implements ClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the id-only views to slots 3 to 6 of the mapped array; slots 1 and 2 hold the tagged
     * submit button and icon, and slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.green_tick, 3);
        sViewsWithIds.put(R.id.thanks_title, 4);
        sViewsWithIds.put(R.id.survey_thanks_title, 5);
        sViewsWithIds.put(R.id.package_title_curve, 6);
    }

    // views
    private final RelativeLayout mRoot;
    /**
     * Kept here rather than in the superclass because the click listener has to be attached to it.
     */
    private final Button mSubmitButton;
    // listeners
    private final View.OnClickListener mTickCallback;
    private final View.OnClickListener mSubmitCallback;

    /**
     * Bit 0x1 is set when the handler changes and bit 0x2 on full invalidation. Starting at -1
     * keeps hasPendingBindings true until invalidateAll.
     */
    private long mDirtyFlags = -1L;


    public SurveyThanksBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private SurveyThanksBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable slots, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0,
                (ImageView) bindings[2]
                , (ImageView) bindings[3]
                , (ImageView) bindings[6]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
        );
        this.feedbackIcon.setTag(null);
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mSubmitButton = (Button) bindings[1];
        this.mSubmitButton.setTag(null);
        this. setRootTag(root);
        // listeners
        mTickCallback = new ClickListener(this, 2);
        // The ids become the sourceId in onItemClick: 1 for the submit button, 2 for the feedback
        // icon.
        mSubmitCallback = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings tests, so this is what makes the first pass
                // attach the listeners.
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 19 is recognised; any other id returns false, and nothing is stored.
        if (19 == variableId) {
            setFeedbackViewModel((FeedbackDismissFragment.DismissHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFeedbackViewModel(FeedbackDismissFragment.DismissHandler FeedbackViewModel) {
        this.feedbackViewModel = FeedbackViewModel;
        synchronized(this) {
            // Bit 0x1 is not tested in executeBindings; the handler only matters when a click
            // reads the field.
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
        // A handler change alone (0x1) skips this block, because the listeners already read the
        // field on every click.
        if ((dirtyFlags & 0x2L) != 0) {

            this.feedbackIcon.setOnClickListener(mTickCallback);
            this.mSubmitButton.setOnClickListener(mSubmitCallback);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Both cases do the same thing: a non-null handler is dismissed and a null one is
            // ignored, whichever view was tapped.
            case 1: {
                // localize variables for thread safety
                // feedbackViewModel != null
                boolean feedbackViewModelJavaLangObjectNull = false;
                // feedbackViewModel
                FeedbackDismissFragment.DismissHandler feedbackViewModel = this.feedbackViewModel;



                feedbackViewModelJavaLangObjectNull = (feedbackViewModel) != (null);
                if (feedbackViewModelJavaLangObjectNull) {



                    feedbackViewModel.dismiss();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // feedbackViewModel != null
                boolean feedbackViewModelJavaLangObjectNull = false;
                // feedbackViewModel
                FeedbackDismissFragment.DismissHandler feedbackViewModel = this.feedbackViewModel;



                feedbackViewModelJavaLangObjectNull = (feedbackViewModel) != (null);
                if (feedbackViewModelJavaLangObjectNull) {



                    feedbackViewModel.dismiss();
                }
                break;
            }
        }
    }
}
