/*
 * Sends the app's network calls as RxJava Singles and reports the results to listeners kept in a
 * key-indexed map. Each public request method builds a Single from an injected repository. That
 * Single's doOnSuccess step pushes the response to every registered listener of the matching
 * interface. The method then hands the Single to executeRequest, together with a RetryAction that
 * calls the same public method again. executeRequest first checks the stored token expiry: if it
 * has passed, it refreshes the OAuth tokens and retries instead of subscribing; otherwise it
 * subscribes on the io scheduler and turns failures into onStatus codes for the listener whose key
 * equals the request id. A 401 during a request also starts a refresh and retry, and a failed
 * refresh signs out through the listener under key -1.
 */
package com.jalvador.android.myvm.data

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import sdk.crash.reporting.CrashReporter
import com.google.gson.stream.MalformedJsonException
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.data.RequestConfig.getAppointmentsHeaders
import com.jalvador.android.myvm.data.RequestConfig.getAuthHeaders
import com.jalvador.android.myvm.data.RequestConfig.getTransactionHeadersOrEmpty
import com.jalvador.android.myvm.data.RequestConfig.getAccountBillSummaryHeaders
import com.jalvador.android.myvm.data.RequestConfig.getBillHistoryUrl
import com.jalvador.android.myvm.data.RequestConfig.getMyBillsUrl
import com.jalvador.android.myvm.data.RequestConfig.getDashboardDataHeaders
import com.jalvador.android.myvm.data.RequestConfig.getHomeDashboardUrl
import com.jalvador.android.myvm.data.RequestConfig.getInstallOrderUrl
import com.jalvador.android.myvm.data.RequestConfig.getJsonHeaders
import com.jalvador.android.myvm.data.RequestConfig.getJwtHeaders
import com.jalvador.android.myvm.data.RequestConfig.getLoginTokenUrl
import com.jalvador.android.myvm.data.RequestConfig.getLpAuthenticationUrl
import com.jalvador.android.myvm.data.RequestConfig.getOrderAppointmentsUrl
import com.jalvador.android.myvm.data.RequestConfig.getRefreshTokenUrl
import com.jalvador.android.myvm.data.RequestConfig.getRescheduleHeaders
import com.jalvador.android.myvm.data.RequestConfig.getRescheduleWorkOrderUrl
import com.jalvador.android.myvm.data.RequestConfig.getSelfCareDiagnosticsFullUrl
import com.jalvador.android.myvm.data.RequestConfig.getSelfCareDiagnosticsHeaders
import com.jalvador.android.myvm.data.RequestConfig.getServiceNotifyHeaders
import com.jalvador.android.myvm.data.RequestConfig.getServiceStatusNotifyUrl
import com.jalvador.android.myvm.data.RequestConfig.getTransactionUserHeaders
import com.jalvador.android.myvm.data.RequestConfig.getServiceStatusUrl
import com.jalvador.android.myvm.data.RequestConfig.getTokenRequestParams
import com.jalvador.android.myvm.data.RequestConfig.getTransactionHeaders
import com.jalvador.android.myvm.data.RequestConfig.getUnbilledTxUrl
import com.jalvador.android.myvm.data.RequestConfig.getInstallOrderDeliveryDetailsUrl
import com.jalvador.android.myvm.data.RequestConfig.getWorkOrderDeliveryHeaders
import com.jalvador.android.myvm.data.RequestConfig.getWorkOrderListHeaders
import com.jalvador.android.myvm.data.RequestConfig.getInstallOrderDetailsUrl
import com.jalvador.android.myvm.data.RequestConfig.saveActiveStatementId
import com.jalvador.android.myvm.feature.rate_app.RatingManager
import com.jalvador.android.myvm.feature.security.CryptoUtil
import com.jalvador.android.myvm.feature.security.SecuritySettings
import com.jalvador.android.myvm.model.DashboardAndBillResponse
import com.jalvador.android.myvm.model.billing.BillHistory
import com.jalvador.android.myvm.model.billing.MyBillResponse
import com.jalvador.android.myvm.model.home.Dashboard
import com.jalvador.android.myvm.model.live_person.GenerateJSONWebTokenObject
import com.jalvador.android.myvm.model.live_person.LPAuthenticationRequest
import com.jalvador.android.myvm.model.login.OAuthTokens
import com.jalvador.android.myvm.model.service.CreateSmsSubscription
import com.jalvador.android.myvm.model.service.SelfCareDiagnoseRequest
import com.jalvador.android.myvm.model.service.SelfCareDiagnoseResponse
import com.jalvador.android.myvm.model.service.ServiceStatusResponse
import com.jalvador.android.myvm.model.service.SmsSubscriptionResponse
import com.jalvador.android.myvm.model.service.SmsUnsubscriptionResponse
import com.jalvador.android.myvm.model.work_orders.GetOrderAppointmentsRequestBody
import com.jalvador.android.myvm.model.work_orders.GetOrderAppointmentsResponse
import com.jalvador.android.myvm.model.work_orders.RescheduleWorkOrderRequestBody
import com.jalvador.android.myvm.model.work_orders.RescheduleWorkOrderResponseBody
import com.jalvador.android.myvm.model.work_orders.WorkOrderDeliveryDetailsResponse
import com.jalvador.android.myvm.model.work_orders.WorkOrderDetailsResponse
import com.jalvador.android.myvm.model.work_orders.WorkOrderListRequest
import com.jalvador.android.myvm.model.work_orders.WorkOrderListResponse
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.android.myvm.util.SessionStore
import com.jalvador.myvm.R
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.net.ssl.SSLException

/**
 * Shared through getInstance in the companion, so every caller that uses it sees the same listener
 * map and the same set of in-flight subscriptions.
 */
class RequestManager {

    /**
     * One listener per key, so addListener with a key already in use replaces the old listener.
     * Success callbacks scan every entry by interface type. Error statuses in executeRequest go
     * only to the entry whose key equals the request id. A ConcurrentHashMap lets the doOnSuccess
     * loops iterate off the main thread while entries are added or removed.
     */
    private val listeners =
        ConcurrentHashMap<Int, StatusListener>()

