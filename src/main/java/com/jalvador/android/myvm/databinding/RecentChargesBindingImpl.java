/*
 * Concrete binding for the recent charges section of the bill screen. Four setters store a
 * statement, list presenter, header presenter and balance, each marking its own dirty bit: 0x1,
 * 0x2, 0x4 and 0x8, with 0x10 for a full invalidation. executeBindings turns those bits into view
 * updates. The header presenter decides whether the statement is empty, which shows either the
 * charges list or the since-last-bill total, and it formats the balance into totalText. The bill
 * fragment companion from the DataBindingComponent fills the charges list.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvador.android.myvm.model.billing.AccountBalance;
import com.jalvador.android.myvm.model.billing.CustomerStatement;
import com.jalvador.android.myvm.billing.ui.RecentChargesCallback;
import com.jalvador.android.myvm.billing.ui.MyBillFragment.BillActions;
import com.jalvador.android.myvm.billing.ui.MyBillFragment;
import com.jalvador.myvm.R;

public class RecentChargesBindingImpl extends com.jalvador.android.myvm.databinding.RecentChargesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Index 5 of the mapped bindings array is the total_since_last_bill view, found by its id;
        // the other indexes come from binding tags in the layout.
        sViewsWithIds.put(R.id.total_since_last_bill, 5);
    }
    // views
    @NonNull
    private final LinearLayout totalSinceLastBillLayout;

    public RecentChargesBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root into a 6-slot array, which the private constructor
        // unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RecentChargesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[2]
                , (LinearLayout) bindings[0]
                , (RecyclerView) bindings[3]
                , (TextView) bindings[5]
                , (TextView) bindings[1]
                );
        // Fails early if no DataBindingComponent was supplied, because executeBindings calls
        // getMyBillFragmentCompanion on it.
        ensureBindingComponentIsNotNull(MyBillFragment.Companion.class);
        this.chargesListContainer.setTag(null);
        this.footerLayout.setTag(null);
        this.totalSinceLastBillLayout = (LinearLayout) bindings[4];
        this.totalSinceLastBillLayout.setTag(null);
        this.chargesList.setTag(null);
        this.totalText.setTag(null);
        setRootTag(root);
        // Starts with a full invalidation so the first executeBindings pass sets every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces the initial all-ones value, and 0x10 is in
                // every mask tested in executeBindings, so every branch runs.
                mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (39 == variableId) {
            setStatement((CustomerStatement) variable);
        }
        else if (47 == variableId) {
            setListPresenter((RecentChargesCallback) variable);
        }
        else if (19 == variableId) {
            setHeaderPresenter((BillActions) variable);
        }
        else if (73 == variableId) {
            setBalance((AccountBalance) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setStatement(@Nullable CustomerStatement Statement) {
        this.statement = Statement;
        synchronized(this) {
            // Each setter marks its bit under the lock, then notifies observers with the same
            // variable id and requests a rebind; the three setters below follow the same pattern
            // with bits 0x2, 0x4 and 0x8.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    public void setListPresenter(@Nullable RecentChargesCallback ListPresenter) {
        this.listPresenter = ListPresenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    public void setHeaderPresenter(@Nullable BillActions HeaderPresenter) {
        this.headerPresenter = HeaderPresenter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public void setBalance(@Nullable AccountBalance Balance) {
        this.balance = Balance;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the local field count passed up is 0, so no
        // property change needs handling here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int historyListVisibility = 0;
        AccountBalance balance = null;
        CustomerStatement Statement = null;
        RecentChargesCallback listPresenter = null;
        BillActions headerPresenter = null;
        boolean isEmpty = false;
        String balanceString = null;
        int totalViewVisibility = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter that runs during this pass sets a
            // fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Statement = this.statement;
        listPresenter = this.listPresenter;
        headerPresenter = this.headerPresenter;
        balance = this.balance;

        // Example: after only setBalance, dirtyFlags is 0x8. 0x8 & 0x15 is 0, so the visibilities
        // are left alone. 0x8 & 0x1c is nonzero, so the balance is reformatted and set. 0x8 & 0x13
        // is 0, so the list is not rebound.
        if ((dirtyFlags & 0x1dL) != 0) {


                if ((dirtyFlags & 0x15L) != 0) {
                        // With no header presenter, isEmpty stays false, so the charges list is
                        // shown and the since-last-bill layout is GONE.
                        if (headerPresenter != null) {
                            // read headerPresenter.isEmptyStatement(Statement)
                            isEmpty = headerPresenter.isEmptyStatement(Statement);
                        }
                    if((dirtyFlags & 0x15L) != 0) {
                        if(isEmpty) {
                                dirtyFlags |= 0x40L;
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                                dirtyFlags |= 0x80L;
                        }
                    }


                        // read isEmptyStatement(Statement) ? View.GONE : View.VISIBLE
                        historyListVisibility = isEmpty ? View.GONE : View.VISIBLE;
                        // read isEmptyStatement(Statement) ? View.VISIBLE : View.GONE
                        totalViewVisibility = isEmpty ? View.VISIBLE : View.GONE;
                }
                // With no header presenter, totalText receives null.
                if ((dirtyFlags & 0x1cL) != 0) {
                        if (headerPresenter != null) {
                            // read headerPresenter.formatBalance(balance)
                            balanceString = headerPresenter.formatBalance(balance);
                        }
                }
        }
        if ((dirtyFlags & 0x15L) != 0) {

            this.chargesListContainer.setVisibility(historyListVisibility);
            this.totalSinceLastBillLayout.setVisibility(totalViewVisibility);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // bindStatementList needs both the statement and the list presenter, so a change to
            // either (0x1 or 0x2) rebinds the list with both current values.
            mBindingComponent.getMyBillFragmentCompanion().bindStatementList(this.chargesList, Statement, listPresenter);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            TextViewBindingAdapter.setText(this.totalText, balanceString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
