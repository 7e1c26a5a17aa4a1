/*
 * Builds the app's networking objects: one OkHttp client setup with TLS limits, timeouts, a shared
 * disk cache and a timing interceptor, several Retrofit instances on top of it, API proxies from
 * those, and repositories wrapping the proxies. Data flows from client to Retrofit to API
 * interface to repository, and each step takes the previous one as a parameter, so the caller
 * decides which Retrofit backs which API. The Retrofit variants differ only in base URL resource
 * and Gson converter, and each custom converter registers one deserializer. The only state the
 * module keeps is the application and the lazily created cache.
 */
package com.jalvador.android.myvm.di.module

import android.app.Application
import sdk.crash.reporting.CrashReporter
import com.google.gson.GsonBuilder
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.data.BillAPI
import com.jalvador.android.myvm.data.BillFetcher
import com.jalvador.android.myvm.data.BillHistoryAPI
import com.jalvador.android.myvm.data.BillHistoryFetcher
import com.jalvador.android.myvm.data.GetNotificationAPI
import com.jalvador.android.myvm.data.GetOrderAppointmentsAPI
import com.jalvador.android.myvm.data.HomeAPI
import com.jalvador.android.myvm.data.HomeFetcher
import com.jalvador.android.myvm.data.LPAuthenticationAPI
import com.jalvador.android.myvm.data.LPAuthenticationFetcher
import com.jalvador.android.myvm.data.LoginAPI
import com.jalvador.android.myvm.data.LoginFetcher
import com.jalvador.android.myvm.data.NotificationFetcher
import com.jalvador.android.myvm.data.OrderAppointmentsFetcher
import com.jalvador.android.myvm.data.RescheduleWorkOrderAPI
import com.jalvador.android.myvm.data.RescheduleWorkOrderRepository
import com.jalvador.android.myvm.data.SelfCareDiagnosticsAPI
import com.jalvador.android.myvm.data.SelfCareDiagnosticsRepository
import com.jalvador.android.myvm.data.ServiceAPI
import com.jalvador.android.myvm.data.ServiceNotifyAPI
import com.jalvador.android.myvm.data.ServiceNotifyRepository
import com.jalvador.android.myvm.data.ServiceRepository
import com.jalvador.android.myvm.data.StatementAPI
import com.jalvador.android.myvm.data.StatementRepository
import com.jalvador.android.myvm.data.SwitchDiagnosticsAPI
import com.jalvador.android.myvm.data.SwitchDiagnosticsRepository
import com.jalvador.android.myvm.data.UnbilledTxApi
import com.jalvador.android.myvm.data.UnbilledTxRepository
import com.jalvador.android.myvm.data.WorkOrderDeliveryDetailsAPI
import com.jalvador.android.myvm.data.WorkOrderDeliveryDetailsRepository
import com.jalvador.android.myvm.data.WorkOrderDetailsAPI
import com.jalvador.android.myvm.data.WorkOrderDetailsRepository
import com.jalvador.android.myvm.data.WorkOrderListAPI
import com.jalvador.android.myvm.data.WorkOrderListRepository
import com.jalvador.android.myvm.model.billing.BillHistoryResponseDeserializer
import com.jalvador.android.myvm.model.billing.GetAccountBillSummaryResponse
import com.jalvador.android.myvm.model.billing.MyBillResponse
import com.jalvador.android.myvm.model.billing.MyBillResponseDeserializer
import com.jalvador.android.myvm.model.home.Dashboard
import com.jalvador.android.myvm.model.home.DashboardResponseDeserializer
import com.jalvador.android.myvm.model.service.ServiceStatusResponse
import com.jalvador.android.myvm.model.service.ServiceStatusResponseAdapter
import com.jalvador.myvm.R
import com.jalvador.android.myvm.util.AnalyticsTracker
import okhttp3.Cache
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * application supplies the base URL string resources and the cache directory; nothing here keeps
 * Retrofit, API or repository instances, so each provide call returns a new object.
 */
class NetworkModule(private val application: Application) {
  companion object {
    /**
     * Both values are passed with TimeUnit.SECONDS; OkHttp applies the read timeout to each socket
     * read, not to the whole response.
     */
    private const val HTTP_READ_TIMEOUT_SECONDS = 45L
    private const val HTTP_CONNECT_TIMEOUT_SECONDS = 45L
  }

  /**
   * Each converter registers a deserializer for exactly one response type, and every other type in
   * the same Retrofit still goes through Gson's default reflection mapping. A separate Retrofit
   * per deserializer is needed because GsonConverterFactory accepts any type, so the first Gson
   * factory added to a Retrofit handles every body.
   */
  private fun createMyBillConverter(): GsonConverterFactory = GsonConverterFactory.create(
    GsonBuilder()
      .registerTypeAdapter(MyBillResponse::class.java, MyBillResponseDeserializer())
      .create()
  )

