/*
 * Binds the screen for swapping between touch and PIN sign-in, choosing its texts and header icon
 * from a single int count. setCount, or setVariable with id 7, stores the count, raises bit 0x1
 * and requests a rebind, while invalidateAll raises 0x2. executeBindings snapshots and clears the
 * flags under the lock and then picks one of two sets of strings and drawables. It pushes them to
 * the title, the cancel button, the description view and the arrow image, with the image going
 * through the binding component's ImageHelper.
 */
package com.jalvador.android.myvm.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvador.android.myvm.util.ImageHelper;
import com.jalvador.myvm.R;

public class SwapTouchForPinBinding extends OptionsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views located by id fill slots 5 to 8; slots 1 to 4 are tagged views and slot 0 is the
        // root, nine in total.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_curve, 5);
        sViewsWithIds.put(R.id.add_touch_back_btn, 6);
        sViewsWithIds.put(R.id.swap_touch_for_pin_header_tv, 7);
        sViewsWithIds.put(R.id.swap_touch_for_pin_approve_btn, 8);
    }

    /**
     * Bit 0x1 marks a count change and 0x2 a full invalidation; -1 makes the first pass bind
     * everything.
     */
    private long dirtyFlags = -1;
    private final ConstraintLayout rootLayout;

    public SwapTouchForPinBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent,
                root, 9, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The cast unboxes the Object, so a non-Integer throws ClassCastException and a null
        // throws NullPointerException.
        if (7 == variableId) {
            setCount((int) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int count = this.mCount;

        String cancelText = null;
        Drawable icon = null;
        String title = null;
        String description = null;
        boolean countInt0 = false;

        if ((dirtyFlags & 0x3L) != 0) {


            // Only exactly zero selects the touch-for-pin set; any other value, negatives
            // included, selects pin-for-touch. Example: count 0 gives swap_touch_for_pin_title and
            // ic_pin_dots_big, while count 3 gives swap_pin_for_touch_title and ic_biometric_big.
            if (count == 0) {
                countInt0 = true;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (countInt0) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (countInt0) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
            }

            description = (
                    countInt0 ? countView.getResources().getString(
                            R.string.swap_touch_for_pin_description)
                            : countView.getResources().getString(R.string.swap_pin_for_touch_description));

            // The drawable is resolved against the arrow view's context, while each string is read
            // from the resources of the view it is shown in.
            icon = getDrawableFromResource(this.arrowView, ((countInt0) ?
                    (R.drawable.ic_pin_dots_big) : (R.drawable.ic_biometric_big)));

            cancelText = (
                    countInt0 ? cancelButton.getResources().getString(
                            R.string.swap_touch_for_pin_btn_cancel)
                            : cancelButton.getResources().getString(R.string.swap_pin_for_touch_btn_cancel));

            title = (
                    countInt0 ? titleView.getResources().getString(
                            R.string.swap_touch_for_pin_title)
                            : titleView.getResources().getString(R.string.swap_pin_for_touch_title));
        }

        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, title);

            // The binding component must supply an ImageHelper through getImageHelper(). The
            // constructor checks for a component before any bind runs.
            this.mBindingComponent.getImageHelper().setImage(this.arrowView, icon);

            TextViewBindingAdapter.setText(this.cancelButton, cancelText);

            // countView receives the description text and never shows the number itself.
            TextViewBindingAdapter.setText(this.countView, description);
        }
    }

    @Override
    public void setCount(int Count) {
        // Setting the same count again still raises the bit and rebinds, because old and new
        // values are never compared.
        this.mCount = Count;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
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
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private SwapTouchForPinBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[6],
                (TextView) bindings[1], (ImageView) bindings[2],
                (Button) bindings[8], (Button) bindings[4],
                (TextView) bindings[3], (TextView) bindings[7],
                (ImageView) bindings[5]
        );
        // Must stay ahead of invalidateAll at the end of the constructor, so a component lacking
        // ImageHelper fails here rather than inside a later rebind.
        ensureBindingComponentIsNotNull(ImageHelper.class);

        this.titleView.setTag(null);
        this.arrowView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.cancelButton.setTag(null);
        this.countView.setTag(null);
        setRootTag(root);
        // Narrows the initial -1 flags to 0x2, which is still inside the 0x3 mask, and requests
        // the first rebind.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object,
                                    int fieldId) {
        return false;
    }
}
