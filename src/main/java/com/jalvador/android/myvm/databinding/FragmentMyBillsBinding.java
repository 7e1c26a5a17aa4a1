/*
 * Binds the bills screen: typed setters store the bill actions, callback, view model, notification
 * and a flag in base-class fields, mark a dirty bit and request a rebind, and executeBindings
 * later pushes the marked values into views and into four included bindings. The view model's bill
 * response field is observed as local slot 0, so a change inside it reloads the credit details,
 * first statement and balance without any setter call. invalidateAll also invalidates the included
 * bindings and hasPendingBindings asks them too. Each executeBindings pass ends by running their
 * pending bindings, so children refresh in the same pass as their parent.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvador.android.carouselview.CarouselView;
import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.android.myvm.billing.ui.BillViewModel;
import com.jalvador.android.myvm.billing.ui.MyBillFragment;
import com.jalvador.android.myvm.billing.ui.RecentChargesCallback;
import com.jalvador.android.myvm.model.billing.CustomerStatement;
import com.jalvador.android.myvm.model.billing.MyBillResponse;
import com.jalvador.android.myvm.model.notification.VMNotification;
import com.jalvador.myvm.R;

import java.util.List;

/**
 * Binding of the bills screen (fragment_my_bills). It hands the bill actions, the view model and
 * the bill response it observes on to the four included stops (latest bill, direct debit, credit
 * limit, recent charges) and shows the notification sheet's text.
 */
public class FragmentMyBillsBinding extends NotificationsBinding {

    /**
     * Holds 31 slots to match the count given to mapBindings; each include's index array names the
     * slot its child binding lands in, 8 to 11, which the constructor casts back to binding types.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so mapBindings finds only the tagged views and the includes, and no view is looked up
     * by id.
     */
    private static final SparseIntArray sViewsWithIds = null;

    static {
        // Each panel sits in its own frame (slots 27 to 30): the code shows and hides the frames,
        // while the credit panel's binding sets its own root's visibility.
        sIncludes = new ViewDataBinding.IncludedLayouts(31);
        // Slot 8 gets the latest_bill child, cast to ServiceDetailsBinding and read as footer;
        // slots 9 and 10 likewise become statementContent and header, and slot 11 the recent
        // charges binding.
        sIncludes.setIncludes(27, new String[] {"latest_bill"}, new int[] {8}, new int[] {R.layout.latest_bill});
        sIncludes.setIncludes(28, new String[] {"recent_charges"}, new int[] {11}, new int[] {R.layout.recent_charges});
        sIncludes.setIncludes(29, new String[] {"credit_limit"}, new int[] {10}, new int[] {R.layout.credit_limit});
        sIncludes.setIncludes(30, new String[] {"direct_debit"}, new int[] {9}, new int[] {R.layout.direct_debit});
    }

    // Names the bills screen uses for the views and included bindings above.
    public final RadioGroup radioGroup;
    public final RelativeLayout notificationSheet;
    public final RelativeLayout notificationLayout;
    public final ImageView arrowIcon;
    public final FrameLayout stopDetailsContainer;
    /**
     * These aliases point at the same objects as header, footer and statementContent, so either
     * name reaches the same child.
     */
    public final CreditDetailsBinding creditDetailsLayout;
    public final ServiceDetailsBinding statementLayout;
    public final StatementBinding directDebitLayout;

    /**
     * Slot 0, the CoordinatorLayout at the root of the layout.
     */
    private final CoordinatorLayout mRoot;
    // Dirty bits: 1 bill response field, 2 notification, 4 bill actions, 8 error state,
    // 16 callback, 32 view model, 64 invalidate all.
    private long mDirtyFlags = -1L;