  private fun createBillHistoryConverter(): GsonConverterFactory = GsonConverterFactory.create(
    GsonBuilder()
      .registerTypeAdapter(GetAccountBillSummaryResponse::class.java, BillHistoryResponseDeserializer())
      .create()
  )

  private fun createDashboardConverter(): GsonConverterFactory = GsonConverterFactory.create(
    GsonBuilder()
      .registerTypeAdapter(Dashboard::class.java, DashboardResponseDeserializer())
      .create()
  )

  private fun createServiceStatusConverter(): GsonConverterFactory = GsonConverterFactory.create(
    GsonBuilder()
      .registerTypeAdapter(ServiceStatusResponse::class.java, ServiceStatusResponseAdapter())
      .create()
  )

  /**
   * The appended "/" matters because Retrofit rejects a base URL whose path does not end in a
   * slash; with plain Gson this builds the same configuration as provideGsonRetrofit.
   */
  fun provideApiRetrofit(okHttpClient: OkHttpClient): Retrofit =
    Retrofit.Builder()
      .baseUrl(application.applicationContext.getString(R.string.api_base_url) + "/")
      .client(okHttpClient)
      .addConverterFactory(GsonConverterFactory.create())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .build()

  /**
   * Only APIs created from this Retrofit decode GetAccountBillSummaryResponse with
   * BillHistoryResponseDeserializer; an API created from another Retrofit gets default Gson
   * mapping for that type.
   */
  fun provideBillHistoryRetrofit(okHttpClient: OkHttpClient): Retrofit =
    Retrofit.Builder()
      .baseUrl(application.applicationContext.getString(R.string.api_base_url) + "/")
      .client(okHttpClient)
      .addConverterFactory(createBillHistoryConverter())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .build()

  /**
   * Same base URL and client as the other API builders; ServiceStatusResponse bodies go through
   * ServiceStatusResponseAdapter.
   */
  fun provideServiceStatusRetrofit(okHttpClient: OkHttpClient): Retrofit =
    Retrofit.Builder()
      .baseUrl(application.applicationContext.getString(R.string.api_base_url) + "/")
      .client(okHttpClient)
      .addConverterFactory(createServiceStatusConverter())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .build()

  fun provideGsonRetrofit(okHttpClient: OkHttpClient): Retrofit =
    Retrofit.Builder()
      .baseUrl(application.applicationContext.getString(R.string.api_base_url) + "/")
      .client(okHttpClient)
      .addConverterFactory(GsonConverterFactory.create())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .build()

  fun provideMyBillRetrofit(okHttpClient: OkHttpClient): Retrofit =
    Retrofit.Builder()
      .baseUrl(application.applicationContext.getString(R.string.api_base_url) + "/")
      .client(okHttpClient)
      .addConverterFactory(createMyBillConverter())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .build()

  /**
   * Each API provider returns a proxy from retrofit.create, and the Retrofit passed in fixes base
   * URL and converter, so an API returning MyBillResponse only gets MyBillResponseDeserializer
   * when built from provideMyBillRetrofit.
   */
  fun provideSelfCareDiagnosticsApi(retrofit: Retrofit): SelfCareDiagnosticsAPI =
    retrofit.create(SelfCareDiagnosticsAPI::class.java)

  fun provideServiceApi(retrofit: Retrofit): ServiceAPI =
    retrofit.create(ServiceAPI::class.java)

  fun provideServiceNotifyApi(retrofit: Retrofit): ServiceNotifyAPI =
    retrofit.create(ServiceNotifyAPI::class.java)

  fun provideStatementApi(retrofit: Retrofit): StatementAPI =
    retrofit.create(StatementAPI::class.java)

  fun provideSwitchDiagnosticsApi(retrofit: Retrofit): SwitchDiagnosticsAPI =
    retrofit.create(SwitchDiagnosticsAPI::class.java)

  fun provideUnbilledTxApi(retrofit: Retrofit): UnbilledTxApi =
    retrofit.create(UnbilledTxApi::class.java)

  fun provideWorkOrderDeliveryDetailsApi(retrofit: Retrofit): WorkOrderDeliveryDetailsAPI =
    retrofit.create(WorkOrderDeliveryDetailsAPI::class.java)

  fun provideWorkOrderDetailsApi(retrofit: Retrofit): WorkOrderDetailsAPI =
    retrofit.create(WorkOrderDetailsAPI::class.java)

  fun provideWorkOrderListApi(retrofit: Retrofit): WorkOrderListAPI =
    retrofit.create(WorkOrderListAPI::class.java)

