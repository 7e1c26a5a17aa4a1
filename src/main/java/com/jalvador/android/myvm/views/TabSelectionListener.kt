package com.jalvador.android.myvm.views

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jalvador.android.myvm.feature.aem.VmAemFragment
import com.jalvador.android.myvm.charges.RecentChargesFragment
import com.jalvador.android.myvm.billhistory.ui.BillHistoryFragment
import com.jalvador.android.myvm.feature.bills.main.MyBillFragment
import com.jalvador.android.myvm.feature.main_activity.MainActivity
import com.jalvador.android.myvm.feature.main_activity.MainActivity.MyVmPagerAdapter
import com.jalvador.android.myvm.feature.packages.PackageFragment
import com.jalvador.android.myvm.feature.service.ServiceStatusFragment
import com.jalvador.android.myvm.util.AnalyticsTracker
import java.util.Stack

/**
 * titleProvider must be a MainActivity and the pager adapter a MyVmPagerAdapter, or the casts
 * throw.
 */
class TabSelectionListener(
    private val titleProvider: TabTitleProvider,
    private val viewPager: ViewPager?,
    private val tabHistory: Stack<Int>) : TabLayout.d_2 {
    private var selectedTab: Int = 0
    /**
     * Reset to 1 in c and raised by 1 at the end of each a call. It drops by 1 when a branch pops
     * a nested screen, and it gates refreshTabPage.
     */
    private var backStackCount = 1

    override fun a(tab: TabLayout.g_2) {
        if (viewPager != null && viewPager.adapter != null) {
            when (tab.c()) {
                // Tags are checked in this order and only the first match is popped. With no
                // match, the bill page scrolls to top.
                1 ->
                    if ((viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.c())?.D()
                        ?.a("RecentChargesDetailsFragment") is RecentChargesFragment) {
                        (viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.c())?.D()?.g()
                        ((viewPager.adapter  as MyVmPagerAdapter)
                            .getFragmentAt(tab.c()) as MyBillFragment).onPause()
                        backStackCount--
                    } else if ((viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.c())?.D()
                            ?.a("understanding_your_bill") is VmAemFragment) {
                        (viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.c())?.D()?.g()
                        ((viewPager.adapter  as MyVmPagerAdapter)
                            .getFragmentAt(tab.c()) as MyBillFragment).onPause()
                        backStackCount--
                    } else if ((viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.c())?.D()
                            ?.a("first_bill_fragment_tag") is VmAemFragment) {
                        (viewPager.adapter as MyVmPagerAdapter).getFragmentAt(tab.c())?.D()?.g()
                        ((viewPager.adapter  as MyVmPagerAdapter)
                            .getFragmentAt(tab.c()) as MyBillFragment).onPause()
                        backStackCount--
                    } else if ((viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.c())?.D()
                            ?.a("bill_history_fragment_tag") is BillHistoryFragment) {
                        ((viewPager.adapter  as MyVmPagerAdapter)
                            .getFragmentAt(tab.c()) as MyBillFragment).navigateBack()
                        ((viewPager.adapter  as MyVmPagerAdapter)
                            .getFragmentAt(tab.c()) as MyBillFragment).onPause()
                        backStackCount--
                    } else
                        ((viewPager.adapter  as MyVmPagerAdapter)
                            .getFragmentAt(tab.c()) as MyBillFragment).scrollToTop()
                2 ->
                    ((viewPager.adapter as MyVmPagerAdapter)
                        .getFragmentAt(tab.c()) as PackageFragment).scrollToTop()
                3 ->
                    if ((viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.c())?.D()
                            ?.a("service_webview") == null)
                        ((viewPager.adapter  as MyVmPagerAdapter)
                            .getFragmentAt(tab.c()) as ServiceStatusFragment).loadStatus()
                    else {
                        ((viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.c())
                            ?.D()?.a("service_webview") as VmAemFragment).handleBack()
                        (viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.c())?.let {
                            // refreshStatus runs only when D()?.c() is 0 after handleBack.
                            if(it.D()?.c() == 0)
                                ((viewPager.adapter  as MyVmPagerAdapter)
                                    .getFragmentAt(tab.c()) as ServiceStatusFragment).refreshStatus()
                        }
                        backStackCount--
                    }
                // Acts only when the fragment here is a VmAemFragment. Values of tab.c() with no
                // branch take no action here.
                4 ->
                    if ((viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.c()) is VmAemFragment) {
                        if (((viewPager.adapter  as MyVmPagerAdapter)
                                .getFragmentAt(tab.c()) as VmAemFragment).handleBackPressed())
                            ((viewPager.adapter  as MyVmPagerAdapter)
                                .getFragmentAt(tab.c()) as VmAemFragment).dismissDialog()
                        else
                            ((viewPager.adapter  as MyVmPagerAdapter)
                                .getFragmentAt(tab.c()) as VmAemFragment).refreshContent()
                    }
            }

            // For example, after c the count is 1. On value 2, the first a skips the refresh (1 <
            // 2) and leaves the count at 2, so the second a refreshes. Value 0 refreshes on the
            // first a. A pop on value 1 drops the count to 0, so there is no refresh.
            if(tab.c() != 4 && tab.c() != 0 && backStackCount >= 2)
                (viewPager.adapter as MyVmPagerAdapter).refreshTabPage(tab.c())
            if(tab.c() == 0 && backStackCount >= 1)
                (viewPager.adapter as MyVmPagerAdapter).refreshTabPage(tab.c())

            backStackCount++
        }
    }


    override fun b(tab: TabLayout.g_2) {

    }

    override fun c(tab: TabLayout.g_2) {
        // When track order is active, resetTabsAndFinish runs, but the selection below is still
        // recorded.
        if ((titleProvider as MainActivity).isInTrackOrder())
            (titleProvider as MainActivity).resetTabsAndFinish()

        selectedTab = tab.c()
        val pageName = "nav." + titleProvider.getTabTitle(selectedTab)

        if (viewPager != null && viewPager.adapter != null)
            AnalyticsTracker.trackPageView(
                (viewPager.adapter as MyVmPagerAdapter).context?.applicationContext,
                pageName
            )

        // Every c restarts the count, so later refreshes depend on a calls after this one.
        backStackCount = 1
        viewPager?.a(tab.c(), false)

        // An empty history is always seeded with 0 at the bottom.
        if (tabHistory.empty()) tabHistory.push(0)
        // An existing entry moves to the top instead of being pushed twice. For example, [0, 2, 1]
        // then selecting 2 gives [0, 1, 2].
        if (tabHistory.contains(selectedTab)) {
            tabHistory.removeAt(tabHistory.indexOf(selectedTab))
            tabHistory.push(selectedTab)
        } else {
            tabHistory.push(selectedTab)
        }
    }
}
