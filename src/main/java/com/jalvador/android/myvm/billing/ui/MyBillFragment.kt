/*
 * Displays the user's bill as a swipeable carousel of summary stops, with a detail panel for each
 * stop and a bottom-sheet notification tied to the selected stop. Data comes from activity-scoped
 * view models: the bill-loaded signal leads to bindBillResponse, which rebuilds the carousel with
 * three or four stops and attaches a scroll listener. That listener maps each settled stop to a
 * detail panel, cross-fades the panel in, refreshes the notification and records a page view.
 * Swipe refreshes are limited by a two-minute timer. Work that arrives while the fragment is
 * hidden is parked in pending flags and finished by setUserVisibleHint. Child screens are stacked
 * on childFragmentManager, and the inner BillActions class receives the layout's click handlers.
 */
package com.jalvador.android.myvm.billing.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jalvador.android.carouselview.CarouselView
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.databinding.FragmentMyBillsBinding
import com.jalvador.android.myvm.inject.component.ActivityComponentImpl
import com.jalvador.android.myvm.inject.component.UiComponent
import com.jalvador.android.myvm.di.module.UiModule
import com.jalvador.android.myvm.events.EventBus
import com.jalvador.android.myvm.feature.aem.VmAemFragment
import com.jalvador.android.myvm.feature.evdedex.EvdedexActivity
import com.jalvador.android.myvm.feature.main_activity.MainActivity
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.feature.security.SecuritySettings
import com.jalvador.android.myvm.listener.MarkerListener
import com.jalvador.android.myvm.listener.RefreshListener
import com.jalvador.android.myvm.model.billing.AccountBalance
import com.jalvador.android.myvm.model.billing.AppliedCharge
import com.jalvador.android.myvm.model.billing.BillHistory
import com.jalvador.android.myvm.model.billing.CustomerStatement
import com.jalvador.android.myvm.model.billing.MyBillResponse
import com.jalvador.android.myvm.model.home.DashboardResponse
import com.jalvador.android.myvm.model.menu.MyVmBotMenuItem
import com.jalvador.android.myvm.model.notification.VMNotification
import com.jalvador.android.myvm.paperless.PaperlessBillingFragment
import com.jalvador.android.myvm.billhistory.ui.BillHistoryFragment
import com.jalvador.android.myvm.feature.dashboard.DashboardViewModel
import com.jalvador.android.myvm.remoteconfig.RemoteConfigManager
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.PdfTools
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.android.myvm.util.RequestHelper
import com.jalvador.android.myvm.util.SessionStore
import com.jalvador.android.myvm.util.ViewAnimations
import com.jalvador.android.myvm.views.CompanionAnimationListener
import com.jalvador.android.myvm.views.ErrorDialog
import com.jalvador.android.myvm.views.ScrollListener
import com.jalvador.myvm.R
import javax.inject.Inject

/**
 * Swipe refreshes reach onRefresh, and onRowSelected, the only other interface override here, just
 * marks a child screen as open. Posted callbacks reach the views through the nullable binding, so
 * once onDestroyView has cleared it, their binding-based view updates are skipped rather than
 * applied to a dead layout.
 */
class MyBillFragment : Fragment(), RefreshListener, SwipeRefreshLayout.OnRefreshListener, RecentChargesCallback, MarkerListener {

    /**
     * This lateinit field is filled by injectDependencies during onCreateView and is first read in
     * onActivityCreated, so injection has to stay ahead of that callback.
     */
    @Inject
    lateinit var remoteConfigHelper: RemoteConfigManager

    /**
     * Created in onCreateView as a 120000 ms countdown that does nothing per one-second tick. Its
     * onFinish resets the refresh throttle and restores this fragment as the swipe listener.
     */
    private var timer: CountDownTimer? = null
    /**
     * True from the first throttled refresh until the timer finishes or onDestroy runs.
     * onRefreshCompleted uses it to decide whether a swipe may request data.
     */
    private var sessionTimerRunning: Boolean = false
    /**
     * Holds the analytics page name last tracked for a settled carousel stop. Every settle that
     * reaches the tracking switch overwrites it.
     */
    private var billUrl: String? = null
    private var inflater: LayoutInflater? = null

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var hasNotification: Boolean = false

    /**
     * Set when a child screen is pushed or a row is selected. Resume, close and back handling read
     * it to choose between posting showStatus and showDefault.
     */
    private var childFragmentShown: Boolean = false

    /**
     * Alternates in onResume: a visible resume that finds it false posts the status value and sets
     * it, and the next resume clears it without posting.
     */
    private var resumeHandled: Boolean = false
    private var currentNotification: VMNotification? = null
    private var billNotification: VMNotification? = null
    /**
     * Set when bill data arrives while the fragment is hidden. setUserVisibleHint binds the stored
     * response once the user can see the page, then clears the flag and marks the bill as loaded.
     */
    private var pendingBillRefresh: Boolean = false
    /**
     * Stays false until the first refresh or the end of the first count-up. Until then, carousel
     * position requests are ignored and a rebuilt carousel jumps to stop 1 without animation.
     */
    private var dataReady: Boolean = false
    /**
     * Last Boolean received on event channel 5. A true value switches the page to the disconnected
     * notification and hides the loading overlay.
     */
    private var paymentRefreshPending: Boolean = false

    /**
     * All three view models are fetched from the activity's provider in onCreate, so they are
     * shared with the activity's other fragments and outlive this fragment's view.
     */
    private var billViewModel: BillViewModel? = null
    private var dashboardViewModel: DashboardViewModel? = null
    private var mainViewModel: MainViewModel? = null
    /**
     * Copied from the bill view model when the loaded signal fires. It is used for notification
     * lookups and, when there is no bill response, for the disconnected-customer check.
     */
    private var dashboardResponse: DashboardResponse? = null

    /**
     * Both rotations are built on first use in toggleExpandingSection and reused afterwards. Only
     * the expand rotation keeps its end angle after finishing.
     */
    private var expandRotation: RotateAnimation? = null
    private var collapseRotation: RotateAnimation? = null

    /**
     * creditDetailsHelper is paired with expandRotation and latestBillHelper with
     * collapseRotation, while recentChargesHelper is a ScrollListener made by toggleCreditHelp.
     * BillActions.isAnimating polls these three and two fixed helpers, so toggles are refused
     * while any of them runs.
     */
    private var creditDetailsHelper: CompanionAnimationListener? = null
    private var latestBillHelper: CompanionAnimationListener? = null
    private var recentChargesHelper: ScrollListener? = null

    /**
     * These point into the stop views inflated by bindBillResponse and are cleared in
     * onDestroyView. Until the first bind they are null, so text and icon writes through them are
     * skipped.
     */
    private var latestBillTitleView: TextView? = null
    private var creditLimitTitleView: TextView? = null
    private var lastBillAmountView: TextView? = null
    private var creditLimitAmountView: TextView? = null

    /**
     * Set when a retry dialog was due but the fragment was hidden. setUserVisibleHint consumes it
     * under the same three-retry limit used elsewhere.
     */
    private var pendingRetry: Boolean = false

    private var billActions: BillActions? = null
    /**
     * Read from the platform's short animation time in onCreate and passed to every panel
     * cross-fade.
     */
    private var animDuration: Int = 0
    /**
     * Index of the detail panel in stopDetailsContainer that is currently shown. It starts at the
     * first panel and changes only when a cross-fade ends.
     */
    private var previousTab: Int = 0
    /**
     * carouselStop is the position whose view carries the CURRENT_STOP tag. savedCarouselStop is
     * the last settled position, which is captured before a count-up so a reload can return to it.
     */
    private var carouselStop = 0
    private var savedCarouselStop = 0
    /**
     * True once a bill response has been bound while visible. setUserVisibleHint refreshes the
     * amount text only after that.
     */
    private var billLoaded: Boolean = false
    private val paperlessLabel = ObservableField<String>()

    /**
     * layoutMode equals the number of stops bindBillResponse built: 4 when the response has credit
     * details and 3 otherwise. updateNotificationForStop branches on it.
     */
    private var refreshCount: Int = 0
    private var layoutMode: Int = 3

    private var binding: FragmentMyBillsBinding? = null
    private var diComponent: UiComponent? = null

