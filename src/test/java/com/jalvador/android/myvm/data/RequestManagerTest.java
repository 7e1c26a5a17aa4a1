package com.jalvador.android.myvm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.jalvador.android.myvm.MyVmApplication;
import com.jalvador.android.myvm.model.DashboardAndBillResponse;
import com.jalvador.android.myvm.model.billing.BillHistory;
import com.jalvador.android.myvm.model.billing.BillHistoryItem;
import com.jalvador.android.myvm.model.billing.CustomerStatement;
import com.jalvador.android.myvm.model.billing.MyBillResponse;
import com.jalvador.android.myvm.model.home.SuccessResponse;
import com.jalvador.android.myvm.model.login.OAuthTokens;
import com.jalvador.android.myvm.model.service.CreateOutageNotificationSubscriptionRequest;
import com.jalvador.android.myvm.model.service.CreateSmsSubscription;
import com.jalvador.android.myvm.model.service.OutageDetails;
import com.jalvador.android.myvm.model.service.OutageNotification;
import com.jalvador.android.myvm.model.service.ServiceStatusResponse;
import com.jalvador.android.myvm.model.service.SmsSubscriptionResponse;
import com.jalvador.android.myvm.model.work_orders.WorkOrderDetailsResponse;
import com.jalvador.android.myvm.util.PreferencesHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.servers.StandIns;
import stubs.servers.account.AccountApiServer;

