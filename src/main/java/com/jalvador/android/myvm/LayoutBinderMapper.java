/*
 * Maps Android layout resource ids to the data-binding classes that bind them, so the data binding
 * runtime can turn an inflated view tree into a typed ViewDataBinding. A resource id is first
 * translated through layoutIds into a small internal number. The root view's tag is then read, and
 * the number picks one of two switch-based factory methods, each of which checks that the tag
 * names the same layout before it builds the binding. getLayoutId works in the reverse direction,
 * from a tag string back to a resource id, using the map in LayoutTags, which is built on first
 * use. The internal constants, the layoutIds entries, the switch cases and the tag map have to be
 * kept in step. A layout present in some of them but not others is either answered with null or
 * rejected with an exception.
 */
package com.jalvador.android.myvm;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.databinding.AddPinBindingImpl;
import com.jalvador.android.myvm.databinding.AppliedChargeDetailBindingImpl;
import com.jalvador.android.myvm.databinding.AppliedChargeItemBindingImpl;
import com.jalvador.android.myvm.databinding.BillHistoryBindingImpl;
import com.jalvador.android.myvm.databinding.BillHistoryItemBindingImpl;
import com.jalvador.android.myvm.databinding.BillPaymentsBinding;
import com.jalvador.android.myvm.databinding.ChargeSummaryBindingImpl;
import com.jalvador.android.myvm.databinding.ChevronItemBindingImpl;
import com.jalvador.android.myvm.databinding.CreditDetailsBindingImpl;
import com.jalvador.android.myvm.databinding.CustomerStatementBinding;
import com.jalvador.android.myvm.databinding.DashboardHomeBinding;
import com.jalvador.android.myvm.databinding.DiagnoseStepsBinding;
import com.jalvador.android.myvm.databinding.DirectDebitDetailsBinding;
import com.jalvador.android.myvm.databinding.ErrorHeaderBindingImpl;
import com.jalvador.android.myvm.databinding.FaqDialogBinding;
import com.jalvador.android.myvm.databinding.FeedbackBinding;
import com.jalvador.android.myvm.databinding.FeedbackFormBindingImpl;
import com.jalvador.android.myvm.databinding.FragmentMyBillsBinding;
import com.jalvador.android.myvm.databinding.FrameLayoutBinding;
import com.jalvador.android.myvm.databinding.HomeMoreBinding;
import com.jalvador.android.myvm.databinding.HomeTabsBinding;
import com.jalvador.android.myvm.databinding.EvdeDexBinding;
import com.jalvador.android.myvm.databinding.MoreMenuItemBindingImpl;
import com.jalvador.android.myvm.databinding.MyPackageBinding;
import com.jalvador.android.myvm.databinding.OrderDetailsFragmentBinding;
import com.jalvador.android.myvm.databinding.OrderRescheduleBinding;
import com.jalvador.android.myvm.databinding.OrderRescheduleFragmentBinding;
import com.jalvador.android.myvm.databinding.OutageDetailsBinding;
import com.jalvador.android.myvm.databinding.OutageSummaryBindingImpl;
import com.jalvador.android.myvm.databinding.OvalIconBinding;
import com.jalvador.android.myvm.databinding.PaperlessBillingBinding;
import com.jalvador.android.myvm.databinding.PaperlessBindingImpl;
import com.jalvador.android.myvm.databinding.PhoneInputSubmitBinding;
import com.jalvador.android.myvm.databinding.PhoneNumbersBindingImpl;
import com.jalvador.android.myvm.databinding.PinEntryBindingImpl;
import com.jalvador.android.myvm.databinding.RatingBindingImpl;
import com.jalvador.android.myvm.databinding.RecentChargesDetailBinding;
import com.jalvador.android.myvm.databinding.RecentChargesItemBinding;
import com.jalvador.android.myvm.databinding.RetryBinding;
import com.jalvador.android.myvm.databinding.SecurityBindingImpl;
import com.jalvador.android.myvm.databinding.ServiceIconBinding;
import com.jalvador.android.myvm.databinding.ServiceIssueListBinding;
import com.jalvador.android.myvm.databinding.ServiceStatusBinding;
import com.jalvador.android.myvm.databinding.SingleFrameBinding;
import com.jalvador.android.myvm.databinding.RecentChargesBindingImpl;
import com.jalvador.android.myvm.databinding.StatementTotalBinding;
import com.jalvador.android.myvm.databinding.SurveyThanksBinding;
import com.jalvador.android.myvm.databinding.SwapTouchForPinBinding;
import com.jalvador.android.myvm.databinding.SwitchSectionBinding;
import com.jalvador.android.myvm.databinding.ThankYouBinding;
import com.jalvador.android.myvm.databinding.TouchLoginFailedBinding;
import com.jalvador.android.myvm.databinding.TrackOrderBinding;
import com.jalvador.android.myvm.databinding.TransactionItemBindingImpl;
import com.jalvador.android.myvm.databinding.TransactionRowBinding;
import com.jalvador.android.myvm.databinding.UpgradeProductBindingImpl;
import com.jalvador.android.myvm.databinding.VmAemMainBinding;
import com.jalvador.myvm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the data binding library's DataBinderMapper, whose overridden methods the runtime calls.
 * The class has no instance fields, so every instance answers the same way from the static tables.
 */
