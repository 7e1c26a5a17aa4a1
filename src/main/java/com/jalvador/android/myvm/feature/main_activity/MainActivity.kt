/*
 * Runs the app's main screen: a pager of five fixed pages built from string-array menu data, a
 * more menu opened with a circular reveal, a timed splash overlay, a sliding data-error banner,
 * and the PIN or fingerprint unlock that guards the stored OAuth tokens. onCreate first restores
 * the tokens and starts any lock. loadInitialData then registers the RequestManager callbacks and
 * the sign-out receiver, sets the layout and builds the menu on an IO thread, after which
 * setupTabs runs on the main thread and ends the splash. Fragments and view models report back
 * mostly through LiveData observers kept as fields; each observer turns a signal into a tab
 * change, a browser or custom tab launch, or a banner change. Shared flags such as inTrackOrder,
 * moreMenuOpen and authenticating, together with the tabStack history, decide where back goes and
 * whether dialogs appear.
 */
package com.jalvador.android.myvm.feature.main_activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Animatable
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.browser.customtabs.CustomTabsClient
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.collection.SparseArrayCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import sdk.analytics.lifecycle.LifecycleLogger
import fingerprint.auth.dialog.listener.OnAuthResultListener
import fingerprint.auth.dialog.listener.OnFailureListener
import fingerprint.auth.dialog.view.TouchPromptDialog
import androidx.transition.ArcMotion
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.activity.BaseActivity
import com.jalvador.android.myvm.activity.ErrorActivity
import com.jalvador.android.myvm.listener.RefreshListener
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.databinding.ActivityMainBinding
import com.jalvador.android.myvm.inject.component.ActivityComponentImpl
import com.jalvador.android.myvm.inject.component.UiComponent
import com.jalvador.android.myvm.di.module.UiModule
import com.jalvador.android.myvm.feature.aem.VmAemFragment
import com.jalvador.android.myvm.feature.aem.WebViewCallback
import com.jalvador.android.myvm.feature.firebase.push.NotificationUI
import com.jalvador.android.myvm.feature.evdedex.EvdedexActivity
import com.jalvador.android.myvm.feature.rate_app.RatingManager
import com.jalvador.android.myvm.feature.security.CryptoUtil
import com.jalvador.android.myvm.feature.security.PinEntryActivity
import com.jalvador.android.myvm.feature.splash_benefits_whats_new.WhatsActivity
import com.jalvador.android.myvm.feature.security.SecurityActivity
import com.jalvador.android.myvm.feature.security.SecuritySettings
import com.jalvador.android.myvm.feature.security.TouchLoginFailedActivity
import com.jalvador.android.myvm.model.home.Dashboard
import com.jalvador.android.myvm.model.login.OAuthTokens
import com.jalvador.android.myvm.model.menu.MyVmBotMenu
import com.jalvador.android.myvm.model.menu.MyVmBotMenuItem
import com.jalvador.android.myvm.model.menu.MyVmMoreMenuItem
import com.jalvador.android.myvm.model.work_orders.WorkOrderListResponse
import com.jalvador.android.myvm.billing.ui.MyBillFragment
import com.jalvador.android.myvm.charges.RecentChargesFragment
import com.jalvador.android.myvm.billhistory.ui.BillHistoryFragment
import com.jalvador.android.myvm.remoteconfig.RemoteConfigManager
import com.jalvador.android.myvm.dashboardmodel.HomeDashboardFragment
import com.jalvador.android.myvm.dashboardmodel.HomeViewModel
import com.jalvador.android.myvm.moremenu.MoreMenuAdapter
import com.jalvador.android.myvm.moremenu.MoreMenuBuilder
import com.jalvador.android.myvm.moremenu.MoreMenuController
import com.jalvador.android.myvm.moremenu.MoreMenuItemListener
import com.jalvador.android.myvm.tracking.WorkOrderTracker
import com.jalvador.android.myvm.trackorder.detail.OrderDetailsFragment
import com.jalvador.android.myvm.trackorder.list.TrackOrderFragment
import com.jalvador.android.myvm.trackorder.list.TrackOrderItem
import com.jalvador.android.myvm.feature.dashboard.PackageFragment
import com.jalvador.android.myvm.servicestatus.ServiceStatusFragment
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.IntentHelper
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.android.myvm.util.RequestHelper
import com.jalvador.android.myvm.util.SessionStore
import com.jalvador.android.myvm.views.MyVMViewPager
import com.jalvador.android.myvm.views.TabSelectionListener
import com.jalvador.android.myvm.views.TabTitleProvider
import com.jalvador.android.myvm.views.UpgradeDialog
import com.jalvador.myvm.R

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

import java.util.Locale
import java.util.Stack
import java.util.UUID

/**
 * Hosts the five-tab pager, the more menu, the splash and the session lock. It registers
 * RequestManager listeners under ids 23 (work orders), -1 (this activity), 3 (dashboard) and 4
 * (login); onDestroy removes all four.
 */
class MainActivity : BaseActivity(),MoreMenuItemListener,TabTitleProvider,ServiceStateListener,RequestManager.BaseListener,RequestManager.SignOutListener {

    /**
     * Lateinit and never assigned in this class. onCreate calls initDashboardComponent, whose
     * injectMainActivity call is the only step that can fill it before observeRemoteConfig reads
     * it. Reading it while unset throws UninitializedPropertyAccessException.
     */
    lateinit var remoteConfigHelper: RemoteConfigManager
    private var tabLayout: TabLayout? = null
    private var viewPager: MyVMViewPager? = null
    private var pagerAdapter: MyVmPagerAdapter? = null
    private var botMenu: MyVmBotMenu? = null
    private var homeDashboardFragment: HomeDashboardFragment? = null
    private var aemFragment: VmAemFragment? = null
    private var serviceStatusFragment: ServiceStatusFragment? = null
    private var myBillFragment: MyBillFragment? = null
    /**
     * History of selected tab indexes, shared with TabSelectionListener. handleBack pops it to
     * return to the previous tab, and handlePushShortcut clears it so a shortcut jump leaves no
     * history behind.
     */
    private val tabStack = Stack<Int>()
    private var siteRefView: TextView? = null
    private var accountNumberView: TextView? = null
    private var splashLayout: LinearLayout? = null
    private var splashDone: Boolean = false
    private var logoAnimation: Animatable? = null
    private var moreViewGroup: RelativeLayout? = null
    /**
     * Works as a busy flag rather than an open state: the more button click sets it, and the end
     * of the reveal, the close or the button animation clears it, so taps during a 200 ms
     * animation are dropped.
     */
    private var moreMenuOpen = false
    private var moreButtonAnimation: LottieAnimationView? = null
    private var moreButtonLayout: FrameLayout? = null
    private var moreMenuPresenter: MoreMenuController? = null
    /**
     * The first back press at the root of the tab history only shows a toast and sets this flag;
     * the next such press finishes the activity.
     */
    private var backPressedOnce = false
    private var dataErrorContainer: RelativeLayout? = null
    private var slideDownAnimation: Animation? = null
    private var slideUpAnimation: Animation? = null
    private var trackingLabel: String? = null
    /**
     * One selector per pager page, indexed by position in getTabView, so it has to keep five
     * entries to match getCount.
     */
    private var tabIcons = intArrayOf(R.drawable.tab_home_selector, R.drawable.tab_billing_selector, R.drawable.tab_package_selector, R.drawable.tab_service_selector, R.drawable.tab_help_selector)
    private var workOrders: ArrayList<TrackOrderItem>? = null
    /**
     * True while the banner is down. showOfflineMessage ignores new messages until hideDataError
     * clears it.
     */
    private var dataErrorShowing = false
    /**
     * Set when the user closes the banner. Later messages stay hidden until one of the two
     * messages that showOfflineMessage treats as re-arming arrives.
     */
    private var errorDismissed: Boolean = false
    /**
     * Registered in onResume and removed in onPause; backgroundFlag records whether it is
     * registered at the moment.
     */
    private var dataErrorReceiver: BroadcastReceiver? = null
    private var binding: ActivityMainBinding? = null
    /**
     * Holds the access token from the last login callback. While it is null, onResume keeps
     * re-reading the launch intent for a login code or error.
     */
    private var deepLinkUrl: String? = null
    /**
     * Seconds from the last token response, turned into an absolute expiry time in onTokens.
     */
    private var tokenExpiresIn: Int = 0
    private var homeViewModel: HomeViewModel? = null
    var mainViewModel: MainViewModel? = null
        private set
    /**
     * True after positionMoreButtonIn and false after positionMoreButtonOut, so the two calls
     * alternate and a repeated call does nothing.
     */
    private var moreButtonAtTop: Boolean = false
    private var startTime: Long = 0
    /**
     * Comes from remote config and is applied to upgrade dialogs as they are built, both to
     * setCancelable and to the visibility of the close icon.
     */
    private var upgradeDismissible: Boolean = true
    /**
     * Written only by the work order listener: true after a status callback, false once a work
     * order list arrives.
     */
    private var isRescheduling: Boolean = false
    private var inTrackOrder: Boolean = false
    /**
     * True while a fingerprint prompt or a push-launched chat is pending. showUpgradeObserver
     * holds back the upgrade dialog while it is set, and onResume forwards it to pendingAuth.
     */
    var authenticating: Boolean = false
    /**
     * Result of the bind in onResume, also updated by onServiceStateChanged; onStop unbinds only
     * while it is true.
     */
    private var customTabsBound: Boolean = false
    private var customTabsConnection: CustomTabsLauncher? = null
    private var dashboardComponent: UiComponent? = null
    private var backgroundFlag: Boolean = false
    /**
     * The property names differ from the stored key strings, so trace them by value. The sign-out
     * receiver and onDestroy both remove all three.
     */
    val workOrderScheduleKey = "WORK_ORDER_SCHEDULE"
    val sessionTimeoutKey = "FAULT_APPOINTMENT_SCHEDULE"
    val signOutKey = "work_order_number"
    /**
     * Locale string saved on every resume and used to detect a locale change between resumes.
     */
    private val savedLocaleKey = "saved_locale"
    /**
     * Copy of WorkOrderTracker's highlighted items. openOrderDetails refreshes it from the tracker
     * before reading, so it holds current data even if ordersChangedObserver has not run yet.
     */
    private val workOrdersLiveData = MutableLiveData<List<TrackOrderItem>>()

    /**
     * Receives the result of startupSingle on the main thread. An exception in loadBotMenu, for
     * example a type array shorter than the tab names, ends up in onError, which replaces this
     * screen with ErrorActivity.
     */
    private val startupObserver = object : SingleObserver<String> {
        override fun onError(e: Throwable) {
            showErrorScreen()
        }

        override fun onSuccess(s: String) {
            setupTabs()
        }

        override fun onSubscribe(d: Disposable) {
        }
    }

    // Builds the bottom menu off the main thread while the splash is showing
    private val startupSingle: Single<String> = Single.create<String> { e ->
        startTime = System.currentTimeMillis()
        // Runs on the IO scheduler, so botMenu is written off the main thread; setupTabs reads it
        // only after observeOn has moved back to the main thread.
        loadBotMenu()
        onStartupBackground()
        // startupObserver ignores the emitted string; only success or error matters.
        e.onSuccess(getString(R.string.empty_string))
    }

