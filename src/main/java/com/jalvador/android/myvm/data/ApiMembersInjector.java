/*
 * Static setters that each write one collaborator into its own field of a RequestManager, so a
 * dependency injector can fill those fields after the RequestManager has been built. The 17
 * methods each write a different field, so they can run in any order and none affects another.
 * Calling a method again overwrites the earlier value. No argument is checked, so a null
 * collaborator is stored as given.
 */
package com.jalvador.android.myvm.data;

/**
 * Holds no state of its own. The RequestManager fields it writes must be reachable from this
 * package, because they are assigned directly rather than through setters.
 */
public final class ApiMembersInjector {
    public static void injectLoginRepository(RequestManager requestManager, LoginFetcher loginFetcher) {
        requestManager.mLoginRepository = loginFetcher;
    }

    public static void injectHomeRepository(RequestManager requestManager, HomeFetcher homeFetcher) {
        requestManager.mHomeRepository = homeFetcher;
    }

    public static void injectBillRepository(RequestManager requestManager, BillFetcher billFetcher) {
        requestManager.mBillRepository = billFetcher;
    }

    public static void injectStatementRepository(RequestManager requestManager, StatementRepository statementRepository) {
        requestManager.mStatementRepository = statementRepository;
    }

    public static void injectUnbilledTransactionRepository(RequestManager requestManager, UnbilledTxRepository unbilledTxRepository) {
        requestManager.mUnbilledTxRepository = unbilledTxRepository;
    }

    public static void injectBillHistoryRepository(RequestManager requestManager, BillHistoryFetcher billHistoryFetcher) {
        requestManager.mBillHistoryRepository = billHistoryFetcher;
    }

    public static void injectServiceStatusRepository(RequestManager requestManager, ServiceRepository serviceRepository) {
        requestManager.mServiceStatusRepository = serviceRepository;
    }

    public static void injectServiceNotifyRepository(RequestManager requestManager, ServiceNotifyRepository serviceNotifyRepository) {
        requestManager.mServiceNotifyRepository = serviceNotifyRepository;
    }

    public static void injectSelfCareDiagnosticsRepository(RequestManager requestManager, SelfCareDiagnosticsRepository selfCareDiagnosticsRepository) {
        requestManager.mSelfCareDiagnosticsRepository = selfCareDiagnosticsRepository;
    }

    /**
     * The method name, the parameter type and the target field all differ here: a
     * SwitchDiagnosticsRepository goes into the smsSubscriptionRepository field. Trace that field,
     * not the method name, when following its use.
     */
    public static void injectSmsSubscriptionRepository(RequestManager requestManager, SwitchDiagnosticsRepository switchDiagnosticsRepository) {
        requestManager.smsSubscriptionRepository = switchDiagnosticsRepository;
    }

    public static void injectWorkOrderListRepository(RequestManager requestManager, WorkOrderListRepository workOrderListRepository) {
        requestManager.mWorkOrderListRepository = workOrderListRepository;
    }

    public static void injectWorkOrderDetailsRepository(RequestManager requestManager, WorkOrderDetailsRepository workOrderDetailsRepository) {
        requestManager.mWorkOrderDetailsRepository = workOrderDetailsRepository;
    }

    public static void injectWorkOrderDeliveryRepository(RequestManager requestManager, WorkOrderDeliveryDetailsRepository workOrderDeliveryDetailsRepository) {
        requestManager.mWorkOrderDeliveryDetailsRepository = workOrderDeliveryDetailsRepository;
    }

    /**
     * The target field is mGetNotificationRepo, which does not follow the method's name.
     */
    public static void injectNotificationRepository(RequestManager requestManager, NotificationFetcher notificationFetcher) {
        requestManager.mGetNotificationRepo = notificationFetcher;
    }

    /**
     * Stores the LPAuthenticationFetcher into mLPAuthenticationRepo; the method name does not
     * match the field it fills.
     */
    public static void injectEvdeDexAuthRepository(RequestManager requestManager, LPAuthenticationFetcher authenticationFetcher) {
        requestManager.mLPAuthenticationRepo = authenticationFetcher;
    }

    public static void injectRescheduleWorkOrderRepository(RequestManager requestManager, RescheduleWorkOrderRepository rescheduleWorkOrderRepository) {
        requestManager.mRescheduleWorkOrderRepository = rescheduleWorkOrderRepository;
    }

    /**
     * Fills mGetOrderAppointmentsRepository, the last of the RequestManager fields these setters
     * cover.
     */
    public static void injectOrderAppointmentsRepository(RequestManager requestManager, OrderAppointmentsFetcher orderAppointmentsFetcher) {
        requestManager.mGetOrderAppointmentsRepository = orderAppointmentsFetcher;
    }
}
