/*
 * Binds a customer statement and a recent-charges callback to one RecyclerView, which is the
 * layout's root view. Each setter stores its value in a field inherited from StatementBaseBinding,
 * raises a dirty bit and asks for a rebind. executeBindings then takes and clears the bits and
 * passes the list, statement and callback to the MyBillFragment companion on the binding
 * component. Nothing inside the statement is observed, so a change within it only appears after a
 * setter or invalidateAll runs again.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvador.android.myvm.model.billing.CustomerStatement;
import com.jalvador.android.myvm.billing.ui.MyBillFragment;
import com.jalvador.android.myvm.billing.ui.RecentChargesCallback;

public class CustomerStatementBinding extends StatementBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    /**
     * The only bound view, found at index 0 of the mapped bindings because it is the root.
     */
    private final RecyclerView statementList;

    public CustomerStatementBinding(DataBindingComponent bindingComponent, View root) {
        // The count of 1 sizes the bindings array for the single root view, and no ids or included
        // layouts are mapped.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private CustomerStatementBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Stops construction if no binding component was supplied, because executeBindings calls
        // through mBindingComponent.
        ensureBindingComponentIsNotNull(MyBillFragment.Companion.class);
        this.statementList = (RecyclerView) bindings[0];
        this.statementList.setTag(null);
        setRootTag(root);
        // Queues the first pass, so the list is set up even before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 marks a full refresh and falls inside the 0x7 mask in executeBindings,
                // so the list is bound again.
                mDirtyFlags = 0x4L;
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
        // Any other id returns false, which tells the caller that the variable does not belong to
        // this layout.
        if (39 == variableId) {
            setStatement((CustomerStatement) variable);
        }
        else if (47 == variableId) {
            setStatementViewModel((RecentChargesCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStatement(CustomerStatement Statement) {
        this.statement = Statement;
        synchronized(this) {
            // Bit 0x1 records a new statement, and 0x2 in the next setter does the same for the
            // callback.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    public void setStatementViewModel(RecentChargesCallback StatementViewModel) {
        this.statementViewModel = StatementViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(47);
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
            // The setters use this same lock, so a change that arrives during this pass keeps its
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CustomerStatement statement = this.statement;
        RecentChargesCallback statementViewModel = this.statementViewModel;

        // Mask 0x7 covers statement, callback and full refresh, so any one of them rebinds the
        // list with both current values, and either value may be null.
        if ((dirtyFlags & 0x7L) != 0) {
            mBindingComponent.getMyBillFragmentCompanion().bindStatementList(this.statementList, statement, statementViewModel);
        }
    }
    /**
     * Every bit starts set, and the constructor's invalidateAll narrows this to 0x4 before the
     * first pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