    /**
     * These lateinit fields are set only if the init block's injectRequestManager call fills them;
     * reading one that was never set throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mLoginRepository: LoginFetcher

    @Inject
    lateinit var mHomeRepository: HomeFetcher

    @Inject
    lateinit var mBillRepository: BillFetcher


    @Inject
    lateinit var mStatementRepository: StatementRepository

    @Inject
    lateinit var mUnbilledTxRepository: UnbilledTxRepository


    @Inject
    lateinit var mBillHistoryRepository: BillHistoryFetcher

    @Inject
    lateinit var mServiceStatusRepository: ServiceRepository

    @Inject
    lateinit var mServiceNotifyRepository: ServiceNotifyRepository

    @Inject
    lateinit var mSelfCareDiagnosticsRepository: SelfCareDiagnosticsRepository

    @Inject
    lateinit var smsSubscriptionRepository: SwitchDiagnosticsRepository

    @Inject
    lateinit var mWorkOrderListRepository: WorkOrderListRepository

    @Inject
    lateinit var mWorkOrderDetailsRepository: WorkOrderDetailsRepository

    @Inject
    lateinit var mWorkOrderDeliveryDetailsRepository: WorkOrderDeliveryDetailsRepository

    @Inject
    lateinit var mGetNotificationRepo: NotificationFetcher
    @Inject
    lateinit var mLPAuthenticationRepo: LPAuthenticationFetcher

    @Inject
    lateinit var mRescheduleWorkOrderRepository: RescheduleWorkOrderRepository

    @Inject
    lateinit var mGetOrderAppointmentsRepository: OrderAppointmentsFetcher

    /**
     * Holds the subscriptions started by executeRequest's normal path. Each observer removes
     * itself on success or error, and clearDisposables or a sign-out disposes whatever is still
     * running. Token refresh subscriptions are not added here, so clearing does not cancel them.
     */
    private val disposables = CompositeDisposable()

    init {
        // currentInstance is nullable; when it returns null, or authComponent is null, injection
        // is skipped and every @Inject field stays unset.
        val app: MyVmApplication? = MyVmApplication.currentInstance()
        app?.authComponent?.injectRequestManager(this@RequestManager)
    }

    /**
     * Chains two calls. The bill response goes through saveActiveStatementId to produce the
     * statement id, so the statement request cannot start before the bill returns. Only the
     * statement response reaches BillListeners. Any error from either call is replaced by
     * onBillFetchFailed's empty MyBillResponse, so executeRequest always sees success here and
     * never reports a status or starts a 401 refresh for this chain.
     */
    private fun fetchBill(): Single<MyBillResponse> {

        // A null header map from getTransactionHeadersOrEmpty is replaced by an empty HashMap, for
        // both the bill call and the statement call.
        return mBillRepository
            .getBill(getTransactionHeadersOrEmpty() ?: HashMap(), getMyBillsUrl())
            .flatMap { response ->
                mStatementRepository
                    .getStatement(
                        getTransactionHeadersOrEmpty() ?: HashMap(),
                        getMyBillsUrl(),
                        saveActiveStatementId(response)
                    )
                    .doOnSuccess { bill ->
                        for (key in listeners.keys) {
                            // Looks the listener up again by key. If it was removed after the key
                            // set was read, the lookup gives null and the is-check skips it.
                            val listener = listeners[key]
                            if (listener is BillListener) {
                                // This step runs before executeRequest's hop to the main thread,
                                // so onBill is posted to the main looper to reach the UI thread.
                                Handler(Looper.getMainLooper()).post { listener.onBill(bill) }
                            }
                        }
                    }
            }
            .onErrorResumeNext(
                Function<Throwable, SingleSource<out MyBillResponse>> {
                    // Single.just evaluates onBillFetchFailed at once, so the null callbacks are
                    // posted before the replacement value is emitted.
                    Single.just(
                        onBillFetchFailed()
                    )
                }
            )


    }

    /**
     * Posts onBill(null) to every BillListener as the failure signal, then returns an empty
     * MyBillResponse so the stream completes normally.
     */
    private fun onBillFetchFailed(): MyBillResponse {
        for (key in listeners!!.keys) {
            val listener = listeners[key]
            if (listener is BillListener) {
                Handler(Looper.getMainLooper()).post { listener.onBill(null) }
                // Only when the BillListener is under key 0 does the listener under key 5, of any
                // type, also get onStatus(0). Nothing is posted if key 5 is empty.
                if (key == 0) {
                    val sListener = listeners[5]
                    Handler(Looper.getMainLooper()).post { sListener?.onStatus(0) }
                }
            }
        }
        return MyBillResponse()
    }

    /**
     * Runs the dashboard call, then the service status call. DashboardListeners get the dashboard
     * before the second call starts, so they keep their data even if the status call then fails.
     * An error in either call goes to onServiceStatusFailed, so executeRequest sees success here
     * as well.
     */
    private fun fetchHomeServiceStatus(): Single<ServiceStatusResponse> {
        // A missing guid is passed as an empty string, and a null header map is replaced by an
        // empty HashMap.
        return mHomeRepository.getHome(
            getDashboardDataHeaders(
                SessionStore.guid ?: ""
            ) ?: HashMap(), getHomeDashboardUrl()
        )
            .flatMap { home ->
                for (key in listeners.keys) {
                    val listener = listeners[key]
                    if (listener is DashboardListener) {
                        Handler(Looper.getMainLooper()).post { listener.onDashboard(home) }
                    }
                }

                // The flatMap returns this second Single, so the chain emits the service status
                // and not the dashboard.
                mServiceStatusRepository
                    .getServiceStatus(
                        getTransactionUserHeaders() ?: HashMap(),
                        getServiceStatusUrl()
                    )
                    .doOnSuccess { serviceStatus ->
                        for (key in listeners.keys) {
                            val listener = listeners[key]
                            if (listener is ServiceStatusListener) {
                                Handler(Looper.getMainLooper()).post {
                                    listener.onServiceStatus(
                                        serviceStatus
                                    )
                                }
                            }
                        }
                    }
            }
            .onErrorResumeNext(
                Function<Throwable, SingleSource<out ServiceStatusResponse>> {
                    Single.just(
                        onServiceStatusFailed()
                    )
                }
            )

    }

    /**
     * Posts onServiceStatus(null) to every ServiceStatusListener and returns an empty
     * ServiceStatusResponse. This also runs when the dashboard step failed, and in that case
     * DashboardListeners receive nothing.
     */
    private fun onServiceStatusFailed(): ServiceStatusResponse {
        for (key in listeners.keys) {
            val listener = listeners[key]
            if (listener is ServiceStatusListener) {
                Handler(Looper.getMainLooper()).post {
                    listener.onServiceStatus(
                        null
                    )
                }
                // When the ServiceStatusListener is under key 0, the listener under key 1 also
                // gets onStatus(0).
                if (key == 0) {
                    val dListener = listeners[1]
                    Handler(Looper.getMainLooper()).post { dListener?.onStatus(0) }
                }
            }
        }
        return ServiceStatusResponse()

    }

