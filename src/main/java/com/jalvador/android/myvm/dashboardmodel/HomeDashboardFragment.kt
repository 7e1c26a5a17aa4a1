/*
 * Shows the home dashboard inside a swipe-to-refresh layout and ties it to three view models taken
 * from the host activity: HomeViewModel for page state, BillViewModel for the bill spinner and
 * success flag, and MainViewModel for the activity's help, refresh and subtitle. The callbacks run
 * onAttach, then onCreate, then onCreateView, and each one relies on a view model fetched by an
 * earlier one. A reload clears the application's cached dashboard and bill and then calls
 * setCustomerId, and a ten-minute sessionTimer lets a swipe trigger that reload once per window.
 * LiveData observers and the messaging SDK callback update a banner whose mode is kept in
 * bannerState, and a 30-second visibility timer leads to the rating prompt.
 */
package com.jalvador.android.myvm.dashboardmodel

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.databinding.RefreshableListBinding
import com.jalvador.android.myvm.events.EventBus
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.feature.rate_app.RatingManager
import com.jalvador.android.myvm.feature.security.SecuritySettings
import com.jalvador.android.myvm.listener.MarkerListener
import com.jalvador.android.myvm.listener.RefreshListener
import com.jalvador.android.myvm.billing.ui.BillViewModel
import com.jalvador.android.myvm.util.DrawableBitmaps
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.android.myvm.util.RequestHelper
import com.jalvador.android.myvm.util.SessionStore
import com.jalvador.android.myvm.views.ErrorDialog
import com.jalvador.myvm.R
import kotlin.math.roundToInt
import sdk.core.ResultCallback
import sdk.core.MessagingSdk

/**
 * Acts as the swipe listener itself. onRefresh can swap in a different listener for the rest of a
 * throttle window.
 */
class HomeDashboardFragment : Fragment(), RefreshListener, SwipeRefreshLayout.OnRefreshListener , MarkerListener {

    /**
     * Holds a value only between onCreateView and onDestroyView. Observers are tied to the
     * fragment's lifetime, not the view's, so they can fire while this is null, and every use goes
     * through a safe call.
     */
    var binding: RefreshableListBinding? = null
        private set
    /**
     * Taken from the activity in onCreate, so other fragments of the same activity get the same
     * instance. onCreateView binds it into the layout and needs it set by then.
     */
    private var viewModel: HomeViewModel? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    /**
     * Set in onActivityCreated. topCurveObserver does nothing while it is still null.
     */
    private var appContext: Context? = null
    /**
     * Stops autoRefreshTimer from being started twice, since both onResume and
     * setUserVisibleHint(true) start it. It is cleared when the fragment stops or is hidden, and
     * when the timer finishes while visible.
     */
    private var timerRunning: Boolean = false
    /**
     * loadStarted and refreshCount together are the throttle state for swipe reloads.
     * sessionTimer's onFinish and onDestroy reset both.
     */
    private var loadStarted: Boolean = false
    private var refreshCount: Int = 0
    /**
     * Built in onCreateView as a 600000 ms (ten-minute) countdown. It is restarted on the first
     * swipe of each window, and its ticks do nothing.
     */
    private var sessionTimer: CountDownTimer? = null
    /**
     * Built lazily on the first setUserVisibleHint call as a 30000 ms countdown. Only its onFinish
     * has an effect.
     */
    private var autoRefreshTimer: CountDownTimer? = null
    /**
     * Set when a blocking error dialog is asked for while the fragment is not visible. The next
     * setUserVisibleHint(true) replays the request and then clears it.
     */
    private var pendingError: Boolean = false
    private var eventCode: Int = 0
    private var mainViewModel: MainViewModel? = null
    private var viewCache: HashMap<*, *>? = null
    private var billViewModel: BillViewModel? = null
    private var statusMessage: String? = null
    /**
     * Banner mode. notificationObserver sets 33 while a conversation banner is shown, 34 after a
     * bill success hides the frame, and 32 when a stored notification is shown.
     * updateNotificationBanner acts only in mode 32.
     */
    private var bannerState: Int = 32

