/*
 * Binds a service issue list layout to seven values pushed in through typed setters. Each setter
 * stores its value, marks one dirty bit and asks for a rebind; executeBindings later updates only
 * the views whose bits are set. The constructor leaves bit 128 as the only set bit, so the first
 * pass fills every view and attaches both click listeners. The outage list and the help text go
 * through ServiceStatusFragment's companion, reached via the binding component, while title and
 * visibility go straight to the views. Taps on the retry and primary buttons come back through
 * onItemClick with ids 1 and 2.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvador.android.myvm.model.service.OutageSummary;
import com.jalvador.android.myvm.servicestatus.ServiceStatusFragment;
import com.jalvador.android.myvm.servicestatus.ServiceStatusViewModel;

/**
 * Binds one service's issue list (service_issue_list, included three times by
 * fragment_service_status): the title, the outages list, the help button text and the loading,
 * buttons and retry visibility. A tap on retry (the More help button) asks the state model to retry;
 * a tap on the help button (shown in the broadband list) asks it to refresh, which opens the wifi help page.
 */
public class ServiceIssueListBinding extends OutageBaseBinding implements com.jalvador.android.myvm.click.ClickListener.ItemClickCallback {

    /**
     * Both tables are null: there are no included bindings and no views found by id alone, so
     * mapBindings fills its slots from the layout's binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final LinearLayout mRoot;
    /**
     * The id given to each ClickListener comes back as sourceId in onItemClick.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    // Dirty bits: 1 outage, 2 title, 4 message, 8 loading, 16 state, 32 buttonsVisible,
    // 64 retryVisible, 128 invalidate all.
    private long mDirtyFlags = -1L;

    public ServiceIssueListBinding(DataBindingComponent bindingComponent, View root) {
        // Collects the root and nine child views into a ten-slot array, with index 0 the root,
        // before the private constructor hands them on.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ServiceIssueListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, which matches onFieldChange returning
        // false.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (TextView) bindings[2]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[4]
                , (RecyclerView) bindings[5]
                , (Button) bindings[6]
                , (Button) bindings[8]
                , (Button) bindings[7]
                , (Button) bindings[9]
        );
        // executeBindings reaches ServiceStatusFragment's adapters through the component.
        ensureBindingComponentIsNotNull(ServiceStatusFragment.Companion.class);
        this.mRoot = (LinearLayout) bindings[0];
        // Clears the tags mapBindings used to find each view, now that the views are held in
        // fields.
        this.mRoot.setTag(null);
        this.loadingLayout.setTag(null);
        this.titleView.setTag(null);
        this.messageLayout.setTag(null);
        this.buttonsLayout.setTag(null);
        this.servicesList.setTag(null);
        this.retryButton.setTag(null);
        this.primaryButton.setTag(null);
        this.contactButton.setTag(null);
        this.secondaryButton.setTag(null);
        // Stores this binding on the root so it can be found from the view later.
        setRootTag(root);
        this.mCallback1 = new com.jalvador.android.myvm.click.ClickListener(this, 1);
        this.mCallback2 = new com.jalvador.android.myvm.click.ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing is enough, since bit 128 alone makes executeBindings
            // rebind every view.
            mDirtyFlags = 128L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids are handled, so values reach this binding only through the typed
        // setters.
        return false;
    }

    @Override
    public void setOutage(OutageSummary outage) {
        // The value is stored before the bit is marked, so the scheduled pass sees it; several
        // setter calls before that pass fold into one rebind.
        this.outage = outage;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        requestRebind();
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        requestRebind();
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        synchronized (this) {
            mDirtyFlags |= 8L;
        }
        requestRebind();
    }

    @Override
    public void setState(ServiceStatusViewModel state) {
        this.state = state;
        synchronized (this) {
            // Bit 16 is marked, but executeBindings binds no view from it; onItemClick reads state
            // at tap time instead.
            mDirtyFlags |= 16L;
        }
        requestRebind();
    }

    @Override
    public void setButtonsVisible(boolean buttonsVisible) {
        this.buttonsVisible = buttonsVisible;
        synchronized (this) {
            mDirtyFlags |= 32L;
        }
        requestRebind();
    }

    @Override
    public void setRetryVisible(boolean retryVisible) {
        this.retryVisible = retryVisible;
        synchronized (this) {
            mDirtyFlags |= 64L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so field changes never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags under the lock means a setter called during this pass
            // marks its bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OutageSummary outage = this.outage;
        // Each block runs when its own bit or bit 128 is set: setTitle then setLoading leave flags
        // 2|8 = 10, so only the title text and loading visibility are rebound. A null outage hands
        // setupRecycler a null list.
        if ((dirtyFlags & (1L | 128L)) != 0) {
            mBindingComponent.getServiceStatusFragmentCompanion().setupRecycler(this.servicesList, outage != null ? outage.getOutages() : null);
        }
        if ((dirtyFlags & (2L | 128L)) != 0) {
            TextViewBindingAdapter.setText(this.titleView, this.title);
        }
        if ((dirtyFlags & (4L | 128L)) != 0) {
            mBindingComponent.getServiceStatusFragmentCompanion().setHelpText(this.primaryButton, this.message);
        }
        if ((dirtyFlags & (8L | 128L)) != 0) {
            // GONE rather than INVISIBLE, so hidden parts take no layout space.
            this.loadingLayout.setVisibility(this.loading ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & (32L | 128L)) != 0) {
            this.buttonsLayout.setVisibility(this.buttonsVisible ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & (64L | 128L)) != 0) {
            this.retryButton.setVisibility(this.retryVisible ? View.VISIBLE : View.GONE);
        }
        // The callbacks never change, so listeners are attached only on a full rebind.
        if ((dirtyFlags & 128L) != 0) {
            this.retryButton.setOnClickListener(mCallback1);
            this.primaryButton.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // With no state set, taps do nothing; id 2 from the primary button refreshes, and any
        // other id, here 1 from the retry button, retries.
        ServiceStatusViewModel state = this.state;
        if (state != null && sourceId == 2) {
            state.triggerRefresh();
        } else if (state != null) {
            state.triggerRetry();
        }
    }
}