    public FragmentMyBillsBinding(DataBindingComponent bindingComponent, View root) {
        // 31 must equal the slot count used to build sIncludes.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }

    private FragmentMyBillsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observable slots: only slot 0, the bill response field, is watched,
        // which is why onFieldChange handles just that id. The casts must follow the base
        // constructor's parameter order exactly.
        super(bindingComponent, root, 1
                , (LoadingAnimationView) bindings[17]
                , (NestedScrollView) bindings[2]
                , (TextView) bindings[3]
                , (ImageView) bindings[4]
                , (CarouselView) bindings[5]
                , (CreditDetailsBinding) bindings[10]
                , (FrameLayout) bindings[12]
                , (View) bindings[13]
                , (ServiceDetailsBinding) bindings[8]
                , (RecentChargesBinding) bindings[11]
                , (RelativeLayout) bindings[14]
                , (Button) bindings[15]
                , (Button) bindings[16]
                , (StatementBinding) bindings[9]
                , (ImageView) bindings[19]
                , (View) bindings[20]
                , (FrameLayout) bindings[26]
                , (RelativeLayout) bindings[21]
                , (ImageView) bindings[22]
                , (TextView) bindings[23]
                , (TextView) bindings[24]
                , (Button) bindings[25]
                , (RadioGroup) bindings[6]
                , (SwipeRefreshLayout) bindings[1]
                , (RelativeLayout) bindings[18]
        );
        this.mRoot = (CoordinatorLayout) bindings[0];
        this.radioGroup = this.optionGroup;
        this.notificationSheet = this.notificationContainer;
        this.notificationLayout = this.sortContainer;
        this.arrowIcon = (ImageView) bindings[19];
        // Slot 7 is not passed to the base class, so this container exists only as a field of this
        // class.
        this.stopDetailsContainer = (FrameLayout) bindings[7];
        this.creditDetailsLayout = this.header;
        this.statementLayout = this.footer;
        this.directDebitLayout = this.statementContent;
        // Included bindings in the array are not Views and null slots fail instanceof, so only
        // real views have their tags cleared.
        for (Object view : bindings) {
            if (view instanceof View) {
                ((View) view).setTag(null);
            }
        }
        setRootTag(root);
        // Replaces the all-ones starting flags with 64 and invalidates the children, so the first
        // pass binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 64L;
        }
        this.footer.invalidateAll();
        this.statementContent.invalidateAll();
        this.header.invalidateAll();
        this.emptyState.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Own bits are checked first under the lock; the children are asked only when nothing
            // here is dirty.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return this.footer.hasPendingBindings() || this.statementContent.hasPendingBindings()
                || this.header.hasPendingBindings() || this.emptyState.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects every variable id, so values reach this binding only through the typed setters
        // below.
        return false;
    }

    @Override
    public void setNotification(VMNotification notification) {
        this.notification = notification;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        requestRebind();
    }

    public VMNotification getNotification() {
        return this.notification;
    }

    @Override
    public void setFilterState(MyBillFragment.BillActions filterState) {
        this.filterState = filterState;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        requestRebind();
    }

    /**
     * Each named setter here and below forwards to the base-class override beside it, so both
     * names write the same field and the same dirty bit.
     */
    public void setBillActions(MyBillFragment.BillActions billActions) {
        setFilterState(billActions);
    }

    public MyBillFragment.BillActions getBillActions() {
        return this.filterState;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        synchronized (this) {
            mDirtyFlags |= 8L;
        }
        requestRebind();
    }

    public void setErrorState(boolean errorState) {
        setLoading(errorState);
    }

    public boolean getErrorState() {
        return this.loading;
    }

    @Override
    public void setSortOrder(RecentChargesCallback sortOrder) {
        this.sortOrder = sortOrder;
        synchronized (this) {
            mDirtyFlags |= 16L;
        }
        requestRebind();
    }

    public void setCallback(RecentChargesCallback callback) {
        setSortOrder(callback);
    }

    public RecentChargesCallback getCallback() {
        return this.sortOrder;
    }

    @Override
    public void setFilterOptions(BillViewModel filterOptions) {
        this.filterOptions = filterOptions;
        synchronized (this) {
            mDirtyFlags |= 32L;
        }
        requestRebind();
    }

    public void setViewModel(BillViewModel viewModel) {
        setFilterOptions(viewModel);
    }

    public BillViewModel getViewModel() {
        return this.filterOptions;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any change to the response field registered in executeBindings sets bit 1, and returning
        // true makes the base class schedule a rebind; other slot ids are ignored.
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock means a setter running during this pass marks
            // bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VMNotification notification = this.notification;
        MyBillFragment.BillActions billActions = this.filterState;
        RecentChargesCallback callback = this.sortOrder;
        BillViewModel viewModel = this.filterOptions;
        if ((dirtyFlags & (2L | 64L)) != 0) {
            // A null notification clears both texts and hides the action button.
            TextViewBindingAdapter.setText(this.titleText, notification != null ? notification.getTitle() : null);
            TextViewBindingAdapter.setText(this.subtitleText, notification != null ? notification.getMessage() : null);
            this.actionButton.setVisibility(notification != null && notification.getShowPaymentButton() ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & (4L | 64L)) != 0) {
            // The bill screen's own actions: history, paperless opt-in, first-bill help, the sheet's arrow and pay button.
            View.OnClickListener actions = billActions == null ? null : v -> {
                if (v == this.primaryButton) billActions.openBillHistory(v);
                else if (v == this.secondaryButton) billActions.openPaperlessBilling(v);
                else if (v == this.arrowIcon) billActions.toggleBottomSheet(v);
                else if (v == this.actionButton) billActions.onPaymentLinkClicked(v);
                else billActions.openFirstBill(v);
            };
            this.primaryButton.setOnClickListener(actions);
            this.secondaryButton.setOnClickListener(actions);
            this.arrowIcon.setOnClickListener(actions);
            this.actionButton.setOnClickListener(actions);
            getRoot().findViewById(R.id.first_bill_button).setOnClickListener(actions);
            // The same actions object is handed to all four included bindings.
            this.footer.setDetailsViewModel(billActions);
            this.statementContent.setStatementType(billActions);
            this.header.setPaymentState(billActions);
            this.emptyState.setHeaderPresenter(billActions);
        }
        if ((dirtyFlags & (16L | 64L)) != 0) {
            this.emptyState.setListPresenter(callback);
        }
        if ((dirtyFlags & (32L | 64L)) != 0) {
            this.footer.setContentViewModel(viewModel);
        }
        // Example: setViewModel sets bit 32, which matches both this mask and 32|64 above, so the
        // footer gets the new model and the response field is re-registered. A change inside the
        // response field sets only bit 1, so only this block runs.
        if ((dirtyFlags & (1L | 32L | 64L)) != 0) {
            ObservableField<MyBillResponse> responseField = viewModel != null ? viewModel.getMyBillResponseLiveData() : null;
            // Registering a null field drops the listener on the previously watched field, so an
            // old view model stops driving these views.
            updateRegistration(0, responseField);
            MyBillResponse response = responseField != null ? responseField.get() : null;
            List<CustomerStatement> statements = response != null ? response.getCustomerStatementList() : null;
            // Only the first statement is shown; a null or empty list yields null, which both
            // children receive.
            CustomerStatement statement = statements != null && !statements.isEmpty() ? statements.get(0) : null;
            this.header.setCreditDetails(response != null ? response.getCreditDetails() : null);
            this.statementContent.setStatement(statement);
            this.emptyState.setStatement(statement);
            this.emptyState.setBalance(response != null ? response.getAccountBalance() : null);
        }
        // Runs after the values above have been handed over, so each child binds them in this same
        // pass.
        executeBindingsOn(this.footer);
        executeBindingsOn(this.statementContent);
        executeBindingsOn(this.header);
        executeBindingsOn(this.emptyState);
    }
}
