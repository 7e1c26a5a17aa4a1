/*
 * Binds a direct-debit details panel: a container of three included bill_row rows (account holder
 * name, account number, sort code), a footer message, and three radio buttons that report a chosen
 * direct-debit benefit. Callers set a CustomerStatement and a BillActions handler through
 * setStatement and setStatementType or through setVariable, and each setter raises a bit in
 * dirtyFlags and requests a rebind. executeBindings later snapshots and clears those bits under
 * the lock, pushes statement data into the rows and visibility into the container and footer, and
 * then runs the child bindings. Radio clicks travel through ClickListener instances to
 * onItemClick, which forwards them to the current BillActions.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.billing.ui.MyBillFragment;
import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.android.myvm.model.billing.CustomerStatement;
import com.jalvador.android.myvm.model.billing.DirectDebitDetails;
import com.jalvador.myvm.R;

public class DirectDebitDetailsBinding extends StatementBinding implements ClickListener.ItemClickCallback {

    /**
     * Eleven view slots in total; slot 1 holds three bill_row includes at slots 6, 7 and 8, which
     * mapBindings turns into child bindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(
            11);
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes.setIncludes(1, new String[]{"bill_row", "bill_row", "bill_row"},
                new int[]{6, 7, 8}, new int[]{R.layout.bill_row,
                        R.layout.bill_row, R.layout.bill_row});
        // Views looked up by resource id instead of by tag land in slots 9 and 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dd_benefits_titles_row, 9);
        sViewsWithIds.put(R.id.dd_benefits_text, 10);
    }

    private final LinearLayout ddDetailsContainer;
    private final AccountTotalBinding nameRow;
    private final AccountTotalBinding accountNumberRow;
    private final AccountTotalBinding sortCodeRow;
    private final View.OnClickListener saveTimeListener;
    private final View.OnClickListener saveCashListener;
    private final View.OnClickListener siteBackListener;
    /**
     * Bit 0x1 marks a statementType change, 0x2 a statement change and 0x4 a full invalidation;
     * starting at -1 sets every bit, so the first pass binds everything.
     */
    private long dirtyFlags = -1;
    private final RadioButton saveTimeRadio;
    private final RadioButton saveCashRadio;
    private final RadioButton siteBackRadio;

    public DirectDebitDetailsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11,
                sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        // Ids 19 and 39 are the same ones the setters pass to notifyPropertyChanged; any other id
        // returns false so the caller knows the variable does not belong to this layout, and a
        // value of the wrong type fails the cast with ClassCastException.
        if (19 == variableId) {
            setStatementType((MyBillFragment.BillActions) variable);
        } else if (39 == variableId) {
            setStatement((CustomerStatement) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing inside the lock means a setter running at the same time either
        // lands before the snapshot or raises its bit again for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        String ddDetailsName = null;
        String ddDetailsSortCode = null;
        String ddDetailsAccNum = null;
        int ddDetailsContainerAndroidVisibility = 0;
        int profileDetailsMessageAndroidVisibility = 0;
        boolean hasDdDetailsName = false;
        boolean hasDdDetailsAccNum = false;
        String ddDetailsNameDdDetailsNameEmptyDdDetailsName = null;
        String ddDetailsAccNumDdDetailsAccNumEmptyDdDetailsAccNum = null;

        CustomerStatement statement = this.mStatement;

        // Mask 0x6 means the statement changed or everything was invalidated; a statementType
        // change alone (0x1) updates nothing here, because that value is read only at click time
        // in onItemClick.
        if ((dirtyFlags & 0x6L) != 0) {
            DirectDebitDetails directDebitDetails = null;
            boolean isDirectDebitCustomer = false;

            // A null statement leaves isDirectDebitCustomer false and the details null, which
            // hides the details container and shows the footer.
            if (statement != null) {
                directDebitDetails = statement.getDirectDebitDetails();
                isDirectDebitCustomer = statement.isDirectDebitCustomer();
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (isDirectDebitCustomer) {
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
                }
            }
            if (directDebitDetails != null) {
                ddDetailsName = directDebitDetails.getAccountHolderName();
                ddDetailsSortCode = directDebitDetails.getFormattedSortCode();
                ddDetailsAccNum = directDebitDetails.getAccountNumber();
            }

            // Example: a direct-debit customer gives container VISIBLE and footer GONE, while any
            // other statement, or none, gives the reverse, so exactly one of the two is shown.
            ddDetailsContainerAndroidVisibility = ((isDirectDebitCustomer) ? (View.VISIBLE) : (View.GONE));

            profileDetailsMessageAndroidVisibility = ((isDirectDebitCustomer) ? (View.GONE) : (View.VISIBLE));

            // Only null counts as missing; an empty string from the model is shown as it is and is
            // not replaced by the dash value.
            hasDdDetailsName = ddDetailsName != null;

            hasDdDetailsAccNum = ddDetailsAccNum != null;
            if ((dirtyFlags & 0x6L) != 0) {
                if (hasDdDetailsName) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (hasDdDetailsAccNum) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
        }

        if ((dirtyFlags & 0x6L) != 0) {
            // missing values are shown as R.string.dash_dash_value
            ddDetailsNameDdDetailsNameEmptyDdDetailsName = (hasDdDetailsName ? ddDetailsName
                    : getRoot().getResources().getString(R.string.dash_dash_value));
            ddDetailsAccNumDdDetailsAccNumEmptyDdDetailsAccNum = (hasDdDetailsAccNum ? ddDetailsAccNum
                    : getRoot().getResources().getString(R.string.dash_dash_value));
        }


        // The rows receive the statement and their titles here, and the child bindings apply them
        // when executeBindingsOn runs at the end of this method.
        if ((dirtyFlags & 0x6L) != 0) {

            this.ddDetailsContainer.setVisibility(ddDetailsContainerAndroidVisibility);

            this.nameRow.setStatement(statement);
            this.nameRow.setTitle(ddDetailsNameDdDetailsNameEmptyDdDetailsName);

            this.accountNumberRow.setStatement(statement);
            this.accountNumberRow.setTitle(ddDetailsAccNumDdDetailsAccNumEmptyDdDetailsAccNum);

            this.sortCodeRow.setStatement(statement);
            // The sort code has no dash fallback, so a null from the model reaches the row
            // unchanged.
            this.sortCodeRow.setTitle(ddDetailsSortCode);

            this.footerLayout.setVisibility(profileDetailsMessageAndroidVisibility);
        }

        // Only a full invalidation (0x4) sets the fixed row labels, the black colour and the radio
        // click listeners; because the constructor calls invalidateAll, they are applied on the
        // first pass and are not repeated after later setStatement calls.
        if ((dirtyFlags & 0x4L) != 0) {

            // read com.jalvador.myvm.R.string.name
            nameRow.setTotalText(getRoot().getResources().getString(R.string.name));

            nameRow.setTotalVisibility(getColorFromResource(getRoot(),
                    android.R.color.black));
            // read com.jalvador.myvm.R.string.account_number
            accountNumberRow.setTotalText(getRoot().getResources().getString(R.string.account_number));

            accountNumberRow.setTotalVisibility(getColorFromResource(getRoot(),
                    android.R.color.black));
            // read com.jalvador.myvm.R.string.sort_code
            sortCodeRow.setTotalText(getRoot().getResources().getString(R.string.sort_code));

            sortCodeRow.setTotalVisibility(getColorFromResource(getRoot(),
                    android.R.color.black));

            this.saveTimeRadio.setOnClickListener(this.saveTimeListener);
            this.saveCashRadio.setOnClickListener(this.saveCashListener);
            this.siteBackRadio.setOnClickListener(this.siteBackListener);
        }
        // The child rows are flushed on every pass, whichever bits were set, so pending changes
        // inside a row are applied together with this binding.
        executeBindingsOn(nameRow);
        executeBindingsOn(accountNumberRow);
        executeBindingsOn(sortCodeRow);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (nameRow.hasPendingBindings()) {
            return true;
        }
        if (accountNumberRow.hasPendingBindings()) {
            return true;
        }
        if (sortCodeRow.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        nameRow.invalidateAll();
        accountNumberRow.invalidateAll();
        sortCodeRow.invalidateAll();
        requestRebind();
    }

    private DirectDebitDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 10, 9, 0 and 2 go to the superclass view fields in the positional order of its
        // constructor.
        super(bindingComponent, root, 0
                , (TextView) bindings[10]
                , (LinearLayout) bindings[9]
                , (FrameLayout) bindings[0]
                , (LinearLayout) bindings[2]
        );
        this.frameContainer.setTag(null);
        this.ddDetailsContainer = (LinearLayout) bindings[1];
        this.ddDetailsContainer.setTag(null);
        this.nameRow = (AccountTotalBinding) bindings[6];
        setContainedBinding(this.nameRow);
        this.accountNumberRow = (AccountTotalBinding) bindings[7];
        setContainedBinding(this.accountNumberRow);
        this.sortCodeRow = (AccountTotalBinding) bindings[8];
        setContainedBinding(this.sortCodeRow);
        this.saveTimeRadio = (RadioButton) bindings[3];
        this.saveTimeRadio.setTag(null);
        this.saveCashRadio = (RadioButton) bindings[4];
        this.saveCashRadio.setTag(null);
        this.siteBackRadio = (RadioButton) bindings[5];
        this.siteBackRadio.setTag(null);
        this.footerLayout.setTag(null);
        setRootTag(root);

        // Listener ids 1, 2 and 3 are the viewId values onItemClick switches on, and they must
        // stay matched to the save-time, save-cash and sit-back radios.
        this.saveCashListener = new ClickListener(this, 2);
        this.siteBackListener = new ClickListener(this, 3);
        this.saveTimeListener = new ClickListener(this, 1);
        // Runs last so every field, including the listeners read in executeBindings, is assigned
        // before the first rebind is requested.
        invalidateAll();
    }

    @Override
    public void setStatementType(MyBillFragment.BillActions statementType) {
        // Property id 19 matches the branch in setVariable; no view is rebound from this value,
        // and only later clicks use it.
        this.mStatementType = statementType;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public void setStatement(CustomerStatement statement) {
        // Property id 39 matches setVariable, and bit 0x2 falls inside the 0x6 mask, so the rows
        // and visibility are recomputed on the next pass.
        this.mStatement = statement;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int viewId, View view) {

        // Read once at click time; with no handler set the click is ignored, and viewIds other
        // than 1 to 3 fall through the switch with no effect.
        MyBillFragment.BillActions statementType = this.mStatementType;
        boolean hasStatementType = (statementType) != (null);
        switch (viewId) {
            case 1:
                if (hasStatementType) {

                    // Each radio passes its own view and a benefit string looked up from its own
                    // resources, here the save-time one.
                    statementType.selectDirectDebitStep(view, saveTimeRadio.getResources().getString(R.string.savetime_dd_benefit));
                }
                break;
            case 2:
                if (hasStatementType) {

                    statementType.selectDirectDebitStep(view, saveCashRadio.getResources().getString(R.string.savecash_dd_benefit));
                }
                break;
            case 3:
                if (hasStatementType) {

                    statementType.selectDirectDebitStep(view, siteBackRadio.getResources().getString(R.string.sitback_dd_benefit));
                }
                break;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId,
                                    Object object,
                                    int fieldId) {
        return false;
    }
}