    companion object {
        fun newInstance(): HomeDashboardFragment = HomeDashboardFragment()

        /**
         * Replaces the view's layout params with new WRAP_CONTENT RelativeLayout params, so any
         * earlier margins and rules are dropped. With align false the result is plain wrap-content
         * params with no rule.
         */
        fun alignRight(view: View, align: Boolean) {
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (align) {
                params.addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            view.layoutParams = params
        }

        /**
         * Rounds the value and applies it as the top margin in pixels, with no unit conversion;
         * for example 12.6f gives 13. Only RelativeLayout and FrameLayout params are handled, and
         * any other params type is left as it is.
         */
        fun setTopMarginDp(view: View, dp: Float) {
            val params = view.layoutParams
            if (params is RelativeLayout.LayoutParams) {
                params.setMargins(
                    params.leftMargin,
                    dp.roundToInt(),
                    params.rightMargin,
                    params.bottomMargin
                )
                view.layoutParams = params
            } else if (params is FrameLayout.LayoutParams) {
                params.setMargins(
                    params.leftMargin,
                    dp.roundToInt(),
                    params.rightMargin,
                    params.bottomMargin
                )
                view.layoutParams = params
            }
        }

        /**
         * The cast throws ClassCastException unless the view's params are
         * RelativeLayout.LayoutParams. The rounded value becomes the left margin in pixels.
         */
        fun setLeftMarginDp(view: View, dp: Float) {
            val params = view.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(
                dp.roundToInt(),
                params.topMargin,
                params.rightMargin,
                params.bottomMargin
            )
            view.layoutParams = params
        }

        fun setCardActive(view: View, active: Boolean) = alignRight(view, active)

        fun setCardExpanded(view: View, expanded: Boolean) = centerHorizontally(view, expanded)

        /**
         * The card wrappers pass their Int margin on as a Float, so roundToInt gives back the same
         * integer.
         */
        fun setCardTopMargin(view: View, margin: Int) = setTopMarginDp(view, margin.toFloat())

        fun setCardSideMargin(view: View, margin: Int) = setLeftMarginDp(view, margin.toFloat())

        /**
         * Works for any MarginLayoutParams and changes only the bottom margin, using the value as
         * given. Views with other params are skipped.
         */
        fun setCardBottomMargin(view: View, margin: Int) {
            val params = view.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, margin)
                view.layoutParams = params
            }
        }

        fun setProgress(view: View, visibility: Int) {
            view.visibility = visibility
        }

        /**
         * Same cast rule as setLeftMarginDp; only the right margin changes.
         */
        fun setRightMarginDp(view: View, dp: Float) {
            val params = view.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(
                params.leftMargin,
                params.topMargin,
                dp.roundToInt(),
                params.bottomMargin
            )
            view.layoutParams = params
        }

