/*
 * Concrete binding for the service status screen. It reads a ServiceStatusViewModel's observable
 * flags, text and status response, and registers a listener on each in a numbered slot so later
 * changes mark dirty bits. It passes loading state, outage summaries, retry flags and fixed titles
 * down to three included service_issue_list bindings. Its own views get the subscription-driven
 * visibility of rootConstraint and a formatted title text. executeBindings ends by running the
 * included bindings, so parent and children update in the same pass.
 */
package com.jalvador.android.myvm.databinding;

import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvador.android.carouselview.CarouselView;
import com.jalvador.android.myvm.model.service.OutageSummary;
import com.jalvador.android.myvm.model.service.ServiceStatusResponse;
import com.jalvador.android.myvm.servicestatus.ServiceStatusViewModel;
import com.jalvador.myvm.R;

/**
 * Binds a ServiceStatusViewModel to the service status screen and drives the three included issue
 * lists (footerBinding, headerBinding, phoneIssueList). Dirty bits 0x1 to 0x100 stand for local
 * slots 0 to 8. 0x200 marks a new view model and 0x400 a full invalidation.
 */
public class ServiceStatusBinding extends com.jalvador.android.myvm.databinding.DashboardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The view at binding index 3 contains three service_issue_list includes, mapped to
        // indexes 4, 5 and 6; indexes 4 and 5 go to the superclass and 6 becomes phoneIssueList.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(
                3, new String[] {"service_issue_list", "service_issue_list", "service_issue_list"},
                new int[] {4, 5, 6},
                new int[] {R.layout.service_issue_list, R.layout.service_issue_list, R.layout.service_issue_list});
        // Views that have ids but no binding expressions are located by id at indexes 7 to 18,
        // which with the earlier indexes gives the 19 slots below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swiperefresh_service, 7);
        sViewsWithIds.put(R.id.service_scroll, 8);
        sViewsWithIds.put(R.id.service_carousel, 9);
        sViewsWithIds.put(R.id.mask_for_service_carousel, 10);
        sViewsWithIds.put(R.id.service_pips, 11);
        sViewsWithIds.put(R.id.imageView8, 12);
        sViewsWithIds.put(R.id.constraintLayout, 13);
        sViewsWithIds.put(R.id.imageView9, 14);
        sViewsWithIds.put(R.id.textView8, 15);
        sViewsWithIds.put(R.id.btn_show_tc, 16);
        sViewsWithIds.put(R.id.service_title_tv, 17);
        sViewsWithIds.put(R.id.service_title_curve, 18);
    }
    // views
    @Nullable
    private final OutageBaseBinding phoneIssueList;

    public ServiceStatusBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings resolves the tagged views, the includes and the id-only views of the
        // inflated root into one 19-entry array that the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ServiceStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 is the number of observable slots, 0 to 8, that updateRegistration uses and
        // onFieldChange dispatches on.
        super(bindingComponent, root, 9
                , (com.jalvador.android.myvm.databinding.OutageBaseBinding) bindings[5]
                , (Button) bindings[16]
                , (ConstraintLayout) bindings[13]
                , (ImageView) bindings[12]
                , (ImageView) bindings[14]
                , (View) bindings[10]
                , (CarouselView) bindings[9]
                , (RadioGroup) bindings[11]
                , (NestedScrollView) bindings[8]
                , (FrameLayout) bindings[0]
                , (ImageView) bindings[18]
                , (TextView) bindings[17]
                , (FrameLayout) bindings[3]
                , (SwipeRefreshLayout) bindings[7]
                , (ConstraintLayout) bindings[2]
                , (TextView) bindings[15]
                , (TextView) bindings[1]
                , (com.jalvador.android.myvm.databinding.OutageBaseBinding) bindings[4]
                );
        // bindings[6], the third service_issue_list include, is kept here because the superclass
        // takes only indexes 4 and 5; executeBindings gives it the phone titles.
        this.phoneIssueList = (com.jalvador.android.myvm.databinding.OutageBaseBinding) bindings[6];
        // Registering phoneIssueList as a contained binding links it to this one, so its rebind
        // requests are handled together with this binding's.
        setContainedBinding(this.phoneIssueList);
        this.contentFrame.setTag(null);
        this.emptyFrame.setTag(null);
        this.rootConstraint.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x400 replaces the initial all-ones value, and every mask in
                // executeBindings includes 0x400, so the whole pass runs, including the fixed
                // titles that only 0x400 triggers.
                mDirtyFlags = 0x400L;
        }
        // The included bindings are invalidated as well, so their own views are fully rebound when
        // executeBindingsOn runs them.
        this.footerBinding.invalidateAll();
        this.headerBinding.invalidateAll();
        this.phoneIssueList.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any included binding counts, because this binding's executeBindings is
        // what flushes them.
        if (this.footerBinding.hasPendingBindings()) {
            return true;
        }
        if (this.headerBinding.hasPendingBindings()) {
            return true;
        }
        if (this.phoneIssueList.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 65 is the only variable id this layout accepts; any other id returns false.
        if (65 == variableId) {
            setViewModel((ServiceStatusViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ServiceStatusViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x200 is in every mask in executeBindings except the 0x400-only one, so a new view
            // model re-reads and re-registers all observables and calls setState on all three
            // lists, but the fixed titles are not reapplied.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots follow the first argument of updateRegistration in executeBindings: 1 loading
        // flag, 2 service status, 3 broadband subscription flag, 4 TV retry flag, 5 service text,
        // 6 broadband retry flag and 8 phone retry flag. Slots 0 and 7 are typed as
        // OutageBaseBinding, and no mask in executeBindings tests their bits 0x1 and 0x80, so a
        // change there only reaches the closing executeBindingsOn calls.
        switch (localFieldId) {
            case 0 :
                return onChangeBroadbandIssue((com.jalvador.android.myvm.databinding.OutageBaseBinding) object, fieldId);
            case 1 :
                return onChangeLoadingFlag((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeServiceStatus((ObservableField<ServiceStatusResponse>) object, fieldId);
            case 3 :
                return onChangeServiceInArea((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeOutageFlag((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeServiceText((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeFaultFlag((ObservableBoolean) object, fieldId);
            case 7 :
                return onChangePhoneIssue((com.jalvador.android.myvm.databinding.OutageBaseBinding) object, fieldId);
            case 8 :
                return onChangeTvSummary((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBroadbandIssue(OutageBaseBinding broadbandIssue, int fieldId) {
        // Only field id 0, the whole-object change that ObservableBoolean and ObservableField send
        // on set, marks the slot dirty; other ids return false and request no rebind. The eight
        // handlers below follow the same rule, each with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadingFlag(ObservableBoolean loadingFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeServiceStatus(ObservableField<ServiceStatusResponse> serviceStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeServiceInArea(ObservableBoolean serviceInArea, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOutageFlag(ObservableBoolean outageFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeServiceText(ObservableField<String> serviceText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFaultFlag(ObservableBoolean faultFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePhoneIssue(OutageBaseBinding phoneIssue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTvSummary(ObservableBoolean TvSummary, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change arriving during this pass sets a fresh
        // bit and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean broadbandRetryVisible = false;
        ObservableField<ServiceStatusResponse> serviceStatus = null;
        ServiceStatusResponse outageObserver = null;
        OutageSummary broadbandOutageSummary = null;
        OutageSummary phoneOutageSummary = null;
        boolean loadingFlagBoolean = false;
        ObservableBoolean TvSummaryIssueResponse = null;
        ServiceStatusViewModel viewModel = this.viewModel;
        String serviceTextString = null;
        String serviceTextString2 = null;
        boolean TvSummaryRetryVisible = false;
        boolean phoneRetryVisible = false;
        Spanned serviceInAreaSpannable = null;
        ObservableBoolean serviceInAreaFlag = null;
        ObservableBoolean loadingFlag = null;
        OutageSummary TvSummaryIssue = null;
        ObservableField<String> serviceText = null;
        ObservableBoolean broadbandSubscriptionFlag = null;
        int broadbandSubVisible = 0;
        boolean broadbandSubscriptionFlagBoolean = false;
        ObservableBoolean phoneSubscriptionFlag = null;

        // 0x77e covers every bit read below except 0x1 and 0x80.
        if ((dirtyFlags & 0x77eL) != 0) {


                // Example: setting the view model's loading flag calls onFieldChange for slot 1,
                // which sets 0x2. 0x2 & 0x602 is nonzero, so the flag is re-read and setLoading
                // runs on all three lists. Masks such as 0x604 and 0x620 give 0, so their branches
                // are skipped.
                if ((dirtyFlags & 0x602L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getLoadingFlag()
                            loadingFlag = viewModel.getLoadingFlag();
                        }
                        // updateRegistration moves slot 1's listener to the current observable and
                        // drops the old one when the view model changed; with a null view model
                        // the slot ends up unregistered and the flag stays false.
                        updateRegistration(1, loadingFlag);


                        if (loadingFlag != null) {
                            // read viewModel.getLoadingFlag().get()
                            loadingFlagBoolean = loadingFlag.get();
                        }
                }
                if ((dirtyFlags & 0x604L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getServiceStatus()
                            serviceStatus = viewModel.getServiceStatus();
                        }
                        // Slot 2 holds the ObservableField with the whole status response, so a
                        // new response re-reads all three summaries.
                        updateRegistration(2, serviceStatus);


                        if (serviceStatus != null) {
                            // read viewModel.getServiceStatus().get()
                            outageObserver = serviceStatus.get();
                        }


                        // With no response yet, all three summaries stay null and each list
                        // receives a null outage.
                        if (outageObserver != null) {
                            // read viewModel.getServiceStatus().get().getBroadbandOutageSummary()
                            broadbandOutageSummary = outageObserver.getBroadbandOutageSummary();
                            // read viewModel.getServiceStatus().get().getPhoneOutageSummary()
                            phoneOutageSummary = outageObserver.getPhoneOutageSummary();
                            // read viewModel.getServiceStatus().get().getTvOutageSummary()
                            TvSummaryIssue = outageObserver.getTvOutageSummary();
                        }
                }
                if ((dirtyFlags & 0x608L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getBroadbandSubscriptionFlag()
                            broadbandSubscriptionFlag = viewModel.getBroadbandSubscriptionFlag();
                        }
                        // Slot 3 holds getBroadbandSubscriptionFlag, whose value decides
                        // rootConstraint's visibility.
                        updateRegistration(3, broadbandSubscriptionFlag);


                        if (broadbandSubscriptionFlag != null) {
                            // read viewModel.getBroadbandSubscriptionFlag().get()
                            broadbandSubscriptionFlagBoolean = broadbandSubscriptionFlag.get();
                        }
                    // True shows rootConstraint and false hides it with GONE, so a null flag or a
                    // null view model hides it.
                    if((dirtyFlags & 0x608L) != 0) {
                        if(broadbandSubscriptionFlagBoolean) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }


                        // read broadbandSubscriptionFlag ? View.VISIBLE : View.GONE
                        broadbandSubVisible = broadbandSubscriptionFlagBoolean ? View.VISIBLE : View.GONE;
                }
                // Slot 4 holds getTvSummaryRetryVisible, which feeds footerBinding.setRetryVisible
                // below.
                if ((dirtyFlags & 0x610L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getTvSummaryRetryVisible()
                            TvSummaryIssueResponse = viewModel.getTvSummaryRetryVisible();
                        }
                        updateRegistration(4, TvSummaryIssueResponse);


                        if (TvSummaryIssueResponse != null) {
                            // read viewModel.getTvSummaryRetryVisible().get()
                            TvSummaryRetryVisible = TvSummaryIssueResponse.get();
                        }
                }
                // The service text is inserted into the service_in_your_area resource with
                // String.format, and the result is parsed by Html.fromHtml, so markup in the
                // resource shows as styling in titleText; this runs even when the text or the view
                // model is null.
                if ((dirtyFlags & 0x620L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getServiceText()
                            serviceText = viewModel.getServiceText();
                        }
                        // Slot 5 holds the service text field, so a new string rebuilds the title.
                        updateRegistration(5, serviceText);


                        if (serviceText != null) {
                            // read viewModel.getServiceText().get()
                            serviceTextString = serviceText.get();
                        }


                        // read @string/service_in_your_area, serviceText.get()
                        serviceTextString2 = String.format(titleText.getResources().getString(R.string.service_in_your_area), serviceTextString);
                        // read Html.fromHtml(@string/service_in_your_area, serviceText.get())
                        serviceInAreaSpannable = Html.fromHtml(serviceTextString2);
                }
                // Slot 6 holds getBroadbandRetryVisible, which feeds headerBinding.setRetryVisible
                // below.
                if ((dirtyFlags & 0x640L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getBroadbandRetryVisible()
                            serviceInAreaFlag = viewModel.getBroadbandRetryVisible();
                        }
                        updateRegistration(6, serviceInAreaFlag);


                        if (serviceInAreaFlag != null) {
                            // read viewModel.getBroadbandRetryVisible().get()
                            broadbandRetryVisible = serviceInAreaFlag.get();
                        }
                }
                // Slot 8 holds getPhoneRetryVisible, which feeds phoneIssueList.setRetryVisible
                // below.
                if ((dirtyFlags & 0x700L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getPhoneRetryVisible()
                            phoneSubscriptionFlag = viewModel.getPhoneRetryVisible();
                        }
                        updateRegistration(8, phoneSubscriptionFlag);


                        if (phoneSubscriptionFlag != null) {
                            // read viewModel.getPhoneRetryVisible().get()
                            phoneRetryVisible = phoneSubscriptionFlag.get();
                        }
                }
        }
        if ((dirtyFlags & 0x602L) != 0) {

            // One loading flag drives all three lists.
            this.headerBinding.setLoading(loadingFlagBoolean);
            this.phoneIssueList.setLoading(loadingFlagBoolean);
            this.footerBinding.setLoading(loadingFlagBoolean);
        }
        // Fixed titles, messages and button visibility are set only on full invalidation:
        // broadband goes to headerBinding with its buttons shown, and phone to phoneIssueList and
        // TV to footerBinding with their buttons hidden.
        if ((dirtyFlags & 0x400L) != 0) {

            this.headerBinding.setTitle(getRoot().getResources().getString(R.string.broadband_lower_case));
            this.headerBinding.setMessage(getRoot().getResources().getString(R.string.broadband));
            this.headerBinding.setButtonsVisible(true);
            this.phoneIssueList.setTitle(getRoot().getResources().getString(R.string.phone_lower_case));
            this.phoneIssueList.setMessage(getRoot().getResources().getString(R.string.phone));
            this.phoneIssueList.setButtonsVisible(false);
            this.footerBinding.setTitle(getRoot().getResources().getString(R.string.tv));
            this.footerBinding.setMessage(getRoot().getResources().getString(R.string.tv));
            this.footerBinding.setButtonsVisible(false);
        }
        if ((dirtyFlags & 0x600L) != 0) {

            // Each list receives the whole view model whenever a new model (0x200) or a full
            // invalidation (0x400) is pending.
            this.headerBinding.setState(viewModel);
            this.phoneIssueList.setState(viewModel);
            this.footerBinding.setState(viewModel);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            // Each list shows one summary from the same response: broadband, then phone, then TV.
            this.headerBinding.setOutage(broadbandOutageSummary);
            this.phoneIssueList.setOutage(phoneOutageSummary);
            this.footerBinding.setOutage(TvSummaryIssue);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            this.headerBinding.setRetryVisible(broadbandRetryVisible);
        }
        if ((dirtyFlags & 0x700L) != 0) {

            this.phoneIssueList.setRetryVisible(phoneRetryVisible);
        }
        if ((dirtyFlags & 0x608L) != 0) {

            this.rootConstraint.setVisibility(broadbandSubVisible);
        }
        if ((dirtyFlags & 0x620L) != 0) {

            // TextViewBindingAdapter.setText skips the update when the new text matches the
            // current one.
            TextViewBindingAdapter.setText(this.titleText, serviceInAreaSpannable);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            this.footerBinding.setRetryVisible(TvSummaryRetryVisible);
        }
        // Running the included bindings here applies the values just set on them within this pass,
        // instead of waiting for their own scheduled rebind.
        ViewDataBinding.executeBindingsOn(footerBinding);
        ViewDataBinding.executeBindingsOn(headerBinding);
        ViewDataBinding.executeBindingsOn(phoneIssueList);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
