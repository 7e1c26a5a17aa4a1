/*
 * Binds a round icon. The visible flag picks the container's background oval, the icon drawable
 * goes to the binding component's ImageHelper, and the title becomes the icon's content
 * description and, when one exists, the text of a child label. Each setter marks one dirty bit
 * (0x1 visible, 0x2 icon, 0x4 title) and invalidateAll marks 0x8. executeBindings applies only the
 * blocks whose mask holds a set bit or 0x8.
 */
package com.jalvador.android.myvm.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.jalvador.android.myvm.util.ImageHelper;
import com.jalvador.myvm.R;

public class OvalIconBinding extends IconTitleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final FrameLayout container;
    // bindings
    private long mDirtyFlags = -1;

    public OvalIconBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are two slots, the FrameLayout container at 0 and the icon ImageView at 1; both
        // are found by binding tag because no id map is used.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private OvalIconBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
        );
        // Construction fails unless a binding component was supplied, because executeBindings
        // calls mBindingComponent.getImageHelper() to set the icon.
        ensureBindingComponentIsNotNull(ImageHelper.class);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.iconView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in all three masks tested in executeBindings, so a full pass writes the
                // background, the icon and the title.
                mDirtyFlags = 0x8L;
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
        // Ids 3, 70 and 40 map to visible, icon and title; unknown ids return false. A null value
        // for id 3 throws NullPointerException when it is unboxed.
        if (3 == variableId) {
            setVisible((boolean) variable);
        }
        else if (70 == variableId) {
            setIcon((Drawable) variable);
        }
        else if (40 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVisible(boolean Visible) {
        this.visible = Visible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setIcon(@Nullable Drawable Icon) {
        this.icon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.title = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(40);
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
        boolean visible = this.visible;
        Drawable icon = this.icon;
        String title = this.title;
        // visible ? @drawable/white_oval : @drawable/myvm_transparent_white_oval
        Drawable containerBackground = null;

        if ((dirtyFlags & 0x9L) != 0) {
            if(visible) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }

            // Example: visible true loads white_oval and false loads myvm_transparent_white_oval;
            // either drawable is resolved against the container.
            containerBackground = ViewDataBinding.getDrawableFromResource(this.container, visible ? R.drawable.white_oval : R.drawable.myvm_transparent_white_oval);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            ViewBindingAdapter.setBackground(this.container, containerBackground);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            mBindingComponent.getImageHelper().setImage(this.iconView, icon);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // The content description is only written on SDK level 4 or later.
            if(ViewDataBinding.getBuildSdkInt() >= 4) {
                // The title is the icon's content description and the stop's label.
                this.iconView.setContentDescription(title);
            }
            // findViewById searches the container and its children; a layout without that id gets
            // no label text.
            android.widget.TextView label = this.container.findViewById(R.id.package_stop_label);
            if (label != null) label.setText(title);
        }
    }
}