public class LayoutBinderMapper extends DataBinderMapper {

  /**
   * Internal layout numbers, dense from 1 to 56 with no gaps or repeats. Zero is left unused
   * because SparseIntArray.get returns 0 for a missing key, and getDataBinder reads 0 as "not
   * handled here". The number also picks the factory group through (n - 1) / 50: 1 to 50 land in
   * createBindingGroupOne and 51 to 56 in createBindingGroupTwo. A new layout would take 57, fall
   * into the second group, and need a case there.
   */
  final static int LAYOUT_ACTIVITYCUSTOMLIVEPERSON = 1;
  final static int LAYOUT_ACTIVITYERROR = 2;
  final static int LAYOUT_ACTIVITYFEEDBACK = 3;
  final static int LAYOUT_ACTIVITYMAIN = 4;
  final static int LAYOUT_ACTIVITYRATING = 5;
  final static int LAYOUT_ACTIVITYSECURITY = 6;
  final static int LAYOUT_ACTIVITYSWAPTOUCHFORPIN = 7;
  final static int LAYOUT_ACTIVITYTOUCHLOGINFAILED = 8;
  final static int LAYOUT_BILLBREAKDOWNITEM = 9;
  final static int LAYOUT_BILLHISTORYFRAGMENT = 10;
  final static int LAYOUT_BILLHISTORYLISTITEM = 11;
  final static int LAYOUT_BILLROW = 12;
  final static int LAYOUT_BILLTXITEM = 13;
  final static int LAYOUT_BILLTXLIST = 14;
  final static int LAYOUT_BILLSRECENTCHARGESLISTITEM = 15;
  final static int LAYOUT_BOTTOMNAVVIEWPAGER = 16;
  final static int LAYOUT_CREDITLIMIT = 17;
  final static int LAYOUT_DIAGNOSEMULTIPLEPHONELAYOUT = 18;
  final static int LAYOUT_DIRECTDEBIT = 19;
  final static int LAYOUT_FAQDIALOG = 20;
  final static int LAYOUT_FRAGMENTACTIVATEPAPERLESSBILLING = 21;
  final static int LAYOUT_FRAGMENTADDPIN = 22;
  final static int LAYOUT_FRAGMENTAEM = 23;
  final static int LAYOUT_FRAGMENTBILLHISTORYERROR = 24;
  final static int LAYOUT_FRAGMENTBILLSRECENTCHARGES = 25;
  final static int LAYOUT_FRAGMENTDIAGNOSE = 26;
  final static int LAYOUT_FRAGMENTFEEDBACKERROR = 27;
  final static int LAYOUT_FRAGMENTFEEDBACKFORM = 28;
  final static int LAYOUT_FRAGMENTHOMEDASHBOARD = 29;
  final static int LAYOUT_FRAGMENTLOCKPIN = 30;
  final static int LAYOUT_FRAGMENTMOREMENUITEM = 31;
  final static int LAYOUT_FRAGMENTMYBILLS = 32;
  final static int LAYOUT_FRAGMENTORDERRESCHEDULE = 33;
  final static int LAYOUT_FRAGMENTPACKAGE = 34;
  final static int LAYOUT_FRAGMENTPAPERLESSBILLINGTHANKS = 35;
  final static int LAYOUT_FRAGMENTRATINGDIALOG = 36;
  final static int LAYOUT_FRAGMENTSERVICESTATUS = 37;
  final static int LAYOUT_FRAGMENTSURVEYTHANKS = 38;
  final static int LAYOUT_FRAGMENTTRACKORDER = 39;
  final static int LAYOUT_FULLSCREENERRORLAYOUT = 40;
  final static int LAYOUT_INPUTDIALOGLAYOUT = 41;
  final static int LAYOUT_LATESTBILL = 42;
  final static int LAYOUT_MOREMENUITEM = 43;
  final static int LAYOUT_ORDERDETAILSFRAGMENT = 44;
  final static int LAYOUT_ORDERRESCHEDULELISTITEM = 45;
  final static int LAYOUT_PACKAGECAROUSELSTOP = 46;
  final static int LAYOUT_PACKAGEDETAIL = 47;
  final static int LAYOUT_PAYMENTITEM = 48;
  final static int LAYOUT_PAYMENTSLIST = 49;
  final static int LAYOUT_RECENTCHARGES = 50;
  final static int LAYOUT_SERVICECAROUSELSTOP = 51;
  final static int LAYOUT_SERVICECAROUSELSTOPDEFAULT = 52;
  final static int LAYOUT_SERVICEISSUELIST = 53;
  final static int LAYOUT_SERVICESTATUSOUTAGEITEM = 54;
  final static int LAYOUT_THANKS = 55;
  final static int LAYOUT_TRACKORDERLISTITEM = 56;