    /**
     * While the menu is reported open, the carousel is disabled. A closed menu enables it again,
     * and a null value is ignored.
     */
    private val containerEnabledObserver = Observer<Boolean> { show ->
        if (show != null) {
            binding?.carousel?.isEnabled = !show
        }
    }

    /**
     * The expand interpolator drives every expand and fade in BillActions. The other one is
     * applied only to the arrow rotations.
     */
    private val expandInterpolator = AccelerateDecelerateInterpolator()
    private val collapseInterpolator = AccelerateDecelerateInterpolator()

    /**
     * Unlike the lazily made helpers, these two always exist. billDetailsHelper tracks the
     * latest-bill help expand, and recentChargesHelperFlag tracks every help fade-out.
     */
    private val billDetailsHelper = CompanionAnimationListener()
    private val recentChargesHelperFlag = CompanionAnimationListener()
    /**
     * Keyed by carousel position, an entry exists only while the user has left the sheet collapsed
     * on that stop. For example, collapsing on stop 2, swiping away and coming back makes
     * showNotification reopen the sheet collapsed instead of expanded.
     */
    private val collapsedStops = SparseBooleanArray()

    /**
     * Requests are dropped until dataReady is set. Accepted ones scroll the carousel after 400 ms
     * rather than at once.
     */
    private val carouselPositionObserver = Observer<Int> { position ->
        if (position != null && dataReady) {
            Handler().postDelayed({
                binding?.carousel?.scrollToPosition(position)
            }, 400L)
        }
    }

    /**
     * Mirrors the loading state into the dashboard's refreshing flag and blocks carousel swipes
     * for as long as loading is true.
     */
    private val loadingObserver = Observer<Boolean> { loading ->
        if (loading != null) {
            if (loading) {
                dashboardViewModel?.refreshing?.set(true)
                binding?.carousel?.isEnabled = false
            } else {
                dashboardViewModel?.refreshing?.set(false)
                binding?.carousel?.isEnabled = true
            }
        }
    }

    /**
     * State 0 shows the retry dialog while the shared retry count for key 1 is below 3. With
     * counts 0, 1 and 2 the dialog appears three times, and the fourth failure switches the layout
     * to its error state. State 1 only sets a failure subtitle, and state 2 opens the offline
     * screen.
     */
    private val errorObserver = Observer<Int?> { state ->
        if (state != null) {
            if (state == 0) {
                if (SessionStore.getErrorRetries(1) < 3) {
                    showSessionError(true)
                    SessionStore.incrementErrorRetries(1)
                } else {
                    binding?.setErrorState(true)
                }
            } else if (state == 1) {
                showSessionError(false)
            } else if (state == 2 && activity != null) {
                RequestHelper.openOfflineScreen(activity)
            }
        }
    }

    /**
     * Action 0 opens the statement PDF and action 1 hands the payment URL to the main view model.
     * Each acts only when the bill summary has a statement list and calls resetState first.
     */
    private val billStatementObserver = Observer<Int?> { action ->
        if (action != null) {
            if (action == 0) {
                if (billViewModel?.billHistory?.getAccountBillSummaryResponse?.success?.statement != null) {
                    billViewModel?.resetState()
                    // A summary with fewer than two statements yields null here, and then nothing
                    // is opened.
                    val url = extractViewBillUrl(billViewModel?.billHistory!!)
                    if (url != null && activity != null) {
                        PdfTools.showOrDownloadPdf(activity!!, url)
                    }
                }
            } else if (action == 1) {
                if (billViewModel?.billHistory?.getAccountBillSummaryResponse?.success?.statement != null) {
                    billViewModel?.resetState()
                    val url = extractPaymentUrl(billViewModel?.billHistory!!)
                    // This value may be null when the second statement has no payment URL; the
                    // main view model receives it either way.
                    mainViewModel?.mutableMessage?.value = url
                }
            }
        }
    }

    /**
     * Runs on each true bill-loaded signal. It caches the dashboard, posts the first matching
     * notification, and then either binds the bill now or defers the work until the fragment is
     * visible.
     */
    private val dashboardLoadedObserver = Observer<Boolean> { loaded ->
        if (loaded != null && loaded && billViewModel != null) {
            dashboardResponse = billViewModel!!.dashboard?.dashboardResponse
            val notification = VMNotification.getNotification(context,
                    billViewModel!!.getMyBillResponseLiveData().get(), dashboardResponse, VMNotification.LATEST_BILL_STOP)
            // Pay state is cleared first when neither PIN nor touch is set, and a notification
            // found below can set it back to true. Reversing the order would change the result.
            if (!SecuritySettings.hasPin() && !SecuritySettings.hasTouch()) {
                billViewModel?.setPayState(false)
            }
            // The latest-bill notification takes priority. The credit-limit one is looked up only
            // when there is none. Event 3 carries the target stop and event 4 the title.
            if (notification != null) {
                EventBus.postEvent(3, notification.carouselStop)
                EventBus.postEvent(4, notification.title!!)
                // Reading notificationShown with a non-null assertion requires the dashboard view
                // model and its field to exist by this point.
                if (!dashboardViewModel?.notificationShown?.get()!!) {
                    billViewModel?.setPayState(true)
                }
            } else {
                val directDebitNotification = VMNotification.getNotification(context,
                        billViewModel!!.getMyBillResponseLiveData().get(), dashboardResponse, VMNotification.CREDIT_LIMIT_STOP)
                if (directDebitNotification != null) {
                    EventBus.postEvent(3, directDebitNotification.carouselStop)
                    EventBus.postEvent(4, directDebitNotification.title!!)
                    if (!dashboardViewModel?.notificationShown?.get()!!) {
                        billViewModel?.setPayState(true)
                    }
                }
            }
            // When visible, an available response is bound at once. A missing one shows the retry
            // dialog under the same three-retry limit, and disconnected customers never get that
            // dialog.
            if (userVisibleHint) {
                if (billViewModel?.getMyBillResponseLiveData()?.get() != null) {
                    bindBillResponse(billViewModel?.getMyBillResponseLiveData()?.get()!!)
                    billLoaded = true
                } else {
                    billLoaded = false
                    if (SessionStore.getErrorRetries(1) < 3) {
                        if (billViewModel != null) {
                            if (billViewModel!!.dashboard?.dashboardResponse != null) {
                                if (!billViewModel!!.dashboard?.dashboardResponse!!.isDisconnectedCustomer) {
                                    showSessionError(true)
                                    SessionStore.incrementErrorRetries(1)
                                }
                            }
                        }
                    } else {
                        binding?.setErrorState(true)
                    }
                }
            } else {
                // When hidden, nothing is drawn: a present response is marked for binding later,
                // and a missing one is marked for a retry.
                if (billViewModel?.getMyBillResponseLiveData()?.get() != null) {
                    pendingBillRefresh = true
                } else {
                    if (billViewModel != null) {
                        if (billViewModel!!.dashboard?.dashboardResponse != null) {
                            if (!billViewModel!!.dashboard?.dashboardResponse!!.isDisconnectedCustomer) {
                                pendingRetry = true
                            }
                        }
                    }
                    if (billViewModel != null) {
                        if (billViewModel!!.getMyBillResponseLiveData().get() == null) {
                            pendingRetry = true
                        }
                    }
                }
            }
        }
    }

    /**
     * The message-us flag from remote configuration is copied into the bill view model each time
     * it is emitted.
     */
    private val remoteConfigObserver = Observer<Boolean> { enabled ->
        billViewModel?.messageUsEnabled?.set(enabled!!)
    }

