package com.jalvador.android.myvm.data;

import dagger.MembersInjector;

/**
 * Each method writes one RequestManager field directly and does no null check, so a null argument
 * is stored as is. These assignments compile only while the fields stay visible to this package.
 * Calling a method again simply replaces the earlier value.
 */
public final class ApiMembersInjector implements MembersInjector<RequestManager> {
    public static void injectLoginRepository(RequestManager requestManager, LoginFetcher loginFetcher) {
        requestManager.loginRepository = loginFetcher;
    }

    public static void injectHomeRepository(RequestManager requestManager, HomeFetcher homeFetcher) {
        requestManager.homeRepository = homeFetcher;
    }

    public static void injectBillRepository(RequestManager requestManager, BillFetcher billFetcher) {
        requestManager.billRepository = billFetcher;
    }

    public static void injectStatementRepository(RequestManager requestManager, StatementRepository statementRepository) {
        requestManager.statementRepository = statementRepository;
    }

    public static void injectUnbilledTransactionRepository(RequestManager requestManager, UnbilledTxRepository unbilledTxRepository) {
        requestManager.unbilledTransactionRepository = unbilledTxRepository;
    }

    public static void injectBillHistoryRepository(RequestManager requestManager, BillHistoryFetcher billHistoryFetcher) {
        requestManager.billHistoryRepository = billHistoryFetcher;
    }

    public static void injectServiceStatusRepository(RequestManager requestManager, ServiceRepository serviceRepository) {
        requestManager.serviceStatusRepository = serviceRepository;
    }

    public static void injectServiceNotifyRepository(RequestManager requestManager, ServiceNotifyRepository serviceNotifyRepository) {
        requestManager.serviceNotifyRepository = serviceNotifyRepository;
    }

    public static void injectSelfCareDiagnosticsRepository(RequestManager requestManager, SelfCareDiagnosticsRepository selfCareDiagnosticsRepository) {
        requestManager.selfCareDiagnosticsRepository = selfCareDiagnosticsRepository;
    }

    /**
     * The SMS subscription field is typed as SwitchDiagnosticsRepository. Changing the type on
     * either side means changing this signature to match.
     */
    public static void injectSmsSubscriptionRepository(RequestManager requestManager, SwitchDiagnosticsRepository switchDiagnosticsRepository) {
        requestManager.smsSubscriptionRepository = switchDiagnosticsRepository;
    }

    public static void injectWorkOrderListRepository(RequestManager requestManager, WorkOrderListRepository workOrderListRepository) {
        requestManager.workOrderListRepository = workOrderListRepository;
    }

    public static void injectWorkOrderDetailsRepository(RequestManager requestManager, WorkOrderDetailsRepository workOrderDetailsRepository) {
        requestManager.workOrderDetailsRepository = workOrderDetailsRepository;
    }

    public static void injectWorkOrderDeliveryRepository(RequestManager requestManager, WorkOrderDeliveryDetailsRepository workOrderDeliveryDetailsRepository) {
        requestManager.workOrderDeliveryRepository = workOrderDeliveryDetailsRepository;
    }

    public static void injectNotificationRepository(RequestManager requestManager, NotificationFetcher notificationFetcher) {
        requestManager.notificationRepository = notificationFetcher;
    }

    public static void injectEvdeDexAuthRepository(RequestManager requestManager, LPAuthenticationFetcher authenticationFetcher) {
        requestManager.evdeDexAuthRepository = authenticationFetcher;
    }

    public static void injectRescheduleWorkOrderRepository(RequestManager requestManager, RescheduleWorkOrderRepository rescheduleWorkOrderRepository) {
        requestManager.rescheduleWorkOrderRepository = rescheduleWorkOrderRepository;
    }

    public static void injectOrderAppointmentsRepository(RequestManager requestManager, OrderAppointmentsFetcher orderAppointmentsFetcher) {
        requestManager.orderAppointmentsRepository = orderAppointmentsFetcher;
    }
}