    /**
     * Handles the sign-out broadcast registered in loadInitialData. It drops work order state, the
     * three schedule preference keys, the retry counters and every cached tab fragment, then wipes
     * the session, opens sign-in and finishes.
     */
    private val signOutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            WorkOrderTracker.instance.recreate()
            PreferencesHelper.remove(applicationContext, workOrderScheduleKey)
            PreferencesHelper.remove(applicationContext, sessionTimeoutKey)
            PreferencesHelper.remove(applicationContext, signOutKey)
            SessionStore.resetRetryCounters()
            homeDashboardFragment = null
            myBillFragment = null
            serviceStatusFragment = null
            aemFragment = null
            // mutableBadgeCount observers come off before mainViewModel is dropped, so no later
            // onTabChangedAction reaches the adapter that is released below. The adapter is
            // cleared and detached from viewPager before the reference goes.
            mainViewModel?.mutableBadgeCount?.removeObservers(this@MainActivity)
            mainViewModel = null
            pagerAdapter?.clearTabs()
            viewPager?.adapter = null
            pagerAdapter?.notifyDataSetChanged()
            pagerAdapter = null
            // Passing true makes setupSecurityState open the sign-in page in a custom tab or the
            // browser after it clears the session and security flags.
            setupSecurityState(true)
            finish()
        }
    }

    /**
     * Posted by scheduleSplashEnd once the minimum splash time has run out.
     */
    private val splashRunnable = Runnable {
        fadeOutSplash()
    }

    /**
     * Stores the carousel stop before switching tabs, so the value is already in preferences when
     * the Package tab is selected.
     */
    private val packageCarouselObserver = Observer<String?> {
        savePackageCarouselStop(it)
        openTabByName("Package")
    }

    /**
     * Pops only the top entry of the bill tab's own back stack before switching, so Bills opens
     * one level up from a nested screen.
     */
    private val showBillsObserver = Observer<Int> {
        if (myBillFragment != null) {
            if (myBillFragment!!.childFragmentManager.backStackEntryCount > 0) {
                myBillFragment!!.childFragmentManager.popBackStackImmediate()
            }
        }
        openTabByName("Bills")
    }

    /**
     * Empty strings are ignored; a non-empty value is used as the base URL of the payment page.
     */
    private val makePaymentObserver = Observer<String> {
        if (it != null && !TextUtils.isEmpty(it)) {
            openMakePayment(it)
        }
    }

    /**
     * This observer and the flag observers that follow act only on true; posting false or null to
     * the same LiveData does nothing.
     */
    private val communityObserver = Observer<Boolean> {
        if (it != null && it) {
            openCommunity()
        }
    }

    private val bookEngineerObserver = Observer<Boolean> {
        if (it != null && it) {
            openContactUs()
        }
    }

    private val upgradeObserver = Observer<Boolean> {
        if (it != null && it) {
            openUpgrade()
        }
    }

    private val rescheduleObserver = Observer<Boolean> {
        if (it != null && it) {
            openRescheduleAppointment()
        }
    }

    private val serviceFaqObserver = Observer<Boolean> {
        if (it != null && it) {
            openServiceFaq()
        }
    }

    /**
     * Unlike the flag observers, this one acts on false too: false hides the tab bar.
     */
    private val tabsVisibleObserver = Observer<Boolean> {
        if (it != null) {
            setTabsVisible(it)
        }
    }

    /**
     * Receives a tab name, not a title text, and selects the tab whose menu label matches it.
     */
    private val selectTabObserver = Observer<String> {
        if (it != null && !TextUtils.isEmpty(it)) {
            openTabByName(it)
        }
    }

    private val refreshPageObserver = Observer<Boolean> {
        if (it != null && it) {
            refreshCurrentPage()
        }
    }

    /**
     * Passes on the page-loaded count that comes in through mutableCount.
     */
    private val pageLoadedObserver = Observer<Int> {
        if (it != null) {
            setOrderIndicatorVisible(it)
        }
    }

    /**
     * Shared by the showBill and mutableShowPackage streams; either one set to true runs the
     * tab-history back step.
     */
    private val backObserver = Observer<Boolean> {
        if (it != null && it) {
            onBackRequested()
        }
    }

    private val hideDataErrorObserver = Observer<Boolean> {
        if (it != null && it) {
            hideDataError()
        }
    }

    /**
     * Non-empty text from the subtitle stream is shown in the data error banner.
     */
    private val dataErrorMessageObserver = Observer<String> {
        if (it != null && !TextUtils.isEmpty(it)) {
            showOfflineMessage(it)
        }
    }

    private val moreButtonInObserver = Observer<Boolean> {
        if (it != null && it) {
            positionMoreButtonIn()
        }
    }

    private val moreButtonOutObserver = Observer<Boolean> {
        if (it != null && it) {
            positionMoreButtonOut()
        }
    }

    private val notificationObserver = Observer<Boolean?> {
        // Acts only once the home fragment exists. Live chat takes priority: when the
        // evdeDexAvailable check passes, the stored global URL is not opened.
        if (it != null && it && homeDashboardFragment != null) {
            val liveChat = homeViewModel?.evdeDexAvailable
            if (liveChat != null && liveChat.get()) {
                openEvdeDexChat()
                if (resources != null) {
                    AnalyticsTracker.trackPageViewWithSetting(applicationContext, getString(R.string.empty_string),
                            getString(R.string.evar189), getString(R.string.tracking_evdedex_return))
                }
                return@Observer
            }
            val url = PreferencesHelper.getString(this, "global_notification_url")
            if (url != null && !TextUtils.isEmpty(url)) {
                openUrl(url)
            }
        }
    }

    /**
     * A position from mutableBadgeCount rebuilds that page's view through destroyTabPage.
     */
    private val refreshTabObserver = Observer<Int> {
        if (it != null) {
            onTabChangedAction(it)
        }
    }

    /**
     * A CryptoUtil authentication failure sends the user to the login page and closes this screen.
     */
    private val authFailureObserver = Observer<Boolean> {
        if (it != null && it) {
            goToLogin()
            finish()
        }
    }

    /**
     * Caches the tracker's list for the track order screens, which receive an empty list until the
     * first value arrives.
     */
    private val ordersObserver = Observer<ArrayList<TrackOrderItem>> {
        workOrders = it
    }

    private val ordersChangedObserver = Observer<List<TrackOrderItem>> {
        workOrdersLiveData.setValue(it)
    }

    /**
     * Skipped while authenticating. The fingerprint success path calls fetchUpdateMessages again,
     * so the check can run after the unlock.
     */
    private val showUpgradeObserver = Observer<Boolean> { aBoolean ->
        if (!authenticating) {
            showFullscreenDialog(aBoolean)
        }
    }

    /**
     * Only dialogs built after this fires pick up the new value.
     */
    private val upgradeDismissibleObserver = Observer<Boolean> { aBoolean ->
        upgradeDismissible = aBoolean
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null) {
            window.navigationBarColor = ContextCompat.getColor(this, R.color.more_dark_purple)
            window.statusBarColor = ContextCompat.getColor(this, R.color.more_dark_purple)

        }
        val applicationContext = this.applicationContext
        // Registered before checkSessionLock, so a failure posted during the unlock is delivered
        // once the activity is started.
        CryptoUtil.Companion
                .getInstance(applicationContext).authFailure.observe(this, authFailureObserver)
        // The What's New screen opens on top unless the stored WHATS_NEW_VERSION equals the
        // constant compared here. A missing value reads as 0, so a first launch always opens it.
        if (PreferencesHelper.getInt(this, "WHATS_NEW_VERSION", 0) != 5550) startActivity(Intent(this, WhatsActivity::class.java))
        // checkSessionLock runs before loadInitialData, so the PIN screen or fingerprint prompt
        // has already started when the layout and RequestManager callbacks are set up.
        checkSessionLock()
        loadInitialData()
        RatingManager.getInstance().onNewSession()
        val intent = intent
        // Here a push launch is handled once, on create; later pushes arrive through onNewIntent.
        handlePushNotification(intent)
        // initDashboardComponent is the step that can fill remoteConfigHelper, so it must come
        // before observeRemoteConfig.
        initDashboardComponent()
        observeRemoteConfig()
    }

    /**
     * Listens for the app's data error broadcast. A boolean extra, keyed by the data_error string,
     * chooses between showing the generic data error text and hiding the banner; a missing extra
     * counts as false.
     */
    inner class DataErrorReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getBooleanExtra(getString( R.string.data_error),false)) {
                showOfflineMessage(getString(R.string.oops_data_error_message))
            } else {
                hideDataError()
            }
        }
    }

    override fun onDestroy() {
        val application = MyVmApplication.currentInstance()
        // The session and tokens are cleared from the application object, not just from this
        // screen, so the next MainActivity starts with no credentials in memory.
        authenticating = false
        application?.clearSession()
        val application1 = MyVmApplication.currentInstance()
        application1?.storeOAuthTokens(null)
        RequestManager.getInstance().removeListener(4)
        RequestManager.getInstance().removeListener(-1)
        RequestManager.getInstance().removeListener(23)
        RequestManager.getInstance().removeListener(3)
        RequestManager.getInstance().clearDisposables()
        PreferencesHelper.remove(applicationContext, workOrderScheduleKey)
        PreferencesHelper.remove(applicationContext, signOutKey)
        PreferencesHelper.remove(applicationContext, sessionTimeoutKey)
        // Paired with the registration in loadInitialData. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so this relies on onCreate having completed.
        unregisterReceiver(signOutReceiver)
        CryptoUtil.getInstance(applicationContext).clear()
        SessionStore.resetRetryCounters()
        WorkOrderTracker.instance.release()
        super.onDestroy()
    }

    /**
     * The activity is reused here. The new intent may carry a login code or error, a shortcut id
     * or a push flag, and all three are checked in turn. getIntent still returns the launch
     * intent, because setIntent is not called.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDeepLink(intent)
        handlePushShortcut(intent)
        handlePushNotification(intent)
    }

    override fun onPause() {
        // backgroundFlag is true only while dataErrorReceiver is registered, so this path never
        // unregisters twice.
        if (backgroundFlag) {
            this.unregisterReceiver(dataErrorReceiver)
            dataErrorReceiver = null
            backgroundFlag = false
        }
        super.onPause()
        if ("prod" != "stubs") {
            LifecycleLogger.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        RatingManager.getInstance().onVisit()
        if ("prod" != "stubs") {
            LifecycleLogger.resume(this, AnalyticsTracker.buildBaseParams(this))
        }
        // Restarts the screen when the device locale changed since the last resume. For example, a
        // stored en_GB against a current fr_FR finishes this instance and starts a fresh
        // MainActivity. A null stored value, as on the first run, skips the restart.
        if (PreferencesHelper.getString(this, savedLocaleKey) != null &&
                PreferencesHelper.getString(this, savedLocaleKey) != Locale.getDefault().toString()) {
            finish()
            startActivity(Intent(this, MainActivity::class.java))
        }
        // Saved after the check, so the next resume compares against this locale.
        PreferencesHelper.putString(this, savedLocaleKey, Locale.getDefault().toString())

        // Until a login callback sets deepLinkUrl, every resume re-reads the launch intent. Once
        // tokens have arrived, the code in that intent is not sent again.
        if (deepLinkUrl == null) {
            val intent = intent
            handleDeepLink(intent)
        }

        // Binding happens on every resume and is undone in onStop when the bind succeeded.
        customTabsBound = CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", customTabsConnection)

        // Registers only when not already registered. RECEIVER_NOT_EXPORTED limits it to
        // broadcasts from this app.
        if (!backgroundFlag && dataErrorReceiver == null) {
            dataErrorReceiver = DataErrorReceiver()
            registerReceiver(dataErrorReceiver, IntentFilter("data.error.broadcast"),
                    Context.RECEIVER_NOT_EXPORTED)
            backgroundFlag = true
        }
        refreshFeedbackState()

        // With a saved PIN and PIN_LOCK_STATUS false, the PIN screen returns on resume;
        // checkSessionLock sets that flag to true on create. This start passes no request code, so
        // onActivityResult never sees its result.
        if (SecuritySettings.hasPin() && !PreferencesHelper.getBoolean(applicationContext,
                        "PIN_LOCK_STATUS") ) {
            startActivity(Intent(this, PinEntryActivity::class.java).putExtra(
                    "lock_or_pin", 0))
            overridePendingTransition(R.anim.slide_down, R.anim.slide_up)
        }
        if (SecuritySettings.hasPin()) {
            homeViewModel?.onActivityResumed(this)

        }
        // Each time the screen comes back during a pending authentication, pendingAuth is set to
        // true again for its observers.
        if (authenticating) {
            mainViewModel?.pendingAuth?.value = true
        }
    }

    override fun onStart() {
        super.onStart()
        // Monitor the work orders
        WorkOrderTracker.instance.items.observe(this,ordersObserver)


        // LiveData ignores a second observe call with the same observer and owner, so adding both
        // again on every start does not double the deliveries.
        WorkOrderTracker.instance.highlightedItems.observe(this,ordersChangedObserver)
    }

    override fun onStop() {
        super.onStop()
        if (customTabsBound) {
            // Unbinds only while the bind from onResume holds. The flag is then cleared, so a
            // second stop does not unbind again.
            unbindService(customTabsConnection!!)
        }
        customTabsBound = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // 199 is the request code checkSessionLock uses for the PIN screen, and -1 is RESULT_OK.
        // Only a successful unlock marks the app active, resets the lock state and loads the
        // dashboard with this session's guid; any other result leaves the app inactive.
        if (requestCode == 199 && resultCode == -1) {
            MyVmApplication.currentInstance()?.isActive = true
            resetLockState()
            homeViewModel?.loadDashboard(SessionStore.guid)
        }

    }

    // Back goes to the innermost open screen first: track order, more menu, then the current tab
    override fun onBackPressed() {
        // Track order screens sit on the activity's own back stack. From the details screen, one
        // pop returns to the list; from the list, resetTabsAndFinish pops it and clears
        // inTrackOrder.
        if (inTrackOrder) {
            if (supportFragmentManager.findFragmentByTag("ORDER_DETAILS_FRAGMENT") != null) {
                supportFragmentManager.popBackStack()
            } else {
                resetTabsAndFinish()
            }
        } else if (splashDone) {
            super.onBackPressed()
        } else if (moreViewGroup != null && moreViewGroup!!.visibility == View.VISIBLE) {
            // While the more menu shows, a screen pushed into it, such as feedback or terms, is
            // popped first and the more button moves back in. With nothing pushed, the menu closes
            // and the close event is tracked.
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
                positionMoreButtonIn()
            } else {
                closeMoreMenu()
                if (applicationContext != null) {
                    trackingLabel = applicationContext.getString(R.string.track_more_close)
                    AnalyticsTracker.trackPageView(applicationContext, trackingLabel!!)
                }
            }
        // Every pager page counts as visible (isVisible), so the open tab is told by its user-visible hint,
        // which the pager adapter sets on the current page only.
        } else if (myBillFragment != null && myBillFragment!!.userVisibleHint) {
            val billChildManager = myBillFragment!!.childFragmentManager
            if (billChildManager.backStackEntryCount > 0) {
                // On the bill tab, the child that is present handles the press: the
                // understanding-your-bill page goes back by itself, or else recent charges
                // navigates back. The first-bill and bill history children then get their own back
                // calls. chargesHandled keeps recent charges from being told twice in one press.
                var chargesHandled = false
                if (myBillFragment != null && myBillFragment!!.childFragmentManager != null) {
                    aemFragment = myBillFragment!!.childFragmentManager.findFragmentByTag("understanding_your_bill") as VmAemFragment?
                } else {
                    aemFragment = null
                }
                if (aemFragment != null) {
                    aemFragment!!.handleBack()
                } else {
                    val chargesFragment = myBillFragment?.childFragmentManager?.findFragmentByTag("RecentChargesDetailsFragment")
                    if (chargesFragment != null && chargesFragment is RecentChargesFragment) {
                        chargesFragment.navigateBack()
                        chargesHandled = true
                    }
                }
                aemFragment = myBillFragment?.childFragmentManager?.findFragmentByTag("first_bill_fragment_tag") as VmAemFragment?
                if (aemFragment != null) {
                    aemFragment!!.handleBack()
                }
                val historyFragment = myBillFragment?.childFragmentManager?.findFragmentByTag("bill_history_fragment_tag")  as BillHistoryFragment?
                if (historyFragment != null) {
                    historyFragment.handleBackStack()
                }
                val chargesDetailsFragment = myBillFragment?.childFragmentManager?.findFragmentByTag("RecentChargesDetailsFragment") as RecentChargesFragment?
                if (chargesDetailsFragment != null && !chargesHandled) {
                    chargesDetailsFragment.navigateBack()
                }
            } else if (myBillFragment != null) {
                // With an empty child stack, the bill fragment handles back itself.
                myBillFragment!!.onBackPressed()
            }
        } else if (serviceStatusFragment != null && serviceStatusFragment!!.userVisibleHint) {
            // The service tab works the same way: a child stack goes to the service web page's
            // handleBack, and an empty stack goes to the fragment itself.
            if (serviceStatusFragment!!.childFragmentManager.backStackEntryCount > 0) {
                if (serviceStatusFragment != null && serviceStatusFragment!!.childFragmentManager != null) {
                    aemFragment = serviceStatusFragment!!.childFragmentManager.findFragmentByTag("service_webview") as VmAemFragment?
                } else {
                    aemFragment = null
                }
                if (aemFragment != null) {
                    aemFragment!!.handleBack()
                }
            } else {
                serviceStatusFragment?.onBackPressed()
            }
        } else if (aemFragment != null && aemFragment!!.isVisible) {
            // True means the web page used the press, and its dialog is then dismissed. False
            // hands the press to showTabPage for the current page.
            if (aemFragment!!.handleBackPressed()) {
                if (aemFragment != null) {
                    aemFragment!!.dismissDialog()
                }
            } else {
                if (viewPager != null && pagerAdapter != null) {
                    pagerAdapter!!.showTabPage(viewPager!!.getCurrentItem())
                }
            }
        } else if (viewPager == null || pagerAdapter == null) {
            if (viewPager != null && pagerAdapter != null) {
                pagerAdapter!!.showTabPage(viewPager!!.getCurrentItem())
            }
        } else if (pagerAdapter!!.getItem(viewPager!!.getCurrentItem()) != null && pagerAdapter!!.getItem(viewPager!!.getCurrentItem())!!.childFragmentManager.backStackEntryCount > 0) {
            if (pagerAdapter != null && pagerAdapter!!.getItem(viewPager!!.getCurrentItem()) != null && pagerAdapter!!.getItem(viewPager!!.getCurrentItem())!!.isVisible) {
                if (pagerAdapter != null && pagerAdapter!!.getItem(viewPager!!.getCurrentItem()) != null) {
                    pagerAdapter!!.getItem(viewPager!!.getCurrentItem())!!.childFragmentManager?.popBackStackImmediate()
                }
                refreshCurrentPage()
            } else if (viewPager != null && pagerAdapter != null) {
                pagerAdapter!!.showTabPage(viewPager!!.getCurrentItem())
            }
        } else if (viewPager != null && pagerAdapter != null) {
            // showTabPage routes the press to the page's web back, to ServiceStatusFragment's
            // back, or to the tab history in handleBack.
            pagerAdapter!!.showTabPage(viewPager!!.getCurrentItem())
        }
    }

    /**
     * Handles two launch shapes. A data URI carrying the error parameter sends the user to
     * ErrorActivity and closes this screen. An ACTION_VIEW URI with a code parameter is exchanged
     * for tokens through requestLogin, and the answer comes back to the login listener registered
     * under id 4. Intents with neither are ignored.
     */
    private fun handleDeepLink(intent: Intent) {
        val action = intent.getAction()
        val data = intent.getData()
        if (data?.getQueryParameter(getString(R.string.error_lowercase)) != null) {
            val errorIntent = Intent(applicationContext, ErrorActivity::class.java)
            errorIntent.setData(Uri.parse(getString(R.string.login_host)))
            startActivity(errorIntent)
            finish()
        } else if (Intent.ACTION_VIEW == action && data != null && data.getQueryParameter("code") != null) {
            val requestManager = RequestManager.getInstance()
            requestManager.requestLogin(data, 4)
            // The close broadcast goes out as soon as the exchange starts; it does not wait for
            // the tokens.
            IntentHelper.sendCloseBenefitsBroadcast(applicationContext)
        }
    }

    /**
     * Publishes four dynamic launcher shortcuts, each an ACTION_VIEW intent back to this activity
     * with an APP_SHORTCUT_ID that handlePushShortcut maps to a tab. ShortcutManager exists only
     * from API 25. Assigning dynamicShortcuts replaces the whole set rather than adding to it.
     */
    private fun setupShortcuts() {
        if (Build.VERSION.SDK_INT >= 25) {

            // tabList is the id list that disableShortcuts later passes to ShortcutManager.
            NavigationTabs.tabList.addAll(listOf(*NavigationTabs.tabNames))
            val shortcutManager = getSystemService(ShortcutManager::class.java)
            val shortcutList = ArrayList<ShortcutInfo>()

            // Shortcut 1 - Get Help
            var shortcutIntent = Intent(applicationContext, MainActivity::class.java)
            shortcutIntent.action = Intent.ACTION_VIEW
            shortcutIntent.putExtra("APP_SHORTCUT_ID", "help")
            val shortcutInfoHelp = ShortcutInfo.Builder(this, "help")
                    .setShortLabel(getString(R.string.get_help))
                    .setLongLabel(getString(R.string.get_help))
                    .setIcon(Icon.createWithResource(applicationContext, R.drawable.help_shortcut))
                    .setIntent(shortcutIntent)
                    .build()
            shortcutList.add(shortcutInfoHelp)

            // Shortcut 2 - Your Service Status
            shortcutIntent = Intent(applicationContext, MainActivity::class.java)
            shortcutIntent.action = Intent.ACTION_VIEW
            shortcutIntent.putExtra("APP_SHORTCUT_ID", "status")
            val shortcutInfoStatus = ShortcutInfo.Builder(this, "status")
                    .setShortLabel(getString(R.string.your_service_status))
                    .setLongLabel(getString(R.string.your_service_status))
                    .setIcon(Icon.createWithResource(applicationContext, R.drawable.service_shortcut))
                    .setIntent(shortcutIntent)
                    .build()
            shortcutList.add(shortcutInfoStatus)

            // Shortcut 3 - View Your Package
            shortcutIntent = Intent(applicationContext, MainActivity::class.java)
            shortcutIntent.action = Intent.ACTION_VIEW
            shortcutIntent.putExtra("APP_SHORTCUT_ID", "package")
            val shortcutInfoPackage = ShortcutInfo.Builder(this, "package")
                    .setShortLabel(getString(R.string.view_package))
                    .setLongLabel(getString(R.string.view_package))
                    .setIcon(Icon.createWithResource(applicationContext, R.drawable.package_shortcut))
                    .setIntent(shortcutIntent)
                    .build()
            shortcutList.add(shortcutInfoPackage)

            // Shortcut 4 - View Your Latest Bill
            shortcutIntent = Intent(applicationContext, MainActivity::class.java)
            shortcutIntent.action = Intent.ACTION_VIEW
            shortcutIntent.putExtra("APP_SHORTCUT_ID", "bill")
            val shortcutInfoBill = ShortcutInfo.Builder(this, "bill")
                    .setShortLabel(getString(R.string.view_latest_bill))
                    .setLongLabel(getString(R.string.view_latest_bill))
                    .setIcon(Icon.createWithResource(applicationContext, R.drawable.bill_shortcut))
                    .setIntent(shortcutIntent)
                    .build()
            shortcutList.add(shortcutInfoBill)

            shortcutManager.dynamicShortcuts = shortcutList
        }
    }

    /**
     * If the feedback form fragment is still attached under its tag, the feedbackShown flag is set
     * again on resume, for example after the user left the app with the form open.
     */
    private fun refreshFeedbackState() {
        if (supportFragmentManager?.findFragmentByTag("FEEDBACK_FORM") != null) {
            mainViewModel?.feedbackShown?.value = true
        }
    }

    /**
     * Disables, by id, the shortcuts listed in NavigationTabs.tabList. Below API 25 there is no
     * ShortcutManager, so nothing happens.
     */
    private fun disableShortcuts() {
        if (Build.VERSION.SDK_INT >= 25) {
            val shortcutManager = getSystemService(ShortcutManager::class.java)
            shortcutManager.disableShortcuts(NavigationTabs.tabList)
        }

    }

    /**
     * Hides the menu through the view model, closes the presenter if one is set, shrinks the panel
     * away and plays the button animation backwards at speed -1. The animator listener in
     * initViews sets the speed back to 1 when the animation ends.
     */
    private fun closeMoreMenu() {
        mainViewModel?.setMoreMenuHidden(true)
        if (moreMenuPresenter != null) {
            moreMenuPresenter!!.close()
        }
        animateMoreMenuClosed()
        moreButtonAnimation?.setSpeed( -1f)
        moreButtonAnimation?.playAnimation()
    }

    /**
     * Status callback for listener -1, and for the dashboard listener through delegation. A status
     * of 0 hides the data error banner; every other value is only logged.
     */
    override fun onStatus(status: Int) {
        Log.e("MAIN_ACTIVITY", "ON_ERROR" + status)
        if (status == 0) {
            hideDataError()
        }


    }

    override fun onItemClick(menuItem: MyVmMoreMenuItem) {

    }

    /**
     * Returns the menu label for the position in lower case, for example "bills" for a label
     * "Bills". It returns an empty string when the menu is not loaded yet or the position is past
     * its end.
     */
    override fun getTabTitle(position: Int): String {
        var name: String? = null
        if (botMenu?.menuItems != null && position < botMenu?.menuItems!!.size)
            if (botMenu?.menuItems != null && botMenu!!.menuItems!![position] != null) {
                name = botMenu!!.menuItems!![position].label
            }
        return if (name != null) name.lowercase() else String()
    }

    /**
     * With a network, the user goes to the login page and this screen finishes. Offline, only the
     * banner appears and the session stays.
     */
    override fun onSignOut() {
        val connected = RequestHelper.isNetworkAvailable(this)
        if (connected) {
            goToLogin()
            finish()
        } else {
            showOfflineMessage(getString(R.string.offline_message))
        }
    }

    /**
     * Called from loadInitialData, so logging is set up before onResume calls
     * LifecycleLogger.resume.
     */
    private fun initAnalytics() {
        val applicationContext = applicationContext
        LifecycleLogger.setup(applicationContext)
    }

    // Restores the stored tokens, then unlocks with the PIN or the fingerprint if one is set
    @SuppressLint("ApplySharedPref")
    private fun checkSessionLock() {

        // Set to unlocked up front, so the first onResume does not open a second PIN screen on top
        // of the one started below.
        PreferencesHelper.putBoolean(applicationContext, "PIN_LOCK_STATUS", true)
        val access_token = PreferencesHelper.getString(this,
                "OAUTH_TOKEN")
        val refresh_token = PreferencesHelper.getString(this,
                "REFRESH_TOKEN")
        // Without both stored tokens, no branch runs and the launch passes no lock.
        if (access_token != null && refresh_token != null) {
            // Branch order matters. Tokens still kept in plain preferences are handed to the
            // application and saved again through CryptoUtil first, which skips any lock on that
            // launch. Only tokens already marked encrypted reach the no-security, PIN and
            // fingerprint branches.
            if (!PreferencesHelper.getBoolean(applicationContext,
                            "TKN_ENCRYPTED")) {
                val tokens = OAuthTokens()
                tokens.access_token = access_token
                tokens.refresh_token = refresh_token
                val application = MyVmApplication.currentInstance()
                application?.storeOAuthTokens(tokens)
                PreferencesHelper.putBoolean(this,
                        "TKN_ENCRYPTED", true)
                CryptoUtil.Companion.getInstance(applicationContext).saveTokens(tokens)
            } else if (!SecuritySettings.hasPin() && !SecuritySettings.hasTouch()) {
                // commit writes the interaction time synchronously; this is what the
                // ApplySharedPref suppression allows.
                preferences.edit().putLong("KEY_SP_LAST_INTERACTION_TIME", System.currentTimeMillis()).commit()
                CryptoUtil.Companion.getInstance(applicationContext).loadTokens()
            } else if (SecuritySettings.hasPin()) {
                preferences.edit().putLong("KEY_SP_LAST_INTERACTION_TIME", System.currentTimeMillis()).commit()
                // isActive stays false until onActivityResult sees a successful PIN result.
                MyVmApplication.currentInstance()?.isActive = false
                // A push launch starts the chat before the PIN screen, so the PIN screen lands on
                // top of the chat.
                if (intent.getBooleanExtra("push_notification", false)) {
                    openEvdeDexChat()
                }
                startActivityForResult(Intent(this, PinEntryActivity::class.java).putExtra(
                        "lock_or_pin", 0), 199)
                overridePendingTransition(R.anim.slide_down, R.anim.slide_up)
            } else if (SecuritySettings.hasTouch()) {
                // authenticating stays true until the fingerprint succeeds; meanwhile the upgrade
                // dialog is held back and onResume sets pendingAuth.
                authenticating = true
                preferences.edit().putLong("KEY_SP_LAST_INTERACTION_TIME", System.currentTimeMillis()).commit()
                if (TouchPromptDialog.canAuthenticate(this)) {
                    val application = MyVmApplication.currentInstance()
                    application?.isActive = false
                    val prompt = TouchPromptDialog.create(this)
                    prompt.setTitle(getString(R.string.authenticate))
                    prompt.setDescription(getString(R.string.confirm_identity))
                    // Registered with the argument 3. When it fires, a failed-sign-in event is
                    // tracked and TouchLoginFailedActivity opens over this screen.
                    prompt.setFailureListener(3, object : OnFailureListener {
                        override fun onFailure(dialog: TouchPromptDialog) {
                            if (resources != null) {
                                AnalyticsTracker.trackPageViewWithSetting(
                                        applicationContext, getString(R.string.tracking_signin_failed),
                                        applicationContext.getString(R.string.evar189), getString(R.string.tracking_signin_failed_touchid))
                            }
                            startActivity(Intent(this@MainActivity, TouchLoginFailedActivity::class.java))
                        }
                    })
                    // Choosing the negative button abandons the fingerprint: it tracks the
                    // failure, opens the login page and finishes.
                    prompt.setNegativeButtonListener(View.OnClickListener {
                        if (resources != null) {
                            AnalyticsTracker.trackPageViewWithSetting(
                                    applicationContext, getString(R.string.tracking_signin_failed),
                                    applicationContext.getString(R.string.evar189), getString(R.string.tracking_signin_failed_touchid))
                        }
                        goToLogin()
                        finish()
                    })
                    // Neither back nor an outside touch closes the prompt. If the prompt still
                    // reports a cancel, onCancel marks the app active and finishes the screen.
                    prompt.setCancelable(false)
                    prompt.setDismissOnTouchOutside(false)
                    prompt.setAuthListener(object : OnAuthResultListener {
                        override fun onSuccess() {
                            authenticating = false
                            // The update check runs again here, because the upgrade dialog was
                            // held back while authenticating was true.
                            remoteConfigHelper.fetchUpdateMessages(this@MainActivity)
                            val application = MyVmApplication.currentInstance()
                            application?.isActive = true
                            resetLockState()
                            if (resources != null) {
                                AnalyticsTracker.trackPageViewWithSetting(
                                        applicationContext, getString(R.string.tracking_signin_success),
                                        applicationContext.getString(R.string.evar189), getString(R.string.tracking_signin_method_touchid))
                            }
                            CryptoUtil.Companion.getInstance(applicationContext).authenticateWithFingerprint()

                            // The dashboard loads only if the view model exists and a session guid
                            // has been set.
                            if (homeViewModel != null && SessionStore.guid != null) {
                                homeViewModel?.loadDashboard(SessionStore.guid)
                            }
                            if (intent.getBooleanExtra("push_notification", false)) {
                                openEvdeDexChat()
                            }
                        }

                        override fun onCancel() {
                            val application = MyVmApplication.currentInstance()
                            application?.isActive = true
                            finish()
                        }
                    })
                    prompt.show()
                } else {
                    // When canAuthenticate is false, the user is sent to login, but this screen is
                    // not finished.
                    goToLogin()
                }
            }
        }
    }

    private fun handlePushShortcut(intent: Intent?) {
        if (intent != null) {
            val shortcut = intent.getStringExtra("APP_SHORTCUT_ID")
            if (shortcut != null) {
                closeMoreMenu()
                // Shortcut ids map to pager positions: bill 1, package 2, status 3, help 4. An
                // unknown id still closes the more menu and clears the history.
                when (shortcut) {
                    "status" -> selectTab(3)
                    "package" -> selectTab(2)
                    "bill" -> selectTab(1)
                    "help" -> selectTab(4)

                    else -> {
                    }
                }
                // Clearing the history stops back from walking to tabs the user saw before the
                // shortcut.
                tabStack.clear()
            }
        }
    }

    /**
     * Moves the more button to the out margin along an arc over 200 ms. It runs only after an In
     * call; a second Out in a row changes nothing.
     */
    private fun positionMoreButtonOut() {
        if (moreButtonLayout != null && moreButtonAtTop) {
            val set = TransitionSet()
            val changeBounds: Transition = ChangeBounds()
            changeBounds.setPathMotion(ArcMotion())
            changeBounds.setDuration(200L)
            set.addTransition(changeBounds)
            TransitionManager.beginDelayedTransition(moreButtonLayout!!, set)
            val mblp = moreButtonLayout!!.layoutParams as FrameLayout.LayoutParams

            mblp.gravity = Gravity.END or Gravity.TOP
            mblp.topMargin = resources.getDimensionPixelOffset(R.dimen.more_button_out_margin)
            mblp.rightMargin = resources.getDimensionPixelOffset(R.dimen.more_button_out_margin)
            moreButtonLayout?.layoutParams = mblp

            moreButtonAtTop = false
        }
    }

    /**
     * Mirror of positionMoreButtonOut using the in margin. moreButtonAtTop starts false, so the
     * first call after launch always animates.
     */
    private fun positionMoreButtonIn() {
        if (moreButtonLayout != null && !moreButtonAtTop) {
            val set = TransitionSet()
            val changeBounds: Transition = ChangeBounds()
            changeBounds.setPathMotion(ArcMotion())
            changeBounds.setDuration(200L)
            set.addTransition(changeBounds)
            TransitionManager.beginDelayedTransition(moreButtonLayout!!, set)
            val mblp = moreButtonLayout!!.layoutParams as FrameLayout.LayoutParams

            mblp.gravity = Gravity.END or Gravity.TOP
            mblp.topMargin = resources.getDimensionPixelOffset(R.dimen.more_button_in_margin)
            mblp.rightMargin = resources.getDimensionPixelOffset(R.dimen.more_button_in_margin)
            moreButtonLayout?.layoutParams = mblp

            moreButtonAtTop = true
        }
    }

    /**
     * Fades the splash over 500 ms. The more button appears as the fade starts. Hiding the splash,
     * the white window background, the security dialog and any shortcut from the launch intent all
     * wait for the end. A null splashLayout turns the call into a no-op.
     */
    private fun fadeOutSplash() {
        if (splashLayout != null) {
            splashDone = false
            val anim = AlphaAnimation(1.0f, 0.0f)
            anim.duration = 500
            anim.setAnimationListener(object : Animation.AnimationListener {

                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    splashLayout?.visibility = View.GONE
                    window.decorView.setBackgroundColor(ContextCompat.getColor(applicationContext, android.R.color.white))
                    if (logoAnimation != null) {
                        logoAnimation!!.stop()
                    }
                    showEnhancedSecurityDialog()
                    // intent here is still the launch intent even after onNewIntent, so the
                    // shortcut applied is the one the app was launched with.
                    handlePushShortcut(intent)
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            splashLayout?.startAnimation(anim)
            moreButtonLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Registers the four RequestManager listeners and the sign-out receiver, then builds the
     * screen in a fixed order. View models and the content view come first, observers next, views
     * last, because initViews looks up views in the layout set by initViewModels and then starts
     * the background menu load.
     */
    private fun loadInitialData() {
        val resources = resources
        // A fresh guid for each creation; later dashboard loads pass it along.
        SessionStore.guid = UUID.randomUUID().toString()
        SessionStore.interceptEnabled = false
        RequestManager.getInstance().addListener(object : RequestManager.WorkOrderListListener {
            override fun onWorkOrderList(c: WorkOrderListResponse) {
                // Callbacks move to the UI thread before touching WorkOrderTracker and
                // isRescheduling.
                runOnUiThread(Runnable {
                    isRescheduling = false
                    WorkOrderTracker.instance.loadWorkOrders(c)
                })
            }

            override fun onStatus(i: Int) {
                runOnUiThread(Runnable { isRescheduling = true })
            }
        }, 23)
        RequestManager.getInstance().addListener(this, -1)
        // Copies the account identification into the application and fills the two profile labels
        // in the more menu. Responses without a success part are ignored.
        RequestManager.getInstance().addListener(object : RequestManager.DashboardListener {
            override fun onDashboard(dashboard: Dashboard) {
                val response = dashboard.dashboardResponse
                if (response?.success != null) {
                    val application = MyVmApplication.currentInstance()
                    if (application != null) {
                        application.accountIdentification = response.success?.accountIdentification
                    }
                    if (response.success?.accountIdentification != null) {
                        if (siteRefView != null) {
                            siteRefView!!.text = response.success?.accountIdentification?.siteReference.toString()
                        }
                        if (accountNumberView != null) {
                            accountNumberView!!.text = response.success?.accountIdentification?.accountNumber
                        }

                    }
                }
            }

            override fun onStatus(status: Int) {
                this@MainActivity.onStatus(status)
            }
        }, 3)
        RequestManager.getInstance().addListener(object : RequestManager.LoginListener {

            // Only tokens with an access token count. The access token becomes deepLinkUrl, which
            // stops onResume from replaying the login code, and the expiry is stored as an
            // absolute time.
            override fun onTokens(oAuthTokens: OAuthTokens) {
                if (oAuthTokens.access_token != null) {
                    updateRateAppToken(oAuthTokens)
                    tokenExpiresIn = oAuthTokens.expires_in
                    deepLinkUrl = oAuthTokens.access_token
                    val application = MyVmApplication.currentInstance()
                    application?.storeOAuthTokens(oAuthTokens)
                    persistTokens(oAuthTokens)
                    // expires_in is in seconds: 3600 stores now plus 3,600,000 ms under
                    // EXPIRED_IN.
                    val tokenTimeToLive = java.lang.Long.valueOf(System.currentTimeMillis() + tokenExpiresIn * 1000)
                    PreferencesHelper.putLong(applicationContext, "EXPIRED_IN", tokenTimeToLive)
                    if (homeViewModel != null) {
                        homeViewModel?.setLoggedIn(true)
                        homeViewModel?.loadDashboard(SessionStore.guid)
                    }
                }
            }

            // Any status on the login listener, whatever its value, sends the user to login and
            // closes this screen.
            override fun onStatus(i: Int) {
                goToLogin()
                finish()
            }
        }, 4)
        val filter = IntentFilter()
        filter.addAction("com.jalvador.mmo.myvm.SIGNOUT.prod")
        registerReceiver(signOutReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        initAnalytics()
        initViewModels()
        observeMenuData()
        observeHomeData()
        initViews()
        initAnimations()
        initDataErrorAnimationListeners()
    }

    private fun initViewModels() {
        // Both view models are scoped to this activity, so fragments that ask with the activity
        // get the same instances.
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        binding = DataBindingUtil.setContentView<ActivityMainBinding>(this, R.layout.activity_main)
        customTabsConnection = CustomTabsLauncher(applicationContext, this)
    }

    private fun initViews() {
        splashLayout = findViewById<LinearLayout>(R.id.splash_layout)
        val version_tv = findViewById<TextView>(R.id.version_text)
        val deployment = if ("prod".equals("prod", ignoreCase = true)) "" else getString(R.string.dash) + "prod"
        val version = getString(R.string.submit_feedback_app_version) + "11.0034.5550 " + deployment
        version_tv.text = version
        moreButtonLayout = findViewById<FrameLayout>(R.id.more_button_layout)
        moreViewGroup = findViewById<RelativeLayout>(R.id.more_viewgroup)
        siteRefView = findViewById<TextView>(R.id.ic_more_profile_area_ref_value_tv)
        accountNumberView = findViewById(R.id.ic_more_profile_acc_num_value_tv)
        moreButtonAnimation = findViewById<LottieAnimationView>(R.id.more_button)
        dataErrorContainer = findViewById<RelativeLayout>(R.id.data_error_container)
        val logoImageview = findViewById<ImageView>(R.id.vmlogo_imageview)
        // The logo animates only if its drawable is Animatable; fadeOutSplash stops it at the end
        // of the fade.
        if (logoImageview != null) {
            if (logoImageview.drawable is Animatable) {
                logoAnimation = logoImageview.drawable as Animatable
            }
            if (logoAnimation != null) {
                logoAnimation!!.start()
            }
        }
        val moreMenuRecyclerView = findViewById<RecyclerView>(R.id.more_menu_list)
        moreMenuRecyclerView.layoutManager = LinearLayoutManager(moreMenuRecyclerView.context)
        val moreAdapter = MoreMenuAdapter(MoreMenuBuilder.buildMenuItems(this))

        moreMenuRecyclerView.adapter = moreAdapter
        findViewById<View>(R.id.close_data_error_iv).setOnClickListener(View.OnClickListener {
            hideDataError()
            errorDismissed = true
        })
        moreButtonLayout?.setOnClickListener(View.OnClickListener {
            // Taps are dropped while moreMenuOpen is set, so an animation in progress cannot be
            // restarted.
            if (!moreMenuOpen) {
                moreMenuOpen = true
                if (moreViewGroup != null) {
                    // INVISIBLE means closed: open with a reveal; any other state falls through to
                    // close.
                    if (moreViewGroup != null && moreViewGroup!!.visibility == View.INVISIBLE) {
                        mainViewModel?.setMoreMenuHidden(false)
                        // Reveal the more menu in a circle growing from the top right corner
                        val cx = moreViewGroup!!.left + moreViewGroup!!.right
                        val cy = moreViewGroup!!.top
                        // For example, left 0, right 1080 and height 1920 give a centre x of 1080
                        // and a radius of hypot(1080, 1920), about 2203 px, which covers the
                        // panel.
                        val radius = Math.hypot(cx.toDouble(), moreViewGroup!!.height.toDouble()).toFloat()
                        val animatorSet = AnimatorSet()
                        val revealAnimator = ViewAnimationUtils.createCircularReveal(moreViewGroup, cx, cy, 0f, radius)
                        revealAnimator.duration = 200
                        revealAnimator.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                moreMenuOpen = false
                            }
                        })
                        // The panel becomes visible before the animator starts, so the reveal has
                        // content to draw.
                        moreViewGroup?.visibility = View.VISIBLE
                        animatorSet.play(revealAnimator)
                        animatorSet.start()
                        moreButtonAnimation?.playAnimation()

                        if (resources != null) {
                            trackingLabel = getString(R.string.track_more_open)
                            AnalyticsTracker.trackPageView(applicationContext, trackingLabel!!)
                        }
                        return@OnClickListener
                    }
                    closeMoreMenu()
                    if (resources != null) {
                        trackingLabel = getString(R.string.track_more_close)
                        AnalyticsTracker.trackPageView(applicationContext, trackingLabel!!)
                    }
                }
            }
        })
        moreButtonAnimation?.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                moreButtonAnimation?.setSpeed( 1f)
                moreMenuOpen = false
            }
        })

        // Subscribed last, so every view has been looked up before setupTabs can run on the main
        // thread.
        startupSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(startupObserver)
    }

    /**
     * Builds the activity component around this activity and injects into it; remoteConfigHelper
     * is expected to be set after this call.
     */
    private fun initDashboardComponent() {
        dashboardComponent = ActivityComponentImpl.builder()
                .activityModule(UiModule(this)).build()
        dashboardComponent?.injectMainActivity(this)
    }

    private fun initAnimations() {
        slideDownAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down_data_error)
        slideUpAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up_data_error)
    }

    /**
     * The banner becomes visible when the slide down starts and invisible only after the slide up
     * ends, so both animations play on a visible view.
     */
    private fun initDataErrorAnimationListeners() {
        slideUpAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                dataErrorContainer?.visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        slideDownAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                dataErrorContainer?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }

    /**
     * Uses a custom tab when supported and the system browser otherwise. A supported device with
     * no connection object opens nothing.
     */
    private fun openCommunity() {
        if (CustomTabsLauncher.isCustomTabsSupported(applicationContext)) {
            if (customTabsConnection != null) {
                customTabsConnection!!.openCommunityPage()
            }
        } else {
            IntentHelper.openBrowser(this, getString(R.string.community_url))
        }

    }

    private fun openContactUs() {
        if (CustomTabsLauncher.isCustomTabsSupported(applicationContext)) {
            if (customTabsConnection != null) {
                customTabsConnection!!.openBookEngineerPage()
            }
        } else {
            IntentHelper.openBrowser(this, getString(R.string.contact_us_book_engineer_url))
        }
    }

    /**
     * Builds the sign-out confirmation. Yes broadcasts the sign-out action to the app's receivers
     * and leaves the clean-up to them. Cancel only closes the dialog and logs, with an extra event
     * when a PIN or fingerprint is set. The body text appears only when a lock exists, and the PIN
     * text wins over the fingerprint text.
     */
    fun showSignOutDialog() {

        if (resources != null) {
            trackingLabel = getString(R.string.track_more_signout)
            AnalyticsTracker.trackPageView(applicationContext, trackingLabel!!)
        }

        val dialog = Dialog(this, R.style.SignOutDialogStyle)
        dialog.setContentView(R.layout.sign_out_dialog_layout)
        val dTitle = dialog.findViewById<TextView>(R.id.sign_out_message)
        val cancelButton = dialog.findViewById<Button>(R.id.sign_out_button_cancel)
        val yesButton = dialog.findViewById<Button>(R.id.sign_out_button_yes)
        cancelButton.setOnClickListener {

            dialog.dismiss()
            if (resources != null) {
                AnalyticsTracker.trackPageView(applicationContext, getString(R.string.signout_cancel))
            }
            if ((SecuritySettings.hasTouch() || SecuritySettings.hasPin()) && resources != null) {
                AnalyticsTracker.trackPageView(applicationContext, getString(R.string.signout_no))
            }
        }
        yesButton.setOnClickListener {
            if (resources != null) {
                AnalyticsTracker.trackPageView(applicationContext, getString(R.string.signout_yes))
            }
            val intent = Intent()
            intent.action = getString(R.string.intent_action_sign_out)
            IntentHelper.broadcastToReceivers(this, intent)
            dialog.dismiss()
        }
        if (SecuritySettings.hasPin()) {
            dTitle.visibility = View.VISIBLE
            dTitle.text = getString(R.string.sign_out_body_security_pin)
        } else if (SecuritySettings.hasTouch()) {
            dTitle.visibility = View.VISIBLE
            dTitle.text = getString(R.string.sign_out_body_security_touch)
        } else {
            dTitle.visibility = View.GONE
        }
        dialog.show()
    }

    /**
     * Its signature fits an XML onClick handler; the view argument is not read.
     */
    fun changeDdAccountAction(view: View) {
        if (resources != null) {
            AnalyticsTracker.trackPageView(applicationContext, getString(R.string.track_billing_change_dd))
        }
        openBillWeb()
    }

    fun dialJalvaDor(view: View) {
        IntentHelper.dialPhone(this, getString(R.string.external_phone_number))
    }

    fun dialVirginMobile(view: View) {
        IntentHelper.dialPhone(this, getString(R.string.internal_phone_number))
    }

    fun makePaymentAction(view: View) {
        myBillFragment?.makePayment()
    }

    /**
     * Opens only when custom tabs are supported; otherwise nothing happens, unlike openCommunity,
     * which falls back to the browser.
     */
    private fun openServiceFaq() {
        if (CustomTabsLauncher.isCustomTabsSupported(applicationContext)) {
            if (customTabsConnection != null) {
                customTabsConnection!!.launchResourceUrl(R.string.service_faq_url, R.color.oval_purple, R.drawable.ic_close_24px)
            }
        }
    }

    private fun openRescheduleAppointment() {
        if (CustomTabsLauncher.isCustomTabsSupported(applicationContext)) {
            if (customTabsConnection != null) {
                customTabsConnection!!.launchResourceUrl(R.string.engineer_installation_reschedule_appointment_url, R.color.oval_purple, R.drawable.ic_close_24px)

            }
        }
    }

    private fun openUpgrade() {
        if (CustomTabsLauncher.isCustomTabsSupported(applicationContext)) {
            if (customTabsConnection != null) {
                customTabsConnection!!.launchResourceUrl(R.string.upgrade_url, R.color.oval_purple, R.drawable.ic_close_24px)

            }
        }
    }

    private fun openBillWeb() {
        if (CustomTabsLauncher.isCustomTabsSupported(applicationContext)) {
            if (customTabsConnection != null) {
                customTabsConnection!!.openMyBillPage()
            }
        } else {
            IntentHelper.openBrowser(this, getString(R.string.mybill_web_url))
        }
    }

    private fun showErrorScreen() {
        startActivity(Intent(applicationContext, ErrorActivity::class.java))
        finish()
    }

    private fun onBackRequested() {
        handleBack()
    }

    /**
     * Returns to the previous tab from the history, without animation. For example, a stack of [0,
     * 2, 1] pops 1 and shows 2. With one entry or none, the two-press exit applies.
     */
    private fun handleBack() {
        if (viewPager != null && tabStack.size > 1) {
            tabStack.pop()
            if (viewPager != null) {
                viewPager!!.setCurrentItem(tabStack.lastElement(), false)
            }
        } else {
            if (backPressedOnce) {
                finish()
            } else {
                val text = getString(R.string.back_toast)
                val toast = Toast.makeText(applicationContext, text, Toast.LENGTH_LONG)
                toast.show()
                backPressedOnce = true
            }
        }
    }

    /**
     * Only pages that implement RefreshListener react. getItem returns the cached fragment for the
     * current position, or creates a new one if none has been instantiated.
     */
    private fun refreshCurrentPage() {
        if (pagerAdapter != null && viewPager != null) {
            val frag = if (pagerAdapter != null) pagerAdapter!!.getItem(viewPager!!.currentItem) else null
            if (frag is RefreshListener) {
                frag.refresh()
            }
        }
    }

    private fun animateMoreMenuClosed() {
        // createCircularReveal throws on a detached view, so a detached panel is left as it is.
        if (moreViewGroup != null && !moreViewGroup!!.isAttachedToWindow) {
            return
        }
        if (moreViewGroup != null) {
            // Hide the more menu in a circle shrinking into the top right corner
            val cx = moreViewGroup!!.left + moreViewGroup!!.right
            val cy = moreViewGroup!!.top
            val radius = Math.hypot(cx.toDouble(), moreViewGroup!!.height.toDouble()).toFloat()
            val animatorSet = AnimatorSet()
            val circularRevealAnim = ViewAnimationUtils.createCircularReveal(moreViewGroup, cx, cy, radius, 0f)
            circularRevealAnim.duration = 200
            circularRevealAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Hidden with INVISIBLE, not GONE, because the open path tests for INVISIBLE.
                    moreViewGroup?.visibility = View.INVISIBLE
                    moreMenuOpen = false
                }
            })
            animatorSet.play(circularRevealAnim)
            animatorSet.start()
        }
    }

    /**
     * Builds one MyVmBotMenuItem per tab name from four parallel string arrays. Only the name and
     * URL counts are compared; the type and page name arrays must be at least as long, or the
     * indexing throws and startupObserver shows the error screen. Unequal name and URL counts
     * leave menuItems unset, so setupTabs builds no pager.
     */
    private fun loadBotMenu() {
        botMenu = MyVmBotMenu()
        val theme = applicationContext.theme
        var tab_names = resources.getStringArray(R.array.bot_tab_names)
        var tab_urls = resources.getStringArray(R.array.bot_tab_urls)
        var tab_types = resources.getStringArray(R.array.bot_tab_types)
        var page_names = resources.getStringArray(R.array.bot_page_names)
        if (tab_names.size == tab_urls.size) {
            botMenu?.menuItems = ArrayList(tab_names.size)
            for (i in tab_names.indices) {
                val item = MyVmBotMenuItem()
                item.label = tab_names[i]
                item.url = tab_urls[i]
                item.type = tab_types[i]
                item.pageTitle = page_names[i]
                if (item.drawableId > 0) {
                    item.drawable = resources.getDrawable(item.drawableId, theme)
                }
                if (botMenu != null) {
                    botMenu!!.menuItems?.add(item)
                }
            }
        }
    }

    /**
     * RatingManager keys its counters on the refresh token. Stored A and new A marks the same
     * login session. Stored A and new B resets the counters and stores B. No stored token stores
     * the new one and resets the counters.
     */
    private fun updateRateAppToken(oAuthTokens: OAuthTokens) {
        val appToken = RatingManager.getInstance().accessToken
        if (!TextUtils.isEmpty(appToken)) {
            if (TextUtils.equals(appToken, oAuthTokens.refresh_token)) {
                RatingManager.getInstance().sameLoginSession = true
            } else {
                RatingManager.getInstance().resetRatingCounters()
                RatingManager.getInstance().accessToken = oAuthTokens.refresh_token
            }
        } else {
            RatingManager.getInstance().accessToken = oAuthTokens.refresh_token
            RatingManager.getInstance().resetRatingCounters()
        }
    }

    /**
     * Performs the same wipe as goToLogin, but opens the page with launchSignIn, and only when
     * openLogin is true.
     */
    private fun setupSecurityState(openLogin: Boolean) {
        SessionStore.clearSession()
        disableShortcuts()
        SecuritySettings.resetSecurityFlags()
        if (openLogin) {
            if (CustomTabsLauncher.isCustomTabsSupported(applicationContext)) {
                if (customTabsConnection != null) {
                    customTabsConnection!!.launchSignIn(this)
                }
            } else {
                IntentHelper.openBrowser(this, getString(R.string.login_page_url))
            }
        }
    }

    /**
     * Adds the parameter named by the buspart resource to the given URL; Uri.Builder appends it
     * with ? or & as the URL requires. A null URL does nothing.
     */
    private fun openMakePayment(url1: String?) {
        if (url1 != null) {
            val uri = Uri.parse(url1).buildUpon()
                    .appendQueryParameter(getString(R.string.buspart), getString(R.string.uk_app_myvm_payments_makeapayment))
                    .build()
            if (resources != null) {
                AnalyticsTracker.trackPageView(applicationContext, getString(R.string.track_billing_make_payment))
            }
            if (CustomTabsLauncher.isCustomTabsSupported(applicationContext)) {
                if (customTabsConnection != null) {
                    customTabsConnection!!.launchUrl(uri.toString())
                }
            } else {
                IntentHelper.openBrowser(this, uri.toString())
            }
        }
    }

    /**
     * Falls back to the browser both when custom tabs are unsupported and when there is no
     * connection. The return prevents a second open after the custom tab launch. Null or empty
     * URLs are ignored.
     */
    private fun openUrl(url: String?) {
        if (url != null && url.length != 0) {
            if (CustomTabsLauncher.isCustomTabsSupported(applicationContext)) {
                if (customTabsConnection != null) {
                    customTabsConnection!!.launchUrlWithStyle(url, R.color.myvm_red, R.drawable.ic_arrow_back_white_24dp)
                    return
                }
            }
            IntentHelper.openBrowser(this, url)
        }
    }

    /**
     * Tries the store URL first and opens the web URL if no activity handles it. If nothing
     * handles the web URL either, the second startActivity throws.
     */
    fun openJalvaDorApps() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_virgin_media_apps_url))))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.browser_virgin_media_apps_url))))
        }

        if (resources != null) {
            trackingLabel = getString(R.string.track_more_virginmediaapps)
            AnalyticsTracker.trackPageView(applicationContext, trackingLabel!!)
        }
    }

    /**
     * Moves the more button out, clears shown notifications and slides in the chat activity. It is
     * called from push handling, checkSessionLock and the notification observer.
     */
    fun openEvdeDexChat() {
        positionMoreButtonOut()
        NotificationUI.clearNotifications(this)
        startActivity(Intent(this, EvdedexActivity::class.java))
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        if (resources != null) {
            AnalyticsTracker.trackPageViewWithSetting(applicationContext, getString(R.string.empty_string),
                    getString(R.string.evar189), getString(R.string.tracking_evdedex_push_evdedex_chat))
        }
    }

    /**
     * Detaching and attaching in one transaction rebuilds the page's view without replacing the
     * fragment instance. Uncached positions are skipped.
     */
    private fun onTabChangedAction(position: Int) {
        pagerAdapter?.destroyTabPage(position)
    }

    private fun setTabsVisible(b: Boolean) {
        if (tabLayout != null) {

            if (b) {
                tabLayout?.visibility = View.VISIBLE
            } else {
                tabLayout?.visibility = View.GONE
            }
        }

    }

    /**
     * Called back by the custom tabs connection to keep customTabsBound in step, so onStop unbinds
     * only while bound.
     */
    override fun onServiceStateChanged(y1: Boolean) {
        customTabsBound = y1
    }

    fun setupDdAccountAction(view: View) {
        if (resources != null) {
            AnalyticsTracker.trackPageView(applicationContext, getString(R.string.track_billing_setup_dd))
        }
        openBillWeb()
    }

    /**
     * Two messages, the action-failed text and the offline text, re-arm a dismissed banner. Any
     * other message stays hidden once the user has closed it. For example, after a close a data
     * error message is dropped, but the offline message clears errorDismissed and slides the
     * banner down. The text reaches the layout through binding.setMessage.
     */
    private fun showOfflineMessage(string: String) {

        if (!dataErrorShowing) {
            if (string == getString(R.string.sorry_action_failed) || string ==
                    getString(R.string.offline_message)) {
                errorDismissed = false
            }

            if (!errorDismissed) {
                binding?.setMessage(string)
                dataErrorShowing = true
                dataErrorContainer?.startAnimation(slideDownAnimation)
            }

        }


    }

    /**
     * Wires the dialog: the first button opens the store update URL and tracks the click, the
     * second opens the find-out-more URL, and the close icon dismisses the dialog and tracks that.
     */
    private fun bindCloseButton(dialog: AlertDialog) {
        dialog.findViewById<AppCompatButton>(R.id.upgrade_first_button)?.setOnClickListener {
            IntentHelper.openBrowser(this@MainActivity, remoteConfigHelper.storeUpdateUrl)
            AnalyticsTracker.trackPageViewWithSetting(applicationContext,applicationContext?.getString(R.string.empty_string)!!,applicationContext?.getString(R.string.evar189)!!,applicationContext?.getString(R.string.tracking_upgrade_app_clicked)!!)
        }
        dialog.findViewById<AppCompatButton>(R.id.upgrade_second_button)?.setOnClickListener {
            IntentHelper.openBrowser(this@MainActivity, remoteConfigHelper.findOutMoreUrl)
        }
        dialog.findViewById<AppCompatImageView>(R.id.close_dialog_iv)?.setOnClickListener {
            dialog.dismiss()
            AnalyticsTracker.trackPageViewWithSetting(applicationContext,applicationContext?.getString(R.string.empty_string)!!,applicationContext?.getString(R.string.evar189)!!,applicationContext?.getString(R.string.tracking_upgrade_app_close)!!)
        }
    }

    /**
     * Fills the three-feature upgrade layout from remote config. The null-safe lookups let a
     * layout without a given view skip it.
     */
    private fun bindDialogTexts(dialog: AlertDialog) {
        dialog.findViewById<AppCompatTextView>(R.id.top_header_title)?.text = remoteConfigHelper.updateTopTitle
        dialog.findViewById<AppCompatTextView>(R.id.top_header_description)?.text = remoteConfigHelper.updateTopDetail
        dialog.findViewById<AppCompatTextView>(R.id.first_feature_title_tv)?.text = remoteConfigHelper.contentTitle1
        dialog.findViewById<AppCompatTextView>(R.id.first_feature_description_tv)?.text = remoteConfigHelper.contentDetail1
        dialog.findViewById<AppCompatTextView>(R.id.second_feature_title)?.text = remoteConfigHelper.contentTitle2
        dialog.findViewById<AppCompatTextView>(R.id.second_feature_description_tv)?.text = remoteConfigHelper.contentDetail2
        dialog.findViewById<AppCompatTextView>(R.id.third_feature_title)?.text = remoteConfigHelper.contentTitle3
        dialog.findViewById<AppCompatTextView>(R.id.third_feature_description_tv)?.text = remoteConfigHelper.contentDetail3
        dialog.findViewById<AppCompatButton>(R.id.upgrade_first_button)?.text = remoteConfigHelper.redCtaCopy
        dialog.findViewById<AppCompatButton>(R.id.upgrade_second_button)?.text = remoteConfigHelper.blackCtaCopy
    }

    /**
     * Fills the unsupported-OS title, detail and button text used by the variant below API 23.
     */
    private fun bindRescheduleDialog(dialog: AlertDialog) {
        dialog.findViewById<AppCompatTextView>(R.id.top_header_title)?.text = remoteConfigHelper.unsupportedOsTitle
        dialog.findViewById<AppCompatTextView>(R.id.description_text_tv)?.text = remoteConfigHelper.unsupportedOsDetail
        dialog.findViewById<AppCompatButton>(R.id.upgrade_second_button)?.text = remoteConfigHelper.unsupportedOsCtaCopy
    }

    /**
     * Shows the close icon only when remote config allows dismissing the dialog.
     */
    private fun bindUpgradeDialog(dialog: AlertDialog) {
        if (upgradeDismissible) {
            dialog.findViewById<AppCompatImageView>(R.id.close_dialog_iv)?.visibility = View.VISIBLE
        } else {
            dialog.findViewById<AppCompatImageView>(R.id.close_dialog_iv)?.visibility = View.GONE
        }
    }

    /**
     * Replaces the main container with the order list, tagged and added to the back stack under
     * track_order_tag so that back can pop it. An empty list is passed while no orders have
     * arrived. commitAllowingStateLoss lets this run after state is saved, but the change is then
     * lost on restore.
     */
    fun openTrackOrderListFromHome(view: View) {
        if (resources != null) {
            AnalyticsTracker.trackPageViewWithSetting(applicationContext, getString(R.string.medallia_tracking_page_home),
                    getString(R.string.evar189), getString(R.string.tracking_track_orders_CTA))
        }
        inTrackOrder = true
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager?.beginTransaction()
        fragmentTransaction?.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
        fragmentTransaction?.addToBackStack("track_order_tag")
        if (fragmentTransaction != null) {
            fragmentTransaction.replace(R.id.main_activity_container, TrackOrderFragment.newInstance(workOrders ?: ArrayList()), "track_order_tag")
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    fun showActionBar() {
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Runs on the main thread after the menu loads. With a non-empty menu it creates the pager and
     * adapter and links the tab bar and the tab history listener. It then gives each tab its
     * custom view, marks the current tab selected, ends the splash and publishes the shortcuts.
     */
    private fun setupTabs() {
        val menuItems = botMenu?.menuItems
        if (menuItems != null && !menuItems.isEmpty()) {
            viewPager = findViewById(R.id.view_pager)
            pagerAdapter = MyVmPagerAdapter(supportFragmentManager, applicationContext)

            // Four pages kept off screen on each side keeps all five pages alive at once.
            viewPager?.setOffscreenPageLimit(4)
            viewPager?.adapter = pagerAdapter
            tabLayout = findViewById(R.id.tab_layout)
            tabLayout?.setupWithViewPager(viewPager)
            tabLayout?.addOnTabSelectedListener(TabSelectionListener(this, viewPager, tabStack))
        }

        if (tabLayout != null) {
            for (i in 0..tabLayout!!.tabCount - 1) {
                tabLayout!!.getTabAt(i)?.customView = pagerAdapter?.getTabView(i)
            }
        }

        if (viewPager != null) {
            val tab = tabLayout?.getTabAt(viewPager!!.getCurrentItem())
            tab?.customView?.setSelected(true)
        }

        // Position 4 ends the splash at once; any other page waits out the rest of the minimum
        // splash time.
        if (viewPager != null && viewPager!!.getCurrentItem() == 4) {
            fadeOutSplash()
        } else {
            scheduleSplashEnd(System.currentTimeMillis() - startTime)
        }

        setupShortcuts()
    }

    /**
     * Waits until the full splash animation time has passed since startTime. For example, a
     * duration of 1000 and a repeat count of 3 give 3000 ms; with 1200 ms elapsed, the fade is
     * posted for 1800 ms later, and with 3500 elapsed it runs at once.
     */
    private fun scheduleSplashEnd(l: Long) {
        val resources = resources
        val total = (resources.getInteger(R.integer.splash_anim_duration) * resources.getInteger(R.integer.splash_anim_repeat_count)).toLong()
        if (l < total) {
            // Handler() binds to the looper of the calling thread, which here is the main thread.
            Handler().postDelayed(splashRunnable, total - l)
        } else {
            fadeOutSplash()
        }
    }

    /**
     * Marks the web view as loaded in SessionStore for any value. Only a value of 0 can run the
     * splash timing again, and only when splashDone is set.
     */
    private fun setOrderIndicatorVisible(intValue: Int) {
        SessionStore.webviewLoaded = true
        if (intValue == 0) {

            if (splashDone) {
                scheduleSplashEnd(System.currentTimeMillis() - startTime)
            }
        }
    }

    /**
     * Both observers are registered before the fetch starts, so its first result reaches them.
     */
    private fun observeRemoteConfig() {
        remoteConfigHelper.showUpdateAvailableData.observe(this,showUpgradeObserver)
        remoteConfigHelper.updateDismissibleData.observe(this,upgradeDismissibleObserver)
        remoteConfigHelper.fetchUpdateMessages(this)

    }

    private fun savePackageCarouselStop(stopValue: String?) {
        PreferencesHelper.putString(this, "PACKAGE_CAROUSEL_STOP",
                stopValue)
    }


    /**
     * true shows a full-screen upgrade dialog; false does nothing. API 23 and above gets variant
     * 20 with the feature texts; older versions get variant 21 with the unsupported-OS texts.
     * Views are bound after show, because AlertDialog creates its content on first show and
     * findViewById returns null before then.
     */
    private fun showFullscreenDialog(b: Boolean) {
        if (b) {
            if (Build.VERSION.SDK_INT >= 23) {
                var dialog = UpgradeDialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen
                , 20)
                dialog.setCancelable(upgradeDismissible)
                dialog.show()
                bindCloseButton(dialog)
                bindDialogTexts(dialog)
                bindUpgradeDialog(dialog)
            } else {
                var dialog = UpgradeDialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen
                        , 21)
                dialog.setCancelable(upgradeDismissible)
                dialog.show()
                bindCloseButton(dialog)
                bindRescheduleDialog(dialog)
                bindUpgradeDialog(dialog)
            }
        }

    }

    /**
     * Picks the first highlighted order. The loop compares each item's reference with that first
     * one, so when references repeat, the last match wins. Nothing opens for an empty or null
     * list. The details fragment is tagged ORDER_DETAILS_FRAGMENT so onBackPressed can tell
     * details from the list.
     */
    fun openOrderDetails() {
        workOrdersLiveData.setValue(WorkOrderTracker.instance.highlightedItems.value)
        val orders = workOrdersLiveData.value
        if (orders != null && !orders.isEmpty()) {
            var workorderselected = workOrdersLiveData.value!![0]
            val selectedRef = workorderselected.reference
            for (item in workOrdersLiveData.value!!) {
                if (item.reference == selectedRef) {
                    workorderselected = item
                }
            }
            inTrackOrder = true
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager?.beginTransaction()
            fragmentTransaction?.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
            fragmentTransaction?.addToBackStack("track_order_tag")
            if (fragmentTransaction != null) {
                fragmentTransaction.replace(R.id.main_activity_container, OrderDetailsFragment.newInstance(workorderselected), "ORDER_DETAILS_FRAGMENT")
                fragmentTransaction.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Places the feedback web page in the more panel under FEEDBACK_FORM, the tag that
     * refreshFeedbackState looks for. It uses commit, which throws IllegalStateException if the
     * state has already been saved.
     */
    fun openFeedbackForm() {
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)

        ft.addToBackStack("dynamic_webview")
        ft.replace(R.id.more_viewgroup, VmAemFragment.newInstance(14), "FEEDBACK_FORM")
        ft.commit()
        showActionBar()
        mainViewModel?.feedbackShown?.value = true
        if (resources != null) {
            trackingLabel = getString(R.string.track_more_submitfeedback)
            AnalyticsTracker.trackPageView(applicationContext, trackingLabel!!)
        }

    }

    /**
     * Opens only once the pager has created the home fragment; before that, the call is ignored.
     */
    fun openTermsAndConditions(menuItem: MyVmMoreMenuItem) {
        if (homeDashboardFragment != null) {
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager?.beginTransaction()
            fragmentTransaction?.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
            fragmentTransaction?.addToBackStack("dynamic_webview")
            if (fragmentTransaction != null) {
                fragmentTransaction.replace(R.id.more_viewgroup, VmAemFragment.newInstance(0), "THE_LEGAL_FRAGMENT")
                fragmentTransaction.commit()
            }
            showActionBar()
            if (resources != null) {
                trackingLabel = getString(R.string.track_more_termsandconditions)
                AnalyticsTracker.trackPageView(applicationContext, trackingLabel!!)
            }
        }
    }

    /**
     * Nothing is finished here: it leaves track order mode, moves the more button in and pops one
     * back stack entry at once.
     */
    fun resetTabsAndFinish() {
        inTrackOrder = false
        positionMoreButtonIn()
        supportFragmentManager.popBackStackImmediate()
    }

    /**
     * Adapter for the five fixed pages. fragments caches each instance by position. Because
     * destroyItem does nothing and saveState returns null, the pager never tears pages down and
     * nothing is restored from saved state.
     */
    inner class MyVmPagerAdapter(fm: FragmentManager, context: Context) : FragmentStatePagerAdapter(fm) {
        private var ctx: Context? = context
        private val fragments = SparseArrayCompat<Fragment>(5)
        private var tabTitleView: TextView? = null

        /**
         * Inflates one tab's custom view: the label comes from the menu, or is the more text past
         * the menu's end, and the icon comes from tabIcons by position.
         */
        fun getTabView(position: Int): View {

            val inflater = LayoutInflater.from(this@MainActivity)
            var label: String? = null
            val v = inflater.inflate(R.layout.custom_tab,null)
            tabTitleView = v.findViewById(R.id.title)


            if (position > 4) {
                tabTitleView?.text = getString(R.string.more)
            } else if (tabTitleView != null) {
                if (isBotMenuItemAvailable(position)) {
                    label = if (botMenu != null && botMenu!!.menuItems != null && botMenu!!.menuItems!!.get(position) != null) botMenu!!.menuItems!!.get(position)!!.label else null
                } else {
                    label = getString(R.string.more)
                }
                tabTitleView!!.text = label
            }

            val iconImageView = v.findViewById<ImageView>(R.id.icon)
            iconImageView.setImageResource(tabIcons[position])
            return v
        }

        /**
         * -2 is POSITION_NONE, so notifyDataSetChanged makes the pager ask for every page again.
         */
        override fun getItemPosition(`object`: Any): Int {
            return -2
        }

        /**
         * Records every fragment the base class returns, new or restored, so getItem and the
         * lookup helpers can find it.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            fragments.put(position,fragment)
            return fragment
        }

        /**
         * A cached page wins. Position 0 also creates the bill page and caches it at 1, so a later
         * getItem(1) returns that same instance. Position 2 builds a new package page whenever
         * none is cached. Positions 3, and 4 and above, also set the matching activity fields.
         */
        override fun getItem(position: Int): Fragment? {
            if (fragments.get(position) != null) {
                return fragments.get(position)
            }
            if (position == 0) {
               if (myBillFragment == null) {
                    myBillFragment = MyBillFragment.newInstance()
                    fragments.put(1,myBillFragment)
                }
                homeDashboardFragment = HomeDashboardFragment.newInstance()
                return homeDashboardFragment
            }
            if (position == 2) {
                return PackageFragment.newInstance()
            }
            if (position == 3) {
                serviceStatusFragment = ServiceStatusFragment.newInstance()
                return serviceStatusFragment
            }
            if (position == 1) {
                myBillFragment = MyBillFragment.newInstance()
                return myBillFragment
            }
            if (position >= 4) {
                aemFragment = VmAemFragment.newInstance(7)
                return aemFragment
            }

            // Only negative positions get this far.
            return null
        }

        fun getFragmentAt(position: Int): Fragment? {
            return fragments.get(position)
        }

        /**
         * Web pages reload, other RefreshListener pages get onRefresh, and uncached positions are
         * ignored.
         */
        fun refreshTabPage(position: Int) {
            val f = fragments.get(position)
            if (f != null) {
                if (f is WebViewCallback) {
                    f.reload()
                } else if (f is RefreshListener) {
                    f.onRefresh()
                }
            }
        }

        fun destroyTabPage(position: Int) {
            val f = fragments.get(position)
            if (f != null) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.detach(f)
                transaction.attach(f)
                transaction.commitAllowingStateLoss()
            }
        }

        /**
         * Back for a page: web pages go back in their history, the service page handles back
         * itself, and every other page uses the tab history.
         */
        fun showTabPage(position: Int) {
            val f = fragments.get(position)
            if (f != null) {
                if (f is WebViewCallback) {
                    f.goBack()
                } else  if (f is ServiceStatusFragment) {
                    f.onBackPressed()
                } else {
                    onBackRequested()
                }
            }
        }

        override fun saveState(): Parcelable? {
            // Do Not save the state of the fragments in bundle...
            return null
        }

        /**
         * Same label lookup as getTabView, without the more fallback for positions past 4.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            val pageTitle: String?
            if (isBotMenuItemAvailable(position)) {
                pageTitle = if (botMenu != null && botMenu!!.menuItems != null && botMenu!!.menuItems!!.get(position) != null) botMenu!!.menuItems!!.get(position)!!.label else null
            } else {
                pageTitle = getString(R.string.more)
            }
            return pageTitle
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // NOOP
        }

        override fun getCount(): Int {
            return 5
        }

        fun getContext(): Context? {
            return ctx
         }

        /**
         * Called by the sign-out receiver before the adapter is dropped.
         */
        fun clearTabs() {
            fragments.clear()
            ctx = null
        }
    }

    /**
     * Clears the showing flag at once; the slide-up listener makes the banner invisible when the
     * animation ends. Runs even when no banner is showing.
     */
    private fun hideDataError() {
        dataErrorShowing = false
        dataErrorContainer?.startAnimation(slideUpAnimation)
    }

    /**
     * Looks the name up among the menu labels. -1 for not found, and a menu not loaded yet, are
     * both ignored.
     */
    private fun openTabByName(tabName: String?) {
        if (tabName != null) {
            val index = botMenu?.getMenuItemPosition(tabName)

            if (index != -1) {
                if (index != null) {
                    selectTab(index)
                }
            }

        }
    }


    /**
     * Indexes 0 to 5 select a tab directly; getTabAt returns null for a tab that does not exist,
     * so 5 selects nothing. Nothing happens before setupTabs creates tabLayout.
     */
    fun selectTab(tabbedIndex: Int) {
        if (tabLayout != null) {
            if (tabbedIndex == -1 || tabbedIndex > 5) {
                if (botMenu?.menuItems != null) {
                    tabLayout?.getTabAt(4)?.select()
                    val menuItem = botMenu?.menuItems?.get(tabbedIndex)!!
                    selectBotItem(menuItem)
                }
            } else {
                tabLayout?.getTabAt(tabbedIndex)?.select()
            }
        }
    }

    private fun isBotMenuItemAvailable(position: Int): Boolean {
        if (botMenu != null) {
            if (botMenu!!.menuItems != null) {
                if (botMenu!!.botMenuItems!!.size > position) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Only positions 0 to 3 are followed; with no menu, the item counts as position 0.
     */
    fun selectBotItem(selectedItem: MyVmBotMenuItem) {
        val tabPosition: Int = if (botMenu != null) botMenu!!.getMenuItemPosition(selectedItem.label) else 0
        if (tabPosition < 4) {
            selectTab(tabPosition)
        }
    }

    /**
     * Marks the tokens as encrypted, then saves them according to the lock. With a PIN and an
     * account token, they are stored under that token and the method returns. Otherwise, a
     * fingerprint lock sets up fingerprint crypto. With no lock at all, the tokens are saved
     * directly.
     */
    private fun persistTokens(oAuthTokens: OAuthTokens) {
        PreferencesHelper.putBoolean(applicationContext, "TKN_ENCRYPTED", true)
        val cryptoUtil = CryptoUtil.Companion.getInstance(applicationContext)
        if (SecuritySettings.hasPin() || SecuritySettings.hasTouch()) {
            if (SecuritySettings.hasPin()) {
                val application = MyVmApplication.currentInstance()
                if (application?.accountToken != null) {
                    val application1 = MyVmApplication.currentInstance()
                    cryptoUtil.storeTokensWithPin(application1?.accountToken!!)
                    return
                }
            }
            if (SecuritySettings.hasTouch()) {
                cryptoUtil.setupFingerprintCrypto()
            }
        } else {
            cryptoUtil.saveTokens(oAuthTokens)
        }
    }

    /**
     * Wires the home view model's carousel, bills and notification streams to their observers for
     * this activity's lifecycle.
     */
    private fun observeHomeData() {
        homeViewModel?.packageCarouselStop?.observe(this,packageCarouselObserver)
        homeViewModel?.showBills?.observe(this,showBillsObserver)
        homeViewModel?.notificationClicked?.observe(this,notificationObserver)
    }

    /**
     * Several LiveData names do not match what their handlers do: mutableTitle selects a tab,
     * subtitle carries banner text, and mutableMessage carries a payment URL. Follow the observer
     * rather than the field name.
     */
    private fun observeMenuData() {

        mainViewModel?.mutableTitle?.observe(this,selectTabObserver)
        mainViewModel?.subtitle?.observe(this,dataErrorMessageObserver)
        mainViewModel?.mutableMessage?.observe(this,makePaymentObserver)
        mainViewModel?.mutableCount?.observe(this,pageLoadedObserver)
        mainViewModel?.mutableBadgeCount?.observe(this,refreshTabObserver)
        mainViewModel?.mutableHideDataError?.observe(this,hideDataErrorObserver)
        mainViewModel?.showBill?.observe(this,backObserver)
        mainViewModel?.mutableShowPackage?.observe(this,backObserver)
        mainViewModel?.refreshPage?.observe(this,refreshPageObserver)
        mainViewModel?.showDefault?.observe(this,moreButtonInObserver)
        mainViewModel?.showStatus?.observe(this,moreButtonOutObserver)
        mainViewModel?.tabsVisible?.observe(this,tabsVisibleObserver)
        mainViewModel?.openCommunity?.observe(this,communityObserver)
        mainViewModel?.openBookEngineer?.observe(this,bookEngineerObserver)
        mainViewModel?.openUpgrade?.observe(this,upgradeObserver)
        mainViewModel?.openReschedule?.observe(this,rescheduleObserver)
        mainViewModel?.openServiceFaq?.observe(this,serviceFaqObserver)


    }

    private fun onStartupBackground() {
    }

    fun isInTrackOrder(): Boolean {
        return inTrackOrder
    }

    /**
     * Same as openTrackOrderListFromHome, but placed in the more panel and without tracking.
     */
    fun openTrackOrderView() {
        inTrackOrder = true
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager?.beginTransaction()
        fragmentTransaction?.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
        fragmentTransaction?.addToBackStack("track_order_tag")
        if (fragmentTransaction != null) {
            fragmentTransaction.replace(R.id.more_viewgroup, TrackOrderFragment.newInstance(workOrders ?: ArrayList()), "track_order_tag")
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    /**
     * Shown only when consumeFirstLogIn returns true. The positive button opens the security
     * settings; the negative one just closes the dialog.
     */
    private fun showEnhancedSecurityDialog() {
        if (SecuritySettings.consumeFirstLogIn()) {
            val builder = AlertDialog.Builder(this, R.style.SSDialogStyle)
            builder.setTitle(getString(R.string.enhanced_security_title))
            builder.setMessage(getString(R.string.enhanced_security_message))
            builder.setPositiveButton(getString(R.string.enhanced_security_positive_button), DialogInterface.OnClickListener { dialog, _ ->
                SecurityActivity.start(this)
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
                dialog.dismiss()
            })
            builder.setNegativeButton(getString(R.string.enhanced_security_negative_button), null)
            val dialog = builder.create()
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.show()
        }
    }

    /**
     * Sets authenticating for any push launch. With a PIN or fingerprint lock, the chat opens only
     * if the application already holds a non-empty refresh token; otherwise the unlock paths in
     * checkSessionLock open it. Without a lock, it opens at once.
     */
    private fun handlePushNotification(intent: Intent) {
        if (intent.getBooleanExtra("push_notification", false)) {
            authenticating = true
            if (SecuritySettings.hasPin() || SecuritySettings.hasTouch()) {
                val application = MyVmApplication.currentInstance()
                val tokens = application?.oAuthTokens
                if (!TextUtils.isEmpty(tokens?.refresh_token ?: "")) {
                    openEvdeDexChat()
                }
            } else {

                openEvdeDexChat()
            }
        }
    }

    /**
     * Clears the session, shortcuts and security flags before opening the login page. Callers that
     * also want this screen gone call finish themselves.
     */
    private fun goToLogin() {
        SessionStore.clearSession()
        disableShortcuts()
        SecuritySettings.resetSecurityFlags()
        if (CustomTabsLauncher.isCustomTabsSupported(applicationContext)) {
            if (customTabsConnection != null) {
                customTabsConnection!!.openLoginPage()
            }
        } else {
            IntentHelper.openBrowser(this, getString(R.string.login_page_url))
        }
    }

}