    /**
     * Everything after the duration lookup needs an activity, so a fragment created without one
     * gets no view models or observers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.animDuration = this.resources.getInteger(android.R.integer.config_shortAnimTime)
        if (this.activity != null) {
            this.mainViewModel = ViewModelProviders.of(this.activity!!).get(MainViewModel::class.java)
            this.billViewModel = ViewModelProviders.of(this.activity!!).get(BillViewModel::class.java)
            this.dashboardViewModel = ViewModelProviders.of(this.activity!!).get(DashboardViewModel::class.java)

            // These observers are tied to the fragment's lifecycle, not to its view, and they
            // reach the views only through the nullable binding.
            this.billViewModel?.errorCode?.observe(this, this.errorObserver)
            this.billViewModel?.getBillHistoryLoadState()?.observe(this, this.billStatementObserver)
            this.dashboardViewModel?.carouselPosition?.observe(this, this.carouselPositionObserver)
            this.billViewModel?.getLoadingState()?.observe(this, this.loadingObserver)
            this.dashboardViewModel?.menuOpen?.observe(this, this.containerEnabledObserver)

            this.subscribeToEvents()
            this.billViewModel?.resetLoading()
        }
    }

    /**
     * Each new view starts scrolled to the top, with the loading overlay fully opaque until
     * hideLoadingIndicator fades it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.binding?.scrollView?.scrollTo(0, 0)
        this.resetLoadingViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The binding is created before the view model and handlers are attached. onDestroyView
        // nulls it, which stops later binding-based updates.
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_bills, container, false)
        this.binding?.setViewModel(this.billViewModel)
        // The bill-loaded observer is registered here, not in onCreate, so the first signal it
        // handles finds a binding to draw into.
        this.billViewModel?.getBillLoaded()?.observe(this, this.dashboardLoadedObserver)
        val root = this.binding?.root
        this.inflater = inflater

        (this.binding?.radioGroup?.getChildAt(0) as RadioButton).isChecked = true
        this.binding?.radioGroup?.bringToFront()

        if (this.activity != null) {
            this.binding?.refreshLayout?.setColorSchemeColors(ContextCompat.getColor(this.activity!!, R.color.myvm_red))
        }

        // Injection has to run before onActivityCreated reads remoteConfigHelper.
        this.injectDependencies()
        this.binding?.refreshLayout?.setOnRefreshListener(this)

        // The notification sheet must exist in the layout because the binding lookup is
        // force-unwrapped here.
        this.bottomSheetBehavior = BottomSheetBehavior.from(this.binding?.notificationSheet!!)
        this.bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Each sheet state change is stored against the selected stop: collapsing adds an
                // entry for it and any other state removes it. While nothing is selected, which
                // the carousel reports as -1, nothing is stored.
                val selected = this@MyBillFragment.binding?.carousel?.selectedItemPosition!!
                if (selected > -1) {
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        if (!this@MyBillFragment.collapsedStops.get(selected)) {
                            this@MyBillFragment.collapsedStops.append(selected, true)
                        }
                    } else {
                        this@MyBillFragment.collapsedStops.delete(selected)
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The arrow follows the drag. An offset of 0 leaves it at 0 degrees, 0.5 turns it
                // 90 degrees, and 1 turns it 180 degrees.
                this@MyBillFragment.binding?.arrowIcon?.rotation = slideOffset * 180.0f
            }
        })
        this.timer = object : CountDownTimer(120000L, 1000L) {
            override fun onFinish() {
                this@MyBillFragment.sessionTimerRunning = false
                this@MyBillFragment.refreshCount = 0
                this@MyBillFragment.binding?.refreshLayout?.setOnRefreshListener(this@MyBillFragment)
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
        (this.binding?.radioGroup?.getChildAt(2) as RadioButton).visibility = View.GONE

        // One BillActions instance serves all layout click handlers. The fragment itself is bound
        // as the callback for recent-charges rows.
        this.billActions = BillActions()
        this.binding?.setBillActions(this.billActions)
        this.binding?.setCallback(this)

        // Button labels and the bill-history switch are pushed into the shared view model, so they
        // are rewritten each time a view is created.
        this.billViewModel?.billHistoryEnabled?.set(this.resources.getBoolean(R.bool.bill_history))
        this.billViewModel?.viewBillText?.set(this.getString(R.string.view_latest_bill_button))
        this.billViewModel?.payButtonText?.set(this.getString(R.string.make_a_payment))
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The observer is registered before the fetch starts, so the flag value produced by the
        // fetch is observed.
        this.remoteConfigHelper.showMessageUsData.observe(this, this.remoteConfigObserver)
        this.remoteConfigHelper.fetchMessageUsFlag(this.activity!!)
    }

    /**
     * Cancelling the timer and resetting both throttle fields means a fragment created later
     * starts with swipes allowed.
     */
    override fun onDestroy() {
        this.timer?.cancel()
        this.sessionTimerRunning = false
        this.refreshCount = 0
        super.onDestroy()
    }