        /**
         * With align true, the view is centred and gets the home_product_top_margin dimension, in
         * pixels, as its top margin. With false it gets bare wrap-content params, which also
         * clears any margin set before.
         */
        fun centerHorizontally(view: View, align: Boolean) {
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (align) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                params.setMargins(
                    0,
                    view.getResources().getDimensionPixelSize(R.dimen.home_product_top_margin),
                    0,
                    0
                )
            }
            view.layoutParams = params
        }
    }

    /**
     * Bound to HomeViewModel's empty-state data. True shows the button container and hides the
     * overlay, false does the reverse, and null changes nothing.
     */
    private val loadingObserver = object : Observer<Boolean> {
        override fun onChanged(bool: Boolean?) {
            if (bool != null) {
                if (bool) {
                    binding?.buttonContainer?.visibility = View.VISIBLE
                    binding?.overlayContainer?.visibility = View.GONE
                } else {
                    binding?.buttonContainer?.visibility = View.GONE
                    binding?.overlayContainer?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * On true, animates topCurveLayout's height over one second from its current measured height
     * to the top_curve_height_no_packages dimension, truncated to an int. For example, a measured
     * 300 px and a dimension of 180 px give frames stepping from 300 down to 180. False or null
     * leaves the height alone.
     */
    private val topCurveObserver = object : Observer<Boolean> {
        override fun onChanged(bool: Boolean?) {
            if (bool != null && bool) {
                if (appContext != null) {
                    val endHeight = appContext!!.resources.getDimension(
                        R.dimen.top_curve_height_no_packages
                    ).toInt()
                    val startHeight = binding?.topCurveLayout?.measuredHeight
                    val animator = ValueAnimator.ofInt(startHeight!!, endHeight)
                    animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(valueAnimator: ValueAnimator?) {
                            // Each frame re-checks the binding, because onDestroyView can null it while the
                            // animation is still running.
                            if (valueAnimator != null && valueAnimator.animatedValue != null) {
                                if (binding?.topCurveLayout?.layoutParams != null) {
                                    binding?.topCurveLayout?.layoutParams?.height =
                                        valueAnimator.animatedValue as Int
                                    binding?.topCurveLayout?.requestLayout()
                                }
                            }
                        }
                    })
                    animator.duration = 1000L
                    animator.start()
                }
            }
        }
    }

    /**
     * Follows BillViewModel's success flag, but the HomeViewModel spinner decides first. While the
     * spinner shows, the frame shows with icon and title, whatever the flag is (mode 33).
     * Otherwise true hides the frame (mode 34). False shows the stored global title and message
     * when both are non-empty (mode 32), and otherwise hides the frame without changing
     * bannerState.
     */
    private val notificationObserver = object : Observer<Boolean> {
        override fun onChanged(bool: Boolean?) {
            if (bool != null) {
                // Requires viewModel and its progressVisible field to be set. The value is forced
                // non-null.
                val progress = viewModel?.progressVisible?.get()!!
                if (progress) {
                    viewModel?.notificationVisible?.set(true)
                    binding?.retryFrame?.visibility = View.VISIBLE
                    binding?.detailsContainer?.visibility = View.GONE
                    binding?.iconView?.visibility = View.VISIBLE
                    binding?.titleText?.visibility = View.VISIBLE
                    bannerState = 33
                } else {
                    if (bool) {
                        binding?.retryFrame?.visibility = View.GONE
                        bannerState = 34
                    } else {
                        val notificationTitle = PreferencesHelper.getString(context, "global_notification_title")
                        val notificationMessage = PreferencesHelper.getString(context, "global_notification_message")
                        if (notificationTitle == null || notificationMessage == null ||
                            TextUtils.isEmpty(notificationTitle) || TextUtils.isEmpty(notificationMessage)) {
                            binding?.retryFrame?.visibility = View.GONE
                        } else {
                            binding?.retryFrame?.visibility = View.VISIBLE
                            binding?.detailsContainer?.visibility = View.VISIBLE
                            binding?.iconView?.visibility = View.GONE
                            binding?.titleText?.visibility = View.GONE
                            binding?.actionText?.text = notificationTitle
                            binding?.messageText?.text = notificationMessage
                            bannerState = 32
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles HomeViewModel's error state. For 0, SessionStore counts blocking dialogs under key
     * 2: counts 0, 1 and 2 each show a dialog and add one, and from count 3 on the page goes into
     * its loading state and calls onBillLoaded instead. 1 only changes the subtitle, 2 opens the
     * offline screen, and other values are ignored.
     */
    private val pageStateObserver = object : Observer<Int> {
        override fun onChanged(state: Int?) {
            if (state != null) {
                when (state) {
                    0 -> {
                        if (SessionStore.getErrorRetries(2) < 3) {
                            showErrorDialog(true)
                            SessionStore.incrementErrorRetries(2)
                        } else {
                            binding?.setLoading(true)
                            viewModel?.onBillLoaded()
                        }
                    }
                    1 -> showErrorDialog(false)
                    2 -> {
                        if (activity != null) {
                            RequestHelper.openOfflineScreen(activity)
                        }
                    }
                }
            }
        }
    }

    /**
     * Completion stops the spinner, leaves the error fallback and hides the error line, drops any
     * deferred error and re-enables the refresh intercept.
     */
    private val refreshDoneObserver = object : Observer<Boolean?> {
        override fun onChanged(bool: Boolean?) {
            if (bool != null && bool) {
                binding?.refreshLayout?.isRefreshing = false
                binding?.setLoading(false)
                mainViewModel?.mutableHideDataError?.value = true
                pendingError = false
                notifyDataRefresh()
            }
        }
    }

    /**
     * Mirrors HomeViewModel's dashboard-loaded flag into the bill spinner's visibility. Null is
     * ignored.
     */
    private val progressObserver = object : Observer<Boolean> {
        override fun onChanged(bool: Boolean?) {
            if (bool != null) {
                billViewModel?.spinnerVisibility?.set(bool)
            }
        }
    }

    /**
     * Starts a load only when none has finished, both auth tokens are stored, no load is running
     * and the application instance reports itself active. Setting busy afterwards stops a later
     * resume from starting a second load. The visible-only block restarts the rating countdown and
     * shows help on first launch. The conversation check and the banner refresh run on every
     * resume.
     */
    override fun onResume() {
        super.onResume()
        val loaded = viewModel?.loaded!!
        if (!loaded && hasAuthTokens()) {
            val loading = viewModel?.busy?.get()!!
            if (!loading) {
                val dataReady = MyVmApplication.currentInstance()?.isActive!!
                if (dataReady) {
                    setCustomerId()
                    viewModel?.busy?.set(true)
                }
            }
        }
        if (userVisibleHint) {
            if (!timerRunning) {
                timerRunning = true
                autoRefreshTimer?.start()
            }
            val firstLaunch = mainViewModel?.firstLaunch!!
            if (firstLaunch) {
                mainViewModel?.mutableShowHelp?.value = true
            }
        }
        checkAuthStatus()
        updateNotificationBanner()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * CountDownTimer.cancel followed by a later start begins a full 30 seconds again, so a
     * countdown cut short by stopping never carries over.
     */
    override fun onStop() {
        super.onStop()
        timerRunning = false
        autoRefreshTimer?.cancel()
    }

    /**
     * Clears the throttle window so the swipe state starts fresh.
     */
    override fun onDestroy() {
        sessionTimer?.cancel()
        loadStarted = false
        refreshCount = 0
        super.onDestroy()
    }

    /**
     * binding is cleared before super.onDestroyView so callbacks arriving later see null and skip their view
     * work.
     */
    override fun onDestroyView() {
        binding = null
        swipeRefresh = null
        // Animations are cleared while the view is being torn down, before super.onDestroyView.
        viewModel?.clearAnimations()
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Starts a refresh from code. It shows the spinner first, because a direct onRefresh call does
     * not show it.
     */
    override fun refresh() {
        swipeRefresh?.isRefreshing = true
        onRefresh()
    }

    /**
     * The first swipe of a window restarts the ten-minute sessionTimer, sets refreshCount to 1,
     * drops the cached dashboard and bill, and reloads. Later swipes find refreshCount at 1 or
     * more, so they stop the spinner and install a listener that only stops it again. For example,
     * a swipe at 0 min reloads, a swipe at 4 min does nothing, and once the timer finishes the
     * next swipe reloads again.
     */
    override fun onRefresh() {
        val app = MyVmApplication.currentInstance()
        if (!loadStarted) {
            loadStarted = true
            sessionTimer?.cancel()
            sessionTimer?.start()
            refreshCount++
            if (app != null) {
                app.dashboard = null
                app.billResponse = null
            }
            setCustomerId()
        } else {
            if (refreshCount <= 0) {
                refreshCount++
                if (app != null) {
                    app.dashboard = null
                    app.billResponse = null
                }
                setCustomerId()
            }
            if (refreshCount >= 1) {
                // A swipe inside the window reloads nothing, so its spinner stops here.
                swipeRefresh?.isRefreshing = false
                swipeRefresh?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        swipeRefresh?.isRefreshing = false
                    }
                })
            }
        }
        // Runs on every swipe, throttled ones included, so the conversation banner stays current.
        checkAuthStatus()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * May be called before onCreate or after detachment, which is why activity and viewModel are
     * checked. When still visible at the end of the 30-second countdown, it clears timerRunning
     * and asks RatingManager for a prompt, passing the home tracking-page string.
     */
    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        if (autoRefreshTimer == null) {
            autoRefreshTimer = object : CountDownTimer(30000L, 1000L) {
                override fun onFinish() {
                    if (userVisibleHint) {
                        timerRunning = false
                        if (activity != null) {
                            RatingManager.getInstance().showRatingIfEligible(
                                activity!!,
                                getString(R.string.medallia_tracking_page_home)
                            )
                        }
                    }
                }
                override fun onTick(tick: Long) {
                }
            }
        }
        if (visible) {
            if (activity != null && !RequestHelper.isNetworkAvailable(context)) {
                RequestHelper.openOfflineScreen(activity)
            }
            // Replays a deferred dialog request with the same three-dialog limit used by
            // pageStateObserver for state 0. If viewModel is null here, the flag is still cleared
            // and the request is dropped.
            if (pendingError) {
                if (viewModel != null) {
                    if (SessionStore.getErrorRetries(2) < 3) {
                        showErrorDialog(true)
                        SessionStore.incrementErrorRetries(2)
                    } else {
                        binding?.setLoading(true)
                        viewModel?.onBillLoaded()
                    }
                }
                pendingError = false
            }
            // Help is requested every time the fragment becomes visible. Refresh is requested only
            // after notifyDataRefresh has set interceptAllowed.
            if (activity != null) {
                mainViewModel?.mutableShowHelp?.value = true
                if (SessionStore.interceptAllowed) {
                    mainViewModel?.mutableShowRefresh?.value = true
                }
            }
            if (!timerRunning) {
                timerRunning = true
                autoRefreshTimer?.start()
            }
        } else {
            timerRunning = false
            autoRefreshTimer?.cancel()
        }
    }

    /**
     * Acts only in mode 32 while the frame is hidden. It then shows the stored global notification
     * if both strings are non-empty. Modes 33 and 34 are left alone, so a conversation banner or a
     * success-hidden frame is not overwritten. It never hides the frame and never changes
     * bannerState.
     */
    private fun updateNotificationBanner() {
        when (bannerState) {
            32 -> {
                val visible = binding?.retryFrame?.visibility
                if (visible == View.GONE || visible == View.INVISIBLE) {
                    val notificationTitle = PreferencesHelper.getString(context, "global_notification_title")
                    val notificationMessage = PreferencesHelper.getString(context, "global_notification_message")
                    if (notificationTitle != null && notificationMessage != null &&
                        !TextUtils.isEmpty(notificationTitle) && !TextUtils.isEmpty(notificationMessage)) {
                        binding?.retryFrame?.visibility = View.VISIBLE
                        binding?.detailsContainer?.visibility = View.VISIBLE
                        binding?.iconView?.visibility = View.GONE
                        binding?.titleText?.visibility = View.GONE
                        binding?.actionText?.text = notificationTitle
                        binding?.messageText?.text = notificationMessage
                    }
                }
            }
        }
    }

    /**
     * Called when a fetch completes. It sets the flag that setUserVisibleHint checks and asks the
     * activity to show its refresh right away.
     */
    private fun notifyDataRefresh() {
        SessionStore.interceptAllowed = true
        mainViewModel?.mutableShowRefresh?.value = true
    }

    /**
     * The callback may arrive off the main thread, so all view-model updates are posted with
     * runOnUiThread. When activity is null, they are skipped. True sets the 100 dp banner layout and
     * shows the spinner. False or null hides it. An error hides it and marks bill success true.
     */
    private fun checkAuthStatus() {
        MessagingSdk.checkActiveConversation(object : ResultCallback<Boolean, Exception> {
            override fun onSuccess(bool: Boolean?) {
                if (bool != null && bool) {
                    activity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            // Null also clears notWithUsText, so no status message sits above the
                            // conversation banner.
                            updateBannerLayout(null)
                            viewModel?.showProgress(true)
                            billViewModel?.setSuccess(false)
                        }
                    })
                } else {
                    activity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            viewModel?.showProgress(false)
                        }
                    })
                }
            }
            override fun onError(exception: Exception) {
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        viewModel?.showProgress(false)
                        billViewModel?.setSuccess(true)
                    }
                })
            }
        })
    }

    /**
     * Only checks that both stored strings are non-null. Their content is not examined.
     */
    private fun hasAuthTokens(): Boolean {
        val oauthToken = PreferencesHelper.getString(MyVmApplication.currentInstance()?.getApplicationContext(), "OAUTH_TOKEN")
        if (oauthToken != null) {
            val refreshToken = PreferencesHelper.getString(MyVmApplication.currentInstance()?.getApplicationContext(), "REFRESH_TOKEN")
            if (refreshToken != null) {
                return true
            }
        }
        return false
    }

    /**
     * Without progressFrame params, for example when no view exists, only the text is stored. A
     * non-null text sets progressFrame and retryFrame to DrawableBitmaps.dpToPx(70). Null sets
     * only progressFrame to dpToPx(100). The params are assigned back so the new height is
     * applied.
     */
    private fun updateBannerLayout(text: String?) {
        val progressParams = binding?.progressFrame?.layoutParams
        val params1 = binding?.progressFrame?.layoutParams as FrameLayout.LayoutParams?
        if (params1 == null) {
            viewModel?.notWithUsText?.set(text)
            return
        }
        if (text != null) {
            params1.height = DrawableBitmaps.dpToPx(70)
            // The forced cast requires retryFrame to sit in a FrameLayout.
            val params2 = binding?.retryFrame?.layoutParams as FrameLayout.LayoutParams
            params2.height = DrawableBitmaps.dpToPx(70)
            binding?.retryFrame?.layoutParams = params2
        } else {
            params1.height = DrawableBitmaps.dpToPx(100)
        }
        binding?.progressFrame?.layoutParams = params1
        viewModel?.notWithUsText?.set(text)
    }

    /**
     * Every reload path goes through here: onResume, the first swipe of a window, and the error
     * dialog's retry. The session guid is passed, or "0" when it is null.
     */
    private fun setCustomerId() {
        viewModel?.resetNotification(SessionStore.guid ?: "0")
    }

    /**
     * With refresh false, only the subtitle is updated. With true and userVisibleHint, a full-screen dialog
     * that cannot be cancelled is shown, and its retry clears the caches and reloads. Otherwise
     * the request is deferred through pendingError and handled on the next setUserVisibleHint(true).
     */
    fun showErrorDialog(refresh: Boolean) {
        if (!refresh) {
            activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    mainViewModel?.mutableSubtitle?.value = getString(R.string.oops_data_error_message)
                }
            })
        } else if (userVisibleHint) {
            activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    // Reads activity again when the runnable runs, because the fragment may have
                    // detached after it was posted.
                    val activity = activity
                    if (activity != null) {
                        val dialog = ErrorDialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                        dialog.setCancelable(false)
                        dialog.setRetryListener(object : ErrorDialog.RetryListener {
                            override fun onRetry() {
                                // Clears the same caches as onRefresh but leaves the throttle
                                // state alone, so a retry is never throttled.
                                val app = MyVmApplication.currentInstance()
                                if (app != null) {
                                    app.dashboard = null
                                    app.billResponse = null
                                }
                                setCustomerId()
                                dialog.dismiss()
                            }
                        })
                        dialog.show()
                    }
                }
            })
        } else {
            pendingError = true
        }
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // topCurveObserver needs this context to read the target height.
        appContext = activity?.getApplicationContext()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Needs viewModel from onCreate, since the layout binds to it here.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_dashboard, container, false)
        binding?.setViewModel(viewModel)
        swipeRefresh = binding?.refreshLayout
        val context = context
        val refreshLayout = swipeRefresh
        if (context != null && refreshLayout != null) {
            refreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.myvm_red))
        }
        swipeRefresh?.setOnRefreshListener(this)
        // Built here, so a swipe handled before the view exists finds no timer to start.
        sessionTimer = object : CountDownTimer(600000L, 1000L) {
            override fun onFinish() {
                loadStarted = false
                refreshCount = 0
                // An explicit label is needed because a bare this inside the timer object refers
                // to the timer. Restoring the fragment as listener ends the throttle window.
                swipeRefresh?.setOnRefreshListener(this@HomeDashboardFragment)
            }
            override fun onTick(tick: Long) {
            }
        }
        viewModel?.postNavigationReady()
        // The spinner starts on at creation, and refreshDoneObserver turns it off when a fetch
        // completes.
        binding?.refreshLayout?.isRefreshing = true
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel?.initialize()
        // markWelcomeSeen is called only when no PIN is set.
        if (!SecuritySettings.hasPin()) {
            viewModel?.markWelcomeSeen(context)
        }
    }

    /**
     * Observers use the fragment as lifecycle owner, so they stay registered until onDestroy and
     * can fire while there is no view. The rating overdue flag is reset here, and string event 4
     * may set it again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        if (activity != null) {
            viewModel = ViewModelProviders.of(activity).get(HomeViewModel::class.java)
            billViewModel = ViewModelProviders.of(activity).get(BillViewModel::class.java)
            RatingManager.getInstance().overdue = false
            listenForNumberEvents()
            listenForStringEvents()
            viewModel?.getErrorState()?.observe(this, pageStateObserver)
            viewModel?.getFetchDone()?.observe(this, refreshDoneObserver)
            viewModel?.getEmptyState()?.observe(this, loadingObserver)
            viewModel?.getPackagesUnavailable()?.observe(this, topCurveObserver)
            viewModel?.getDashboardLoaded()?.observe(this, progressObserver)
            billViewModel?.getSuccessLiveData()?.observe(this, notificationObserver)
        }
    }

    /**
     * Runs before onCreate, so mainViewModel is ready for every later callback. Its count is reset
     * to 0 on each attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = activity
        if (activity != null) {
            mainViewModel = ViewModelProviders.of(activity).get(MainViewModel::class.java)
            mainViewModel?.mutableCount?.value = 0
        }
    }

    /**
     * Stores the Int sent on event 3 and copies it into SessionStore. Payloads of any other type
     * are ignored.
     */
    private fun listenForNumberEvents() {
        EventBus.observe(3, this, object : Observer<Any> {
            override fun onChanged(obj: Any?) {
                if (obj is Int) {
                    eventCode = obj
                    SessionStore.comingFromNotification = eventCode
                }
            }
        })
    }

    /**
     * A string sent on event 4 that contains "overdue" sets the rating overdue flag. While the
     * spinner shows, the layout is reset with null so the conversation banner keeps its 100 dp
     * height. Otherwise the message is shown at the 70 dp height.
     */
    private fun listenForStringEvents() {
        EventBus.observe(4, this, object : Observer<Any> {
            override fun onChanged(message: Any?) {
                if (message is String) {
                    statusMessage = message
                    if (statusMessage != null && statusMessage!!.contains("overdue")) {
                        RatingManager.getInstance().overdue = true
                    }
                    val progress = viewModel?.progressVisible?.get()!!
                    if (progress) {
                        updateBannerLayout(null)
                    } else {
                        updateBannerLayout(statusMessage)
                    }
                }
            }
        })
    }
}
