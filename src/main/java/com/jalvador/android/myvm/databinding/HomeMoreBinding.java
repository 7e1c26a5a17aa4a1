/*
 * Concrete binding for the home layout, with a message TextView and an included bottom-navigation
 * pager binding. The constructor maps the view tree into an array, assigns the views and child
 * binding, and schedules a first bind. setMessage sets a dirty bit and requests a rebind.
 * executeBindings takes and clears the bits under the lock, sets the text when needed and always
 * forwards to the child. hasPendingBindings and invalidateAll also consult or reset the child, so
 * both bindings stay in step.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvador.myvm.R;

public class HomeMoreBinding extends ActivityMainBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(8);
    @NonNull
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final TextView messageView;
    @NonNull
    private final TabbedPagerBinding bottomNav;
    // Dirty bits: 1 message, 2 invalidate all.
    private long mDirtyFlags = -1L;

    static {
        sIncludes.setIncludes(0, new String[]{"bottom_nav_viewpager"}, new int[]{3}, new int[]{R.layout.bottom_nav_viewpager});
        sViewsWithIds.put(R.id.more_button_layout, 4);
        sViewsWithIds.put(R.id.more_button, 5);
        sViewsWithIds.put(R.id.data_error_container, 6);
        sViewsWithIds.put(R.id.close_data_error_iv, 7);
    }

    public HomeMoreBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private HomeMoreBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order from mapBindings: 7 close image, 6 error container, 0 root frame, 5 more
        // button, 4 more-button layout, 2 footer; slot 1 is the message text and slot 3 the
        // included binding.
        super(bindingComponent, root, 0, (ImageView) bindings[7], (RelativeLayout) bindings[6], (FrameLayout) bindings[0], (LottieAnimationView) bindings[5], (FrameLayout) bindings[4], (LinearLayout) bindings[2]);
        // Clears the binding tags that mapBindings used to find these views.
        this.frameContainer.setTag(null);
        this.bottomNav = (TabbedPagerBinding) bindings[3];
        // Registers the included binding as a child of this one.
        setContainedBinding(this.bottomNav);
        this.messageView = (TextView) bindings[1];
        this.messageView.setTag(null);
        this.footerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, even when this binding's own flags are
        // zero.
        if (this.bottomNav.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        // The child is reset too, since executeBindings forwards to it on every pass.
        this.bottomNav.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 29 belongs to this layout; any other id returns false and stores nothing.
        if (29 == variableId) {
            setMessage((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMessage(@Nullable String Message) {
        this.message = Message;
        synchronized (this) {
            // Updated under the lock because executeBindings reads and clears the flags in one
            // locked step.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String Message;
        synchronized (this) {
            // Snapshot then clear: a setter that runs during binding sets its bit again and gets
            // another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Message = this.message;
        // Mask 3 covers the message bit (1) and the invalidate bit (2); after invalidateAll the
        // flags are 2, and 2 & 3 = 2, so the text is set.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.messageView, Message);
        }
        // Runs whatever the flags are; the child checks its own dirty state.
        ViewDataBinding.executeBindingsOn(this.bottomNav);
    }
}