    /**
     * Delivers the raw ResponseBody to each NotificationListener on the main looper. Errors are
     * not caught here; they reach executeRequest under request id 25.
     */
    private fun fetchNotifications(): Single<ResponseBody> {
        return mGetNotificationRepo.getNotification()
            .doOnSuccess { notificationResponse: ResponseBody ->
                for (key in listeners!!.keys) {
                    val listener = listeners[key]
                    if (listener is NotificationListener) {
                        Handler(Looper.getMainLooper()).post {
                            listener.onNotifications(
                                notificationResponse
                            )
                        }
                    }
                }
            }
    }

    /**
     * Fills in missing in-memory tokens from preferences. executeRequest calls it only when
     * oAuthTokens is null and reads oAuthTokens again right after. Only the first branch sets
     * oAuthTokens directly; in the other branches, whether tokens appear depends on CryptoUtil.
     */
    private fun restoreSession() {
        val accessToken = PreferencesHelper.getString(
            MyVmApplication.currentInstance()?.applicationContext,
            "OAUTH_TOKEN"
        )
        val refreshToken = PreferencesHelper.getString(
            MyVmApplication.currentInstance()?.applicationContext,
            "REFRESH_TOKEN"
        )
        // Both stored strings must be present; if either is null, nothing changes.
        if (accessToken != null && refreshToken != null) {
            // On the first pass, TKN_ENCRYPTED is still false. The plain tokens are put in memory,
            // the flag is set, and the tokens go to CryptoUtil.saveTokens, so later passes take
            // one of the else branches.
            if (!PreferencesHelper.getBoolean(
                    MyVmApplication.currentInstance()?.applicationContext,
                    "TKN_ENCRYPTED"
                )
            ) {
                val oAuthTokens = OAuthTokens()
                oAuthTokens.access_token = accessToken
                oAuthTokens.refresh_token = refreshToken
                MyVmApplication.currentInstance()?.oAuthTokens = oAuthTokens
                PreferencesHelper.putBoolean(
                    MyVmApplication.currentInstance()?.applicationContext,
                    "TKN_ENCRYPTED",
                    true
                )
                // applicationContext!! throws a NullPointerException when there is no application
                // instance; the three branches below do the same.
                CryptoUtil.getInstance(MyVmApplication.currentInstance()?.applicationContext!!).saveTokens(oAuthTokens)
            } else if (!SecuritySettings.hasPin() && !SecuritySettings.hasTouch()) {
                CryptoUtil.getInstance(MyVmApplication.currentInstance()?.applicationContext!!).clearTokens()
            } else if (SecuritySettings.hasTouch()) {
                CryptoUtil.getInstance(MyVmApplication.currentInstance()?.applicationContext!!).authenticateWithFingerprint()
            } else if (SecuritySettings.hasPin() && MyVmApplication.currentInstance()?.accountToken != null) {
                CryptoUtil.getInstance(MyVmApplication.currentInstance()?.applicationContext!!)
                    .loadTokensWithPin(
                        MyVmApplication.currentInstance()?.accountToken ?: ""
                    )

            }
        }
    }

    /**
     * Dashboard call on its own. Errors are not caught here and reach executeRequest's onError,
     * unlike in fetchHomeServiceStatus.
     */
    private fun fetchDashboard(): Single<Dashboard> {
        return mHomeRepository.getHome(
            getDashboardDataHeaders(
                SessionStore.guid ?: ""
            ) ?: HashMap(), getHomeDashboardUrl()
        )
            .doOnSuccess { home ->
                for (key in listeners!!.keys) {
                    val listener = listeners[key]
                    if (listener is DashboardListener) {
                        Handler(Looper.getMainLooper()).post { listener.onDashboard(home) }
                    }
                }
            }
    }

    /**
     * Service status on its own. Errors reach executeRequest, where a ServiceStatusListener under
     * the request id gets onStatus(0) for timeouts and for the listed HTTP codes.
     */
    private fun fetchServiceStatus(): Single<ServiceStatusResponse> {
        return mServiceStatusRepository
            .getServiceStatus(getTransactionUserHeaders() ?: HashMap(), getServiceStatusUrl())
            .doOnSuccess { serviceStatus ->
                for (key in listeners!!.keys) {
                    val listener = listeners[key]
                    if (listener is ServiceStatusListener) {
                        Handler(Looper.getMainLooper()).post {
                            listener.onServiceStatus(
                                serviceStatus
                            )
                        }
                    }
                }
            }
    }

    /**
     * Errors go to executeRequest. Success calls onUnbilled for every UnbilledTransactionListener.
     */
    private fun fetchUnbilledTransactions(): Single<MyBillResponse> {
        return mUnbilledTxRepository
            .getUnbilledTx(
                getTransactionHeaders() ?: HashMap(),
                getUnbilledTxUrl()
            )
            .doOnSuccess { response ->
                for (key in listeners!!.keys) {
                    val listener = listeners[key]
                    if (listener is UnbilledTransactionListener) {
                        // Called directly instead of posted to the main looper, so it runs on the
                        // thread that delivers the response.
                        listener.onUnbilled(response)
                    }
                }
            }
    }

    /**
     * The RetryAction calls this method again with the same id, so after a token refresh a new
     * Single is built and the full path, expiry check included, runs again.
     */
    fun retryServiceStatus(requestId: Int) {
        executeRequest(fetchServiceStatus(), requestId, object : RetryAction {
            override fun retry() {
                retryServiceStatus(requestId)
            }
        })
    }

    /**
     * Removes by key only. Responses still in flight then skip this listener, and executeRequest's
     * onError finds no listener for that id, so the error is only logged.
     */
    fun removeListener(requestId: Int) {
        listeners.remove(requestId)
    }

    /**
     * Errors are not caught here; a BillHistoryListener under the request id gets onStatus(1) for
     * timeouts and for the listed HTTP codes.
     */
    private fun fetchBillHistory(): Single<BillHistory> {
        return mBillHistoryRepository.getBillHistory(
            getAccountBillSummaryHeaders(SessionStore.guid ?: "")
                ?: HashMap(), getBillHistoryUrl()
        )
            .doOnSuccess { history ->
                for (key in listeners!!.keys) {
                    val listener = listeners[key]
                    if (listener is BillHistoryListener) {
                        Handler(Looper.getMainLooper()).post { listener.onBillHistory(history) }
                    }
                }
            }
    }

