/*
 * Concrete thank-you binding. Setters record which values changed in a bit mask and request a
 * rebind. executeBindings takes and clears that mask under the lock, then updates only the views
 * whose bits are set: title text, icon visibility and subtitle text. The invalidate bit (8) is
 * part of every mask, so a full invalidate refreshes all three.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvador.myvm.R;

public class ThankYouBinding extends ThankYouBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @NonNull
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final RelativeLayout iconLayout;
    // Dirty bits: 1 subtitle, 2 showIcon, 4 title, 8 invalidate all.
    private long mDirtyFlags = -1L;

    static {
        // Only the icon image gets an id slot; the other bound views are found by their binding
        // tags.
        sViewsWithIds.put(R.id.thank_you_icon, 4);
    }

    public ThankYouBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: root 0, icon layout 1, subtitle 2, title 3, icon image 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ThankYouBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is the title and slot 2 the subtitle; this order must match the base
        // constructor's parameters.
        super(bindingComponent, root, 0, (TextView) bindings[3], (TextView) bindings[2], (LinearLayout) bindings[0], (ImageView) bindings[4]);
        this.titleView.setTag(null);
        this.iconLayout = (RelativeLayout) bindings[1];
        this.iconLayout.setTag(null);
        this.subtitleView.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone is enough, since every mask in executeBindings includes it.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 41 is the subtitle, 18 showIcon and 62 the title; any other id returns false.
        if (41 == variableId) {
            setSubtitle((String) variable);
        } else if (18 == variableId) {
            // Unboxes the value, so a null Boolean here throws a NullPointerException.
            setShowIcon(((Boolean) variable).booleanValue());
        } else if (62 != variableId) {
            return false;
        } else {
            setTitle((String) variable);
        }
        return true;
    }

    @Override
    public void setSubtitle(@Nullable String Subtitle) {
        this.subtitle = Subtitle;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    public void setTitle(@Nullable String Title) {
        this.title = Title;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    public void setShowIcon(boolean ShowIcon) {
        this.showIcon = ShowIcon;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        int iconLayoutVisibility;
        long dirtyFlags;
        String Subtitle;
        String Title;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        boolean ShowIcon;
        Subtitle = this.subtitle;
        ShowIcon = this.showIcon;
        Title = this.title;
        // 10 is 2 | 8: visibility is worked out only when showIcon changed or all was invalidated.
        // For example, setShowIcon(false) leaves the flags at 2, 2 & 10 = 2, so the icon layout
        // gets 8 (View.GONE).
        if ((dirtyFlags & 10) != 0) {
            if ((dirtyFlags & 10) != 0) {
                if (ShowIcon) {
                    dirtyFlags |= 32;
                } else {
                    dirtyFlags |= 16;
                }
            }
            if (ShowIcon) {
                iconLayoutVisibility = 0;
            } else {
                iconLayoutVisibility = 8;
            }
        } else {
            // This default is never applied, because the setVisibility call uses the same mask.
            iconLayoutVisibility = 0;
        }
        // 12 is 4 | 8: the title bit or the invalidate bit.
        if ((12 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.titleView, Title);
        }
        if ((10 & dirtyFlags) != 0) {
            this.iconLayout.setVisibility(iconLayoutVisibility);
        }
        // 9 is 1 | 8: the subtitle bit or the invalidate bit.
        if ((9 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, Subtitle);
        }
    }
}
