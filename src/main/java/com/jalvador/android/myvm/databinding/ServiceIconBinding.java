/*
 * Shows a service icon as two stacked images inside a frame, both set through the binding
 * component's ImageHelper.setImage. The top image gets whatever drawable is passed to setIcon. The
 * bottom image gets a default service drawable from resources, and only on a full refresh. setIcon
 * sets bit 0x1, and for that bit executeBindings redraws only the top image.
 */
package com.jalvador.android.myvm.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.util.ImageHelper;
import com.jalvador.myvm.R;

public class ServiceIconBinding extends ImageItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Status text is index 3, and indexes 0 to 2 are the frame, bottom image and top image, in
        // the order passed to the superclass.
        sViewsWithIds.put(R.id.status_text, 3);
    }

    public ServiceIconBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ServiceIconBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[0]
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            );
        // Stops construction if no binding component was supplied, because both images are set
        // through it.
        ensureBindingComponentIsNotNull(ImageHelper.class);
        this.frame.setTag(null);
        this.topImage.setTag(null);
        this.bottomImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full refresh and falls inside both masks, so the first pass sets the
                // top and the bottom image.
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
        if (37 == variableId) {
            setIcon((Drawable) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIcon(Drawable Icon) {
        // mIcon is held by ImageItemBinding, and a null drawable is passed on to setImage
        // unchanged.
        this.mIcon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(37);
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
        Drawable icon = this.mIcon;

        // Mask 0x3 matches a new icon (0x1) or a full refresh (0x2). For example, a setIcon call
        // on its own leaves 0x1, so only the top image is redrawn.
        if ((dirtyFlags & 0x3L) != 0) {
            mBindingComponent.getImageHelper().setImage(this.topImage, icon);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            ImageHelper imageHelper = mBindingComponent.getImageHelper();
            ImageView bottomImage = this.bottomImage;
            // The default drawable is resolved through the bottom image's own resources on each
            // full refresh.
            imageHelper.setImage(bottomImage, ViewDataBinding.getDrawableFromResource(bottomImage, R.drawable.ic_service_default));
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