    /**
     * fetchHomeServiceStatus never errors, so this retry action can only run from the expiry path,
     * not from a 401.
     */
    fun retryHomeStatus(requestId: Int) {
        executeRequest(fetchHomeServiceStatus(), requestId, object : RetryAction {
            override fun retry() {
                retryHomeStatus(requestId)
            }
        })
    }

    /**
     * Uses the fixed id 25, which executeRequest treats specially. The request runs even when the
     * expiry has passed, never starts a refresh itself, and after a 401 is posted again only if
     * the tokens object has changed.
     */
    fun loadNotifications() {
        // Notifications are not retried after a token refresh
        executeRequest(fetchNotifications(), 25, object : RetryAction {
            override fun retry() {
            }
        })
    }

    /**
     * The retry rebuilds the Single with the same id.
     */
    fun retryUnbilledTransactions(requestId: Int) {
        executeRequest(
            fetchUnbilledTransactions(),
            requestId,
            object : RetryAction {
                override fun retry() {
                    retryUnbilledTransactions(requestId)
                }
            })
    }


    /**
     * Replaces any listener already under key. The key is also the request id that executeRequest
     * uses for status lookups, so a listener that needs error statuses must be registered under
     * the same number passed to the request method.
     */
    fun addListener(listener: StatusListener, key: Int) {
        listeners[key] = listener
    }

    /**
     * fetchBill never errors, so only the expiry path can call this retry action.
     */
    fun retryBill(requestId: Int) {
        executeRequest(fetchBill(), requestId, object : RetryAction {
            override fun retry() {
                retryBill(requestId)
            }
        })
    }

    /**
     * The retry action re-enters through this method, so the new attempt goes through the expiry
     * check again.
     */
    fun retryBillHistory(requestId: Int) {
        executeRequest(
            fetchBillHistory(),
            requestId,
            object : RetryAction {
                override fun retry() {
                    retryBillHistory(requestId)
                }
            })
    }

    /**
     * requestId is only carried into the retry; i is the id used by executeRequest and for the
     * listener lookup. zip subscribes both Singles, so DashboardListeners and BillListeners are
     * notified on their own. fetchBill never errors, so a zip failure comes from fetchDashboard,
     * and then no DashboardAndBillResponse is built.
     */
    fun retryDashboardAndBill(requestId: String?, i: Int) {
        executeRequest(
            Single.zip(
                fetchDashboard(),
                fetchBill(),
                BiFunction<Dashboard, MyBillResponse, Unit> { home: Dashboard, bill: MyBillResponse ->
                    val response =
                        DashboardAndBillResponse(home, bill)
                    for (key in listeners!!.keys) {
                        val listener = listeners[key]
                        if (listener is DashboardAndBillListener) {
                            Handler(Looper.getMainLooper()).post {
                                listener.onDashboardAndBill(
                                    response
                                )
                            }
                        }
                    }
                }),
            i,
            object : RetryAction {
                override fun retry() {
                    retryDashboardAndBill(requestId, i)
                }
            })
    }

    /**
     * The retry sends the same request object again under the same key.
     */
    fun requestSelfCareDiagnose(selfCareDiagnoseRequest: SelfCareDiagnoseRequest, key: Int) {
        executeRequest(fetchSelfCareDiagnose(selfCareDiagnoseRequest), key, object : RetryAction {
            override fun retry() {
                requestSelfCareDiagnose(selfCareDiagnoseRequest, key)
            }
        })
    }

    /**
     * The retry sends the same subscription object again.
     */
    fun subscribeSms(createSmsSubscription: CreateSmsSubscription, key: Int) {
        executeRequest(
            fetchSmsSubscription(createSmsSubscription),
            key,
            object : RetryAction {
                override fun retry() {
                    subscribeSms(createSmsSubscription, key)
                }
            })

    }

    /**
     * TokenExpiryHandler runs on success. It stores the new expiry and puts the tokens in the
     * application before the subscriber in executeRequest sets and saves them.
     */
    private fun refreshTokenObservable(refreshToken: String): Single<OAuthTokens> {
        return mLoginRepository
            .getRefreshLogin(getJsonHeaders(), getRefreshTokenUrl(refreshToken))
            .doOnSuccess(TokenExpiryHandler)
    }

    /**
     * Retried with the same subscription id and key.
     */
    fun unsubscribeSms(eventSubscriptionId: String, key: Int) {

        executeRequest(fetchSmsUnsubscription(eventSubscriptionId), key, object : RetryAction {
            override fun retry() {
                unsubscribeSms(eventSubscriptionId, key)
            }
        })
    }

    /**
     * Exchanges the Uri for tokens through fetchOAuthTokens; a retry sends the same Uri again.
     */
    fun requestLogin(data: Uri, key: Int) {
        executeRequest(fetchOAuthTokens(data), key, object : RetryAction {
            override fun retry() {
                requestLogin(data, key)
            }
        })
    }


    /**
     * Retried with the same request body.
     */
    fun requestWorkOrderList(workOrderListRequest: WorkOrderListRequest, key: Int) {
        executeRequest(fetchWorkOrderList(workOrderListRequest), key, object : RetryAction {
            override fun retry() {
                requestWorkOrderList(workOrderListRequest, key)
            }
        })
    }

    /**
     * All four flags are kept and passed unchanged to the retry.
     */
    fun requestWorkOrderDetails(
        orderNumber: String,
        includeClosed: Boolean,
        attributes: Boolean,
        memberDevices: Boolean,
        key: Int
    ) {
        executeRequest(
            fetchWorkOrderDetails(orderNumber, includeClosed, attributes, memberDevices),
            key,
            object : RetryAction {
                override fun retry() {
                    requestWorkOrderDetails(
                        orderNumber,
                        includeClosed,
                        attributes,
                        memberDevices,
                        key
                    )
                }
            })

    }

