/*
 * Drives the home dashboard screen by turning RequestManager results into data-binding observables
 * and LiveData events. It registers four RequestManager listeners at construction and removes them
 * in onCleared. A load starts in loadDashboard/resetNotification, which marks the page busy,
 * clears the stored global notification strings and requests the combined dashboard and bill. The
 * combined result fills the bill summary and checks faults. A dashboard-only result lays out the
 * product cards and banners, and asks for the bill again while refreshing is true. Tips advance
 * once per day using values kept through PreferencesHelper, and the slide animations live in the
 * companion object, so initialize must run before animateView has anything to start.
 */
package com.jalvador.android.myvm.dashboardmodel

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import sdk.crash.reporting.CrashReporter
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.events.EventBus
import com.jalvador.android.myvm.model.DashboardAndBillResponse
import com.jalvador.android.myvm.model.billing.MyBillResponse
import com.jalvador.android.myvm.model.home.Dashboard
import com.jalvador.android.myvm.model.home.DashboardResponse
import com.jalvador.android.myvm.model.home.ProductDetails
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.android.myvm.util.SessionStore
import com.jalvador.myvm.R
import okhttp3.ResponseBody
import pl.droidsonroids.jspoon.Jspoon
import pl.droidsonroids.jspoon.annotation.Selector
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Backs the home dashboard. Listeners are registered with RequestManager under slots 0, 1, 2 and
 * 25, and results are exposed through binding observables and LiveData. onCleared removes slots 0,
 * 1, 2 and 25.
 */
class HomeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Set once in init from application.applicationContext; every string, dimension and preference
     * access in this class that is not given another context goes through it.
     */
    @SuppressLint("StaticFieldLeak") private val context: Context
    private val hideRunTestKey = "hide_run_test"

    /**
     * Cleared and refilled on every dashboard result in updateProductDetails; a null here means
     * that product group was absent from the response.
     */
    val tvProductDetails: ObservableField<ProductDetails> = ObservableField()
    val broadbandProductDetails: ObservableField<ProductDetails> = ObservableField()
    val phoneProductDetails: ObservableField<ProductDetails> = ObservableField()
    val greeting: ObservableField<String> = ObservableField()
    val tvProductName: ObservableField<String> = ObservableField()
    val broadbandProductName: ObservableField<String> = ObservableField()
    val phoneProductName: ObservableField<String> = ObservableField()
    val tipText: ObservableField<String> = ObservableField()
    val tipTitle: ObservableField<String> = ObservableField()
    /**
     * updateProductDetails resets these five card and row flags to false before choosing a layout
     * from the number of groups that have core products.
     */
    val tvVisible: ObservableBoolean = ObservableBoolean()
    val broadbandVisible: ObservableBoolean = ObservableBoolean()
    val phoneVisible: ObservableBoolean = ObservableBoolean()
    val doubleRowVisible: ObservableBoolean = ObservableBoolean()
    val rowVisible: ObservableBoolean = ObservableBoolean()
    val infoPanelVisible: ObservableBoolean = ObservableBoolean()
    val tipVisible: ObservableBoolean = ObservableBoolean()
    val productsVisible: ObservableBoolean = ObservableBoolean()
    val progressVisible: ObservableBoolean = ObservableBoolean()
    /**
     * Pixel margins read from dimension resources. They are set only when two or three product
     * groups are present, so with zero or one group they keep their earlier values (0 at start).
     */
    val sideMargin: ObservableInt = ObservableInt()
    val topMargin: ObservableInt = ObservableInt()
    val innerSideMargin: ObservableInt = ObservableInt()
    val bottomMargin: ObservableInt = ObservableInt()
    val innerTopMargin: ObservableInt = ObservableInt()
    val lowerTopMargin: ObservableInt = ObservableInt()
    val lowerSideMargin: ObservableInt = ObservableInt()
    /**
     * Shared by showProgress and the notification listener. The listener clears it only while
     * progressVisible is false, so a load in progress keeps it on.
     */
    val errorVisible: ObservableBoolean = ObservableBoolean()
    val dashVisible: ObservableBoolean = ObservableBoolean()
    val busy: ObservableBoolean = ObservableBoolean()
    val amountText: ObservableField<String> = ObservableField()
    val secondaryAmount: ObservableField<String> = ObservableField()
    val notWithUsText: ObservableField<String> = ObservableField()
    val notificationVisible: ObservableBoolean = ObservableBoolean()
    /**
     * Read by the slot 1 dashboard listener: when true, the bill is requested again after the
     * dashboard arrives. Nothing in this class sets it.
     */
    val refreshing: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Becomes true after the combined dashboard and bill result; setLoggedIn(true) resets it.
     */
    var loaded = false
    /**
     * These two fields hold the first customer statement's values, set in updateBillSummary and
     * exposed through getBillAmount/getBillDate.
     */
    private val latestBillAmount: ObservableField<String> = ObservableField()
    private val nextBillDate: ObservableField<String> = ObservableField()
    private val refreshFlag: ObservableBoolean = ObservableBoolean()
    /**
     * The last bill received, from either the slot 2 bill listener or the combined result. Null or
     * an empty statement list makes the summary show dash-dash values.
     */
    private var billResponse: MyBillResponse? = null
    private val selectedService: MutableLiveData<String?> =
        MutableLiveData()
    var welcomeMessageSeen: Boolean = false
    /**
     * Holds 0 from onBillTapped, or whatever SessionStore.comingFromNotification holds, from
     * onNavigateToPackages. It is exposed as both getNavigationState and showBills.
     */
    private val navigationState: MutableLiveData<Int> =
        MutableLiveData()
    /**
     * Takes 0, 1 or 2 from onError. It is also set to 1 by a critical fault, by missing core
     * products and by dash-dash bill amounts.
     */
    private val errorState: MutableLiveData<Int> =
        MutableLiveData()
    private val emptyState: MutableLiveData<Boolean> =
        MutableLiveData()
    private val dashboardLoaded: MutableLiveData<Boolean> =
        MutableLiveData()
    /**
     * True after a combined or dashboard result, false after a dashboard failure status.
     */
    private val fetchDone: MutableLiveData<Boolean?> = MutableLiveData()
    private val dashboardError: MutableLiveData<Boolean> =
        MutableLiveData()
    private val refreshRequested: MutableLiveData<Boolean?> =
        MutableLiveData()
    private val packagesUnavailable: MutableLiveData<Boolean> =
        MutableLiveData()
    /**
     * Written by both the slot 0 and slot 1 listeners, so whichever arrives last wins.
     * checkDisconnected and updateBannerVisibility read it.
     */
    var dashboardResponse: DashboardResponse? = null

    /**
     * processDashboard compares these IDs with the first core product of a "D" category group;
     * membership sets hideRunTestKey to true.
     */
    private val premiumPackageIds: List<String>
    /**
     * updateTips indexes both arrays with the same stored position, so the titles array needs an
     * entry at every position the texts array reaches.
     */
    private val tipTexts: Array<String>
    private val tipTitles: Array<String>

    /**
     * Runs after each combined result. For a disconnected customer it sets the not-with-us text
     * and posts event 5 with true, logging any exception from the post instead of letting it
     * escape the listener.
     */
    private fun checkDisconnected() {
        if (dashboardResponse?.isDisconnectedCustomer == true) {
            showNotWithUs()
            try {

                EventBus.postEvent(5, true)
            } catch (e: Exception) {
                CrashReporter.logException(e)
            }
        }
    }

    private fun showNotWithUs() {
        val string = context.getString(R.string.your_not_with_us)
        setNotWithUsText(string)
    }

    /**
     * Registers four listeners by slot: 0 for the combined dashboard and bill, 25 for the
     * notification HTML, 1 for the dashboard alone and 2 for the bill alone. onCleared removes the
     * same four slots.
     */
    init {
        context = application.applicationContext
        premiumPackageIds = listOf(
            "P118732", "P116999", "P116995", "P117000", "P117003",
            "P117001", "P116998", "P116997", "P117002", "P117004"
        )

        tipTexts = context.resources.getStringArray(R.array.tips_array_list)
        tipTitles = context.resources.getStringArray(R.array.tips_title_array_list)

        refreshFlag.set(true)

        // The bill summary and fault checks run first; only then do fetchDone and loaded mark the
        // load finished.
        RequestManager.getInstance().addListener(object : RequestManager.DashboardAndBillListener {
            override fun onDashboardAndBill(dashboardAndBillResponse: DashboardAndBillResponse) {
                handleDashboardAndBill(dashboardAndBillResponse)
                refreshFlag.set(false)
                fetchDone.setValue(true)
                loaded = true
            }

            // Failures on every slot except 25 go through onError, which maps only codes 0, 1 and
            // 2.
            override fun onStatus(errorType: Int) {
                this@HomeViewModel.onError(errorType)
            }
        }, 0)
        RequestManager.getInstance().addListener(object : RequestManager.NotificationListener {
            // The three stored notification strings are removed first, so a result with no usable
            // content leaves no stale title, message or link behind.
            override fun onNotifications(notificationResponse: ResponseBody) {
                val appContext: Context = getApplication<Application>().applicationContext
                PreferencesHelper.remove(appContext, "global_notification_url")
                PreferencesHelper.remove(
                    appContext,
                    "global_notification_title"
                )
                PreferencesHelper.remove(
                    appContext,
                    "global_notification_message"
                )

                try {
                    // Jspoon fills NotificationScraper's fields from its CSS selectors. OkHttp's
                    // ResponseBody.string() consumes the body, so this is its only read.
                    val jspoon = Jspoon.create()
                    val notificationScraper: NotificationScraper =
                        jspoon.adapter(NotificationScraper::class.java).fromHtml(notificationResponse.string())

                    if (notificationScraper.getTitle() != null && notificationScraper.getMessage() != null &&
                        (notificationScraper.getTitle() != "\u00a0" || notificationScraper.getMessage() != "\u00a0") &&
                        (notificationScraper.getTitle() != "\u00a0\u00a0" || notificationScraper.getMessage() != "\u00a0\u00a0") &&
                        (!TextUtils.isEmpty(notificationScraper.getTitle()) || !TextUtils.isEmpty(
                            notificationScraper.getMessage()
                        ))
                    ) {
                        PreferencesHelper.putString(
                            appContext,
                            "global_notification_title",
                            notificationScraper.getTitle()!!
                        )
                        PreferencesHelper.putString(
                            appContext,
                            "global_notification_message",
                            notificationScraper.getMessage()!!
                        )
                    } else if (!progressVisible.get()) {
                        errorVisible.set(false)
                    }
                    // A non-empty link alone decides whether the banner shows. notificationVisible
                    // and errorVisible go true even when the title and message were rejected
                    // above.
                    if (notificationScraper.getUrl() != null && !TextUtils.isEmpty(
                            notificationScraper.getUrl()
                        )
                    ) {
                        PreferencesHelper.putString(
                            appContext,
                            "global_notification_url",
                            notificationScraper.getUrl()!!
                        )
                        notificationVisible.set(true)
                        errorVisible.set(true)
                    } else {
                        notificationVisible.set(false)
                        if (!progressVisible.get()) {
                            errorVisible.set(false)
                        }
                    }
                } catch (e: IOException) {
                    CrashReporter.logException(e)
                }
            }

            // A failed notification load changes nothing: no strings are cleared and the banner
            // flags keep their values.
            override fun onStatus(errorType: Int) {
                //ignore
            }
        }, 25)
        // processDashboard runs before dashboardResponse is replaced. The product layout is built
        // before the banner check, which reads the newly stored response.
        RequestManager.getInstance().addListener(object : RequestManager.DashboardListener {
            override fun onDashboard(dashboard: Dashboard) {
                processDashboard(dashboard)
                dashboardResponse = dashboard.dashboardResponse
                dashboardError.value = false
                fetchDone.value = true
                updateProductDetails(dashboard)
                if ((refreshing.value == true)) {
                    refreshBill()
                }
                if (fetchDone.getValue() == true) {
                    updateBannerVisibility(dashboardResponse)
                }
            }

            override fun onStatus(errorType: Int) {
                dashboardError.value = false
                fetchDone.value = false
                this@HomeViewModel.onError(errorType)
                if (fetchDone.getValue() == true) {
                    updateBannerVisibility(dashboardResponse)
                }
            }
        }, 1)
        // Stores the response and rebuilds the amounts. Unlike the combined path, it does not
        // touch fetchDone or loaded.
        RequestManager.getInstance().addListener(object : RequestManager.BillListener {
            override fun onBill(response: MyBillResponse?) {
                billResponse = response
                updateBillSummary()
                refreshFlag.set(false)
            }

            override fun onStatus(errorType: Int) {
                this@HomeViewModel.onError(errorType)
            }
        }, 2)
    }


    /**
     * Uses only the first statement. Both branches end in onBillLoaded, which clears the busy
     * state set by postNavigationReady, so any bill result, even an empty one, ends the loading
     * display.
     */
    private fun updateBillSummary() {
        if (billResponse?.customerStatementList != null && billResponse?.customerStatementList!!.size > 0) {
            latestBillAmount.set(billResponse?.customerStatementList?.get(0)?.latestBillAmount)
            nextBillDate.set(billResponse?.customerStatementList?.get(0)?.nextBillDateStr)
            updateAmounts(latestBillAmount.get(), nextBillDate.get())
            onBillLoaded()
        } else {
            val dashDash = context.getString(R.string.dash_dash_value)
            updateAmounts(dashDash, dashDash)
            onBillLoaded()
        }
    }

    /**
     * Shows one tip per day, advancing through tipTexts by a position stored as a string,
     * alongside the household id, the last shown day and a visibility flag. A changed or unknown
     * household, or no stored household, resets to tip 0 dated today and returns early. Otherwise
     * the stored day is compared with now in whole days, and a gap of at least one day advances
     * the position.
     */
    private fun updateTips() {
        val application = MyVmApplication.currentInstance()
        // The pattern has no time part, so a stored day parses to its midnight and diff counts
        // from the start of that day. Example: a tip shown at 23:00 and checked the next day at
        // 01:00 gives 25 hours, so diff is 1.
        val getDay = SimpleDateFormat("yyyy/MM/dd", Locale.UK)
        val sharedPrefsHouseHoldId = PreferencesHelper.getString(
            context, "tip_household_id"
        )

        if (sharedPrefsHouseHoldId != null) {
            // A different or unknown household starts the tips from the beginning
            if ((application == null) || (application.accountIdentification == null) ||
                sharedPrefsHouseHoldId != application.accountIdentification?.houseHoldID
            ) {
                tipText.set(tipTexts[0])
                tipTitle.set(tipTitles[0])
                val calendar = Calendar.getInstance()
                tipVisible.set(true)
                PreferencesHelper.putString(context, "tip_array_position", "0")

                if ((application != null) && (application.accountIdentification != null)) {
                    PreferencesHelper.putString(
                        context,
                        "tip_household_id",
                        application.accountIdentification!!.houseHoldID
                    )
                    AnalyticsTracker.storeHouseholdId(application)
                }
                PreferencesHelper.putString(
                    context,
                    "tip_last_day",
                    getDay.format(calendar.time)
                )
                PreferencesHelper.putBoolean(context, "tip_visibility", true)
                return
            }
        } else {
            // With no stored household, the id is stored when known, tips are marked visible and
            // the sequence starts at tip 0 dated today.
            if ((application != null) && (application.accountIdentification != null)) {
                PreferencesHelper.putString(
                    context,
                    "tip_household_id",
                    application.accountIdentification!!.houseHoldID
                )
                AnalyticsTracker.storeHouseholdId(application)
            }
            PreferencesHelper.putBoolean(context, "tip_visibility", true)
            val calendar = Calendar.getInstance()
            PreferencesHelper.putString(
                context,
                "tip_last_day",
                getDay.format(calendar.time)
            )
            tipText.set(tipTexts[0])
            tipTitle.set(tipTitles[0])
            tipVisible.set(true)
            PreferencesHelper.putString(context, "tip_array_position", "0")
            return
        }

        val arrayPosition: String? = PreferencesHelper.getString(
            context, "tip_array_position"
        )
        // A missing position counts as 0. At 14 or beyond the method returns without changing the
        // tip fields, so tips stop advancing there.
        var position: Int = (arrayPosition ?: "0").toInt()
        if (position >= 14) {
            return
        }

        val calendar = Calendar.getInstance()
        // If the stored day cannot be parsed, calendar stays at now, diff is 0 and the position
        // does not advance.
        try {
            calendar.time = getDay.parse(
                PreferencesHelper.getString(
                    context, "tip_last_day"
                )
            )
        } catch (error: ParseException) {
            CrashReporter.logException(error)
        }

        val secondCalendar = Calendar.getInstance()
        // Integer division by milliseconds per day truncates: 47 hours gives 1 and 23 hours gives
        // 0.
        val diff = (secondCalendar.timeInMillis - calendar.timeInMillis) / (1000 * 60 * 60 * 24)
        if (diff >= 1) {
            PreferencesHelper.putBoolean(context, "tip_visibility", true)
            // Example: a stored "3" with a day passed becomes 4, which is saved only while 4 is
            // below tipTexts.size. At the last index the saved position stays put and the last tip
            // keeps showing.
            position++
            if (position < tipTexts.size) {
                PreferencesHelper.putString(
                    context,
                    "tip_array_position",
                    position.toString()
                )
            }
        }

        // Text and title are read back from the stored position, not from position. An increment
        // that was not saved because it passed the array end is therefore never used as an index.
        if (PreferencesHelper.getBoolean(context, "tip_visibility")) {
            PreferencesHelper.putString(
                context,
                "tip_last_day",
                getDay.format(secondCalendar.time)
            )
            tipText.set(
                tipTexts[PreferencesHelper.getString(context, "tip_array_position")
                    ?.toInt() ?: 0]
            )
            tipTitle.set(
                tipTitles[PreferencesHelper.getString(context, "tip_array_position")
                    ?.toInt() ?: 0]
            )
            tipVisible.set(true)
        } else if (diff >= 1 && !PreferencesHelper.getBoolean(
                context,
                "tip_visibility"
            ) && position < tipTexts.size
        ) {
            PreferencesHelper.putString(
                context,
                "tip_array_position",
                position.toString()
            )
            tipText.set(
                tipTexts[PreferencesHelper.getString(context, "tip_array_position")
                    ?.toInt() ?: 0]
            )
            tipTitle.set(
                tipTitles[PreferencesHelper.getString(context, "tip_array_position")
                    ?.toInt() ?: 0]
            )
            PreferencesHelper.putBoolean(context, "tip_visibility", true)
        }
    }

    val footerText: ObservableField<String> = ObservableField()

    /**
     * These getters return the same observable instances as the public fields under other names,
     * so a change through either name reaches every binding.
     */
    fun getTopProductDetails() = tvProductDetails
    fun getBottomProductDetails() = phoneProductDetails
    fun getBillAmount() = latestBillAmount
    fun getBillDate() = nextBillDate
    fun getTopCardExpanded() = tvVisible
    fun getBroadbandCardExpanded() = broadbandVisible
    fun getBroadbandCardActive() = doubleRowVisible
    fun getBroadbandCardTopMargin() = innerTopMargin
    fun getBroadbandCardSideMargin() = innerSideMargin
    fun getBroadbandCardBottomMargin() = lowerSideMargin
    fun getBottomCardTopMargin() = lowerTopMargin
    fun getBottomCardBottomMargin() = bottomMargin
    fun getProgressAnimating() = busy
    fun getEmptyVisible() = dashVisible
    fun getButtonContainerShown() = infoPanelVisible
    fun getTrackOrderVisible() = tipVisible
    fun getTimeText() = greeting
    fun getSubtitle() = notWithUsText

    /**
     * Another name for progressVisible; both refer to the same instance.
     */
    val evdeDexAvailable: ObservableBoolean
        get() = progressVisible

    val packageCarouselStop: LiveData<String?>
        get() = selectedService

    val showBills: LiveData<Int>
        get() = navigationState

    /**
     * The same as resetNotification under another name.
     */
    fun loadDashboard(connectionID: String?) = resetNotification(connectionID)

    // The global banner's tap (the binding calls requestRefresh); MainActivity opens its link.
    val notificationClicked: LiveData<Boolean?>
        get() = refreshRequested

    // After a sign-in the dashboard counts as not loaded, so the home screen loads it again.
    fun setLoggedIn(loggedIn: Boolean) {
        if (loggedIn) loaded = false
    }

    /**
     * Delegates to markWelcomeSeen, using the Activity as the context for reading the flag.
     */
    fun onActivityResumed(activity: Activity) = markWelcomeSeen(activity)

    fun getSelectedService(): LiveData<String?> {
        return selectedService
    }

    fun getNavigationState(): LiveData<Int> {
        return navigationState
    }

    fun getErrorState(): LiveData<Int> {
        return errorState
    }

    fun getEmptyState(): LiveData<Boolean> {
        return emptyState
    }

    fun getDashboardLoaded(): LiveData<Boolean> {
        return dashboardLoaded
    }

    fun getFetchDone(): LiveData<Boolean?> {
        return fetchDone
    }

    fun getDashboardError(): LiveData<Boolean> {
        return dashboardError
    }

    fun getRefreshRequested(): LiveData<Boolean?> {
        return refreshRequested
    }

    fun getPackagesUnavailable(): LiveData<Boolean> {
        return packagesUnavailable
    }

    /**
     * Undoes postNavigationReady by setting busy and dashboardLoaded to false. It is public, so
     * callers outside the bill path can also end the loading state.
     */
    fun onBillLoaded() {
        busy.set(false)
        dashboardLoaded.value = false
    }

    /**
     * Jspoon target. The title is the first paragraph of div.rte-content, the message is its last
     * paragraph and the url is the href of a link inside that last paragraph. With a single
     * paragraph, title and message come from the same element.
     */
    class NotificationScraper {
        @Selector("div.rte-content p:first-child")
        private var title: String? = null

        @Selector(value = "div.rte-content p:last-child a", attr = "href")
        private var url: String? = null

        @Selector("div.rte-content p:last-child")
        private var message: String? = null

        fun getTitle(): String? {
            return title
        }

        fun getMessage(): String? {
            return message
        }

        fun getUrl(): String? {
            return url
        }
    }

    /**
     * Loads the slide animations into the companion fields and attaches listeners that flip
     * infoPanelVisible, then updates the tips. animateView depends on this having run.
     */
    fun initialize() {
        loadAnimations()
        attachAnimationListeners()
        updateTips()
    }

    /**
     * The flag is written before navigationState changes, so it is already stored when observers
     * are notified, since setValue notifies them synchronously.
     */
    fun onBillTapped() {
        AnalyticsTracker.trackPageView(
            context,
            context.getString(R.string.track_home_bill_tapped)
        )
        PreferencesHelper.putBoolean(context, "LATEST_BILL_TO_BILLS", true)
        navigationState.value = 0
    }

    fun requestRefresh() {
        refreshRequested.value = true
    }

    /**
     * Sets comingFromDashNotification before navigating. The value posted is whatever
     * SessionStore.comingFromNotification holds.
     */
    fun onNavigateToPackages() {
        SessionStore.comingFromDashNotification = true
        navigationState.setValue(SessionStore.comingFromNotification)
    }

    /**
     * Posted to the main looper, so the busy state is applied after the current message. A bill
     * result handled in a later message then clears it through onBillLoaded.
     */
    fun postNavigationReady() {
        Handler(Looper.getMainLooper()).post(Runnable {
            busy.set(true)
            dashboardLoaded.setValue(true)
        })
    }

    private fun setNotWithUsText(notWithUsText: String?) {
        this.notWithUsText.set(notWithUsText)
    }

    /**
     * Sets both flags together. While progressVisible is true, the notification listener skips its
     * clears of errorVisible.
     */
    fun showProgress(show: Boolean) {
        progressVisible.set(show)
        errorVisible.set(show)
    }

    /**
     * Removes the four slots registered in init, so RequestManager no longer holds listeners from
     * this model.
     */
    override fun onCleared() {
        RequestManager.getInstance().removeListener(25)
        RequestManager.getInstance().removeListener(2)
        RequestManager.getInstance().removeListener(1)
        RequestManager.getInstance().removeListener(0)
        super.onCleared()
    }

    /**
     * Has three outcomes. A bill of "0.00" or null, with a date that is dash-dash or null, sets
     * only dashVisible and changes nothing else. Otherwise amountText gets the pound prefix plus
     * the amount, or dash-dash with errorState 1 when the amount is missing or empty. Example:
     * ("12.50", "due soon") gives the prefix plus "12.50", secondaryAmount "due soon" and
     * emptyState false.
     */
    private fun updateAmounts(latestBill: String?, nextBillDate: String?) {
        if (((latestBill == "0.00" || latestBill == null) &&
                (context.getString(R.string.dash_dash_value) == nextBillDate || nextBillDate == null))
        ) {
            dashVisible.set(true)
            return
        } else if (latestBill == null || (TextUtils.isEmpty(latestBill) && !TextUtils.isEmpty(nextBillDate))) {
            amountText.set(context.getString(R.string.dash_dash_value))
            errorState.setValue(1)
        } else {
            amountText.set(context.getString(R.string.unicode_pound_char) + latestBill!!)
        }
        if (TextUtils.isEmpty(nextBillDate) && !TextUtils.isEmpty(latestBill)) {
            secondaryAmount.set(context.getString(R.string.dash_dash_value))
        } else {
            secondaryAmount.set(nextBillDate)
        }
        // These lines run after the branches above and take precedence. Any non-null date replaces
        // secondaryAmount. An amount equal to the dash-dash string shows plain dash-dash with
        // errorState 1, not a prefixed one.
        nextBillDate?.let { secondaryAmount.set(it) }
        latestBill?.let { billAmount ->
            if (billAmount == context.getString(R.string.dash_dash_value)
            ) {
                amountText.set(context.getString(R.string.dash_dash_value))
                errorState.setValue(1)
            } else {
                amountText.set(context.getString(R.string.unicode_pound_char) + billAmount)
            }
        }
        // Becomes true only when both inputs are null or empty.
        emptyState.setValue(
                TextUtils.isEmpty(latestBill) && TextUtils.isEmpty(nextBillDate))
    }




    /**
     * Covers every product group with service category "D" and at least one core product. For
     * each, the first core product's ID sets hideRunTestKey to whether that ID is in
     * premiumPackageIds. When several groups qualify, each one writes, so the last one decides.
     */
    private fun processDashboard(dashboard: Dashboard) {
        val productDetails: List<ProductDetails?>? =
            dashboard.dashboardResponse?.success?.productDetails
        if (productDetails != null) {
            if (productDetails.isNotEmpty()) {
                for (j in productDetails.indices) {
                    val productDetails1: ProductDetails? = productDetails[j]
                    if ("D" == productDetails1?.serviceCategoryCode) {
                        if (productDetails1.coreProducts != null && productDetails1.coreProducts!!.isNotEmpty()) {
                            val premiumPackageId: String? =
                                productDetails1.coreProducts!![0]?.productID
                            if (premiumPackageIds.contains(premiumPackageId)) {
                                PreferencesHelper.putBoolean(context, hideRunTestKey, true)
                            } else {
                                PreferencesHelper.putBoolean(context, hideRunTestKey, false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null response clears dashboardResponse but leaves billResponse and the bill display as
     * they were. Otherwise both responses are stored, copied to the application instance when it
     * exists, and the bill summary is rebuilt. Then a CRITICAL severity on the first fault sets
     * errorState 1, and the disconnected check runs in both cases.
     */
    private fun handleDashboardAndBill(response: DashboardAndBillResponse?) {
        if (response == null) {
            dashboardResponse = null

        } else {
            dashboardResponse = response.dashboard.dashboardResponse
            billResponse = response.billResponse

            val application: MyVmApplication? = MyVmApplication.currentInstance()
            if (application != null) {
                application.dashboard = response.dashboard
                application.billResponse = billResponse
            }
            updateBillSummary()
        }
        if (dashboardResponse?.success?.fault != null &&
            dashboardResponse!!.success!!.fault!!.isNotEmpty()
        ) {
            if (dashboardResponse?.success?.fault?.get(0)?.severity != null &&
                dashboardResponse?.success?.fault?.get(0)?.severity == "CRITICAL"
            ) {
                errorState.setValue(1)
            }
        }
        checkDisconnected()
    }

    /**
     * Codes other than 0, 1 and 2 are logged but leave errorState unchanged.
     */
    fun onError(error: Int) {
        Log.e("HOME", "ON_ERROR" + error)
        when (error) {
            0 -> errorState.setValue(0)
            1 -> errorState.setValue(1)
            2 -> errorState.setValue(2)
        }
    }

    /**
     * The tap is tracked before selectedService changes; selectedService is also exposed as
     * packageCarouselStop.
     */
    fun onServiceSelected(service: String) {
        val s = context.getString(R.string.track_home_package_tapped)
        AnalyticsTracker.trackPageView(context, s)
        selectedService.setValue(service)
    }

    /**
     * Runs only when success and its fault list are non-null. Packages are marked unavailable when
     * the first fault's code equals the no-packages string, or when all three product groups are
     * null. An empty fault list gives a null code, so only the all-null check can then mark them
     * unavailable.
     */
    private fun updateBannerVisibility(dashboardResponse: DashboardResponse?) {
        if (dashboardResponse?.success != null) {
            if (dashboardResponse.success!!.fault != null) {
                val tv: Boolean = dashboardResponse.success!!.tvProductDetails == null
                val bb: Boolean = dashboardResponse.success!!.broandbandProductDetails == null
                val ph: Boolean = dashboardResponse.success!!.phoneProductDetails == null
                val allNull: Boolean = tv && bb && ph
                val faultCode: String? = dashboardResponse.success?.fault?.getOrNull(0)?.code
                val errorCode: Boolean = TextUtils.equals(
                    faultCode,
                    context.getString(
                        R.string.home_dashboard_no_packages_error_code
                    )
                )
                if (errorCode || allNull) {
                    productsVisible.set(true)
                    packagesUnavailable.setValue(true)
                } else {
                    productsVisible.set(false)
                    packagesUnavailable.setValue(false)
                }
            }
        }
    }

    /**
     * The greeting first defaults to hi_greeting and becomes hi_space plus the first name when one
     * is present. A group counts as present only when its coreProducts is non-null, so a group
     * with null core products is stored but not counted. Example: TV and phone with core products
     * and broadband null give i = 2, which sets rowVisible and the two-product margins.
     */
    private fun updateProductDetails(dashboard: Dashboard?) {
        greeting.set(context.getString(R.string.hi_greeting))
        tvProductDetails.set(null)
        broadbandProductDetails.set(null)
        phoneProductDetails.set(null)

        var i: Int = 0
        var isTvPresent: Boolean = false
        var isBbPresent: Boolean = false
        var isPhonePresent: Boolean = false

        if (dashboard?.dashboardResponse?.success != null) {
            tvProductDetails.set(dashboard.dashboardResponse?.success?.tvProductDetails)
            broadbandProductDetails.set(dashboard.dashboardResponse?.success?.broandbandProductDetails)
            phoneProductDetails.set(dashboard.dashboardResponse?.success?.phoneProductDetails)

            if (tvProductDetails.get()?.coreProducts != null) {
                i++
                isTvPresent = true
            }
            if (broadbandProductDetails.get()?.coreProducts != null) {
                i++
                isBbPresent = true
            }

            if (phoneProductDetails.get()?.coreProducts != null) {
                i++
                isPhonePresent = true
            }
        }

        dashboard?.dashboardResponse?.success?.customerDetails?.firstname?.let { firstName ->
            greeting.set(
                context.getString(
                    R.string.hi_space
                ) + firstName
            )
        }
        tvVisible.set(false)
        broadbandVisible.set(false)
        phoneVisible.set(false)
        doubleRowVisible.set(false)
        rowVisible.set(false)
        // With one group, only that group's card flag turns on. With three groups,
        // broadbandVisible and rowVisible are set with the default margins, while tvVisible and
        // phoneVisible stay false.
        if (i == 1) {
            if (isTvPresent) {
                tvVisible.set(true)
            } else if (isBbPresent) {
                broadbandVisible.set(true)
            } else if (isPhonePresent) {
                phoneVisible.set(true)
            }
        } else if (i == 2) {
            if (isTvPresent && isPhonePresent) {
                sideMargin.set(
                    context.resources.getDimensionPixelSize(R.dimen.home_two_product_side_margin)
                )
                topMargin.set(
                    context.resources.getDimensionPixelSize(R.dimen.home_product_top_margin)
                )
                innerSideMargin.set(
                    context.resources.getDimensionPixelSize(R.dimen.home_two_product_side_margin)
                )
                bottomMargin.set(
                    context.resources.getDimensionPixelSize(R.dimen.home_product_top_margin)
                )
                rowVisible.set(true)
                innerSideMargin.set(
                    context.resources.getDimensionPixelSize(R.dimen.home_two_product_side_margin)
                )
            } else if (isTvPresent && isBbPresent) {
                sideMargin.set(
                    context.resources.getDimensionPixelSize(R.dimen.home_two_product_side_margin)
                )
                innerTopMargin.set(
                    context.resources.getDimensionPixelSize(R.dimen.home_two_product_side_margin)
                )
                doubleRowVisible.set(true)
                topMargin.set(
                    context.resources.getDimensionPixelSize(R.dimen.home_product_top_margin)
                )
                lowerTopMargin.set(
                    context.resources.getDimensionPixelSize(R.dimen.home_product_top_margin)
                )
            } else if (isBbPresent && isPhonePresent) {
                lowerSideMargin.set(
                    context.resources.getDimensionPixelSize(R.dimen.home_two_product_side_margin)
                )
                lowerTopMargin.set(
                    context.resources.getDimensionPixelSize(R.dimen.home_product_top_margin)
                )
                innerSideMargin.set(
                    context.resources.getDimensionPixelSize(R.dimen.home_two_product_side_margin)
                )
                rowVisible.set(true)
                bottomMargin.set(
                    context.resources.getDimensionPixelSize(R.dimen.home_product_top_margin)
                )
            }
        } else if (i == 3) {
            topMargin.set(context.resources.getDimensionPixelSize(R.dimen.home_product_default_top_margin))
            lowerTopMargin.set(context.resources.getDimensionPixelSize(R.dimen.home_product_top_margin))
            sideMargin.set(context.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin))
            broadbandVisible.set(true)
            bottomMargin.set(context.resources.getDimensionPixelSize(R.dimen.home_product_default_top_margin))
            rowVisible.set(true)
            innerSideMargin.set(context.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin))
        }

        // More than one core product gives the multiple-products string, and exactly one gives
        // that product's name. An empty list leaves the previous name in place. Null core products
        // give dash-dash and errorState 1.
        if (tvProductDetails.get() != null) {
            if (tvProductDetails.get()?.coreProducts != null) {
                if (tvProductDetails.get()?.coreProducts!!.size > 1) {
                    tvProductName.set(context.getString(R.string.multiple_tv_products))
                } else if (tvProductDetails.get()?.coreProducts?.size == 1) {
                    tvProductName.set(tvProductDetails.get()?.coreProducts?.get(0)?.productName)
                }
            } else {
                errorState.setValue(1)
                tvProductName.set(context.getString(R.string.dash_dash_value))
            }
            // Scans the TV products, ignoring case, for either of two package codes read from
            // resources. The first match writes true and stops, and each non-match before it
            // writes false. With no match the final value is false, and an empty list writes
            // nothing.
            if (tvProductDetails.get()?.product != null) {
                for (j in tvProductDetails.get()?.product!!.indices) {
                    val i2: Int = j
                    if (tvProductDetails.get()?.product!![j].productID.equals(
                            MyVmApplication.currentInstance()?.getString(R.string.horizon_package_code_P118259),
                            ignoreCase = true
                        ) ||
                        tvProductDetails.get()?.product!![i2].productID.equals(
                            MyVmApplication.currentInstance()
                                ?.getString(R.string.horizon_package_code_P118260),
                            ignoreCase = true
                        )
                    ) {
                        PreferencesHelper.putBoolean(
                            MyVmApplication.currentInstance()?.getApplicationContext(),
                            "is_horizon_package_present", true
                        )
                        break
                    } else {
                        PreferencesHelper.putBoolean(
                            MyVmApplication.currentInstance()?.getApplicationContext(),
                            "is_horizon_package_present", false
                        )
                    }
                }
            }
        }


        if (broadbandProductDetails.get() != null) {
            if (broadbandProductDetails.get()?.coreProducts != null) {
                if (broadbandProductDetails.get()?.coreProducts!!.size > 1) {
                    broadbandProductName.set(context.getString(R.string.multiple_bb_products))
                } else if (broadbandProductDetails.get()?.coreProducts?.size == 1) {
                    broadbandProductName.set(broadbandProductDetails.get()?.coreProducts?.get(0)?.productName)
                }
            } else {
                errorState.setValue(1)
                broadbandProductName.set(context.getString(R.string.dash_dash_value))
            }
        }

        if (phoneProductDetails.get() != null) {
            if (phoneProductDetails.get()?.coreProducts != null) {
                if (phoneProductDetails.get()?.coreProducts!!.size > 1) {
                    phoneProductName.set(context.getString(R.string.multiple_phone_products))
                } else if (phoneProductDetails.get()?.coreProducts?.size == 1) {
                    phoneProductName.set(phoneProductDetails.get()?.coreProducts?.get(0)?.productName)
                }
            } else {
                errorState.setValue(1)
                phoneProductName.set(context.getString(R.string.dash_dash_value))
            }
        }
    }

    fun resetNotification(connectionID: String?) {
        // Posted once, before the request: posted from the block below, it could land after a fast
        // answer's onBillLoaded and leave the page marked as loading.
        postNavigationReady()
        Handler(Looper.getMainLooper())
            .post(Runnable {
                dashboardError.setValue(true)
            })

        // The notification strings are stored as null before the request, so no earlier banner
        // content remains while the new load runs.
        var appContext: Context = getApplication<Application>().applicationContext
        PreferencesHelper.putString(
            appContext,
            "global_notification_title",
            null
        )

        appContext = getApplication<Application>().applicationContext
        PreferencesHelper.putString(
            appContext,
            "global_notification_message",
            null
        )

        PreferencesHelper.putString(
            context,
            "global_notification_url",
            null
        )
        // Passes 0, the slot under which the combined dashboard and bill listener was registered
        // in init.
        RequestManager.getInstance().retryDashboardAndBill(connectionID, 0)
    }

    /**
     * Notifications load only if the flag was already true before this call, so a call made while
     * the flag is unset skips loading. The flag is then set true through the application instance
     * either way.
     */
    fun markWelcomeSeen(context: Context?) {
        val isSeenWelcomeMessage = PreferencesHelper.getBooleanOrDefault(
            context, "seen_welcome_message", false
        )
        if (isSeenWelcomeMessage) {
            RequestManager.getInstance().loadNotifications()
        }
        PreferencesHelper.putBoolean(
            MyVmApplication.currentInstance(),
            "seen_welcome_message",
            true
        )
    }

    /**
     * Requests the bill again via RequestManager.
     */
    private fun refreshBill() {
        // Passes 2, the slot where the bill listener is registered in init.
        RequestManager.getInstance().retryBill(2)
    }

    /**
     * The animations are stored in the companion object, so all instances share one pair. Each
     * initialize replaces them and attaches listeners bound to that instance's infoPanelVisible.
     */
    private fun loadAnimations() {
        slideDownAnimation = AnimationUtils.loadAnimation(
            context.applicationContext, R.anim.slide_down
        )

        slideUpAnimation = AnimationUtils.loadAnimation(
            context.applicationContext, R.anim.slide_up
        )
    }

    /**
     * After this, animateView has no animation to start until initialize runs again.
     */
    fun clearAnimations() {
        slideDownAnimation = null
        slideUpAnimation = null
    }

    private fun attachAnimationListeners() {
        if (slideDownAnimation != null) {
            slideDownAnimation!!.setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    // The panel hides when slide-down ends. Slide-up shows it when the animation
                    // starts, so the panel stays visible for the whole upward slide.
                    override fun onAnimationEnd(animation: Animation) {
                        infoPanelVisible.set(false)
                    }
                }
            )
        }

        if (slideUpAnimation != null) {
            slideUpAnimation!!.setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        infoPanelVisible.set(true)
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                    }
                }
            )
        }
    }

    companion object {
        private var slideDownAnimation: Animation? = null
        private var slideUpAnimation: Animation? = null

        /**
         * Picks slide-up or slide-down from the companion fields, which hold animations only after
         * initialize and before clearAnimations.
         */
        fun animateView(view: View, animateUp: Boolean) {
            if (animateUp) {
                view.startAnimation(slideUpAnimation)
            } else {
                view.startAnimation(slideDownAnimation)
            }
        }
    }
}
