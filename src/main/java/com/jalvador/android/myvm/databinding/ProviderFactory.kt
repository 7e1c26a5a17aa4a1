/*
 * Hands the data binding library the instances whose methods act as binding adapters, one getter
 * for each type that holds adapters. Most getters return a companion or object declaration, so one
 * shared instance backs every binding that uses it.
 */
package com.jalvador.android.myvm.databinding

import androidx.databinding.DataBindingComponent
import com.jalvador.android.myvm.billing.ui.MyBillFragment
import com.jalvador.android.myvm.charges.ChargesBinder
import com.jalvador.android.myvm.dashboardmodel.HomeDashboardFragment
import com.jalvador.android.myvm.dashboardmodel.HomeViewModel
import com.jalvador.android.myvm.billhistory.ui.BillHistoryFragment
import com.jalvador.android.myvm.feature.feedback.HtmlTextFragment
import com.jalvador.android.myvm.feature.security.SecurityViewModel
import com.jalvador.android.myvm.orders.reschedule.RecyclerBinder
import com.jalvador.android.myvm.servicestatus.DiagnoseFragment
import com.jalvador.android.myvm.servicestatus.ServiceStatusFragment
import com.jalvador.android.myvm.trackorder.list.TrackOrderViewModel
import com.jalvador.android.myvm.util.ImageHelper

class ProviderFactory : DataBindingComponent {

    override fun getHtmlTextFragmentCompanion(): HtmlTextFragment.Companion = HtmlTextFragment

    /**
     * The companion object is returned as the Factory interface it implements, so generated
     * binding code calls its adapters through that interface.
     */
    override fun getDiagnoseFragmentFactory(): DiagnoseFragment.Factory = DiagnoseFragment

    override fun getMyBillFragmentCompanion(): MyBillFragment.Companion = MyBillFragment

    /**
     * Unlike the companion-backed getters, this builds a new RecyclerBinder on every call;
     * getChargesBinder() does the same for ChargesBinder.
     */
    override fun getRecyclerBinder(): RecyclerBinder = RecyclerBinder()

    /**
     * ImageHelper is an object declaration, so this returns its single process-wide instance.
     */
    override fun getImageHelper(): ImageHelper = ImageHelper

    /**
     * Naming SecurityViewModel here yields its companion, exposed as SecurityViewBindings, and
     * does not create a new ViewModel.
     */
    override fun getSecurityViewBindings(): SecurityViewModel.SecurityViewBindings = SecurityViewModel

    /**
     * This follows the same companion-as-Factory pattern as getDiagnoseFragmentFactory.
     */
    override fun getBillHistoryFragmentFactory(): BillHistoryFragment.Factory = BillHistoryFragment

    override fun getTrackOrderViewModelCompanion(): TrackOrderViewModel.Companion = TrackOrderViewModel

    override fun getHomeDashboardFragmentCompanion(): HomeDashboardFragment.Companion = HomeDashboardFragment

    override fun getHomeViewModelCompanion(): HomeViewModel.Companion = HomeViewModel

    override fun getChargesBinder(): ChargesBinder = ChargesBinder()

    override fun getServiceStatusFragmentCompanion(): ServiceStatusFragment.Companion = ServiceStatusFragment
}