    /**
     * The stop views and the sheet behaviour belong to the old layout, so their references are
     * dropped along with the binding.
     */
    override fun onDestroyView() {
        this.creditLimitTitleView = null
        this.creditLimitAmountView = null
        this.latestBillTitleView = null
        this.lastBillAmountView = null
        this.inflater = null
        this.bottomSheetBehavior = null
        this.binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Posting happens only for a visible resume with an attached activity while resumeHandled
        // is false. An open child screen asks for the status header and otherwise the default one
        // is requested.
        if (this.activity != null && !this.resumeHandled && this.userVisibleHint) {
            this.resumeHandled = true
            if (!this.childFragmentShown) {
                this.mainViewModel?.showDefault?.value = true
            } else {
                this.mainViewModel?.showStatus?.value = true
            }
        } else {
            this.resumeHandled = false
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible finishes deferred work in a fixed order: bind any parked response,
        // resync the amount text, post header state, and finally show a parked retry.
        if (isVisibleToUser) {
            if (this.pendingBillRefresh) {
                this.bindBillResponse(this.billViewModel?.getMyBillResponseLiveData()?.get())
                this.pendingBillRefresh = false
                this.billLoaded = true
            }
            if (this.lastBillAmountView != null && this.billLoaded) {
                val response = this.billViewModel?.getMyBillResponseLiveData()?.get()
                if (response != null) {
                    val statements = response.customerStatementList
                    if (statements != null && statements.size > 0) {
                        // The amount comes from the first statement and is prefixed with the pound
                        // sign. The text is written only when it differs, so a finished count-up
                        // is not overwritten by the same string.
                        val amount = this.getString(R.string.unicode_pound_char) + statements[0].latestBillAmount!!
                        if (this.lastBillAmountView!!.text.toString() != amount) {
                            this.lastBillAmountView?.text = amount
                        }
                    }
                }
            }
            if (this.activity != null) {
                if (SessionStore.hasPendingAction()) {
                    this.mainViewModel?.showPendingAction?.value = true
                }
                // The child back stack decides the header directly here, whereas onResume reads
                // childFragmentShown instead.
                if (this.childFragmentManager.backStackEntryCount > 0) {
                    this.mainViewModel?.showStatus?.value = true
                } else {
                    this.mainViewModel?.showDefault?.value = true
                }
            } else {
                this.resumeHandled = false
            }
            if (this.pendingRetry) {
                this.pendingRetry = false
                if (SessionStore.getErrorRetries(1) < 3) {
                    this.showSessionError(true)
                    SessionStore.incrementErrorRetries(1)
                } else {
                    this.binding?.setErrorState(true)
                }
            }
        }
    }

    override fun onRefresh() {
        // The spinner is stopped at once; onRefreshCompleted then decides whether a request is
        // actually made.
        this.binding?.refreshLayout?.isRefreshing = false
        this.onRefreshCompleted()
    }

    // After one refresh, further swipes only stop the spinner until the timer has run out.
    fun onRefreshCompleted() {
        // Example: a swipe at 0 s starts the two-minute timer, sets the count to 1 and requests
        // data. A swipe at 30 s makes no request and installs a listener that only stops the
        // spinner. onFinish at 120 s restores this fragment as the listener and resets the count.
        this.dataReady = true
        if (!this.sessionTimerRunning) {
            this.sessionTimerRunning = true
            // Cancelling before starting makes every accepted refresh open a fresh 120-second
            // window.
            this.timer?.cancel()
            this.timer?.start()
            this.refreshCount++
            this.requestBillData()
            // The notification layout is raised above the carousel after each accepted request.
            this.binding?.notificationLayout?.bringToFront()
        } else {
            if (this.refreshCount <= 0) {
                this.refreshCount++
                this.requestBillData()
                this.binding?.notificationLayout?.bringToFront()
            }
            if (this.refreshCount >= 1) {
                this.binding?.refreshLayout?.setOnRefreshListener {
                    this.binding?.refreshLayout?.isRefreshing = false
                }
            }
        }
    }

    /**
     * Re-reads the paperless preference into its On/Off label and re-evaluates the notification
     * for the selected stop. Shared state is reset only when no child screen remains; with entries
     * left, the status header stays.
     */
    fun onChildFragmentClosed() {
        val paperless = PreferencesHelper.getBoolean(this.context, "PAPERLESS_BILLING")
        this.paperlessLabel.set(this.getString(if (paperless) R.string.on else R.string.off))
        // A carousel is assumed to exist here, because its selected position is force-unwrapped.
        this.updateNotificationForStop(this.binding?.carousel?.selectedItemPosition!!)
        if (this.childFragmentShown) {
            if (this.childFragmentManager.backStackEntryCount > 0) {
                this.mainViewModel?.showStatus?.value = true
            } else {
                this.billViewModel?.resetState()
                this.mainViewModel?.showDefault?.value = true
                this.childFragmentShown = false
            }
        }
    }

    override fun onRowSelected() {
        this.childFragmentShown = true
    }

    fun getHostFragmentManager(): FragmentManager {
        return this.childFragmentManager
    }

    fun onBackPressed() {
        // With two or more child entries, the number of pops equals the count taken once at the
        // start, so two entries mean two pops, and the page then returns to its own state. With
        // one entry a single pop is made, and with none the event is handed to the main view
        // model.
        if (this.childFragmentManager.backStackEntryCount > 1) {
            repeat(this.childFragmentManager.backStackEntryCount) {
                this.childFragmentManager.popBackStack()
            }
            this.onChildFragmentClosed()
            this.childFragmentShown = false
        } else {
            if (this.childFragmentManager.backStackEntryCount > 0 && this.childFragmentShown) {
                this.childFragmentManager.popBackStack()
                if (this.childFragmentManager.backStackEntryCount == 0) {
                    this.onChildFragmentClosed()
                    this.childFragmentShown = false
                }
            } else {
                this.mainViewModel?.showBill?.value = true
            }
        }
    }

    fun selectDirectDebit() {
        // The direct-debit flag stays true for 400 ms while tab 1 is selected, and is then cleared
        // by a posted runnable.
        this.billViewModel?.directDebitSelected?.set(true)
        this.billViewModel?.setSelectedTab(1)
        Handler().postDelayed({
            this.billViewModel?.directDebitSelected?.set(false)
        }, 400L)
    }

    fun makePayment() {
        // Step 1 here and step 0 in onMainActionClicked are the two load steps this page sets.
        this.billViewModel?.setLoadStep(1)
    }

    fun reloadBill() {
        this.requestBillData()
    }

    fun scrollToTop() {
        this.binding?.scrollView?.scrollTo(0, 0)
    }

    /**
     * Without retry, only a failure subtitle is posted. With retry while visible, a full-screen
     * dialog that cannot be cancelled is shown. With retry while hidden, a pending retry is stored
     * for setUserVisibleHint.
     */
    fun showSessionError(retry: Boolean) {
        if (!retry) {
            this.activity?.runOnUiThread {
                this.mainViewModel?.mutableSubtitle?.value = this.getString(R.string.sorry_action_failed)
            }
        } else if (this.userVisibleHint) {
            this.activity?.runOnUiThread {
                if (this.activity != null) {
                    val dialog = ErrorDialog(this.activity!!, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                    dialog.setCancelable(false)
                    dialog.setRetryListener(object : ErrorDialog.RetryListener {
                        override fun onRetry() {
                            // Retrying clears the application's cached dashboard and bill before
                            // reloading and dismissing the dialog.
                            val myVmApplication = MyVmApplication.currentInstance()
                            if (myVmApplication != null) {
                                myVmApplication.dashboard = null
                                myVmApplication.billResponse = null
                            }
                            this@MyBillFragment.reloadBill()
                            dialog.dismiss()
                        }
                    })
                    dialog.show()
                }
            }
        } else {
            this.pendingRetry = true
        }
    }

    /**
     * Stops the spinner and fades the loading overlay to transparent. resetLoadingViews is the
     * opposite fade back to opaque.
     */
    private fun hideLoadingIndicator() {
        this.binding?.refreshLayout?.isRefreshing = false
        this.binding?.refreshLayout?.clearAnimation()
        this.binding?.loadingView?.animate()?.alpha(0.0f)
    }

    private fun resetLoadingViews() {
        this.binding?.loadingView?.animate()?.alpha(1.0f)
    }

    /**
     * Collapsing the sheet also unbinds its notification, so a stop without one shows an empty
     * collapsed sheet.
     */
    private fun collapseBottomSheet() {
        this.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        this.binding?.setNotification(null)
    }

    private fun injectDependencies() {
        // A new component is built from a module holding this fragment on every call, and this
        // call runs once per onCreateView.
        this.diComponent = ActivityComponentImpl.builder().activityModule(UiModule(this)).build()
        this.diComponent?.injectMyBillFragment(this)
    }

    private fun hasOverdueStatement(): Boolean {
        // Only the first statement is checked. No response, a null list or an empty list all count
        // as not overdue.
        val response = this.billViewModel?.getMyBillResponseLiveData()?.get() ?: return false
        val statements = response.customerStatementList
        return statements != null && statements.size > 0 && statements[0].isPastOrOnDueDate
    }

    private fun isOverCreditLimit(): Boolean {
        val creditDetails = this.billViewModel?.getMyBillResponseLiveData()?.get()?.creditDetails
        return creditDetails != null && creditDetails.isUsageOverCreditLimit
    }

    private fun showCreditWarningIcon() {
        this.creditLimitTitleView?.setCompoundDrawablesWithIntrinsicBounds(
            null, null, this.resources.getDrawable(R.drawable.bang_orange, this.context?.theme!!), null)
    }

    private fun showLatestBillWarningIcon() {
        this.latestBillTitleView?.setCompoundDrawablesWithIntrinsicBounds(
            null, null, this.resources.getDrawable(R.drawable.bang_orange, this.context?.theme!!), null)
    }

    /**
     * Builds a latest-bill notification locally, with no payment or call buttons, and sets
     * hasNotification before showing it so the view model sees the flag.
     */
    private fun showDisconnectedState() {
        val title = this.getString(R.string.your_not_with_us)
        val msg = this.getString(R.string.disconnected_message)
        this.billNotification = VMNotification(title, msg, VMNotification.DISCONNECTED, VMNotification.LATEST_BILL_STOP)
        this.billNotification?.showPaymentButton = false
        this.billNotification?.showCallButtons = false
        this.hasNotification = true
        this.showNotification(this.billNotification)
        this.billViewModel?.disconnected?.set(true)
    }

    private fun updateNotification(): Boolean {
        // Looks up the latest-bill notification, shows it with warning icons, and flags pastDue
        // for the four payment-problem types when the due date has passed. The credit-limit icon
        // is added for the combined arrears type and whenever credit is near or over its limit.
        this.billNotification = VMNotification.getNotification(this.context,
            this.billViewModel?.getMyBillResponseLiveData()?.get(), this.dashboardResponse, VMNotification.LATEST_BILL_STOP)
        if (this.billNotification != null) {
            this.showLatestBillWarningIcon()
            this.hasNotification = true
            val type = this.billNotification?.type
            if (type == VMNotification.MISSED_PAYMENT || type == VMNotification.IN_ARREARS ||
                type == VMNotification.FAILED_PAYMENT || type == VMNotification.LATE_PAYMENT) {
                val showOverdue = VMNotification.isPastDueDate(this.billViewModel?.getMyBillResponseLiveData()?.get())
                if (showOverdue && this.binding != null) {
                    this.billViewModel?.pastDue?.set(true)
                }
            }

            if (this.billNotification?.type == VMNotification.IN_ARREARS_AND_OVER_CREDIT_LIMIT) {
                this.showCreditWarningIcon()
            }

            this.showNotification(this.billNotification)
        }

        val creditDetails = this.billViewModel?.getMyBillResponseLiveData()?.get()?.creditDetails
        if (creditDetails != null && creditDetails.isNearCreditLimit) {
            this.showCreditWarningIcon()
            return false
        }
        if (this.isOverCreditLimit()) {
            this.showCreditWarningIcon()
        }
        return false
    }

    private fun subscribeToEvents() {
        // Only Boolean payloads on channel 5 are acted on, and other event types are ignored.
        EventBus.observe(5, this,
            Observer<Any> { event ->
                if (event is Boolean) {
                    this.paymentRefreshPending = event
                    if (this.paymentRefreshPending) {
                        this.showDisconnectedState()
                        this.hideLoadingIndicator()
                    }
                }
            })
    }

    private fun requestBillData() {
        this.resetLoadingViews()
        // When no guid is stored, the literal "0" is sent in its place, always with the same
        // second argument.
        this.billViewModel?.requestBill(SessionStore.guid ?: "0", 5)
    }

    private fun updateNotificationForStop(stop: Int): Boolean {
        // Result is true when a notification was shown. With a response, mode 4 handles the
        // latest-bill and credit-limit stops and collapses the sheet for others, while mode 3
        // handles only the latest-bill stop. Position -1 does nothing.
        val response = this.billViewModel?.getMyBillResponseLiveData()?.get()
        var shown = true
        if (response != null) {
            val mode = this.layoutMode
            if (mode == 4) {
                if (stop != -1) {
                    if (stop != VMNotification.LATEST_BILL_STOP) {
                        if (stop != VMNotification.CREDIT_LIMIT_STOP) {
                            this.collapseBottomSheet()
                            return false
                        }
                        this.collapseBottomSheet()
                        this.currentNotification = VMNotification.getNotification(this.context,
                            this.billViewModel?.getMyBillResponseLiveData()?.get(), this.dashboardResponse, VMNotification.CREDIT_LIMIT_STOP)
                        if (this.currentNotification != null) {
                            this.showCreditWarningIcon()
                            if (this.currentNotification?.type == VMNotification.IN_ARREARS_AND_OVER_CREDIT_LIMIT) {
                                this.showLatestBillWarningIcon()
                            }
                            this.showNotification(this.currentNotification)
                        } else {
                            shown = false
                        }
                        return shown
                    }
                    return this.updateNotification()
                }
            } else if (mode == 3 && stop != -1) {
                if (stop != VMNotification.LATEST_BILL_STOP) {
                    this.collapseBottomSheet()
                    return false
                }
                return this.updateNotification()
            }
        } else {
            // Without a bill response this dereferences dashboardResponse, so the dashboard must
            // already be cached. A disconnected customer then gets the disconnected notification.
            if (this.dashboardResponse?.isDisconnectedCustomer!!) {
                this.showDisconnectedState()
                return true
            }
        }
        return false
    }

    /**
     * Rebuilds the whole carousel from the response, marking pastDue first. A response with credit
     * details gets four stops in the order latest bill, direct debit, credit and recent charges,
     * and one without gets three, with credit left out. Each settled scroll then drives the panel,
     * notification and analytics updates.
     */
    @SuppressLint("SetTextI18n", "DefaultLocale", "InflateParams")
    private fun bindBillResponse(response: MyBillResponse?) {
        if (this.binding != null && response != null) {
            if (this.hasOverdueStatement()) {
                this.billViewModel?.pastDue?.set(true)
            }

            if (response.creditDetails != null) {
                this.layoutMode = 4
                // A missing credit limit string posts a data-error subtitle and shows a dash
                // placeholder. The numeric fields below are still force-unwrapped.
                if (response.creditDetails?.creditLimit == null) {
                    this.mainViewModel?.mutableSubtitle?.value = this.getString(R.string.oops_data_error_message)
                    this.creditLimitAmountView?.text = this.getString(R.string.dash_dash_value)
                }
                val availableCredit = response.creditDetails?.availableCreditLimitFloat!!
                // Example: with 120 available against a limit of 100, the info texts are hidden
                // and the line shows the extra-credit label followed by £20.00, formatted to two
                // decimals. With available at or below the limit, the extra line is hidden.
                if (availableCredit > response.creditDetails?.creditLimitFloat!!) {
                    this.binding?.creditDetailsLayout?.creditInfoText?.visibility = View.GONE
                    this.binding?.creditDetailsLayout?.creditInfoSubText?.visibility = View.GONE
                    val extraCredit = response.creditDetails?.availableCreditLimitFloat
                        ?.minus(response.creditDetails?.creditLimitFloat!!)
                    val extraCreditLabel = this.getString(R.string.extra_available_credit) +
                        this.getString(R.string.unicode_pound_char) + String.format("%.2f", extraCredit)
                    this.binding?.creditDetailsLayout?.extraCreditText?.text = extraCreditLabel
                    this.binding?.creditDetailsLayout?.extraCreditLayout?.visibility = View.VISIBLE
                } else {
                    this.binding?.creditDetailsLayout?.extraCreditLayout?.visibility = View.GONE
                }

                // The old scroll listener is detached before the stops are cleared and rebuilt.
                this.binding?.carousel?.setCarouselScrollListener(null)
                this.binding?.carousel?.clearItems()

                val latestBillStop = this.inflater?.inflate(R.layout.last_bill_carousel_stop, null) as LinearLayout
                // The first stop starts with the CURRENT_STOP tag, matching carouselStop's
                // starting value of 0.
                latestBillStop.tag = "CURRENT_STOP"
                this.latestBillTitleView = latestBillStop.findViewById(R.id.latest_bill_title)
                this.lastBillAmountView = latestBillStop.findViewById(R.id.last_bill_amount)
                this.binding?.carousel?.addView(latestBillStop, R.layout.carousel_stop_holder)

                val directDebitStop = this.inflater?.inflate(R.layout.dd_carousel_stop, null) as LinearLayout
                this.binding?.carousel?.addView(directDebitStop, R.layout.carousel_stop_holder)

                val creditStop = this.inflater?.inflate(R.layout.credit_carousel_stop, null) as LinearLayout
                this.creditLimitAmountView = creditStop.findViewById(R.id.credit_limit_amount)
                this.creditLimitTitleView = creditStop.findViewById(R.id.credit_limit_title)
                this.creditLimitAmountView?.text = this.getString(R.string.unicode_pound_char) +
                    response.creditDetails?.creditLimit!!
                // The fill is scaled vertically by the remaining credit percentage, with its pivot
                // set at the credit circle size in pixels. A zero limit skips the scaling.
                if (response.creditDetails?.creditLimitFloat!! > 0.0f) {
                    this.binding?.creditDetailsLayout?.creditFillImage?.scaleY =
                        response.creditDetails?.creditLeftPercent!!
                    this.binding?.creditDetailsLayout?.creditFillImage?.pivotY =
                        this.resources.getDimensionPixelSize(R.dimen.credit_circle_size).toFloat()
                }
                this.binding?.carousel?.addView(creditStop, R.layout.carousel_stop_holder)

                val recentStop = this.inflater?.inflate(R.layout.recent_carousel_stop, null) as LinearLayout
                this.binding?.carousel?.addView(recentStop, R.layout.carousel_stop_holder)
                this.binding?.carousel?.refreshAdapter()
                // The third tab is only revealed in the four-stop layout.
                this.binding?.radioGroup?.getChildAt(2)?.visibility = View.VISIBLE

                this.binding?.carousel?.setCarouselScrollListener(object : CarouselView.CarouselScrollListener {
                    override fun onScrollSettled(position: Int) {
                        savedCarouselStop = position
                        // savedCarouselStop has just been set to position, so settling on stop 1
                        // is always handled, even when it repeats. Other positions are handled
                        // only when they change.
                        if (position != carouselStop || savedCarouselStop == 1) {
                            binding?.carousel?.getChildAt(carouselStop)?.tag = null
                            binding?.carousel?.getChildAt(position)?.tag = "CURRENT_STOP"
                            carouselStop = position
                            // Carousel stops and detail tabs are ordered differently.
                            val tab = when (position) {
                                // Stop 1, direct debit, maps to panel 3, and stop 3, recent
                                // charges, maps to panel 1. Stop 2, credit, and stop 0 keep their
                                // index, which matches the page names tracked below.
                                1 -> 3
                                2 -> 2
                                3 -> 1
                                else -> 0
                            }
                            updateNotificationForStop(position)
                            // previousTab changes only when the fade ends, so a second settle
                            // during a fade still starts from the old panel.
                            if (previousTab != tab) {
                                val previousView = binding?.stopDetailsContainer?.getChildAt(previousTab)!!
                                val nextView = binding?.stopDetailsContainer?.getChildAt(tab)!!
                                ViewAnimations.crossFade(previousView, nextView, object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        super.onAnimationEnd(animation)
                                        if (previousTab == tab) {
                                            binding?.stopDetailsContainer?.getChildAt(previousTab)?.visibility = View.VISIBLE
                                        } else {
                                            binding?.stopDetailsContainer?.getChildAt(previousTab)?.visibility = View.GONE
                                        }
                                        previousTab = tab
                                        val shownView = binding?.stopDetailsContainer?.getChildAt(tab)
                                        // If the revealed panel has no height after the fade, the
                                        // main view model's badge count is set to 1.
                                        if (shownView != null && shownView.height == 0) {
                                            mainViewModel?.mutableBadgeCount?.value = 1
                                        }
                                    }
                                }, object : AnimatorListenerAdapter() {
                                    override fun onAnimationStart(animation: Animator) {
                                        super.onAnimationStart(animation)
                                        binding?.stopDetailsContainer?.getChildAt(tab)?.visibility = View.VISIBLE
                                    }
                                }, animDuration)
                                (binding?.radioGroup?.getChildAt(tab) as RadioButton).isChecked = true
                            }
                            // One page view is recorded per handled settle, and the panel index
                            // selects the page name.
                            when (tab) {
                                0 -> {
                                    billUrl = getString(R.string.track_billing_latestbill)
                                    if (context != null) {
                                        AnalyticsTracker.trackPageView(context!!.applicationContext, billUrl!!)
                                    }
                                }
                                1 -> {
                                    billUrl = getString(R.string.track_billing_recentcharges)
                                    if (context != null) {
                                        AnalyticsTracker.trackPageView(context!!.applicationContext, billUrl!!)
                                    }
                                }
                                2 -> {
                                    billUrl = getString(R.string.track_billing_creditlimit)
                                    if (context != null) {
                                        AnalyticsTracker.trackPageView(context!!.applicationContext, billUrl!!)
                                    }
                                }
                                3 -> {
                                    billUrl = getString(R.string.track_billing_directdebit)
                                    if (context != null) {
                                        AnalyticsTracker.trackPageView(context!!.applicationContext, billUrl!!)
                                    }
                                }
                            }
                        }
                    }

                    override fun onScrollStarted(state: Int) {
                    }
                })
                if (!this.dataReady) {
                    // On a first bind the carousel is moved to stop 1 without animation. Later
                    // binds keep the position restored by the count-up.
                    this.binding?.carousel?.selectPosition(1, false)
                }
            } else {
                // In the three-stop layout, stop 2 is recent charges, so the credit fields and the
                // third tab are left untouched.
                this.layoutMode = 3
                this.binding?.carousel?.clearItems()
                this.binding?.carousel?.setCarouselScrollListener(null)

                val latestBillStop = this.inflater?.inflate(R.layout.last_bill_carousel_stop, null) as LinearLayout
                latestBillStop.tag = "CURRENT_STOP"
                this.latestBillTitleView = latestBillStop.findViewById(R.id.latest_bill_title)
                this.lastBillAmountView = latestBillStop.findViewById(R.id.last_bill_amount)
                this.binding?.carousel?.addView(latestBillStop, R.layout.carousel_stop_holder)

                val directDebitStop = this.inflater?.inflate(R.layout.dd_carousel_stop, null) as LinearLayout
                this.binding?.carousel?.addView(directDebitStop, R.layout.carousel_stop_holder)

                val recentStop = this.inflater?.inflate(R.layout.recent_carousel_stop, null) as LinearLayout
                this.binding?.carousel?.addView(recentStop, R.layout.carousel_stop_holder)
                this.binding?.carousel?.refreshAdapter()

                this.binding?.carousel?.setCarouselScrollListener(object : CarouselView.CarouselScrollListener {
                    override fun onScrollSettled(position: Int) {
                        // In this layout the tag moves only on a change, but notification, saved
                        // position and analytics update on every settle.
                        if (position != carouselStop) {
                            binding?.carousel?.getChildAt(carouselStop)?.tag = null
                            binding?.carousel?.getChildAt(position)?.tag = "CURRENT_STOP"
                            carouselStop = position
                        }
                        val tab = when (position) {
                            1 -> 3
                            2 -> 1
                            else -> 0
                        }
                        updateNotificationForStop(position)
                        savedCarouselStop = position
                        if (previousTab != tab) {
                            val previousView = binding?.stopDetailsContainer?.getChildAt(previousTab)!!
                            val nextView = binding?.stopDetailsContainer?.getChildAt(tab)!!
                            ViewAnimations.crossFade(previousView, nextView, object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    if (binding != null) {
                                        if (previousTab == tab) {
                                            binding?.stopDetailsContainer?.getChildAt(previousTab)?.visibility = View.VISIBLE
                                        } else {
                                            binding?.stopDetailsContainer?.getChildAt(previousTab)?.visibility = View.GONE
                                        }
                                    }
                                    previousTab = tab
                                }
                            }, object : AnimatorListenerAdapter() {
                                override fun onAnimationStart(animation: Animator) {
                                    super.onAnimationStart(animation)
                                    binding?.stopDetailsContainer?.getChildAt(tab)?.visibility = View.VISIBLE
                                }
                            }, animDuration)
                            (binding?.radioGroup?.getChildAt(tab) as RadioButton).isChecked = true
                        }
                        when (tab) {
                            0 -> {
                                billUrl = getString(R.string.track_billing_latestbill)
                                if (context != null) {
                                    AnalyticsTracker.trackPageView(context!!.applicationContext, billUrl!!)
                                }
                            }
                            1 -> {
                                billUrl = getString(R.string.track_billing_recentcharges)
                                if (context != null) {
                                    AnalyticsTracker.trackPageView(context!!.applicationContext, billUrl!!)
                                }
                            }
                            3 -> {
                                billUrl = getString(R.string.track_billing_directdebit)
                                if (context != null) {
                                    AnalyticsTracker.trackPageView(context!!.applicationContext, billUrl!!)
                                }
                            }
                        }
                    }

                    override fun onScrollStarted(state: Int) {
                    }
                })
                if (!this.dataReady) {
                    this.binding?.carousel?.selectPosition(1, false)
                }
            }

