/*
 * Builds the application-wide graph that wires network data sources into a RequestManager.
 * initialize() creates one cached OkHttpClient provider and eight cached Retrofit providers that
 * all draw on that client. The private helpers turn a Retrofit into an API and an API into a
 * repository or fetcher through the NetworkModule, and injectAll() hands seventeen of those to the
 * RequestManager. The client and each Retrofit are made once per component on first use, whereas
 * the API and repository provide methods run again on every injection. Call
 * builder().appModule(module).build() first; injectRequestManager can then be called repeatedly.
 */
package com.jalvador.android.myvm.inject.component;

import com.jalvador.android.myvm.MyVmApplication;
import com.jalvador.android.myvm.di.module.BillAPIProvider;
import com.jalvador.android.myvm.di.module.BillHistoryAPIProvider;
import com.jalvador.android.myvm.di.module.BillHistoryRepositoryProvider;
import com.jalvador.android.myvm.di.module.BillHistoryRetrofitProvider;
import com.jalvador.android.myvm.di.module.BillRepositoryProvider;
import com.jalvador.android.myvm.di.module.BillRetrofitProvider;
import com.jalvador.android.myvm.di.module.HomeAPIProvider;
import com.jalvador.android.myvm.di.module.HomeRepositoryProvider;
import com.jalvador.android.myvm.di.module.HomeRetrofitProvider;
import com.jalvador.android.myvm.di.module.LPAuthenticationAPIProvider;
import com.jalvador.android.myvm.di.module.AuthenticationApiFactory;
import com.jalvador.android.myvm.di.module.LoginAPIProvider;
import com.jalvador.android.myvm.di.module.LoginRepositoryProvider;
import com.jalvador.android.myvm.di.module.LoginRetrofitProvider;
import com.jalvador.android.myvm.di.module.NetworkModule;
import com.jalvador.android.myvm.di.module.NotificationAPIProvider;
import com.jalvador.android.myvm.di.module.NotificationRepositoryProvider;
import com.jalvador.android.myvm.di.module.RetrofitFactory;
import com.jalvador.android.myvm.di.module.OkHttpClientFactory;
import com.jalvador.android.myvm.di.module.OrderAppointmentsAPIProvider;
import com.jalvador.android.myvm.di.module.OrderAppointmentsRepositoryProvider;
import com.jalvador.android.myvm.di.module.RescheduleRepositoryFactory;
import com.jalvador.android.myvm.di.module.RescheduleWorkOrderApiFactory;
import com.jalvador.android.myvm.di.module.SelfCareDiagnosticsApiFactory;
import com.jalvador.android.myvm.di.module.SelfCareDiagnosticsRepositoryFactory;
import com.jalvador.android.myvm.di.module.ServiceApiFactory;
import com.jalvador.android.myvm.di.module.ServiceNotifyAPIProvider;
import com.jalvador.android.myvm.di.module.ServiceNotifyRepositoryProvider;
import com.jalvador.android.myvm.di.module.ServiceRepositoryProvider;
import com.jalvador.android.myvm.di.module.ServiceRetrofitProvider;
import com.jalvador.android.myvm.di.module.StatementAPIProvider;
import com.jalvador.android.myvm.di.module.StatementRepositoryProvider;
import com.jalvador.android.myvm.di.module.SwitchDiagnosticsAPIProvider;
import com.jalvador.android.myvm.di.module.SwitchDiagnosticsRepositoryProvider;
import com.jalvador.android.myvm.di.module.UnbilledRetrofitProvider;
import com.jalvador.android.myvm.di.module.UnbilledTxAPIProvider;
import com.jalvador.android.myvm.di.module.UnbilledTxRepositoryProvider;
import com.jalvador.android.myvm.di.module.WorkOrderDeliveryDetailsAPIProvider;
import com.jalvador.android.myvm.di.module.WorkOrderDeliveryDetailsRepositoryProvider;
import com.jalvador.android.myvm.di.module.WorkOrderDetailsAPIProvider;
import com.jalvador.android.myvm.di.module.WorkOrderDetailsRepositoryProvider;
import com.jalvador.android.myvm.di.module.WorkOrderListAPIProvider;
import com.jalvador.android.myvm.di.module.WorkOrderListRepositoryProvider;
import com.jalvador.android.myvm.di.module.WorkOrderRetrofitProvider;
import com.jalvador.android.myvm.data.ApiMembersInjector;
import com.jalvador.android.myvm.data.BillAPI;
import com.jalvador.android.myvm.data.BillFetcher;
import com.jalvador.android.myvm.data.BillHistoryAPI;
import com.jalvador.android.myvm.data.BillHistoryFetcher;
import com.jalvador.android.myvm.data.GetNotificationAPI;
import com.jalvador.android.myvm.data.GetOrderAppointmentsAPI;
import com.jalvador.android.myvm.data.HomeAPI;
import com.jalvador.android.myvm.data.HomeFetcher;
import com.jalvador.android.myvm.data.LPAuthenticationAPI;
import com.jalvador.android.myvm.data.LPAuthenticationFetcher;
import com.jalvador.android.myvm.data.LoginAPI;
import com.jalvador.android.myvm.data.LoginFetcher;
import com.jalvador.android.myvm.data.NotificationFetcher;
import com.jalvador.android.myvm.data.OrderAppointmentsFetcher;
import com.jalvador.android.myvm.data.RequestManager;
import com.jalvador.android.myvm.data.RescheduleWorkOrderAPI;
import com.jalvador.android.myvm.data.RescheduleWorkOrderRepository;
import com.jalvador.android.myvm.data.SelfCareDiagnosticsAPI;
import com.jalvador.android.myvm.data.SelfCareDiagnosticsRepository;
import com.jalvador.android.myvm.data.ServiceAPI;
import com.jalvador.android.myvm.data.ServiceNotifyAPI;
import com.jalvador.android.myvm.data.ServiceNotifyRepository;
import com.jalvador.android.myvm.data.ServiceRepository;
import com.jalvador.android.myvm.data.StatementAPI;
import com.jalvador.android.myvm.data.StatementRepository;
import com.jalvador.android.myvm.data.SwitchDiagnosticsAPI;
import com.jalvador.android.myvm.data.SwitchDiagnosticsRepository;
import com.jalvador.android.myvm.data.UnbilledTxApi;
import com.jalvador.android.myvm.data.UnbilledTxRepository;
import com.jalvador.android.myvm.data.WorkOrderDeliveryDetailsAPI;
import com.jalvador.android.myvm.data.WorkOrderDeliveryDetailsRepository;
import com.jalvador.android.myvm.data.WorkOrderDetailsAPI;
import com.jalvador.android.myvm.data.WorkOrderDetailsRepository;
import com.jalvador.android.myvm.data.WorkOrderListAPI;
import com.jalvador.android.myvm.data.WorkOrderListRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppComponentImpl implements ApplicationComponent {
    /**
     * Kept after initialize because every helper passes it to its static provide method at call
     * time.
     */
    private NetworkModule appModule;

    /**
     * All eight Retrofit providers are given this one provider, and DoubleCheck makes it build the
     * client once, when the first Retrofit is requested.
     */
    private Provider<OkHttpClient> okHttpClientProvider;

    /**
     * Built by LoginRetrofitProvider and read only by loginApi().
     */
    private Provider<Retrofit> retrofitProvider;

    private Provider<Retrofit> retrofitHomeProvider;

    private Provider<Retrofit> retrofitBillProvider;

    /**
     * Shared by two APIs: unbilledTxApi() and statementApi().
     */
    private Provider<Retrofit> retrofitUnbilledProvider;

    private Provider<Retrofit> retrofitBillHistoryProvider;

    private Provider<Retrofit> retrofitServiceProvider;

    /**
     * The most widely shared Retrofit: nine APIs are built from it. They are the work-order list,
     * details and delivery APIs, plus order appointments, LP authentication, reschedule, self-care
     * diagnostics, service notify and switch diagnostics. Any change to how it is set up reaches
     * all nine.
     */
    private Provider<Retrofit> retrofitWorkOrderProvider;

    /**
     * Created through RetrofitFactory rather than a feature-named provider, and read only by
     * notificationApi().
     */
    private Provider<Retrofit> retrofitNotificationProvider;

    /**
     * Like every repository helper here, this calls its API helper on each invocation, so both
     * provide methods run again each time. Caching in this class stops at the Retrofit and
     * OkHttpClient level.
     */
    private SwitchDiagnosticsRepository switchDiagnosticsRepository() {
        return SwitchDiagnosticsRepositoryProvider.provideSwitchDiagnosticsRepository(appModule, switchDiagnosticsApi());
    }

    private UnbilledTxApi unbilledTxApi() {
        // The get() call builds the unbilled Retrofit on first use, and with it the shared
        // OkHttpClient if no other Retrofit has been built yet.
        return UnbilledTxAPIProvider.provideUnbilledTxAPI(appModule, retrofitUnbilledProvider.get());
    }

    private UnbilledTxRepository unbilledTxRepository() {
        return UnbilledTxRepositoryProvider.provideUnbilledTxRepository(appModule, unbilledTxApi());
    }

    private WorkOrderDeliveryDetailsAPI workOrderDeliveryDetailsApi() {
        return WorkOrderDeliveryDetailsAPIProvider.provideWorkOrderDeliveryDetailsAPI(appModule, retrofitWorkOrderProvider.get());
    }

    private WorkOrderDeliveryDetailsRepository workOrderDeliveryRepository() {
        return WorkOrderDeliveryDetailsRepositoryProvider.provideWorkOrderDeliveryDetailsRepository(appModule, workOrderDeliveryDetailsApi());
    }

    private WorkOrderDetailsAPI workOrderDetailsApi() {
        return WorkOrderDetailsAPIProvider.provideWorkOrderDetailsAPI(appModule, retrofitWorkOrderProvider.get());
    }

    private WorkOrderDetailsRepository workOrderDetailsRepository() {
        return WorkOrderDetailsRepositoryProvider.provideWorkOrderDetailsRepository(appModule, workOrderDetailsApi());
    }

    private WorkOrderListAPI workOrderListApi() {
        return WorkOrderListAPIProvider.provideWorkOrderListAPI(appModule, retrofitWorkOrderProvider.get());
    }

    private WorkOrderListRepository workOrderListRepository() {
        return WorkOrderListRepositoryProvider.provideWorkOrderListRepository(appModule, workOrderListApi());
    }

    /**
     * Entry point; the returned builder needs a NetworkModule before build() succeeds.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    private BillAPI billApi() {
        return BillAPIProvider.provideBillAPI(appModule, retrofitBillProvider.get());
    }

    private BillHistoryAPI billHistoryApi() {
        return BillHistoryAPIProvider.provideBillHistoryAPI(appModule, retrofitBillHistoryProvider.get());
    }

    /**
     * Typed as a fetcher, as are the bill, notification, order appointments, home, LP
     * authentication and login results, and injectAll passes them on with those types.
     */
    private BillHistoryFetcher billHistoryRepository() {
        return BillHistoryRepositoryProvider.provideBillHistoryRepository(appModule, billHistoryApi());
    }

    private BillFetcher billRepository() {
        return BillRepositoryProvider.provideBillRepository(appModule, billApi());
    }

    private GetNotificationAPI notificationApi() {
        return NotificationAPIProvider.provideNotificationAPI(appModule, retrofitNotificationProvider.get());
    }

    private NotificationFetcher notificationRepository() {
        return NotificationRepositoryProvider.provideNotificationRepository(appModule, notificationApi());
    }

    private GetOrderAppointmentsAPI orderAppointmentsApi() {
        return OrderAppointmentsAPIProvider.provideOrderAppointmentsAPI(appModule, retrofitWorkOrderProvider.get());
    }

    private OrderAppointmentsFetcher orderAppointmentsRepository() {
        return OrderAppointmentsRepositoryProvider.provideOrderAppointmentsRepository(appModule, orderAppointmentsApi());
    }

    private HomeAPI homeApi() {
        return HomeAPIProvider.provideHomeAPI(appModule, retrofitHomeProvider.get());
    }

    private HomeFetcher homeRepository() {
        return HomeRepositoryProvider.provideHomeRepository(appModule, homeApi());
    }

    private LPAuthenticationAPI lpAuthenticationApi() {
        return LPAuthenticationAPIProvider.provideLPAuthenticationAPI(appModule, retrofitWorkOrderProvider.get());
    }

    /**
     * Feeds the LP authentication API into AuthenticationApiFactory, and the resulting
     * LPAuthenticationFetcher is what injectAll gives to the EvdeDex auth slot.
     */
    private LPAuthenticationFetcher lpAuthenticationRepository() {
        return AuthenticationApiFactory.provideAuthenticationApi(appModule, lpAuthenticationApi());
    }

    private LoginAPI loginApi() {
        return LoginAPIProvider.provideLoginAPI(appModule, retrofitProvider.get());
    }

    private LoginFetcher loginRepository() {
        return LoginRepositoryProvider.provideLoginRepository(appModule, loginApi());
    }

    private RescheduleWorkOrderAPI rescheduleWorkOrderApi() {
        return RescheduleWorkOrderApiFactory.provideRescheduleWorkOrderApi(appModule, retrofitWorkOrderProvider.get());
    }

    private RescheduleWorkOrderRepository rescheduleWorkOrderRepository() {
        return RescheduleRepositoryFactory.provideRescheduleRepository(appModule, rescheduleWorkOrderApi());
    }

    private SelfCareDiagnosticsAPI selfCareDiagnosticsApi() {
        return SelfCareDiagnosticsApiFactory.provideSelfCareDiagnosticsApi(appModule, retrofitWorkOrderProvider.get());
    }

    private SelfCareDiagnosticsRepository selfCareDiagnosticsRepository() {
        return SelfCareDiagnosticsRepositoryFactory.provideSelfCareDiagnosticsRepository(appModule, selfCareDiagnosticsApi());
    }

    private ServiceAPI serviceApi() {
        return ServiceApiFactory.provideServiceApi(appModule, retrofitServiceProvider.get());
    }

    private ServiceNotifyAPI serviceNotifyApi() {
        return ServiceNotifyAPIProvider.provideServiceNotifyAPI(appModule, retrofitWorkOrderProvider.get());
    }

    private ServiceNotifyRepository serviceNotifyRepository() {
        return ServiceNotifyRepositoryProvider.provideServiceNotifyRepository(appModule, serviceNotifyApi());
    }

    private ServiceRepository serviceRepository() {
        return ServiceRepositoryProvider.provideServiceRepository(appModule, serviceApi());
    }

    private StatementAPI statementApi() {
        return StatementAPIProvider.provideStatementAPI(appModule, retrofitUnbilledProvider.get());
    }

    private StatementRepository statementRepository() {
        return StatementRepositoryProvider.provideStatementRepository(appModule, statementApi());
    }

    private SwitchDiagnosticsAPI switchDiagnosticsApi() {
        return SwitchDiagnosticsAPIProvider.provideSwitchDiagnosticsAPI(appModule, retrofitWorkOrderProvider.get());
    }

    @Override
    public void injectApplication(MyVmApplication injectApp) {
    }

    /**
     * Private so instances come only from AppComponentBuilder.build(), which has already checked
     * that the module is set.
     */
    private AppComponentImpl(AppComponentBuilder app) {
        initialize(app);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AppComponentBuilder app) {
        this.appModule = app.appModule;
        // Must come before the Retrofit providers, because each of them captures this provider
        // object when created; assigning it later would hand them null.
        this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(app.appModule));
        // Each DoubleCheck wrapper caches the Retrofit its factory returns on the first get(),
        // giving one Retrofit per provider for the component's lifetime.
        this.retrofitProvider = DoubleCheck.provider(LoginRetrofitProvider.create(app.appModule, okHttpClientProvider));
        this.retrofitHomeProvider = DoubleCheck.provider(HomeRetrofitProvider.create(app.appModule, okHttpClientProvider));
        this.retrofitBillProvider = DoubleCheck.provider(BillRetrofitProvider.create(app.appModule, okHttpClientProvider));
        this.retrofitUnbilledProvider = DoubleCheck.provider(UnbilledRetrofitProvider.create(app.appModule, okHttpClientProvider));
        this.retrofitBillHistoryProvider = DoubleCheck.provider(BillHistoryRetrofitProvider.create(app.appModule, okHttpClientProvider));
        this.retrofitServiceProvider = DoubleCheck.provider(ServiceRetrofitProvider.create(app.appModule, okHttpClientProvider));
        this.retrofitWorkOrderProvider = DoubleCheck.provider(WorkOrderRetrofitProvider.create(app.appModule, okHttpClientProvider));
        this.retrofitNotificationProvider = DoubleCheck.provider(RetrofitFactory.create(app.appModule, okHttpClientProvider));
    }

    /**
     * Fills the RequestManager in a fixed order, building each repository through its helper. If
     * any provide call throws, the exception propagates, the remaining injections are skipped and
     * the manager is left partly filled.
     */
    private RequestManager injectAll(RequestManager requestManager) {
        ApiMembersInjector.injectLoginRepository(requestManager, loginRepository());
        ApiMembersInjector.injectHomeRepository(requestManager, homeRepository());
        ApiMembersInjector.injectBillRepository(requestManager, billRepository());
        ApiMembersInjector.injectStatementRepository(requestManager, statementRepository());
        ApiMembersInjector.injectUnbilledTransactionRepository(requestManager, unbilledTxRepository());
        ApiMembersInjector.injectBillHistoryRepository(requestManager, billHistoryRepository());
        ApiMembersInjector.injectServiceStatusRepository(requestManager, serviceRepository());
        ApiMembersInjector.injectServiceNotifyRepository(requestManager, serviceNotifyRepository());
        ApiMembersInjector.injectSelfCareDiagnosticsRepository(requestManager, selfCareDiagnosticsRepository());
        // The switch diagnostics repository is the value given to the SMS subscription slot.
        ApiMembersInjector.injectSmsSubscriptionRepository(requestManager, switchDiagnosticsRepository());
        ApiMembersInjector.injectWorkOrderListRepository(requestManager, workOrderListRepository());
        ApiMembersInjector.injectWorkOrderDetailsRepository(requestManager, workOrderDetailsRepository());
        ApiMembersInjector.injectWorkOrderDeliveryRepository(requestManager, workOrderDeliveryRepository());
        ApiMembersInjector.injectNotificationRepository(requestManager, notificationRepository());
        ApiMembersInjector.injectEvdeDexAuthRepository(requestManager, lpAuthenticationRepository());
        ApiMembersInjector.injectRescheduleWorkOrderRepository(requestManager, rescheduleWorkOrderRepository());
        ApiMembersInjector.injectOrderAppointmentsRepository(requestManager, orderAppointmentsRepository());
        return requestManager;
    }

    @Override
    public void injectRequestManager(RequestManager requestManager) {
        // Calling this again repeats every API and repository provide call, so the manager
        // receives newly provided repositories, while the Retrofit instances and client behind
        // them stay the same.
        injectAll(requestManager);
    }

    public static final class AppComponentBuilder {
        private NetworkModule appModule;

        private AppComponentBuilder() {
        }

        /**
         * Throws IllegalStateException naming NetworkModule when appModule(...) was never called.
         */
        public ApplicationComponent build() {
            if (appModule == null) {
                throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
            }
            return new AppComponentImpl(this);
        }

        public AppComponentBuilder appModule(NetworkModule appModule) {
            // Preconditions.checkNotNull rejects null at once, so the check in build() only
            // catches an omitted call.
            Preconditions.checkNotNull(appModule);
            this.appModule = appModule;
            return this;
        }
    }
}
