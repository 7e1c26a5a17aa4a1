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

/**
 * Gives data binding the objects that own instance binding adapters. Most getters return a
 * companion or object, so every call yields the same shared instance.
 */
class ProviderFactory : DataBindingComponent {

    override fun a(): HtmlTextFragment.Companion = HtmlTextFragment

    override fun b(): DiagnoseFragment.Factory = DiagnoseFragment

    override fun c(): MyBillFragment.Companion = MyBillFragment

    /**
     * Unlike the companion-backed getters, this builds a new RecyclerBinder on every call; k()
     * does the same for ChargesBinder.
     */
    override fun d(): RecyclerBinder = RecyclerBinder()

    override fun e(): ImageHelper = ImageHelper

    override fun f(): SecurityViewModel.SecurityViewBindings = SecurityViewModel

    override fun g(): BillHistoryFragment.Factory = BillHistoryFragment

    override fun h(): TrackOrderViewModel.Companion = TrackOrderViewModel

    override fun i(): HomeDashboardFragment.Companion = HomeDashboardFragment

    override fun j(): HomeViewModel.Companion = HomeViewModel

    override fun k(): ChargesBinder = ChargesBinder()

    override fun l(): ServiceStatusFragment.Companion = ServiceStatusFragment
}