    /**
     * Dashboard bodies go through DashboardResponseDeserializer; the base URL follows the same
     * slash rule as the other API builders.
     */
    fun provideDashboardRetrofit(okHttpClient: OkHttpClient): Retrofit =
            Retrofit.Builder()
                    .baseUrl(application.applicationContext.getString(R.string.api_base_url) + "/")
                    .client(okHttpClient)
                    .addConverterFactory(createDashboardConverter())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()

  /**
   * Reads a separate string resource for its base URL, with the same appended slash, so APIs
   * created from it can target another host than the rest.
   */
  fun provideLoginTokenRetrofit(okHttpClient: OkHttpClient): Retrofit =
    Retrofit.Builder()
      .baseUrl(application.applicationContext.getString(R.string.login_token_base_url) + "/")
      .client(okHttpClient)
      .addConverterFactory(GsonConverterFactory.create())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .build()

  /**
   * Unlike the other builders this one appends no slash, so the notification_aem_url resource must
   * itself end with "/" or Retrofit throws when build runs.
   */
  fun provideNotificationRetrofit(okHttpClient: OkHttpClient): Retrofit =
          Retrofit.Builder()
                  .baseUrl(application.applicationContext.getString(R.string.notification_aem_url))
                  .client(okHttpClient)
                  .addConverterFactory(GsonConverterFactory.create())
                  .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                  .build()

  /**
   * Repository providers return a new wrapper on each call; only the API argument ties them to a
   * particular Retrofit and therefore to a base URL and converter.
   */
  fun provideNotificationRepository(getNotificationAPI: GetNotificationAPI) =
          NotificationFetcher(getNotificationAPI)

  fun provideLoginApi(retrofit: Retrofit): LoginAPI =
    retrofit.create(LoginAPI::class.java)

  fun provideLpAuthenticationApi(retrofit: Retrofit): LPAuthenticationAPI =
    retrofit.create(LPAuthenticationAPI::class.java)

  fun provideRescheduleWorkOrderApi(retrofit: Retrofit): RescheduleWorkOrderAPI =
    retrofit.create(RescheduleWorkOrderAPI::class.java)

  fun provideHomeRepository(homeAPI: HomeAPI) = HomeFetcher(homeAPI)

    fun provideBillApi(retrofit: Retrofit): BillAPI =
            retrofit.create(BillAPI::class.java)

  fun provideBillRepository(billAPI: BillAPI) =
          BillFetcher(billAPI)

  fun provideStatementRepository(statementAPI: StatementAPI) =
            StatementRepository(statementAPI)

  fun provideBillHistoryApi(retrofit: Retrofit): BillHistoryAPI =
    retrofit.create(BillHistoryAPI::class.java)

  fun provideOrderAppointmentsApi(retrofit: Retrofit): GetOrderAppointmentsAPI =
    retrofit.create(GetOrderAppointmentsAPI::class.java)

  fun provideHomeApi(retrofit: Retrofit): HomeAPI =
    retrofit.create(HomeAPI::class.java)

  fun provideNotificationApi(retrofit: Retrofit): GetNotificationAPI =
          retrofit.create(GetNotificationAPI::class.java)

  fun provideServiceRepository(serviceAPI: ServiceAPI) = ServiceRepository(serviceAPI)

  fun provideBillHistoryRepository(billHistoryAPI: BillHistoryAPI) =
    BillHistoryFetcher(billHistoryAPI)

  fun provideSelfCareDiagnosticsRepository(selfCareDiagnosticsAPI: SelfCareDiagnosticsAPI) =
    SelfCareDiagnosticsRepository(selfCareDiagnosticsAPI)

  fun provideSwitchDiagnosticsRepository(switchDiagnosticsAPI: SwitchDiagnosticsAPI) =
    SwitchDiagnosticsRepository(switchDiagnosticsAPI)

  fun provideServiceNotifyRepository(serviceNotifyAPI: ServiceNotifyAPI) =
    ServiceNotifyRepository(serviceNotifyAPI)

  fun provideLoginRepository(loginAPI: LoginAPI ) = LoginFetcher(loginAPI)

  fun provideUnbilledTxRepository(unbilledTxApi: UnbilledTxApi): UnbilledTxRepository =
    UnbilledTxRepository(unbilledTxApi)

  fun provideWorkOrderListRepository(workOrderListAPI: WorkOrderListAPI): WorkOrderListRepository =
    WorkOrderListRepository(workOrderListAPI)

  fun provideWorkOrderDetailsRepository(workOrderDetailsAPI: WorkOrderDetailsAPI): WorkOrderDetailsRepository =
    WorkOrderDetailsRepository(workOrderDetailsAPI)