    /**
     * Success goes to every EvdeDexAuthListener on the main looper; failures are also reported by
     * the doOnError below.
     */
    private fun fetchEvdeDexToken(request: LPAuthenticationRequest): Single<GenerateJSONWebTokenObject> {
        return mLPAuthenticationRepo
                .getLPAuth(getJwtHeaders(SessionStore.guid ?: "")?:HashMap(), request,getLpAuthenticationUrl())
                .doOnSuccess { response ->
                    for (key in listeners.keys) {
                        val listener = listeners[key]
                        // The listener receives the original request together with the token
                        // response.
                        if (listener is EvdeDexAuthListener) {
                            Handler(Looper.getMainLooper()).post {
                                listener.onEvdeDexAuth(request,
                                    response
                                )
                            }
                        }
                    }
                }
                .doOnError {

                    // Every EvdeDexAuthListener gets onStatus(0) here. The listener under key
                    // 26 may then also get a status from executeRequest's onError.
                    for (key in listeners.keys) {
                        val listener = listeners[key]
                        if (listener is EvdeDexAuthListener) {
                            Handler(Looper.getMainLooper()).post {
                                listener.onStatus(0)
                            }
                        }
                    }
                }
    }

    /**
     * A null orderID is accepted here and sent as an empty string by fetchWorkOrderDelivery.
     */
    fun requestWorkOrderDelivery(
        orderID: String?,
        siteReference: String,
        orderNumber: String,
        key: Int
    ) {
        executeRequest(
            fetchWorkOrderDelivery(
                orderID,
                siteReference,
                orderNumber
            ), key, object : RetryAction {
                override fun retry() {
                    requestWorkOrderDelivery(orderID, siteReference, orderNumber, key)
                }
            })
    }

    /**
     * Uses the fixed id 26, so only an EvdeDexAuthListener registered under 26 gets statuses from
     * executeRequest.
     */
    fun requestEvdeDexAuth(lpAuthenticationRequest: LPAuthenticationRequest) {
        executeRequest(fetchEvdeDexToken(lpAuthenticationRequest), 26, object : RetryAction {
            override fun retry() {
                requestEvdeDexAuth(lpAuthenticationRequest)
            }
        })
    }

    /**
     * The retry sends the same body again under the same key.
     */
    fun requestReschedule(rescheduleWorkOrderRequestBody: RescheduleWorkOrderRequestBody,key:Int){
        executeRequest(rescheduleWorkOrder(rescheduleWorkOrderRequestBody), key, object : RetryAction {
            override fun retry() {
                requestReschedule(rescheduleWorkOrderRequestBody,key)
            }

        })
    }

    /**
     * The retry sends the same body again under the same key.
     */
    fun requestOrderAppointments(getOrderAppointmentsRequestBody: GetOrderAppointmentsRequestBody,key:Int){
        executeRequest(fetchOrderAppointments(getOrderAppointmentsRequestBody),key, object : RetryAction{
            override fun retry() {
                requestOrderAppointments(getOrderAppointmentsRequestBody,key)

            }

        })
    }