            // Only a visible fragment with at least one statement animates the amount. A null
            // amount instead posts the data-error subtitle and a dash placeholder.
            if (this.userVisibleHint && response.customerStatementList != null) {
                if (response.customerStatementList!!.size > 0) {
                    if (response.customerStatementList!![0].latestBillAmount != null) {
                        // Counts from 0 to the first statement's amount over 800 ms. Each frame
                        // formats the value to two decimals into latestBillAmountCount and the
                        // amount view, so an amount of 45.5 ends as £45.50. Frames arriving after
                        // detach or while hidden are skipped.
                        val animator = ValueAnimator()
                        animator.setObjectValues(0.0f, response.customerStatementList!![0].latestBillAmount!!.toFloat())
                        animator.duration = 800L
                        animator.addUpdateListener { animation ->
                            if (this.isAdded && this.userVisibleHint) {
                                response.customerStatementList!![0].latestBillAmountCount
                                    .set(String.format("%.2f", animation.animatedValue as Float))
                                this.lastBillAmountView?.text = this.getString(R.string.unicode_pound_char) +
                                    response.customerStatementList!![0].latestBillAmountCount.get()!!
                            }
                        }
                        // The position is captured before the animation starts, so settles during
                        // the count-up do not change where a reload returns.
                        val savedStop = this.savedCarouselStop
                        animator.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                                // After the count-up there are three paths: coming from a
                                // dashboard notification scrolls to its stop after 400 ms and
                                // clears that flag; a first load scrolls to stop 0; later loads
                                // return to the saved stop. Each path hides the loader and
                                // refreshes the notification 700 ms later.
                                if (SessionStore.comingFromDashNotification) {
                                    Handler().postDelayed({
                                        binding?.carousel?.scrollToPosition(SessionStore.comingFromNotification)
                                        SessionStore.comingFromDashNotification = false
                                        dataReady = true
                                        Handler().postDelayed({
                                            hideLoadingIndicator()
                                            updateNotificationForStop(carouselStop++)
                                        }, 700L)
                                    }, 400L)
                                } else if (!dataReady) {
                                    dataReady = true
                                    binding?.carousel?.scrollToPosition(0)
                                    Handler().postDelayed({
                                        hideLoadingIndicator()
                                        updateNotificationForStop(carouselStop++)
                                    }, 700L)
                                } else {
                                    binding?.carousel?.scrollToPosition(savedStop)
                                    Handler().postDelayed({
                                        hideLoadingIndicator()
                                        updateNotificationForStop(carouselStop++)
                                    }, 700L)
                                }
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }

                            override fun onAnimationStart(animation: Animator) {
                            }
                        })
                        animator.start()
                    } else {
                        this.mainViewModel?.mutableSubtitle?.value = this.getString(R.string.oops_data_error_message)
                        this.lastBillAmountView?.text = this.getString(R.string.dash_dash_value)
                    }
                }
            }

            // With no statement details shown, the button needs a top margin of its own.
            if (this.binding?.statementLayout?.summaryText?.visibility == View.GONE &&
                this.binding?.statementLayout?.detailText?.visibility == View.GONE &&
                this.binding?.statementLayout?.noteText?.visibility == View.GONE) {
                val params = this.binding?.statementLayout?.payButton?.layoutParams as RelativeLayout.LayoutParams
                params.setMargins(0, this.resources.getDimensionPixelSize(R.dimen.activity_vertical_margin), 0, 0)
                this.binding?.statementLayout?.payButton?.layoutParams = params
            }
        }

        // These two steps run even when binding or response is null. The carousel is raised after
        // 800 ms, the same length as the count-up.
        this.billViewModel?.resetButtons()
        Handler(Looper.getMainLooper()).postDelayed({
            this.binding?.carousel?.bringToFront()
        }, 800L)
    }

    private fun showNotification(notification: VMNotification?) {
        if (this.bottomSheetBehavior != null && notification != null) {
            val selected = this.binding?.carousel?.selectedItemPosition
            // The sheet is filled only when the notification belongs to the selected stop or
            // nothing is selected. At -1 there is no stored entry, so the sheet expands.
            if (notification.carouselStop == selected || selected == -1) {
                this.binding?.setNotification(notification)
                this.billViewModel?.hasNotification?.set(this.hasNotification)

                this.bottomSheetBehavior?.peekHeight = this.resources.getDimensionPixelSize(R.dimen.notification_peek_height)

                if (this.collapsedStops.get(selected!!)) {
                    this.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    this.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            // The title is posted on event 4 even when the stop did not match and the sheet was
            // left alone.
            EventBus.postEvent(4, notification.title!!)

            if (!this.dashboardViewModel?.notificationShown?.get()!!) {
                this.billViewModel?.setPayState(true)
            }
        } else if (notification == null) {
            this.binding?.setNotification(null)
        }
    }

    /**
     * Example: with statements [A, B], B's payment URL is returned if it is non-empty. A single
     * statement, or an empty URL on B, gives null, and a null statement list fails the non-null
     * assertion.
     */
    private fun extractPaymentUrl(history: BillHistory): String? {
        val statements = history.getAccountBillSummaryResponse?.success?.statement
        return if (statements!!.size >= 2 && !TextUtils.isEmpty(statements[1].paymentURL)) {
            statements[1].paymentURL
        } else {
            null
        }
    }

    /**
     * Same rule as extractPaymentUrl, applied to the second statement's view-bill URL.
     */
    private fun extractViewBillUrl(history: BillHistory): String? {
        val statements = history.getAccountBillSummaryResponse?.success?.statement
        return if (statements!!.size >= 2 && !TextUtils.isEmpty(statements[1].vieweBillURL)) {
            statements[1].vieweBillURL
        } else {
            null
        }
    }

    /**
     * Target of the layout's click bindings. As an inner class it reads and changes the fragment's
     * animation helpers, sheet behaviour and child back stack.
     */
    inner class BillActions {

        /**
         * A toggle is refused while any helper runs, except when the system animator duration
         * scale is 0. Then nothing counts as animating, so toggles always proceed.
         */
        private fun isAnimating(): Boolean {
            if (isCollapseAnimating() || isExpandAnimating() || isScrollAnimating() ||
                isCollapseRotating() || isExpandRotating()) {
                if (0.0f != ViewAnimations.getAnimatorDurationScale(MyVmApplication.currentInstance()!!)) {
                    return true
                }
            }
            return false
        }

        private fun isCollapseRotating(): Boolean {
            if (latestBillHelper != null) {
                if (latestBillHelper!!.isRunning) {
                    return true
                }
            }
            return false
        }

        private fun isExpandRotating(): Boolean {
            if (creditDetailsHelper != null) {
                if (creditDetailsHelper!!.isRunning) {
                    return true
                }
            }
            return false
        }

        private fun isCollapseAnimating(): Boolean {
            return recentChargesHelperFlag.isRunning
        }

        private fun isScrollAnimating(): Boolean {
            if (recentChargesHelper != null) {
                if (recentChargesHelper!!.isRunning) {
                    return true
                }
            }
            return false
        }

        private fun isExpandAnimating(): Boolean {
            return billDetailsHelper.isRunning
        }

        /**
         * True for a null statement, or when usage summary, one-time charges, partial charges and
         * adjustments are all null, because && binds tighter than ||.
         */
        fun isEmptyStatement(statement: CustomerStatement?): Boolean {
            return statement == null || statement.productUsageSummary == null &&
                   statement.oneTimeCharges == null && statement.partialCharges == null &&
                   statement.adjustments == null
        }

        fun onMainActionClicked() {
            billViewModel?.setLoadStep(0)
        }

        fun onPaymentLinkClicked(view: View) {
            makePayment()
        }

        fun onQueryClicked(view: View) {
            openEvdeDexChat(view)
        }

        fun onLinkClicked(view: View) {
            openUnderstandingBill(view)
        }

        /**
         * Does nothing when the host is not a MainActivity.
         */
        fun onAutoPayClicked(view: View) {
            (activity as? MainActivity)?.changeDdAccountAction(view)
        }

        /**
         * The three-argument toggle goes to the arrow-rotating overload, while the two-argument
         * one below goes to toggleLatestBillHelp.
         */
        fun toggleSection(view: View, sectionId: Int, hintId: Int) {
            toggleExpandingSection(view, sectionId, hintId)
        }

        fun toggleExpandingSection(view: View, sectionId: Int) {
            toggleLatestBillHelp(view, sectionId)
        }

        /**
         * Replaces the container's content but keeps the step on the back stack, so back handling
         * can return to the bill page.
         */
        fun openPaperlessBilling(view: View) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right,
                    R.anim.enter_from_right, R.anim.exit_to_right)
            transaction.addToBackStack("PaperlessBillingFragment")
            transaction.replace(R.id.my_bill_fragment_container, PaperlessBillingFragment(), "PaperlessBillingFragment")
            transaction.commit()
            childFragmentShown = true
        }

        fun selectLatestBill() {
            billViewModel?.setSelectedTab(0)
        }

        fun openBillHistory(view: View) {
            AnalyticsTracker.trackPageView(context, getString(R.string.track_billing_billhistory))
            val transaction = childFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right,
                    R.anim.enter_from_right, R.anim.exit_to_right)
            transaction.addToBackStack("bill_history_fragment_tag")
            // Uses add instead of replace, so the bill page stays underneath while the history
            // screen is on top, and the status header is requested at once.
            transaction.add(R.id.my_bill_fragment_container, BillHistoryFragment.create(), "bill_history_fragment_tag")
            transaction.commit()

            mainViewModel?.showStatus?.value = true
            childFragmentShown = true
        }

        /**
         * The page view is recorded only with a context. The chat activity is started from the
         * tapped view's context, with a slide transition when that context is an Activity.
         */
        fun openEvdeDexChat(view: View) {
            if (context != null) {
                AnalyticsTracker.trackPageViewWithSetting(context,
                    context?.getString(R.string.empty_string)!!,
                    context?.getString(R.string.evar189)!!,
                    context?.getString(R.string.tracking_evdedex_open)!!)
            }
            view.context.startActivity(Intent(view.context, EvdedexActivity::class.java))
            if (view.context is Activity) {
                (view.context as Activity).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
            }
        }

        fun openFirstBill(view: View) {
            val url = getString(R.string.first_bill_url)
            val transaction = childFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right,
                    R.anim.enter_from_right, R.anim.exit_to_right)
            transaction.addToBackStack("first_bill_fragment_tag")

            val item = MyVmBotMenuItem()
            item.url = url
            item.type = "WEBVIEW"
            item.label = getString(R.string.first_bill_webview_title)

            // The web content is chosen by the argument given to newInstance, and the menu item
            // filled above is not passed to it.
            transaction.replace(R.id.my_bill_fragment_container, VmAemFragment.newInstance(10), "first_bill_fragment_tag")
            transaction.commit()

            childFragmentShown = true
        }

        fun openUnderstandingBill(view: View) {
            val url = getString(R.string.understanding_your_bill_url)
            AnalyticsTracker.trackPageView(context, getString(R.string.track_billing_understandingyourbill))
            val transaction = childFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right,
                    R.anim.enter_from_right, R.anim.exit_to_right)
            transaction.addToBackStack("understanding_your_bill")

            val item = MyVmBotMenuItem()
            item.url = url
            item.type = "WEBVIEW"
            item.label = getString(R.string.understanding_your_bill)

            transaction.replace(R.id.my_bill_fragment_container, VmAemFragment.newInstance(1), "understanding_your_bill")
            transaction.commit()

            childFragmentShown = true
        }

        /**
         * Any state other than collapsed, including settling or dragging, is treated as open and
         * collapses the sheet.
         */
        fun toggleBottomSheet(view: View) {
            if (bottomSheetBehavior != null) {
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        }

        /**
         * A null balance shows the dash placeholder; otherwise the pound sign is prefixed to the
         * unbilled usage total as the model provides it.
         */
        fun formatBalance(balance: AccountBalance?): String {
            val balanceString: String = getString(R.string.dash_dash_value)
            return if (balance != null) {
                getString(R.string.unicode_pound_char) + balance.unbilledUsageTotal
            } else {
                balanceString
            }
        }

        fun toggleExpandingSection(view: View, sectionId: Int, hintId: Int) {
            val expandingSection = view.findViewById<View>(sectionId)
            // Expanding turns the hint from 0 to -180 degrees around its own centre and keeps that
            // angle, then shows the expanded header. Collapsing turns it back using the scaled
            // duration, hides the header and fades the section.
            if (!isAnimating()) {
                val expandHint = view.findViewById<ImageView>(hintId)
                if (expandingSection.visibility == View.GONE) {
                    if (expandRotation == null) {
                        expandRotation = RotateAnimation(0.0f, -180.0f, 1, 0.5f, 1, 0.5f)
                        expandRotation?.duration = 300
                        expandRotation?.interpolator = collapseInterpolator
                        expandRotation?.fillAfter = true
                    }
                    // Each helper is created once, with the hint view passed on first use, and
                    // later calls reuse that same helper.
                    if (creditDetailsHelper == null) {
                        creditDetailsHelper = CompanionAnimationListener(expandRotation!!, expandHint)
                    }
                    binding?.statementLayout?.expandedHeader?.visibility = View.VISIBLE
                    ViewAnimations.expand(expandingSection, view.parent.parent as LinearLayout,
                        creditDetailsHelper!!, expandInterpolator, 300)
                } else {
                    if (collapseRotation == null) {
                        collapseRotation = RotateAnimation(-180.0f, 0.0f, 1, 0.5f, 1, 0.5f)
                        ViewAnimations.scaleDuration(collapseRotation!!, 300)
                        collapseRotation?.interpolator = collapseInterpolator
                    }
                    if (latestBillHelper == null) {
                        latestBillHelper = CompanionAnimationListener(collapseRotation!!, expandHint)
                    }
                    binding?.statementLayout?.expandedHeader?.visibility = View.INVISIBLE
                    ViewAnimations.fade(expandingSection, latestBillHelper!!, expandInterpolator, 300)
                }
            }
        }

        fun toggleLatestBillHelp(view: View, sectionId: Int) {
            val section: View
            // When the section itself is tapped it is toggled directly, without tracking. A tap
            // elsewhere is tracked, and the section is found under the view's grandparent.
            if (view.id == sectionId) {
                section = view
            } else {
                AnalyticsTracker.trackPageView(context, getString(R.string.track_latestbill_contextual_help))
                section = (view.parent.parent as LinearLayout).findViewById(R.id.expanding_section)
            }
            if (!isAnimating()) {
                if (section.visibility == View.GONE) {
                    ViewAnimations.expand(section, view.parent.parent as LinearLayout,
                        billDetailsHelper, expandInterpolator, 300)
                } else {
                    ViewAnimations.fade(section, recentChargesHelperFlag, expandInterpolator, 300)
                }
            }
        }

        /**
         * Same pattern as the latest-bill help, but the section is found three parents up, and the
         * expand is paired with a scroll listener on the page's scroll view.
         */
        fun toggleCreditHelp(view: View, sectionId: Int) {
            val section: View
            if (view.id == sectionId) {
                section = view
            } else {
                AnalyticsTracker.trackPageView(context, getString(R.string.track_billing_creditlimit_help))
                section = (view.parent.parent.parent as ViewGroup).findViewById(R.id.credit_help_expand_section)
            }
            if (!isAnimating()) {
                if (section.visibility == View.GONE) {
                    if (recentChargesHelper == null) {
                        recentChargesHelper = ScrollListener(binding?.scrollView)
                    }
                    if (recentChargesHelper != null) {
                        ViewAnimations.expand(section, view.parent.parent.parent as ViewGroup,
                            recentChargesHelper!!, expandInterpolator, 300)
                    }
                } else {
                    ViewAnimations.fade(section, recentChargesHelperFlag, expandInterpolator, 300)
                }
            }
        }

        fun selectDirectDebitStep(view: View, message: String) {
            binding?.directDebitLayout?.messageText?.visibility = View.VISIBLE
            // The tapped view's index among its siblings selects both the tracked page and the
            // benefit text that is highlighted. This requires every child of the benefits layout
            // to be a TextView in the same order.
            val index = (view.parent as ViewGroup).indexOfChild(view)
            when (index) {
                0 -> AnalyticsTracker.trackPageView(context, getString(R.string.track_billing_dd_savetime))
                1 -> AnalyticsTracker.trackPageView(context, getString(R.string.track_billing_dd_savecash))
                2 -> AnalyticsTracker.trackPageView(context, getString(R.string.track_billing_dd_sitback))
            }
            val count = binding?.directDebitLayout?.benefitsLayout?.childCount!!
            for (i in 0 until count) {
                val stepView = binding?.directDebitLayout?.benefitsLayout?.getChildAt(i) as TextView
                // Without a context no colours change, though the message text is still made
                // visible.
                if (context != null) {
                    if (i == index) {
                        stepView.setTextColor(ContextCompat.getColor(context!!, R.color.dd_icon_selected))
                        binding?.directDebitLayout?.messageText?.text = message
                    } else {
                        stepView.setTextColor(ContextCompat.getColor(context!!, android.R.color.black))
                    }
                }
            }
        }
    }

    companion object {

        fun newInstance(): MyBillFragment {
            return MyBillFragment()
        }

        /**
         * Recent charges are shown in a frozen, non-nested list that the page's scroll view
         * scrolls. A null statement leaves the previous adapter in place.
         */
        fun bindStatementList(recyclerView: RecyclerView, statement: CustomerStatement?, callback: RecentChargesCallback) {
            if (statement != null) {
                val adapter = RecentChargesAdapter(statement, recyclerView.context, callback)
                recyclerView.setNestedScrollingEnabled(false)
                recyclerView.adapter = adapter
                recyclerView.setLayoutFrozen(true)
            }
        }

        /**
         * Payment history uses the observable list directly, so the adapter receives the same list
         * instance.
         */
        fun bindAppliedCharges(recyclerView: RecyclerView, charges: ObservableArrayList<AppliedCharge>?) {
            if (charges != null) {
                val adapter = PaymentHistoryAdapter(charges)
                recyclerView.setNestedScrollingEnabled(false)
                recyclerView.adapter = adapter
            }
        }

        fun setTextColorIfSet(view: TextView?, color: Int) {
            // A colour of 0, which is fully transparent in ARGB, is treated as unset and leaves
            // the current colour.
            if (view != null && color != 0) {
                view.setTextColor(color)
            }
        }

        fun setBackgroundDrawable(view: View, drawable: Drawable?) {
            if (drawable != null) {
                view.background = drawable
            }
        }

        fun setBottomPadding(view: View, show: Boolean) {
            if (show) {
                // Adds bottom padding equal to the sheet's peek height so content can scroll clear
                // of it. A false value leaves existing padding unchanged.
                view.setPadding(0, 0, 0, view.context.resources.getDimensionPixelSize(R.dimen.notification_peek_height))
            }
        }
    }

}
