/*
 * Handles tab bar events for a ViewPager whose adapter is MyVmPagerAdapter. onTabSelected logs a
 * page view, moves the pager to the tab and resets backStackCount to 1. It also moves the tab to
 * the top of the caller-owned tabHistory stack. onTabReselected acts on the current tab's
 * fragment: it pops a nested child screen, scrolls to the top or refreshes. It then uses
 * backStackCount to decide whether refreshTabPage runs, so the two callbacks share that counter.
 * titleProvider is cast to MainActivity, so it must be one.
 */
package com.jalvador.android.myvm.views

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jalvador.android.myvm.feature.aem.VmAemFragment
import com.jalvador.android.myvm.charges.RecentChargesFragment
import com.jalvador.android.myvm.billhistory.ui.BillHistoryFragment
import com.jalvador.android.myvm.billing.ui.MyBillFragment
import com.jalvador.android.myvm.feature.main_activity.MainActivity
import com.jalvador.android.myvm.feature.main_activity.MainActivity.MyVmPagerAdapter
import com.jalvador.android.myvm.feature.dashboard.PackageFragment
import com.jalvador.android.myvm.servicestatus.ServiceStatusFragment
import com.jalvador.android.myvm.util.AnalyticsTracker
import java.util.Stack

class TabSelectionListener(
    private val titleProvider: TabTitleProvider,
    private val viewPager: ViewPager?,
    private val tabHistory: Stack<Int>) : TabLayout.OnTabSelectedListener {
    /**
     * Written only in onTabSelected and used there for the page name and the history update.
     */
    private var selectedTab: Int = 0
    /**
     * Reset to 1 in onTabSelected and raised by 1 at the end of each onTabReselected call. It drops by 1 when a branch pops
     * a nested screen, and it gates refreshTabPage.
     */
    private var backStackCount = 1

    /**
     * Each branch casts the adapter's fragment to the type expected at that position, so a
     * different fragment there throws ClassCastException. If the pager or adapter is null, nothing
     * runs, and the counter is not incremented either.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        if (viewPager != null && viewPager.adapter != null) {
            when (tab.position) {
                // The child tags are checked in order and the first match wins. The first three
                // pop the child back stack, while bill history goes through
                // MyBillFragment.onBackPressed; each of these then calls onPause. With no match,
                // the tab only scrolls to the top and the counter is not lowered.
                1 ->
                    if ((viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.position)?.childFragmentManager
                        ?.findFragmentByTag("RecentChargesDetailsFragment") is RecentChargesFragment) {
                        (viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.position)?.childFragmentManager?.popBackStackImmediate()
                        ((viewPager.adapter  as MyVmPagerAdapter)
                            .getFragmentAt(tab.position) as MyBillFragment).onPause()
                        backStackCount--
                    } else if ((viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.position)?.childFragmentManager
                            ?.findFragmentByTag("understanding_your_bill") is VmAemFragment) {
                        (viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.position)?.childFragmentManager?.popBackStackImmediate()
                        ((viewPager.adapter  as MyVmPagerAdapter)
                            .getFragmentAt(tab.position) as MyBillFragment).onPause()
                        backStackCount--
                    } else if ((viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.position)?.childFragmentManager
                            ?.findFragmentByTag("first_bill_fragment_tag") is VmAemFragment) {
                        (viewPager.adapter as MyVmPagerAdapter).getFragmentAt(tab.position)?.childFragmentManager?.popBackStackImmediate()
                        ((viewPager.adapter  as MyVmPagerAdapter)
                            .getFragmentAt(tab.position) as MyBillFragment).onPause()
                        backStackCount--
                    } else if ((viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.position)?.childFragmentManager
                            ?.findFragmentByTag("bill_history_fragment_tag") is BillHistoryFragment) {
                        ((viewPager.adapter  as MyVmPagerAdapter)
                            .getFragmentAt(tab.position) as MyBillFragment).onBackPressed()
                        ((viewPager.adapter  as MyVmPagerAdapter)
                            .getFragmentAt(tab.position) as MyBillFragment).onPause()
                        backStackCount--
                    } else
                        ((viewPager.adapter  as MyVmPagerAdapter)
                            .getFragmentAt(tab.position) as MyBillFragment).scrollToTop()
                // No branch here lowers the counter, so repeated reselects on this tab reach the
                // refresh threshold.
                2 ->
                    ((viewPager.adapter as MyVmPagerAdapter)
                        .getFragmentAt(tab.position) as PackageFragment).scrollToTop()
                // With no "service_webview" child, the status is refreshed directly and the
                // counter is kept. Otherwise the webview handles back first, and the counter is
                // lowered even when its stack is not yet empty.
                3 ->
                    if ((viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.position)?.childFragmentManager
                            ?.findFragmentByTag("service_webview") == null)
                        ((viewPager.adapter  as MyVmPagerAdapter)
                            .getFragmentAt(tab.position) as ServiceStatusFragment).refreshServiceStatus()
                    else {
                        ((viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.position)
                            ?.childFragmentManager?.findFragmentByTag("service_webview") as VmAemFragment).handleBack()
                        (viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.position)?.let {
                            // refreshServiceStatus runs only when the child back stack is empty after handleBack.
                            if(it.childFragmentManager?.backStackEntryCount == 0)
                                ((viewPager.adapter  as MyVmPagerAdapter)
                                    .getFragmentAt(tab.position) as ServiceStatusFragment).refreshServiceStatus()
                        }
                        backStackCount--
                    }
                // Acts only when the fragment here is a VmAemFragment. Values of tab.position with no
                // branch take no action here.
                4 ->
                    if ((viewPager.adapter  as MyVmPagerAdapter).getFragmentAt(tab.position) is VmAemFragment) {
                        // If handleBackPressed returns true, the fragment's dialog is dismissed.
                        // If it returns false, the content is reloaded instead.
                        if (((viewPager.adapter  as MyVmPagerAdapter)
                                .getFragmentAt(tab.position) as VmAemFragment).handleBackPressed())
                            ((viewPager.adapter  as MyVmPagerAdapter)
                                .getFragmentAt(tab.position) as VmAemFragment).dismissDialog()
                        else
                            ((viewPager.adapter  as MyVmPagerAdapter)
                                .getFragmentAt(tab.position) as VmAemFragment).refreshContent()
                    }
            }

            // For example, after onTabSelected the count is 1. On position 2, the first reselect skips
            // the refresh (1 < 2) and leaves the count at 2, so the second reselect refreshes.
            // Position 0 refreshes on the first reselect. A pop on value 1 drops the count to 0, so there is no refresh.
            if(tab.position != 4 && tab.position != 0 && backStackCount >= 2)
                (viewPager.adapter as MyVmPagerAdapter).refreshTabPage(tab.position)
            // Position 4 never reaches refreshTabPage from this method; its only reload is
            // refreshContent in its branch.
            if(tab.position == 0 && backStackCount >= 1)
                (viewPager.adapter as MyVmPagerAdapter).refreshTabPage(tab.position)

            // The increment comes after the refresh checks. For example, on position 1 a pop takes
            // the count from 1 to 0 and skips the refresh, then brings it back to 1. The next
            // plain reselect also skips the refresh and moves the count to 2.
            backStackCount++
        }
    }


    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // In the track-order state, resetTabsAndFinish is called first, and the rest of the
        // selection handling still runs afterwards.
        if ((titleProvider as MainActivity).isInTrackOrder())
            (titleProvider as MainActivity).resetTabsAndFinish()

        selectedTab = tab.position
        // For example, tab title "Bill" gives the page name "nav.Bill".
        val pageName = "nav." + titleProvider.getTabTitle(selectedTab)

        // With no pager or adapter, only the analytics call is skipped; the counter reset and the
        // history update still happen.
        if (viewPager != null && viewPager.adapter != null)
            AnalyticsTracker.trackPageView(
                (viewPager.adapter as MyVmPagerAdapter).getContext()?.applicationContext,
                pageName
            )

        // Every selection restarts the count, so later refreshes depend on reselects after it.
        backStackCount = 1
        // Passing false switches the page without a smooth scroll animation.
        viewPager?.setCurrentItem(tab.position, false)

        // Seeds an empty history with tab 0, so a first selection of another tab sits above 0.
        if (tabHistory.empty()) tabHistory.push(0)
        // The selected tab is moved to the top without duplicates. For example, [0,2,3] with tab 2
        // selected becomes [0,3,2], and [0,2] with tab 0 selected becomes [2,0].
        if (tabHistory.contains(selectedTab)) {
            tabHistory.removeAt(tabHistory.indexOf(selectedTab))
            tabHistory.push(selectedTab)
        } else {
            tabHistory.push(selectedTab)
        }
    }
}