  fun provideWorkOrderDeliveryDetailsRepository(workOrderDeliveryDetailsAPI: WorkOrderDeliveryDetailsAPI): WorkOrderDeliveryDetailsRepository =
    WorkOrderDeliveryDetailsRepository(workOrderDeliveryDetailsAPI)

  fun provideLpAuthenticationRepository(lpAuthenticationAPI: LPAuthenticationAPI) =
    LPAuthenticationFetcher(lpAuthenticationAPI)

  fun provideRescheduleWorkOrderRepository(rescheduleWorkOrderAPI: RescheduleWorkOrderAPI): RescheduleWorkOrderRepository =
    RescheduleWorkOrderRepository(rescheduleWorkOrderAPI)

  fun provideOrderAppointmentsRepository(getOrderAppointmentsAPI: GetOrderAppointmentsAPI) =
    OrderAppointmentsFetcher(getOrderAppointmentsAPI)

  /**
   * by lazy is synchronized by default, so concurrent provideOkHttpClient calls receive one
   * instance; 5 * 1024 * 1024 gives 5,242,880 bytes, the size above which OkHttp evicts entries.
   */
  private val httpCache: Cache by lazy {
    Cache(File(application.applicationContext.cacheDir, "http_cache"), (5 * 1024 * 1024).toLong())
  }

  /**
   * Each call builds a new client, and all clients share one Cache in its own subdirectory.
   */
  fun provideOkHttpClient(): OkHttpClient {
    // Starts from MODERN_TLS and narrows it: the handshake offers only TLS 1.2 and 1.3 and the
    // three listed suites, so a server accepting none of them fails to connect.
    val modernTlsSpec = ConnectionSpec.MODERN_TLS
    val cipherSuites = ConnectionSpec
      .Builder(modernTlsSpec)
      .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3)
      .cipherSuites(
        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256
      )
      .build()

    // connectionSpecs holds only this TLS spec and no cleartext spec, so OkHttp refuses plain http
    // URLs. retryOnConnectionFailure lets OkHttp retry after some connection failures inside the
    // chain, which the timing interceptor below records as one call.
    val okHttpClientBuilder = OkHttpClient.Builder()
      .readTimeout(HTTP_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
      .connectTimeout(HTTP_CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
      .connectionSpecs(listOf(cipherSuites))
      .retryOnConnectionFailure(true)

    // Max cache size of a 5MB disk cache used to store HTTP responses
    val cache: Cache = httpCache
    okHttpClientBuilder.cache(cache)

    //Analytics interceptor for network timings
    okHttpClientBuilder.addInterceptor(NetworkTimingInterceptor)

    return okHttpClientBuilder.build()
  }

  //----------------------------------------------------------------------------------------------
  // HTTP Interceptors
  //----------------------------------------------------------------------------------------------
  private object NetworkTimingInterceptor : Interceptor {

    /**
     * Added with addInterceptor, so it runs once per call before OkHttp's own retry, redirect and
     * cache handling; the logged interval includes all of those, and responses served from the
     * cache are logged too.
     */
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
      val request = chain.request()
      val beforeNetworkTimeMs = System.currentTimeMillis()
      // contentLength returns -1 when the size is unknown, so requestSize is 0 for a bodyless GET,
      // the byte count for a fixed body, and -1 for a streamed body of unknown length.
      val requestSize = request.body()?.contentLength() ?: 0L

      // If proceed throws, for example after a 45-second read timeout, nothing is logged and the
      // exception reaches the caller.
      val response = chain.proceed(request)
      // proceed returns once response headers arrive and the body is read later, so the interval
      // covers sending and headers but not body download; before 1,000 ms and after 1,350 ms gives
      // a 350 ms call.
      val afterNetworkTimeMs = System.currentTimeMillis()
      // A response of unknown length, such as a chunked one, reports -1 here, and a response
      // without a body reports 0.
      val responseSize = response.body()?.contentLength() ?: 0L

      //collect default tags
      val application = MyVmApplication.currentInstance()
      // Attributes are collected again on every request through the global application instance,
      // because this object is a singleton with no access to the enclosing module's application
      // field.
      val loginAttributes  = AnalyticsTracker.collectLoginAttributes(application)

      // Logs the full URL including its query string, the two timestamps, the status code and both
      // sizes; the call runs on the OkHttp thread, so the response is handed back only after it
      // returns.
      CrashReporter.logNetworkCall(
        request.url().toString(),
        "https",
        beforeNetworkTimeMs,
        afterNetworkTimeMs,
        response.code(),
        requestSize,
        responseSize,
        null,
        loginAttributes)

      // The response is passed on untouched and its body unread, so the caller can still consume
      // it.
      return response
    }
  }
}
