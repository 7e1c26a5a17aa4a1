/*
 * Binds the paperless billing screen. On a full refresh it attaches two click listeners, one to an
 * image view and one to the button, and gives the toolbar a fixed background drawable. Clicks come
 * back through onItemClick with the source id chosen when each listener was built, and onItemClick
 * forwards them to the current handler. Setting the handler only marks bit 0x1, which no bind
 * block tests, because the handler is read when a click happens rather than bound into views.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.android.myvm.paperless.PaperlessBillingFragment;
import com.jalvador.myvm.R;

public class PaperlessBillingBinding extends ToolbarBinding implements ClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views at indices 4 to 7 are found by id. Indices 0 to 3 are found by binding tag, and
        // the constructor clears those tags.
        sViewsWithIds.put(R.id.paperless_footer, 4);
        sViewsWithIds.put(R.id.top_curve, 5);
        sViewsWithIds.put(R.id.tree, 6);
        sViewsWithIds.put(R.id.bottom_curve, 7);
    }
    // views
    @NonNull
    private final RelativeLayout container;
    @NonNull
    private final AppCompatImageView mboundView2;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback5;

    // bindings
    private long mDirtyFlags = -1;

    public PaperlessBillingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns eight slots: the tagged container, toolbar, image view and button at
        // 0 to 3, then the four id views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PaperlessBillingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[7]
            , (Toolbar) bindings[1]
            , (Button) bindings[3]
            , (LinearLayout) bindings[4]
            , (AppCompatImageView) bindings[5]
            , (AppCompatImageView) bindings[6]
        );
        this.container = (RelativeLayout) bindings[0];
        this.container.setTag(null);
        this.mboundView2 = (AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.toolbar.setTag(null);
        this.button.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new ClickListener(this, 1);
        mCallback5 = new ClickListener(this, 2);
        // invalidateAll comes after the listeners are built, so the first bind pass attaches
        // listeners that are not null.
        invalidateAll();
    }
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 19 is accepted; anything else returns false.
        if (19 == variableId) {
            setHandler((PaperlessBillingFragment.PaperlessClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable PaperlessBillingFragment.PaperlessClickHandler Handler) {
        this.handler = Handler;
        synchronized(this) {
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
        // Only a full refresh (0x2) writes views, because the listeners and the background do not
        // depend on the handler.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView2.setOnClickListener(mCallback4);
            ViewBindingAdapter.setBackground(this.toolbar, ViewDataBinding.getDrawableFromResource(this.toolbar, R.drawable.ic_paperless_billling_top_bg));
            this.button.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        PaperlessBillingFragment.PaperlessClickHandler handler = this.handler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler.onConfirmClick
        if ((sourceId == 1)) {
            // handler != null
            handlerJavaLangObjectNull = (handler) != (null);
            // A null handler makes the click do nothing; source ids other than 1 and 2 also do
            // nothing.
            if (handlerJavaLangObjectNull) {
                // Source 1, the image view, maps to onConfirmClick, and source 2, the button, maps
                // to onNextClick; the clicked view is passed through.
                handler.onConfirmClick(callbackArg_0);
            }
        }
        // handler.onNextClick
        else if ((sourceId == 2)) {
            // handler != null
            handlerJavaLangObjectNull = (handler) != (null);
            if (handlerJavaLangObjectNull) {
                handler.onNextClick(callbackArg_0);
            }
        }
    }
}