    /**
     * Decides whether to subscribe to request or to refresh the tokens first, and turns any error
     * into listener statuses. The request is passed already built, so running it again always goes
     * through action.retry, which builds a new Single.
     */
    @SuppressLint("CheckResult")
    private fun executeRequest(
        request: Single<*>,
        requestId: Int,
        action: RetryAction
    ) {
        // EXPIRED_IN is an absolute time in milliseconds written by TokenExpiryHandler; a stored 0
        // counts as valid.
        val expiration = PreferencesHelper.getLong(
            MyVmApplication.currentInstance()?.applicationContext,
            "EXPIRED_IN"
        )
        // Example: if EXPIRED_IN is 1000, a call at time 999 is valid and a call at 1000 is
        // expired.
        val isValidToken = System.currentTimeMillis() < expiration || expiration == 0L
        // When the token is expired, the request passed in is never subscribed, except for
        // notifications (request 25), which always run. Only a token refresh runs, and the
        // request is re-issued through action.retry() after the refresh succeeds. If no refresh
        // is started, nothing is reported to the listener at requestId.
        if (!isValidToken && requestId != 25) {
            // Token has expired: refresh it before running the request again

            PreferencesHelper.putLong(
                MyVmApplication.currentInstance()?.applicationContext, "EXPIRED_IN",
                System.currentTimeMillis()
            )
            // EXPIRED_IN has just been set to the current time, so other requests made before the
            // refresh returns also count as expired, until TokenExpiryHandler stores a new value.
            val token: OAuthTokens? = MyVmApplication.currentInstance()?.oAuthTokens
            var refresh =
                MyVmApplication.currentInstance()?.applicationContext?.getString(R.string.empty_string)
            // A token with a null refresh_token leaves refresh at the empty_string resource, and
            // restoreSession is not tried in that case.
            if ((token?.refresh_token != null)) {
                refresh = token.refresh_token
            }
            // restoreSession is tried only when no tokens are held in memory at all.
            if (token == null) {
                restoreSession()
                val token_: OAuthTokens? = MyVmApplication.currentInstance()?.oAuthTokens
                if (token_ != null) {
                    refresh = token_.refresh_token
                }

            }
            // No refresh runs when the application is not active. In that case this call ends
            // here with no callback at all.
            if (!TextUtils.isEmpty(refresh) && MyVmApplication.currentInstance()?.isActive==true) {
                AnalyticsTracker.trackTokenExpiry(
                    MyVmApplication.currentInstance()?.applicationContext,
                    MyVmApplication.currentInstance()?.getString(R.string.track_token_expired_renew)
                )
                // The refresh runs on io and reports on the main thread; its subscription is not
                // tracked in disposables.
                refreshTokenObservable(refresh ?: "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        BiConsumer<OAuthTokens, Throwable> {response, error ->
                            if (response != null) {
                                MyVmApplication.currentInstance()?.oAuthTokens=response
                                MyVmApplication.currentInstance()
                                    ?.saveTokens(response)
                                // action.retry enters executeRequest again. It now reads the new
                                // EXPIRED_IN, so the original request is built and sent.
                                action.retry()
                            } else if (error != null) {
                                if (error is HttpException) {
                                    // 400 and 401 from the refresh call are left out of both
                                    // CrashReporter.logException and seenErrorTime. Every other
                                    // failure is passed to CrashReporter.logException.
                                    if (error.code() != 401 && error.code() != 400) {
                                        CrashReporter.logException(error as Exception?)
                                        RatingManager.getInstance()
                                            .setSeenErrorTime(Date().time)
                                    }
                                } else {
                                    CrashReporter.logException(error as Exception?)
                                }
                                // The sign-out goes only to a SignOutListener under key -1. With
                                // none there, a failed refresh has no visible effect, and the
                                // original request's listener hears nothing.
                                val listener = listeners[-1]
                                AnalyticsTracker.trackTokenExpiry(
                                    MyVmApplication.currentInstance()?.applicationContext,
                                    MyVmApplication.currentInstance()?.getString(R.string.track_token_error_signout)
                                )
                                if (listener is SignOutListener) {
                                    Handler(Looper.getMainLooper()).post {
                                        listener.onSignOut()
                                        // Clearing disposes every in-flight request, so their
                                        // listeners get neither success nor error.
                                        disposables.clear()
                                    }
                                }
                            }
                        }
                    )
            }
        } else {
            // Kept for the reference comparison with the tokens read when a 401 arrives for
            // request 25.
            val requestTokens: OAuthTokens? = MyVmApplication.currentInstance()?.oAuthTokens
            // Work runs on the io scheduler and the observer below runs on the main thread. The
            // doOnSuccess steps inside request run before that hop, which is why several of them
            // post to the main looper.
            disposables.add(
                request
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : DisposableSingleObserver<Any?>() {
                        // The value is ignored, since listeners were already called by the
                        // request's own doOnSuccess.
                        override fun onSuccess(o: Any) {
                            disposables.remove(this)
                        }

                        @SuppressLint("CheckResult")
                        override fun onError(e: Throwable) {
                            // Only the listener under requestId gets statuses. One error can lead
                            // to several onStatus calls on it, because the checks below are
                            // independent.
                            var i: StatusListener? =
                                listeners[requestId]
                            // Any listener type gets onStatus(1) here.
                            if (e is MalformedJsonException) {
                                if (i != null) {
                                    i.onStatus(1)
                                }
                            }
                            // Example: a WorkOrderListListener on SocketTimeoutException gets
                            // onStatus(0) and then onStatus(1), since it is in both lists; a
                            // BillHistoryListener gets only onStatus(1), and a BillListener gets
                            // nothing from these checks.
                            if (i != null && (e is SocketTimeoutException || e is UnknownHostException)) {
                                if (i is DashboardAndBillListener || i is DashboardListener ||
                                    i is ServiceStatusListener || i is UnbilledTransactionListener ||
                                    i is WorkOrderDetailsListener || i is WorkOrderListListener ||
                                    i is RescheduleListener || i is WorkOrderDeliveryListener ||
                                    i is OrderAppointmentsListener
                                ) {
                                    i.onStatus(0)
                                }
                                // Some of these types also appear in the previous group, and those
                                // listeners receive both codes.
                                if (i is BillHistoryListener || i is SelfCareDiagnoseListener ||
                                    i is SmsSubscriptionListener || i is SmsUnsubscriptionListener ||
                                    i is WorkOrderDetailsListener || i is WorkOrderListListener ||
                                    i is RescheduleListener || i is WorkOrderDeliveryListener ||
                                    i is OrderAppointmentsListener
                                ) {
                                    i.onStatus(1)
                                }
                            }

                            // Every non-HTTP error, including the timeouts and malformed JSON
                            // handled above, falls to the else branch and is passed to
                            // CrashReporter.logException. Only ConnectException and SSLException
                            // also get onStatus(2).
                            if (e is HttpException) {
                                if (e.code() != 401 && e.code() != 400) {
                                    RatingManager.getInstance().setSeenErrorTime(Date().time)
                                    CrashReporter.logException(e as Exception?)
                                }
                                // The listener type picks the status for these six codes:
                                // LoginListener gets 0, the first group 1, the second group 0.
                                // Example: 503 for a DashboardListener gives onStatus(0), 404 for
                                // a RescheduleListener gives onStatus(1), and 502 gives no status
                                // at all.
                                if (e.code() == 500 || e.code() == 503 || e.code() == 504 || e.code() == 404 || e.code() == 403 || e.code() == 415) {
                                    if (i is LoginListener) {
                                        i.onStatus(0)
                                    }
                                    if (i is SelfCareDiagnoseListener || i is SmsSubscriptionListener ||
                                        i is SmsUnsubscriptionListener || i is BillHistoryListener ||
                                        i is WorkOrderDetailsListener || i is WorkOrderListListener ||
                                        i is WorkOrderDeliveryListener || i is RescheduleListener ||
                                        i is OrderAppointmentsListener
                                    ) {
                                        i?.onStatus(1)
                                    } else if (i is DashboardListener || i is BillListener ||
                                        i is DashboardAndBillListener || i is ServiceStatusListener ||
                                        i is UnbilledTransactionListener || i is NotificationListener
                                    ) {
                                        i?.onStatus(0)
                                    }
                                }
                                // The refresh uses only the in-memory refresh token; unlike the
                                // expiry path, restoreSession is not tried here.
                                if (e.code() == 401) {
                                    val token: OAuthTokens? =
                                        MyVmApplication.currentInstance()?.oAuthTokens
                                    var refresh = token?.refresh_token
                                    if (refresh == null) {
                                        refresh =
                                            MyVmApplication.currentInstance()?.applicationContext?.getString(
                                                R.string.empty_string
                                            )
                                    }

                                    // Request 25 never refreshes here. It takes the else branch,
                                    // which reports onStatus(3) to LoginListeners.
                                    if (!TextUtils.isEmpty(refresh) && requestId != 25) {
                                        AnalyticsTracker.trackTokenExpiry(
                                            MyVmApplication.currentInstance()?.applicationContext,
                                            MyVmApplication.currentInstance()?.getString(R.string.track_token_expired_renew)
                                        )

                                        // Same handling as the expiry path: on success the tokens
                                        // are saved and the request is sent again, and on failure
                                        // the listener under key -1 is signed out.
                                        refreshTokenObservable(
                                            refresh ?: ""
                                        )
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(BiConsumer<OAuthTokens, Throwable> { response, error ->
                                                if (response != null) {
                                                    MyVmApplication.currentInstance()?.oAuthTokens =
                                                        response
                                                    MyVmApplication.currentInstance()
                                                        ?.saveTokens(response)
                                                    action.retry()
                                                } else if (error != null) {

                                                    if (error is HttpException) {
                                                        if (error.code() != 401 && error.code() != 400) {
                                                            RatingManager.getInstance()
                                                                .setSeenErrorTime(Date().time)
                                                            CrashReporter.logException(error as Exception?)
                                                        }
                                                    } else {
                                                        CrashReporter.logException(error as Exception?)
                                                    }

                                                    AnalyticsTracker.trackTokenExpiry(
                                                        MyVmApplication.currentInstance()?.applicationContext,
                                                        MyVmApplication.currentInstance()?.getString(R.string.track_token_error_signout)
                                                    )
                                                    // With no SignOutListener under -1, a failed refresh
                                                    // after a 401 leaves the original listener with no
                                                    // status.
                                                    val lis = listeners[-1]
                                                    if (lis is SignOutListener) {
                                                        Handler(Looper.getMainLooper()).post {
                                                            lis.onSignOut()
                                                            disposables.clear()
                                                        }

                                                    }
                                                }
                                            })

                                    } else {
                                        // Reached when there is no refresh token, or for request
                                        // 25. The calls below are direct, since this observer
                                        // already runs on the main thread.
                                        AnalyticsTracker.trackTokenExpiry(
                                            MyVmApplication.currentInstance()?.applicationContext,
                                            MyVmApplication.currentInstance()?.getString(R.string.track_token_expired_signout)
                                        )
                                        // If the listener under requestId is a LoginListener, only
                                        // it gets onStatus(3); otherwise every registered
                                        // LoginListener does.
                                        if (i is LoginListener) {
                                            i.onStatus(3)
                                        } else {
                                            for (key in listeners.keys) {
                                                val listener = listeners[key]
                                                if (listener is LoginListener) {
                                                    listener.onStatus(3)
                                                }
                                            }
                                        }
                                        CrashReporter.logException(e as Exception?)
                                    }
                                    // Request 25 is re-posted after a 401 only when the tokens
                                    // changed since the request was sent.
                                    if (requestId == 25 && token !== requestTokens) {
                                        // Posting defers the new request until this onError has
                                        // finished and removed its observer.
                                        Handler(Looper.getMainLooper())
                                            .post { loadNotifications() }
                                    }
                                }
                            } else {
                                if ((e is ConnectException || e is SSLException) && i != null) {
                                    i.onStatus(2)
                                }
                                CrashReporter.logException(e as Exception?)
                            }
                            // Removing the finished observer keeps the set limited to requests
                            // still in flight.
                            disposables.remove(this)
                        }
                    })
            )
        }
    }

    /**
     * Each WorkOrderDetailsListener is called directly with the response and the order id that was
     * asked for. It uses the work order list headers.
     */
    private fun fetchWorkOrderDetails(
        orderID: String,
        includeClosed: Boolean,
        attributes: Boolean,
        memberDevices: Boolean
    ): Single<WorkOrderDetailsResponse> {
        return mWorkOrderDetailsRepository
            .getWorkOrderDetails(
                getWorkOrderListHeaders(SessionStore.guid ?: "") ?: HashMap(),
                orderID,
                includeClosed,
                attributes,
                memberDevices,
                getInstallOrderDetailsUrl()
            )
            .doOnSuccess { response ->
                for (key in listeners.keys) {
                    val listener = listeners[key]
                    if (listener is WorkOrderDetailsListener) {
                        listener.onWorkOrderDetails(
                            response,
                            orderID
                        )
                    }
                }
            }
    }

    /**
     * A null guid is sent as an empty string, and null headers as an empty map. Listeners are
     * called directly, not posted.
     */
    private fun rescheduleWorkOrder(requestBody: RescheduleWorkOrderRequestBody):Single<RescheduleWorkOrderResponseBody> {
        return mRescheduleWorkOrderRepository
            .rescheduleWorkOrder(getRescheduleHeaders(SessionStore.guid ?: "") ?: HashMap()
                ,requestBody,getRescheduleWorkOrderUrl())
            .doOnSuccess { response ->
                for (key in listeners.keys) {
                    val listener = listeners[key]
                    if (listener is RescheduleListener) {
                        listener.onReschedule(
                                response
                        )
                    }
                }
            }
    }

    /**
     * Each OrderAppointmentsListener receives the response directly, on the thread that delivers
     * it.
     */
    private fun fetchOrderAppointments(requestBody: GetOrderAppointmentsRequestBody): Single<GetOrderAppointmentsResponse> {
        return mGetOrderAppointmentsRepository
            .getOrderAppointments(getAppointmentsHeaders(SessionStore.guid ?: "") ?: HashMap(),
                requestBody,getOrderAppointmentsUrl()
            )
            .doOnSuccess { response ->
                for (key in listeners.keys) {
                    val listener = listeners[key]
                    if (listener is OrderAppointmentsListener) {
                        listener.onOrderAppointments(
                            response
                        )
                    }
                }
            }
    }
    /**
     * A null orderID is sent as an empty string. Each WorkOrderDeliveryListener is called
     * directly.
     */
    private fun fetchWorkOrderDelivery(
        orderID: String?,
        siteReference: String,
        orderNumber: String
    ): Single<WorkOrderDeliveryDetailsResponse> {
        return mWorkOrderDeliveryDetailsRepository
            .getWorkOrderDeliveryDetails(
                getWorkOrderDeliveryHeaders(SessionStore.guid ?: "")
                    ?: HashMap(),
                orderID ?: "",
                siteReference,
                orderNumber,
                getInstallOrderDeliveryDetailsUrl()
            )
            .doOnSuccess { response ->
                for (key in listeners.keys) {
                    val listener = listeners[key]
                    if (listener is WorkOrderDeliveryListener) {
                        listener.onWorkOrderDelivery(
                            response
                        )
                    }
                }
            }
    }

    /**
     * On failure, every SelfCareDiagnoseListener gets onSelfCareDiagnoseError through doOnError,
     * and the error still reaches executeRequest afterwards.
     */
    private fun fetchSelfCareDiagnose(request: SelfCareDiagnoseRequest): Single<SelfCareDiagnoseResponse> {
        return mSelfCareDiagnosticsRepository
            .getSelfCareDiagnostics(
                getSelfCareDiagnosticsHeaders(SessionStore.guid ?: "")
                    ?: HashMap(),
                request,
                getSelfCareDiagnosticsFullUrl()
            )
            .doOnSuccess { response ->
                for (key in listeners.keys) {
                    val listener = listeners[key]
                    if (listener is SelfCareDiagnoseListener) {
                        Handler(Looper.getMainLooper()).post {
                            listener.onSelfCareDiagnose(
                                response
                            )
                        }
                    }
                }
            }
            .doOnError { error ->
                for (key in listeners.keys) {
                    // Every SelfCareDiagnoseListener gets onSelfCareDiagnoseError, in addition to whatever
                    // status executeRequest reports to the listener under the request key.
                    val listener = listeners[key]
                    if (listener is SelfCareDiagnoseListener) {
                        Handler(Looper.getMainLooper()).post {
                            listener.onSelfCareDiagnoseError(
                                error
                            )
                        }
                    }
                }
            }
    }

    /**
     * Sends the subscription through mServiceNotifyRepository with the service notify headers and
     * URL; SmsSubscriptionListeners are called directly.
     */
    private fun fetchSmsSubscription(subscription: CreateSmsSubscription): Single<SmsSubscriptionResponse> {
        return mServiceNotifyRepository
            .subscribeToSms(getServiceNotifyHeaders(SessionStore.guid?:"")?:HashMap(), subscription, getServiceStatusNotifyUrl())
            .doOnSuccess { response ->
                for (key in listeners.keys) {
                    val listener = listeners[key]
                    if (listener is SmsSubscriptionListener) {
                        listener.onSmsSubscription(
                            response
                        )
                    }
                }
            }
    }

    /**
     * Uses the same headers and URL as fetchSmsSubscription. SmsUnsubscriptionListeners are posted
     * to the main looper.
     */
    private fun fetchSmsUnsubscription(eventSubscriptionId: String): Single<SmsUnsubscriptionResponse> {
        return mServiceNotifyRepository
            .unsubscribeFromSms(getServiceNotifyHeaders(SessionStore.guid?:"")?:HashMap(), eventSubscriptionId, getServiceStatusNotifyUrl())
            .doOnSuccess { response ->
                for (key in listeners.keys) {
                    val listener = listeners[key]
                    if (listener is SmsUnsubscriptionListener) {
                        Handler(Looper.getMainLooper()).post {
                            listener.onSmsUnsubscription(
                                response
                            )
                        }
                    }
                }
            }
    }

    /**
     * No TokenExpiryHandler runs on this chain, so EXPIRED_IN and oAuthTokens are not updated by
     * it; LoginListeners receive the tokens through onTokens.
     */
    private fun fetchOAuthTokens(uri: Uri): Single<OAuthTokens> {
        return mLoginRepository
            .getLogin(getAuthHeaders(), getTokenRequestParams(uri), getLoginTokenUrl())
            .doOnSuccess { response ->
                for (key in listeners.keys) {
                    val listener = listeners[key]
                    if (listener is LoginListener) {
                        listener.onTokens(response)
                    }
                }
            }
    }

    private fun fetchWorkOrderList(request: WorkOrderListRequest): Single<WorkOrderListResponse> {
        // The details request uses these work order list headers as well.
        return mWorkOrderListRepository
            .getWorkOrderList(
                getWorkOrderListHeaders(SessionStore.guid ?: "") ?: HashMap(),
                request, getInstallOrderUrl()
            )
            .doOnSuccess{ response ->
                for (key in listeners.keys) {
                    val listener = listeners[key]
                    if (listener is WorkOrderListListener) {
                        listener.onWorkOrderList(response)
                    }
                }
            }
    }

    /**
     * clear disposes in-flight requests but leaves the CompositeDisposable usable, so later
     * executeRequest calls still work.
     */
    fun clearDisposables() {
        disposables.clear()
    }

    /**
     * Sends a request again from the start. executeRequest calls it only after a successful token
     * refresh.
     */
    interface RetryAction {
        fun retry()
    }

    /**
     * Receives the integer statuses from executeRequest and the failure helpers; a single error
     * can cause more than one call.
     */
    interface StatusListener {
        fun onStatus(status: Int)
    }

    interface DashboardListener : StatusListener {
        fun onDashboard(dashboard: Dashboard)
    }

    interface BillListener : StatusListener {
        fun onBill(response: MyBillResponse?)
    }

    interface UnbilledTransactionListener : StatusListener {
        fun onUnbilled(response: MyBillResponse)
    }

    interface ServiceStatusListener : StatusListener {
        fun onServiceStatus(status: ServiceStatusResponse?)
    }

    interface BillHistoryListener : StatusListener {
        fun onBillHistory(billHistory: BillHistory)
    }

    interface DashboardAndBillListener : StatusListener {
        fun onDashboardAndBill(response: DashboardAndBillResponse)
    }

    /**
     * onSelfCareDiagnoseError goes to every registered SelfCareDiagnoseListener, not only the one
     * under the request key.
     */
    interface SelfCareDiagnoseListener : StatusListener {
        fun onSelfCareDiagnose(response: SelfCareDiagnoseResponse)
        fun onSelfCareDiagnoseError(error: Throwable)
    }

    interface SmsSubscriptionListener : StatusListener {
        fun onSmsSubscription(response: SmsSubscriptionResponse)
    }

    interface SmsUnsubscriptionListener : StatusListener {
        fun onSmsUnsubscription(response: SmsUnsubscriptionResponse)
    }

    /**
     * onStatus(3) goes to LoginListeners when a 401 cannot be followed by a refresh.
     */
    interface LoginListener : StatusListener {
        fun onTokens(tokens: OAuthTokens)
    }

    interface WorkOrderListListener : StatusListener {
        fun onWorkOrderList(
            woListResponse: WorkOrderListResponse
        )
    }

    interface WorkOrderDetailsListener : StatusListener {
        fun onWorkOrderDetails(
            detailsResponse: WorkOrderDetailsResponse,
            orderID: String?
        )
    }

    interface WorkOrderDeliveryListener : StatusListener {
        fun onWorkOrderDelivery(
            deliveryDetailsResponse: WorkOrderDeliveryDetailsResponse
        )
    }

    /**
     * Only the instance registered under key -1 is ever asked to sign out.
     */
    interface SignOutListener : StatusListener {
        fun onSignOut()
    }

    /**
     * Gets the undecoded ResponseBody; reading and closing it is left to the listener.
     */
    interface NotificationListener : StatusListener {
        fun onNotifications(notificationResponse: ResponseBody)
    }

    /**
     * Every instance gets onStatus(0) on failure, whatever its key.
     */
    interface EvdeDexAuthListener : StatusListener {
        fun onEvdeDexAuth(
                request: LPAuthenticationRequest,
                response: GenerateJSONWebTokenObject
        )
    }

    interface RescheduleListener : StatusListener {
        fun onReschedule(response: RescheduleWorkOrderResponseBody)
    }

    interface OrderAppointmentsListener : StatusListener {
        fun onOrderAppointments(response: GetOrderAppointmentsResponse)
    }

    interface BaseListener: StatusListener

    /**
     * getInstance is synchronized, so two threads calling it at once get the same instance.
     * Calling the constructor directly still creates a separate manager with its own listener map.
     */
    companion object {
        private var instance: RequestManager? = null

        @Synchronized
        fun getInstance(): RequestManager {
            // Created on the first call; later calls return the same object.
            if (instance == null) {
                instance = RequestManager()
            }
            return instance!!
        }
    }

}