/** RequestManager as the app's DI injects it, against the account API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private static AccountApiServer server;
    /**
     * The singleton outlives each test, so listeners registered here stay attached to it until
     * dropListeners removes them.
     */
    private final RequestManager rm = RequestManager.Companion.getInstance();
    private MyVmApplication app;
    /**
     * JUnit builds a new test instance per method, so this list starts empty in each test; every
     * listener's onStatus appends to it.
     */
    private final List<Integer> statuses = new ArrayList<>();

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Runs once before any test, so the sign-in in signIn has a server to talk to.
        server = new AccountApiServer();
        server.startRouted();
        server.installTrust();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        server.shutdown();
    }

    @Before
    public void signIn() {
        app = (MyVmApplication) RuntimeEnvironment.getApplication();
        AtomicReference<OAuthTokens> got = new AtomicReference<>();
        // As MainActivity's key-4 listener does: keep the tokens and their expiry.
        rm.addListener(new RequestManager.LoginListener() {
            @Override public void onTokens(OAuthTokens t) {
                app.storeOAuthTokens(t);
                // The 1000L turns seconds into milliseconds in long arithmetic; an expires_in of
                // 3600 stores now plus 3,600,000.
                PreferencesHelper.INSTANCE.putLong(app, "EXPIRED_IN", System.currentTimeMillis() + t.getExpires_in() * 1000L);
                got.set(t);
            }
            @Override public void onStatus(int s) { statuses.add(s); }
        }, 4);
        rm.requestLogin(Uri.parse("exampleapp://signin?code=" + server.newSignInCode()), 4);
        // Only onTokens ends this wait; a status alone does not, so a failed sign-in shows up as
        // the 15 second timeout.
        await(() -> got.get() != null);
        assertNotNull(app.getOAuthTokens().getRefresh_token());
    }

    @After
    public void dropListeners() {
        // These are exactly the keys the tests register: -1, 0, 4, 7, 13, 18, 21, 24 and 25, so no
        // listener leaks into the next test.
        for (int key : new int[] {-1, 0, 4, 7, 13, 18, 21, 24, 25}) rm.removeListener(key);
    }

    /** The calls run on Rx's io threads and post back to the main looper. */
    private static void await(BooleanSupplier condition) {
        // Fifteen second deadline, checked before each pass.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Callbacks posted to the main looper run only when the test idles it, so each pass
            // runs what is queued before checking again.
            ShadowLooper.idleMainLooper();
            // The pause gives the io threads time to finish; an interrupt becomes a test failure
            // rather than being swallowed.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    private BillHistory billHistory() {
        AtomicReference<BillHistory> got = new AtomicReference<>();
        rm.addListener(new RequestManager.BillHistoryListener() {
            @Override public void onBillHistory(BillHistory h) { got.set(h); }
            @Override public void onStatus(int s) { statuses.add(s); }
        }, 7);
        rm.retryBillHistory(7);
        // Ends on a result or on any status, so on failure this returns null and the caller's
        // assertNotNull fails at once instead of timing out.
        await(() -> got.get() != null || !statuses.isEmpty());
        return got.get();
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried_aRefusedRefreshSignsOut() {
        String firstAccess = app.getOAuthTokens().getAccess_token();
        server.expireAccessTokens();
        assertNotNull("the call retried after the 401 and a refresh", billHistory());
        // A new access token shows the refresh was stored through the app.
        assertNotEquals(firstAccess, app.getOAuthTokens().getAccess_token());
        // The refresh also wrote a fresh expiry that lies in the future.
        assertTrue(PreferencesHelper.INSTANCE.getLong(app, "EXPIRED_IN") > System.currentTimeMillis());

        // A stored expiry that has passed refreshes before the call is made.
        String secondAccess = app.getOAuthTokens().getAccess_token();
        // One millisecond past the epoch, so the stored expiry has surely passed.
        PreferencesHelper.INSTANCE.putLong(app, "EXPIRED_IN", 1);
        assertNotNull(billHistory());
        assertNotEquals(secondAccess, app.getOAuthTokens().getAccess_token());

        AtomicReference<Boolean> signedOut = new AtomicReference<>(false);
        rm.addListener(new RequestManager.SignOutListener() {
            @Override public void onSignOut() { signedOut.set(true); }
            @Override public void onStatus(int s) { }
        }, -1);
        // With the refresh token replaced and the access token expired, the refresh is refused and
        // the chain ends in onSignOut on key -1.
        app.getOAuthTokens().setRefresh_token("revoked");
        server.expireAccessTokens();
        rm.retryBillHistory(7);
        // Waits on sign-out alone; the key -1 listener drops statuses, so statuses plays no part
        // here.
        await(signedOut::get);
    }

    /** The notifications page needs no token, so a stored expiry that has passed does not hold it back. */
    @Test
    public void notificationsLoadWhileTheStoredExpiryHasPassed() throws Exception {
        AtomicReference<Boolean> got = new AtomicReference<>(false);
        rm.addListener(new RequestManager.NotificationListener() {
            @Override public void onNotifications(ResponseBody body) { got.set(true); }
            @Override public void onStatus(int s) { statuses.add(s); }
        }, 25);
        // An expiry in the past, which a call needing a token would refresh first.
        PreferencesHelper.INSTANCE.putLong(app, "EXPIRED_IN", 1);
        // Takes no key; the result reaches the listener registered under 25.
        rm.loadNotifications();
        // Task by task, so a load that posts itself again cannot keep the main looper busy for ever.
        long end = System.currentTimeMillis() + 15_000;
        while (!got.get()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.shadowMainLooper().runOneTask();
            Thread.sleep(20);
        }
    }

    @Test
    public void dashboardAndBillCarryTheAccount() {
        AtomicReference<DashboardAndBillResponse> got = new AtomicReference<>();
        rm.addListener(new RequestManager.DashboardAndBillListener() {
            @Override public void onDashboardAndBill(DashboardAndBillResponse r) { got.set(r); }
            @Override public void onStatus(int s) { statuses.add(s); }
        }, 0);
        // Registered and retried under the same key 0, so the result comes back to this listener.
        rm.retryDashboardAndBill("guid", 0);
        await(() -> got.get() != null || !statuses.isEmpty());

        SuccessResponse home = got.get().getDashboard().getDashboardResponse().getSuccess();
        assertEquals("Alex", home.getCustomerDetails().getFirstname());
        assertEquals(1, home.getTvProductDetails().getCoreProducts().size());
        assertEquals("Bigger TV", home.getTvProductDetails().getCoreProducts().get(0).getProductName());
        assertEquals("500Mb broadband", home.getBroandbandProductDetails().getCoreProducts().get(0).getProductName());
        assertEquals("Talk Weekends", home.getPhoneProductDetails().getCoreProducts().get(0).getProductName());
        assertEquals(1, home.getFaultWorkOrderDetails().size());

        MyBillResponse bill = got.get().getBillResponse();
        CustomerStatement latest = bill.getCustomerStatementList().get(0);
        assertEquals("54.20", latest.getLatestBillAmount());
        // Compared with a 0.001 tolerance, since the value is a float.
        assertEquals(191.30f, bill.getCreditDetails().getAvailableCreditLimitFloat(), 0.001f);
        // Only the day is checked, 17 followed by a space; the message shows the actual string on
        // failure.
        assertTrue(latest.getNextBillDateStr(), latest.getNextBillDateStr().startsWith("17 "));
        // The call leaves the statement id in preferences as a side effect.
        assertEquals("5026", PreferencesHelper.INSTANCE.getString(app, "STATEMENT_ID"));
    }

    @Test
    public void billHistoryHasOneYearHeaderBeforeEachYearsBills() {
        List<BillHistoryItem> rows = billHistory().getGetAccountBillSummaryResponse().getSuccess().getStatement();
        Set<String> years = new LinkedHashSet<>();
        String year = null;
        // Walks rows in order, keeping the year of the latest header seen.
        for (BillHistoryItem row : rows) {
            if (row.isHeader()) {
                // Set.add returns false for a repeated year, so a second header for the same year
                // fails here.
                assertTrue("one header per year", years.add(row.getYear()));
                year = row.getYear();
            } else {
                // A bill row must belong to the latest header's year; a bill before any header
                // compares against null. The bill number is the failure message.
                assertEquals(row.getBillNo(), year, row.getYear());
            }
        }
        assertTrue(years.size() >= 3);
        // Twenty-six bills plus one header per year; with three years that is 29 rows.
        assertEquals(26 + years.size(), rows.size());
    }

    @Test
    public void serviceStatusSplitsOutagesAndShowsTheSmsSubscription() {
        AtomicReference<SmsSubscriptionResponse> sub = new AtomicReference<>();
        rm.addListener(new RequestManager.SmsSubscriptionListener() {
            @Override public void onSmsSubscription(SmsSubscriptionResponse r) { sub.set(r); }
            @Override public void onStatus(int s) { statuses.add(s); }
        }, 21);
        OutageNotification n = new OutageNotification();
        n.setOutageID("OUT-7781");
        n.setTelephoneNumber("07700900123");
        CreateOutageNotificationSubscriptionRequest req = new CreateOutageNotificationSubscriptionRequest();
        req.setOutageNotification(n);
        CreateSmsSubscription body = new CreateSmsSubscription();
        body.setCreateOutageNotificationSubscriptionRequest(req);
        // Subscribes first so the service status fetched below can report this subscription.
        rm.subscribeSms(body, 21);
        await(() -> sub.get() != null || !statuses.isEmpty());
        // Kept to match against the outage's subscription id.
        String id = sub.get().getCreateOutageNotificationSubscriptionResponse().getSuccess().getEventSubscriptionID();

        AtomicReference<ServiceStatusResponse> got = new AtomicReference<>();
        rm.addListener(new RequestManager.ServiceStatusListener() {
            @Override public void onServiceStatus(ServiceStatusResponse r) { got.set(r); }
            @Override public void onStatus(int s) { statuses.add(s); }
        }, 13);
        rm.retryServiceStatus(13);
        await(() -> got.get() != null || !statuses.isEmpty());
        // The one outage lands in the broadband summary and none in the TV summary.
        assertEquals(1, got.get().getBroadbandOutageSummary().getOutages().size());
        assertEquals(0, got.get().getTvOutageSummary().getOutages().size());
        OutageDetails outage = got.get().getBroadbandOutageSummary().getOutages().get(0);
        assertEquals("Engineers are repairing a broadband fault in your area.", outage.getDescription());
        assertTrue(outage.getHasSMSSubscription());
        assertEquals(id, outage.getSubscriptionID());
        assertNotNull(outage.getRepairTimeString());
    }

    @Test
    public void listenersGetTheStatusOfEachFailureKind() throws Exception {
        // 404 (no such order) is a data error (1) for the order details listener.
        rm.addListener(new RequestManager.WorkOrderDetailsListener() {
            @Override public void onWorkOrderDetails(WorkOrderDetailsResponse r, String id) { }
            @Override public void onStatus(int s) { statuses.add(s); }
        }, 24);
        // Registered under key 24, so the status comes back to this listener.
        rm.requestWorkOrderDetails("WO-99999", true, true, true, 24);
        await(() -> !statuses.isEmpty());
        // Comparing the list's text checks that exactly one status arrived and that it is 1.
        assertEquals("[1]", statuses.toString());

        // 404 (no statement id saved yet) is a server error (0) for the unbilled charges listener.
        statuses.clear();
        rm.addListener(new RequestManager.UnbilledTransactionListener() {
            @Override public void onUnbilled(MyBillResponse r) { }
            @Override public void onStatus(int s) { statuses.add(s); }
        }, 18);
        rm.retryUnbilledTransactions(18);
        await(() -> !statuses.isEmpty());
        assertEquals("[0]", statuses.toString());

        // No token at all: signing in again (3) is asked of the login listener.
        statuses.clear();
        rm.addListener(new RequestManager.BillHistoryListener() {
            @Override public void onBillHistory(BillHistory h) { }
            @Override public void onStatus(int s) { statuses.add(s); }
        }, 7);
        // Clearing the stored tokens leaves the call no token to send.
        app.storeOAuthTokens(null);
        rm.retryBillHistory(7);
        // Waits for 3 among possibly other statuses, since other codes may arrive as well.
        await(() -> statuses.contains(3));

        // The server cannot be reached: a connection error (2).
        statuses.clear();
        // Read before shutdown so the app's address can be pointed at a port nothing listens on.
        int port = server.port();
        server.shutdown();
        StandIns.route("127.0.0.1", AccountApiServer.APP_PORT, port);
        try {
            rm.retryBillHistory(7);
            await(() -> !statuses.isEmpty());
            assertEquals("[2]", statuses.toString());
        } finally {
            // Runs even if the assertion fails, so the static field again holds a running server
            // for stopStandIn to shut down.
            server = new AccountApiServer();
            server.startRouted();
        }
    }
}
