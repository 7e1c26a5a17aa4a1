/*
 * Binds an upgrade product card from eight bound values: alpha, visibility, title, description,
 * subtitle text, enabled, productDetails and the view model. Each setter stores its value, ORs in
 * one dirty bit and requests a rebind; invalidateAll sets 0x100, which every view-update mask
 * includes. executeBindings clears the flags under the lock and updates only the views whose mask
 * matches. Whether productDetails is null switches the title and description between fixed upgrade
 * strings and the bound values. It also decides how enabled drives the subtitle and the web view.
 * A click on the container toggles the view model's value.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvador.android.myvm.feature.dashboard.DashboardViewModel;
import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.android.myvm.model.home.ProductDetails;
import com.jalvador.myvm.R;

public class UpgradeProductBindingImpl extends PackageDetailBinding implements ClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the arrow is mapped by id. The root and the other views fill slots 0 to 7 of the
        // nine-slot array.
        sViewsWithIds.put(R.id.upgrade_right_arrow, 8);
    }

    private final FrameLayout rootLayout;
    private final TextView subtitleView;
    private final TextView detailTopView;
    private final TextView detailBottomView;
    private final TextView descriptionView;
    private final View.OnClickListener upgradeClickListener;
    /**
     * All bits are set until the first pass, so hasPendingBindings starts out true.
     */
    private long mDirtyFlags = -1;

    public UpgradeProductBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private UpgradeProductBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[6]
                , (WebView) bindings[1]
                , (RelativeLayout) bindings[5]
                , (ImageView) bindings[8]
        );

        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleView = (TextView) bindings[2];
        this.subtitleView.setTag(null);
        this.detailTopView = (TextView) bindings[3];
        this.detailTopView.setTag(null);
        this.detailBottomView = (TextView) bindings[4];
        this.detailBottomView.setTag(null);
        this.descriptionView = (TextView) bindings[7];
        this.descriptionView.setTag(null);
        this.textView.setTag(null);
        this.webView.setTag(null);
        this.container.setTag(null);

        setRootTag(root);
        // Built with this binding as its callback and source id 1. It is attached to the container
        // only on a full rebind.
        this.upgradeClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x100 is part of every mask that executeBindings uses to update a view, so a full
            // invalidation refreshes every view.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Each id matches the one its setter reports through notifyPropertyChanged. alpha, enabled
        // and visibility are unboxed, so a null or a value of the wrong boxed type fails with an
        // exception.
        if (57 == variableId) {
            setAlpha((float) variable);
        } else if (6 == variableId) {
            setProductDetails((ProductDetails) variable);
        } else if (63 == variableId) {
            setDescription((String) variable);
        } else if (8 == variableId) {
            setEnabled((boolean) variable);
        } else if (55 == variableId) {
            setTitle((String) variable);
        } else if (67 == variableId) {
            setNotAvailableMessage((String) variable);
        } else if (20 == variableId) {
            setViewModel((DashboardViewModel) variable);
        } else if (66 == variableId) {
            setVisibility((int) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAlpha(float Alpha) {
        this.alpha = Alpha;
        synchronized (this) {
            // Bit 0x1 drives only the root's alpha.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }

    @Override
    public void setProductDetails(ProductDetails ProductDetails) {
        this.productDetails = ProductDetails;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setDescription(String Description) {
        // Stored in the notAvailableMessage field, which executeBindings reads back as the
        // fallback text for descriptionView; dirty bit 0x4.
        this.notAvailableMessage = Description;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    @Override
    public void setEnabled(boolean Enabled) {
        this.enabled = Enabled;
        synchronized (this) {
            // Bit 0x8 feeds the detail views' visibility. Together with productDetails, it also
            // feeds the subtitle and web view visibility.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setTitle(String Title) {
        this.title = Title;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }

    @Override
    public void setNotAvailableMessage(String NotAvailableMessage) {
        // Stored in the description field, which executeBindings puts into subtitleView; dirty bit
        // 0x20.
        this.description = NotAvailableMessage;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }

    @Override
    public void setViewModel(DashboardViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x40 is in no mask, because the view model is read only when the container is
            // clicked.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setVisibility(int Visibility) {
        this.visibility = Visibility;
        synchronized (this) {
            // Bit 0x80 is tested only for the root's visibility.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(66);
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
            // The flags are copied and zeroed under the lock, so a setter called during this pass
            // sets a new bit and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float alpha = this.alpha;
        ProductDetails productDetails = this.productDetails;
        String description = this.notAvailableMessage;
        boolean enabled = this.enabled;
        String title = this.title;
        String notAvailableMessage = this.description;
        int visibility = this.visibility;
        boolean hideWebView = true;
        boolean description_productDetailsNull;

        // Mask 0x11e covers productDetails, setDescription, enabled, title or a full rebind. Every
        // branch below depends on whether productDetails is null.
        if ((dirtyFlags & 0x11eL) != 0) {
            description_productDetailsNull = (productDetails) == (null);
            if (((dirtyFlags & 0x106L) != 0)) {
                if (description_productDetailsNull) {
                    // Bits from 0x200 upward exist only in this local copy. They record which
                    // branch of each choice was taken.
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            if (((dirtyFlags & 0x112L) != 0)) {
                if (description_productDetailsNull) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            if (((dirtyFlags & 0x10aL) != 0)) {
                if (description_productDetailsNull) {
                    dirtyFlags |= 0x40000L;
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x20000L;
                    dirtyFlags |= 0x80000L;
                }
            }
        } else {
            description_productDetailsNull = false;
        }
        int tvVisibility;
        // Mask 0x108: only enabled or a full rebind recomputes the detail views' visibility.
        // Otherwise tvVisibility is 0 and is not applied.
        if (((dirtyFlags & 0x108L) != 0)) {
            if ((dirtyFlags & 0x108L) != 0) {
                if (enabled) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
            // Example: enabled true makes both detail views VISIBLE; false makes them GONE.
            tvVisibility = ((enabled) ? (View.VISIBLE) : (View.GONE));
        } else {
            tvVisibility = 0;
        }
        boolean showSubtitle;
        if (((dirtyFlags & 0xc0000L) != 0)) {
            if (((dirtyFlags & 0x108L) != 0)) {
                if (enabled) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
            // 0x40000 is set only when productDetails is null. In that case the subtitle shows
            // exactly when enabled is false.
            if ((dirtyFlags & 0x40000L) != 0) {
                showSubtitle = !enabled;
            } else {
                showSubtitle = false;
            }
        } else {
            showSubtitle = false;
        }
        // with product details the fixed upgrade texts are shown, otherwise the bound ones
        String descriptionText = (dirtyFlags & 0x106L) != 0
                ? (!description_productDetailsNull ? descriptionView.getResources().getString(R.string.upgrade_description) : description)
                : null;
        // A null productDetails leaves title as the bound value. Outside mask 0x112, title is set
        // to null but is not written to any view.
        if ((dirtyFlags & 0x112L) != 0) {
            if (!description_productDetailsNull) {
                title = textView.getResources().getString(R.string.upgrade_title);
            }
        } else {
            title = null;
        }
        int textViewVisibility;
        int webViewVisibility;
        // Example: with productDetails set and enabled false, showSubtitle and hideWebView are
        // both false, so subtitleView is GONE and webView is VISIBLE. With productDetails null and
        // enabled false, subtitleView is VISIBLE and webView is GONE, because hideWebView keeps
        // its initial true.
        if (((dirtyFlags & 0x10aL) != 0)) {
            if (!description_productDetailsNull) {
                showSubtitle = false;
            }
            if (!description_productDetailsNull) {
                hideWebView = enabled;
            }
            if ((dirtyFlags & 0x10aL) != 0) {
                if (showSubtitle) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x10aL) != 0) {
                if (hideWebView) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            textViewVisibility = showSubtitle ? View.VISIBLE : View.GONE;
            webViewVisibility = hideWebView ? View.GONE : View.VISIBLE;
        } else {
            textViewVisibility = 0;
            webViewVisibility = 0;
        }
        // View.setAlpha is only available from API 11, which is why the build version is checked.
        if ((dirtyFlags & 0x101L) != 0 && ViewDataBinding.getBuildSdkInt() >= 11) {
            rootLayout.setAlpha(alpha);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            rootLayout.setVisibility(visibility);
        }
        // subtitleView's text changes only on bit 0x20 or a full rebind, independently of its
        // visibility.
        if ((dirtyFlags & 0x120L) != 0) {
            TextViewBindingAdapter.setText(subtitleView, notAvailableMessage);
        }
        if ((dirtyFlags & 0x10aL) != 0) {
            this.subtitleView.setVisibility(textViewVisibility);
            this.webView.setVisibility(webViewVisibility);
        }
        if ((dirtyFlags & 0x108L) != 0) {
            this.detailTopView.setVisibility(tvVisibility);
            this.detailBottomView.setVisibility(tvVisibility);
        }
        if ((dirtyFlags & 0x106L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionView, descriptionText);
        }
        if ((dirtyFlags & 0x112L) != 0) {
            TextViewBindingAdapter.setText(this.textView, title);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // Attached once per full rebind; the callback reads viewModel at click time.
            this.container.setOnClickListener(upgradeClickListener);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg4) {
        DashboardViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        // With no view model set, a click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.toggleValue();
        }
    }
}