  /**
   * Translates an R.layout resource id to its internal number. It is filled once by the static
   * block when the class is initialised and is only read afterwards. The constructor argument 56
   * is an initial capacity matching the entry count, not a limit. A key absent from the array
   * reads as 0.
   */
  private final static SparseIntArray layoutIds = new SparseIntArray(56);
  static {
    // Each resource id is put once. SparseIntArray.put replaces the value of an existing key, so a
    // repeated id would keep only the later internal number.
    layoutIds.put(R.layout.activity_custom_evdedex, LAYOUT_ACTIVITYCUSTOMLIVEPERSON);
    layoutIds.put(R.layout.activity_error, LAYOUT_ACTIVITYERROR);
    layoutIds.put(R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
    layoutIds.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    layoutIds.put(R.layout.activity_rating, LAYOUT_ACTIVITYRATING);
    layoutIds.put(R.layout.activity_security, LAYOUT_ACTIVITYSECURITY);
    layoutIds.put(R.layout.activity_swap_touch_for_pin, LAYOUT_ACTIVITYSWAPTOUCHFORPIN);
    layoutIds.put(R.layout.activity_touch_login_failed, LAYOUT_ACTIVITYTOUCHLOGINFAILED);
    layoutIds.put(R.layout.bill_breakdown_item, LAYOUT_BILLBREAKDOWNITEM);
    layoutIds.put(R.layout.bill_history_fragment, LAYOUT_BILLHISTORYFRAGMENT);
    layoutIds.put(R.layout.bill_history_list_item, LAYOUT_BILLHISTORYLISTITEM);
    layoutIds.put(R.layout.bill_row, LAYOUT_BILLROW);
    layoutIds.put(R.layout.bill_tx_item, LAYOUT_BILLTXITEM);
    layoutIds.put(R.layout.bill_tx_list, LAYOUT_BILLTXLIST);
    layoutIds.put(R.layout.bills_recent_charges_list_item, LAYOUT_BILLSRECENTCHARGESLISTITEM);
    layoutIds.put(R.layout.bottom_nav_viewpager, LAYOUT_BOTTOMNAVVIEWPAGER);
    layoutIds.put(R.layout.credit_limit, LAYOUT_CREDITLIMIT);
    layoutIds.put(R.layout.diagnose_multiple_phone_layout, LAYOUT_DIAGNOSEMULTIPLEPHONELAYOUT);
    layoutIds.put(R.layout.direct_debit, LAYOUT_DIRECTDEBIT);
    layoutIds.put(R.layout.faq_dialog, LAYOUT_FAQDIALOG);
    layoutIds.put(R.layout.fragment_activate_paperless_billing, LAYOUT_FRAGMENTACTIVATEPAPERLESSBILLING);
    layoutIds.put(R.layout.fragment_add_pin, LAYOUT_FRAGMENTADDPIN);
    layoutIds.put(R.layout.fragment_aem, LAYOUT_FRAGMENTAEM);
    layoutIds.put(R.layout.fragment_bill_history_error, LAYOUT_FRAGMENTBILLHISTORYERROR);
    layoutIds.put(R.layout.fragment_bills_recent_charges, LAYOUT_FRAGMENTBILLSRECENTCHARGES);
    layoutIds.put(R.layout.fragment_diagnose, LAYOUT_FRAGMENTDIAGNOSE);
    layoutIds.put(R.layout.fragment_feedback_error, LAYOUT_FRAGMENTFEEDBACKERROR);
    layoutIds.put(R.layout.fragment_feedback_form, LAYOUT_FRAGMENTFEEDBACKFORM);
    layoutIds.put(R.layout.fragment_home_dashboard, LAYOUT_FRAGMENTHOMEDASHBOARD);
    layoutIds.put(R.layout.fragment_lock_pin, LAYOUT_FRAGMENTLOCKPIN);
    layoutIds.put(R.layout.fragment_more_menuitem, LAYOUT_FRAGMENTMOREMENUITEM);
    layoutIds.put(R.layout.fragment_my_bills, LAYOUT_FRAGMENTMYBILLS);
    layoutIds.put(R.layout.fragment_order_reschedule, LAYOUT_FRAGMENTORDERRESCHEDULE);
    layoutIds.put(R.layout.fragment_package, LAYOUT_FRAGMENTPACKAGE);
    layoutIds.put(R.layout.fragment_paperless_billing_thanks, LAYOUT_FRAGMENTPAPERLESSBILLINGTHANKS);
    layoutIds.put(R.layout.fragment_rating_dialog, LAYOUT_FRAGMENTRATINGDIALOG);
    layoutIds.put(R.layout.fragment_service_status, LAYOUT_FRAGMENTSERVICESTATUS);
    layoutIds.put(R.layout.fragment_survey_thanks, LAYOUT_FRAGMENTSURVEYTHANKS);
    layoutIds.put(R.layout.fragment_track_order, LAYOUT_FRAGMENTTRACKORDER);
    layoutIds.put(R.layout.fullscreen_error_layout, LAYOUT_FULLSCREENERRORLAYOUT);
    layoutIds.put(R.layout.input_dialog_layout, LAYOUT_INPUTDIALOGLAYOUT);
    layoutIds.put(R.layout.latest_bill, LAYOUT_LATESTBILL);
    layoutIds.put(R.layout.more_menu_item, LAYOUT_MOREMENUITEM);
    layoutIds.put(R.layout.order_details_fragment, LAYOUT_ORDERDETAILSFRAGMENT);
    layoutIds.put(R.layout.order_reschedule_list_item, LAYOUT_ORDERRESCHEDULELISTITEM);
    layoutIds.put(R.layout.package_carousel_stop, LAYOUT_PACKAGECAROUSELSTOP);
    layoutIds.put(R.layout.package_detail, LAYOUT_PACKAGEDETAIL);
    layoutIds.put(R.layout.payment_item, LAYOUT_PAYMENTITEM);
    layoutIds.put(R.layout.payments_list, LAYOUT_PAYMENTSLIST);
    layoutIds.put(R.layout.recent_charges, LAYOUT_RECENTCHARGES);
    layoutIds.put(R.layout.service_carousel_stop, LAYOUT_SERVICECAROUSELSTOP);
    layoutIds.put(R.layout.service_carousel_stop_default, LAYOUT_SERVICECAROUSELSTOPDEFAULT);
    layoutIds.put(R.layout.service_issue_list, LAYOUT_SERVICEISSUELIST);
    layoutIds.put(R.layout.service_status_outage_item, LAYOUT_SERVICESTATUSOUTAGEITEM);
    layoutIds.put(R.layout.thanks, LAYOUT_THANKS);
    layoutIds.put(R.layout.track_order_list_item, LAYOUT_TRACKORDERLISTITEM);
  }

  /**
   * Builds the binding for internal numbers 1 to 50. Each case compares the root view's tag with
   * the one tag string its layout carries. A match constructs that layout's binding class from the
   * component and root view; a mismatch throws IllegalArgumentException naming the layout and
   * quoting the tag received. Callers must pass a non-null tag, which getDataBinder checks first.
   * Example: LAYOUT_FAQDIALOG (20) with tag "layout/faq_dialog_0" yields a new FaqDialogBinding,
   * while the same number with tag "layout/thanks_0" throws.
   */
  private final ViewDataBinding createBindingGroupOne(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      case LAYOUT_ACTIVITYCUSTOMLIVEPERSON: {
        // The constant string sits on the left of equals, so a tag of any type is compared without
        // a cast. A tag that is not a String simply fails the match and reaches the throw below.
        if ("layout/activity_custom_evdedex_0".equals(tag)) {
          return new EvdeDexBinding(component, view);
        }
        // Throwing instead of returning null means a view tagged for another layout is not handed
        // a binding built for the wrong view tree. The message includes the received tag so the
        // mismatch can be traced.
        throw new IllegalArgumentException("The tag for activity_custom_evdedex is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYERROR: {
        if ("layout/activity_error_0".equals(tag)) {
          return new SwitchSectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_error is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYFEEDBACK: {
        if ("layout/activity_feedback_0".equals(tag)) {
          return new SingleFrameBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYMAIN: {
        if ("layout/activity_main_0".equals(tag)) {
          return new HomeMoreBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYRATING: {
        if ("layout/activity_rating_0".equals(tag)) {
          return new FrameLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_rating is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYSECURITY: {
        if ("layout/activity_security_0".equals(tag)) {
          return new SecurityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_security is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYSWAPTOUCHFORPIN: {
        if ("layout/activity_swap_touch_for_pin_0".equals(tag)) {
          return new SwapTouchForPinBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_swap_touch_for_pin is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYTOUCHLOGINFAILED: {
        if ("layout/activity_touch_login_failed_0".equals(tag)) {
          return new TouchLoginFailedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_touch_login_failed is invalid. Received: " + tag);
      }
      case LAYOUT_BILLBREAKDOWNITEM: {
        if ("layout/bill_breakdown_item_0".equals(tag)) {
          return new AppliedChargeItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bill_breakdown_item is invalid. Received: " + tag);
      }
      case LAYOUT_BILLHISTORYFRAGMENT: {
        if ("layout/bill_history_fragment_0".equals(tag)) {
          return new BillHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bill_history_fragment is invalid. Received: " + tag);
      }
      case LAYOUT_BILLHISTORYLISTITEM: {
        if ("layout/bill_history_list_item_0".equals(tag)) {
          return new BillHistoryItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bill_history_list_item is invalid. Received: " + tag);
      }
      case LAYOUT_BILLROW: {
        if ("layout/bill_row_0".equals(tag)) {
          // bill_row is the only layout in either group whose binding takes an array of root
          // views. The single root is wrapped in a one-element array so it goes through the same
          // constructor as the View[] overload of getDataBinder.
          return new StatementTotalBinding(component, new View[] {view});
        }
        throw new IllegalArgumentException("The tag for bill_row is invalid. Received: " + tag);
      }
      case LAYOUT_BILLTXITEM: {
        if ("layout/bill_tx_item_0".equals(tag)) {
          return new RecentChargesItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bill_tx_item is invalid. Received: " + tag);
      }
      case LAYOUT_BILLTXLIST: {
        if ("layout/bill_tx_list_0".equals(tag)) {
          return new CustomerStatementBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bill_tx_list is invalid. Received: " + tag);
      }
      case LAYOUT_BILLSRECENTCHARGESLISTITEM: {
        if ("layout/bills_recent_charges_list_item_0".equals(tag)) {
          return new TransactionRowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bills_recent_charges_list_item is invalid. Received: " + tag);
      }
      case LAYOUT_BOTTOMNAVVIEWPAGER: {
        if ("layout/bottom_nav_viewpager_0".equals(tag)) {
          return new HomeTabsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_nav_viewpager is invalid. Received: " + tag);
      }
      case LAYOUT_CREDITLIMIT: {
        if ("layout/credit_limit_0".equals(tag)) {
          return new CreditDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for credit_limit is invalid. Received: " + tag);
      }
      case LAYOUT_DIAGNOSEMULTIPLEPHONELAYOUT: {
        if ("layout/diagnose_multiple_phone_layout_0".equals(tag)) {
          return new PhoneNumbersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for diagnose_multiple_phone_layout is invalid. Received: " + tag);
      }
      case LAYOUT_DIRECTDEBIT: {
        if ("layout/direct_debit_0".equals(tag)) {
          return new DirectDebitDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for direct_debit is invalid. Received: " + tag);
      }
      case LAYOUT_FAQDIALOG: {
        if ("layout/faq_dialog_0".equals(tag)) {
          return new FaqDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for faq_dialog is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTACTIVATEPAPERLESSBILLING: {
        if ("layout/fragment_activate_paperless_billing_0".equals(tag)) {
          return new PaperlessBillingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_activate_paperless_billing is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTADDPIN: {
        if ("layout/fragment_add_pin_0".equals(tag)) {
          return new AddPinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_pin is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTAEM: {
        if ("layout/fragment_aem_0".equals(tag)) {
          return new VmAemMainBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_aem is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTBILLHISTORYERROR: {
        if ("layout/fragment_bill_history_error_0".equals(tag)) {
          return new ErrorHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bill_history_error is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTBILLSRECENTCHARGES: {
        if ("layout/fragment_bills_recent_charges_0".equals(tag)) {
          return new RecentChargesDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bills_recent_charges is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTDIAGNOSE: {
        if ("layout/fragment_diagnose_0".equals(tag)) {
          return new DiagnoseStepsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_diagnose is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTFEEDBACKERROR: {
        if ("layout/fragment_feedback_error_0".equals(tag)) {
          return new FeedbackBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_feedback_error is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTFEEDBACKFORM: {
        if ("layout/fragment_feedback_form_0".equals(tag)) {
          return new FeedbackFormBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_feedback_form is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTHOMEDASHBOARD: {
        if ("layout/fragment_home_dashboard_0".equals(tag)) {
          return new DashboardHomeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_dashboard is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTLOCKPIN: {
        if ("layout/fragment_lock_pin_0".equals(tag)) {
          return new PinEntryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_lock_pin is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTMOREMENUITEM: {
        if ("layout/fragment_more_menuitem_0".equals(tag)) {
          return new MoreMenuItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_more_menuitem is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTMYBILLS: {
        if ("layout/fragment_my_bills_0".equals(tag)) {
          return new FragmentMyBillsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_bills is invalid. Received: " + tag);
      }
      // The fragment layout maps to OrderRescheduleFragmentBinding, while
      // order_reschedule_list_item below maps to OrderRescheduleBinding. The class names do not
      // follow the layout names, so check the case before swapping either one.
      case LAYOUT_FRAGMENTORDERRESCHEDULE: {
        if ("layout/fragment_order_reschedule_0".equals(tag)) {
          return new OrderRescheduleFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_order_reschedule is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTPACKAGE: {
        if ("layout/fragment_package_0".equals(tag)) {
          return new MyPackageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_package is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTPAPERLESSBILLINGTHANKS: {
        if ("layout/fragment_paperless_billing_thanks_0".equals(tag)) {
          return new PaperlessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_paperless_billing_thanks is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTRATINGDIALOG: {
        if ("layout/fragment_rating_dialog_0".equals(tag)) {
          return new RatingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_rating_dialog is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTSERVICESTATUS: {
        if ("layout/fragment_service_status_0".equals(tag)) {
          return new ServiceStatusBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_service_status is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTSURVEYTHANKS: {
        if ("layout/fragment_survey_thanks_0".equals(tag)) {
          return new SurveyThanksBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_survey_thanks is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTTRACKORDER: {
        if ("layout/fragment_track_order_0".equals(tag)) {
          return new TrackOrderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_track_order is invalid. Received: " + tag);
      }
      case LAYOUT_FULLSCREENERRORLAYOUT: {
        if ("layout/fullscreen_error_layout_0".equals(tag)) {
          return new RetryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fullscreen_error_layout is invalid. Received: " + tag);
      }
      case LAYOUT_INPUTDIALOGLAYOUT: {
        if ("layout/input_dialog_layout_0".equals(tag)) {
          return new PhoneInputSubmitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for input_dialog_layout is invalid. Received: " + tag);
      }
      case LAYOUT_LATESTBILL: {
        if ("layout/latest_bill_0".equals(tag)) {
          return new BillPaymentsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for latest_bill is invalid. Received: " + tag);
      }
      case LAYOUT_MOREMENUITEM: {
        if ("layout/more_menu_item_0".equals(tag)) {
          return new ChevronItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for more_menu_item is invalid. Received: " + tag);
      }
      case LAYOUT_ORDERDETAILSFRAGMENT: {
        if ("layout/order_details_fragment_0".equals(tag)) {
          return new OrderDetailsFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for order_details_fragment is invalid. Received: " + tag);
      }
      case LAYOUT_ORDERRESCHEDULELISTITEM: {
        if ("layout/order_reschedule_list_item_0".equals(tag)) {
          return new OrderRescheduleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for order_reschedule_list_item is invalid. Received: " + tag);
      }
      case LAYOUT_PACKAGECAROUSELSTOP: {
        if ("layout/package_carousel_stop_0".equals(tag)) {
          return new OvalIconBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for package_carousel_stop is invalid. Received: " + tag);
      }
      case LAYOUT_PACKAGEDETAIL: {
        if ("layout/package_detail_0".equals(tag)) {
          return new UpgradeProductBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for package_detail is invalid. Received: " + tag);
      }
      case LAYOUT_PAYMENTITEM: {
        if ("layout/payment_item_0".equals(tag)) {
          return new AppliedChargeDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for payment_item is invalid. Received: " + tag);
      }
      case LAYOUT_PAYMENTSLIST: {
        if ("layout/payments_list_0".equals(tag)) {
          return new ChargeSummaryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for payments_list is invalid. Received: " + tag);
      }
      case LAYOUT_RECENTCHARGES: {
        if ("layout/recent_charges_0".equals(tag)) {
          return new RecentChargesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recent_charges is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId matches no case above, that is, a number outside 1 to 50.
    // getDataBinder sends only 1 to 50 here, so it never gets this null from this method.
    return null;
  }

  /**
   * Builds the binding for internal numbers 51 to 56, which getDataBinder selects when (n - 1) /
   * 50 equals 1. It follows the same check-the-tag-then-construct rule as createBindingGroupOne.
   * Example: LAYOUT_THANKS (55) gives (55 - 1) / 50 = 1, so it is served here, and a root tagged
   * "layout/thanks_0" yields a ThankYouBinding.
   */
  private final ViewDataBinding createBindingGroupTwo(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      case LAYOUT_SERVICECAROUSELSTOP: {
        if ("layout/service_carousel_stop_0".equals(tag)) {
          return new OutageSummaryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for service_carousel_stop is invalid. Received: " + tag);
      }
      case LAYOUT_SERVICECAROUSELSTOPDEFAULT: {
        if ("layout/service_carousel_stop_default_0".equals(tag)) {
          return new ServiceIconBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for service_carousel_stop_default is invalid. Received: " + tag);
      }
      case LAYOUT_SERVICEISSUELIST: {
        if ("layout/service_issue_list_0".equals(tag)) {
          return new ServiceIssueListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for service_issue_list is invalid. Received: " + tag);
      }
      case LAYOUT_SERVICESTATUSOUTAGEITEM: {
        if ("layout/service_status_outage_item_0".equals(tag)) {
          return new OutageDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for service_status_outage_item is invalid. Received: " + tag);
      }
      case LAYOUT_THANKS: {
        if ("layout/thanks_0".equals(tag)) {
          return new ThankYouBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for thanks is invalid. Received: " + tag);
      }
      case LAYOUT_TRACKORDERLISTITEM: {
        if ("layout/track_order_list_item_0".equals(tag)) {
          return new TransactionItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for track_order_list_item is invalid. Received: " + tag);
      }
    }
    // Null for any number this group has no case for. A layout numbered past 56 must add a case
    // here, or it falls through to this return and getDataBinder hands back null.
    return null;
  }

  /**
   * Entry point for a layout inflated with a single root view. It returns null when the layout id
   * is not in layoutIds and throws RuntimeException when the root has no tag. The group method
   * throws IllegalArgumentException when the tag names another layout. Otherwise a new binding
   * object is returned on each call.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown resource id comes back as 0 from SparseIntArray.get, and the next test reads that
    // 0 as a layout this mapper does not handle.
    int localizedLayoutId = layoutIds.get(layoutId);
    // Internal numbers start at 1, so any positive value means the layout is one of the 56
    // registered in layoutIds.
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known, so the roots of layouts this mapper does not
      // handle may have no tag without raising an error.
      final Object tag = view.getTag();
      // The tag is needed to confirm the layout in the group methods. A missing tag is reported
      // with a plain RuntimeException, kept apart from the IllegalArgumentException used for a tag
      // that names the wrong layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are split into groups of 50 to keep each factory method small.
      switch((localizedLayoutId - 1) / 50) {
        // Worked routing: number 1 gives (1 - 1) / 50 = 0 and number 50 gives 49 / 50 = 0, so both
        // come here. Number 51 gives 50 / 50 = 1 and goes to group two. A number of 101 or more
        // would give 2, match neither case and end in the null return below.
        case 0:  {
          return createBindingGroupOne(component, view, localizedLayoutId, tag);
        }
        case 1:  {
          return createBindingGroupTwo(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Null tells the caller this mapper does not bind the given layout id.
    return null;
  }

  /**
   * Overload for layouts whose binding spans several root views. Only bill_row is handled here.
   * Every other known layout id, and every unknown one, returns null, even where the single-view
   * method would bind it.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // A null or empty array returns null before any lookup, so view[0] below is present whenever
    // it is read.
    if (view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked. The other views in the array are not inspected here
      // and are passed to the binding constructor as given.
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Switches on the internal number directly instead of on a group index, since this overload
      // has a single case.
      switch(localizedLayoutId) {
        case  LAYOUT_BILLROW: {
          if ("layout/bill_row_0".equals(tag)) {
            // The whole array is handed to the constructor, the same one the single-view path
            // reaches by wrapping its view.
            return new StatementTotalBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bill_row is invalid. Received: " + tag);
        }
      }
    }
    // Reached for a known layout other than bill_row, or for an id missing from layoutIds.
    return null;
  }

  /**
   * Reverse lookup from a root view's tag string to its R.layout id. It returns 0 for a null tag
   * or a tag not in LayoutTags, matching the rule in layoutIds that 0 means absent.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null test comes first, so a null tag returns 0 without touching LayoutTags and without
    // causing that class to be initialised.
    if (tag == null) {
      return 0;
    }
    // Reading tagToLayoutId here is the first use of LayoutTags, so its map is built on the first
    // non-null lookup and not when this class loads. The boxed Integer is checked for null before
    // unboxing, because unboxing a missing value would throw NullPointerException.
    Integer tmpVal = LayoutTags.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the other mappers to be registered alongside this one: here a single instance of the
   * data binding library's base adapters mapper. A new list and a new mapper instance are created
   * on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Variable ids are plain numbers here (no BR class), so none has a name to give.
    return null;
  }

  /**
   * Keeps the tag-to-layout map in a nested class, so the map is built when getLayoutId first
   * reads it and not when LayoutBinderMapper is initialised. Java runs a nested class's static
   * block only on that class's first active use.
   */
  private static class LayoutTags {
    /**
     * Keys are the exact tag strings that createBindingGroupOne and createBindingGroupTwo compare
     * against, and values are R.layout ids. Each of the 56 layouts in layoutIds has one entry. The
     * map is written only during class initialisation, which the JVM finishes before any thread
     * can read the field, and is only read after that.
     */
    final static HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(56);

    static {
      // Each key has the form "layout/<layout name>_0". Renaming a layout means changing its key
      // here and its string in the matching switch case together; otherwise getLayoutId would
      // return an id whose tag getDataBinder then rejects.
      tagToLayoutId.put("layout/activity_custom_evdedex_0", R.layout.activity_custom_evdedex);
      tagToLayoutId.put("layout/activity_error_0", R.layout.activity_error);
      tagToLayoutId.put("layout/activity_feedback_0", R.layout.activity_feedback);
      tagToLayoutId.put("layout/activity_main_0", R.layout.activity_main);
      tagToLayoutId.put("layout/activity_rating_0", R.layout.activity_rating);
      tagToLayoutId.put("layout/activity_security_0", R.layout.activity_security);
      tagToLayoutId.put("layout/activity_swap_touch_for_pin_0", R.layout.activity_swap_touch_for_pin);
      tagToLayoutId.put("layout/activity_touch_login_failed_0", R.layout.activity_touch_login_failed);
      tagToLayoutId.put("layout/bill_breakdown_item_0", R.layout.bill_breakdown_item);
      tagToLayoutId.put("layout/bill_history_fragment_0", R.layout.bill_history_fragment);
      tagToLayoutId.put("layout/bill_history_list_item_0", R.layout.bill_history_list_item);
      tagToLayoutId.put("layout/bill_row_0", R.layout.bill_row);
      tagToLayoutId.put("layout/bill_tx_item_0", R.layout.bill_tx_item);
      tagToLayoutId.put("layout/bill_tx_list_0", R.layout.bill_tx_list);
      tagToLayoutId.put("layout/bills_recent_charges_list_item_0", R.layout.bills_recent_charges_list_item);
      tagToLayoutId.put("layout/bottom_nav_viewpager_0", R.layout.bottom_nav_viewpager);
      tagToLayoutId.put("layout/credit_limit_0", R.layout.credit_limit);
      tagToLayoutId.put("layout/diagnose_multiple_phone_layout_0", R.layout.diagnose_multiple_phone_layout);
      tagToLayoutId.put("layout/direct_debit_0", R.layout.direct_debit);
      tagToLayoutId.put("layout/faq_dialog_0", R.layout.faq_dialog);
      tagToLayoutId.put("layout/fragment_activate_paperless_billing_0", R.layout.fragment_activate_paperless_billing);
      tagToLayoutId.put("layout/fragment_add_pin_0", R.layout.fragment_add_pin);
      tagToLayoutId.put("layout/fragment_aem_0", R.layout.fragment_aem);
      tagToLayoutId.put("layout/fragment_bill_history_error_0", R.layout.fragment_bill_history_error);
      tagToLayoutId.put("layout/fragment_bills_recent_charges_0", R.layout.fragment_bills_recent_charges);
      tagToLayoutId.put("layout/fragment_diagnose_0", R.layout.fragment_diagnose);
      tagToLayoutId.put("layout/fragment_feedback_error_0", R.layout.fragment_feedback_error);
      tagToLayoutId.put("layout/fragment_feedback_form_0", R.layout.fragment_feedback_form);
      tagToLayoutId.put("layout/fragment_home_dashboard_0", R.layout.fragment_home_dashboard);
      tagToLayoutId.put("layout/fragment_lock_pin_0", R.layout.fragment_lock_pin);
      tagToLayoutId.put("layout/fragment_more_menuitem_0", R.layout.fragment_more_menuitem);
      tagToLayoutId.put("layout/fragment_my_bills_0", R.layout.fragment_my_bills);
      tagToLayoutId.put("layout/fragment_order_reschedule_0", R.layout.fragment_order_reschedule);
      tagToLayoutId.put("layout/fragment_package_0", R.layout.fragment_package);
      tagToLayoutId.put("layout/fragment_paperless_billing_thanks_0", R.layout.fragment_paperless_billing_thanks);
      tagToLayoutId.put("layout/fragment_rating_dialog_0", R.layout.fragment_rating_dialog);
      tagToLayoutId.put("layout/fragment_service_status_0", R.layout.fragment_service_status);
      tagToLayoutId.put("layout/fragment_survey_thanks_0", R.layout.fragment_survey_thanks);
      tagToLayoutId.put("layout/fragment_track_order_0", R.layout.fragment_track_order);
      tagToLayoutId.put("layout/fullscreen_error_layout_0", R.layout.fullscreen_error_layout);
      tagToLayoutId.put("layout/input_dialog_layout_0", R.layout.input_dialog_layout);
      tagToLayoutId.put("layout/latest_bill_0", R.layout.latest_bill);
      tagToLayoutId.put("layout/more_menu_item_0", R.layout.more_menu_item);
      tagToLayoutId.put("layout/order_details_fragment_0", R.layout.order_details_fragment);
      tagToLayoutId.put("layout/order_reschedule_list_item_0", R.layout.order_reschedule_list_item);
      tagToLayoutId.put("layout/package_carousel_stop_0", R.layout.package_carousel_stop);
      tagToLayoutId.put("layout/package_detail_0", R.layout.package_detail);
      tagToLayoutId.put("layout/payment_item_0", R.layout.payment_item);
      tagToLayoutId.put("layout/payments_list_0", R.layout.payments_list);
      tagToLayoutId.put("layout/recent_charges_0", R.layout.recent_charges);
      tagToLayoutId.put("layout/service_carousel_stop_0", R.layout.service_carousel_stop);
      tagToLayoutId.put("layout/service_carousel_stop_default_0", R.layout.service_carousel_stop_default);
      tagToLayoutId.put("layout/service_issue_list_0", R.layout.service_issue_list);
      tagToLayoutId.put("layout/service_status_outage_item_0", R.layout.service_status_outage_item);
      tagToLayoutId.put("layout/thanks_0", R.layout.thanks);
      tagToLayoutId.put("layout/track_order_list_item_0", R.layout.track_order_list_item);
    }
  }
}
