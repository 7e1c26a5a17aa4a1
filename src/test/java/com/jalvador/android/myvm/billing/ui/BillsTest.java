package com.jalvador.android.myvm.billing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.jalvador.android.myvm.MyVmApplication;
import com.jalvador.android.myvm.feature.main_activity.MainActivity;
import com.jalvador.android.myvm.model.login.OAuthTokens;
import com.jalvador.android.myvm.util.PreferencesHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import run.StartApp;
import stubs.servers.account.AccountApiServer;

/**
 * The Bills tab under MainActivity, signed in at the account stand-in (tokens kept as the login listener keeps them),
 * on a phone's screen with real text measures (taps land where the texts are drawn).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class BillsTest {
    private static AccountApiServer account;

    @BeforeClass
    public static void startStandIn() throws Exception {
        account = new AccountApiServer();
        account.startRouted();
        account.installTrust();
        // Tokens from the stand-in (fetched before the test's security providers are installed).
        tokens = com.jalvador.android.myvm.SignedIn.tokens(account);
    }
    private static OAuthTokens tokens;

    @AfterClass
    public static void stopStandIn() throws Exception {
        account.shutdown();
    }

    private MainActivity main;

    @Before
    public void signedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        ((MyVmApplication) app).storeOAuthTokens(tokens);
        PreferencesHelper.INSTANCE.putLong(app, "EXPIRED_IN", System.currentTimeMillis() + tokens.getExpires_in() * 1000L);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // What the login listener does once the tokens are stored.
        androidx.lifecycle.ViewModelProviders.of(main).get(com.jalvador.android.myvm.dashboardmodel.HomeViewModel.class)
                .loadDashboard(com.jalvador.android.myvm.util.SessionStore.INSTANCE.getGuid());
        main.selectTab(1);
    }

    /** Runs the main looper as a device would (its clock moving on) until done holds, for at most 20 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = Shadows.shadowOf(android.os.Looper.getMainLooper());
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            for (int n = 0; n < 50 && !looper.isIdle(); n++) looper.runOneTask();
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    MyBillFragment bills() {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyBillFragment) return (MyBillFragment) f;
        }
        return null;
    }

    List<String> screen() {
        return StartApp.visibleTexts(bills().getView());
    }

    /** The bill has loaded and the carousel has come to rest on its first stop (it shows stop 1 while the amount counts up). */
    void billShown() throws InterruptedException {
        waitFor(() -> screen().contains("£250.00"));
        settle(); settle();
    }

    void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static android.view.View withText(android.view.View v, String text, boolean shown) {
        if (v instanceof android.widget.TextView && (v.isShown() || !shown) && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = withText(((android.view.ViewGroup) v).getChildAt(i), text, shown);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the middle of the shown view with that text, as a finger does: the window finds the view under it. */
    void tap(String text) throws InterruptedException {
        com.jalvador.android.myvm.SignedIn.tap(withText(main.getWindow().getDecorView(), text, true));
        settle();
    }

    /** Taps the carousel where the given stop is drawn. */
    void tapStop(int stop) throws InterruptedException {
        com.jalvador.android.carouselview.CarouselView carousel = bills().getView().findViewById(com.jalvador.myvm.R.id.bills_carousel);
        com.jalvador.android.myvm.SignedIn.tapStop(carousel, stop, carousel.getHeight() / 2);
        settle(); settle();
    }

    /** Every shown text under root has a size and none is drawn over another (the carousel's stops aside). */
    static void assertReadable(android.view.View root) {
        List<android.graphics.Rect> boxes = new java.util.ArrayList<>();
        List<String> names = new java.util.ArrayList<>();
        collectTexts(root, boxes, names);
        for (int i = 0; i < boxes.size(); i++) {
            assertTrue(names.get(i) + " has no size", boxes.get(i).width() > 0 && boxes.get(i).height() > 0);
            for (int j = 0; j < i; j++) {
                assertTrue(names.get(i) + " over " + names.get(j), !android.graphics.Rect.intersects(boxes.get(i), boxes.get(j)));
            }
        }
    }

    private static void collectTexts(android.view.View v, List<android.graphics.Rect> boxes, List<String> names) {
        if (v instanceof com.jalvador.android.carouselview.CarouselView || !v.isShown()) return;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            boxes.add(new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()));
            names.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectTexts(((android.view.ViewGroup) v).getChildAt(i), boxes, names);
        }
    }

    android.app.DownloadManager downloads() {
        return (android.app.DownloadManager) main.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void billTabShowsTheStatementInFourStopsAndOpensItsHelpPage() throws Exception {
        billShown();
        // The More button stands above the carousel, over none of its stops.
        android.view.View more = main.findViewById(com.jalvador.myvm.R.id.more_button_layout);
        com.jalvador.android.myvm.feature.main_activity.ShellTest.assertBelowEachOther(more, bills().getView().findViewById(com.jalvador.myvm.R.id.bills_carousel));
        List<String> texts = screen();
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Latest bill", "£54.20", "Direct Debit", "Credit limit", "£250.00", "Recent charges")));
        assertTrue(texts.toString(), !texts.toString().contains("null"));
        // Each stop shows its own panel, alone and readable (a side stop is tapped to turn the carousel to it).
        String[] panels = {"Your latest bill", "Your Direct Debit", "Your credit limit", "Total since your last bill"};
        for (int stop : new int[] {1, 2, 3, 0}) {
            tapStop(stop);
            com.jalvador.android.myvm.databinding.FragmentMyBillsBinding b = androidx.databinding.DataBindingUtil.getBinding(bills().getView());
            int shown = 0;
            for (int i = 0; i < b.stopDetailsContainer.getChildCount(); i++) shown += b.stopDetailsContainer.getChildAt(i).isShown() ? 1 : 0;
            assertEquals(1, shown);
            assertTrue(screen().toString(), screen().contains(panels[stop]));
            assertReadable(bills().getView());
        }
        tap("Your first bill explained");
        assertTrue(bills().getChildFragmentManager().findFragmentByTag("first_bill_fragment_tag") != null);
        // Reselecting the bill tab pops the page.
        ((com.google.android.material.tabs.TabLayout) main.findViewById(com.jalvador.myvm.R.id.tab_layout)).getTabAt(1).select();
        settle();
        assertEquals(null, bills().getChildFragmentManager().findFragmentByTag("first_bill_fragment_tag"));
        // After Back from the page, the More button is still on the screen and opens the more menu.
        tap("Your first bill explained");
        main.onBackPressed();
        settle();
        com.jalvador.android.myvm.SignedIn.tap(more);
        settle();
        assertTrue(main.findViewById(com.jalvador.myvm.R.id.more_viewgroup).isShown());
    }

    /** The credit limit's help opens with its 300 ms animation on a device whose animation scale was never set. */
    @Test
    public void theCreditHelpOpensAnimated() throws Exception {
        // A device where the animation scale was never written (the test host presets the setting the app reads).
        android.provider.Settings.System.putString(main.getContentResolver(), android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, null);
        billShown();
        tapStop(1);
        tapStop(2);
        ((android.view.View) withText(main.getWindow().getDecorView(), "How does my credit limit work?", true).getParent()).performClick(); // its row takes the tap
        android.view.View section = bills().getView().findViewById(com.jalvador.myvm.R.id.credit_help_expand_section);
        assertEquals(android.view.View.VISIBLE, section.getVisibility());
        assertEquals(300, section.getAnimation().getDuration());
    }

    @Test
    public void withoutCreditDetailsTheCarouselHasThreeStops() throws Exception {
        waitFor(() -> screen().contains("£250.00"));
        BillViewModel vm = androidx.lifecycle.ViewModelProviders.of(main).get(BillViewModel.class);
        vm.getMyBillResponseLiveData().get().setCreditDetails(null);
        vm.getBillLoadedLiveData().setValue(true);
        settle();
        assertTrue(screen().toString(), !screen().contains("Credit limit") && screen().contains("Recent charges"));
    }

    @Test
    public void theBannerFollowsTheAccountState() throws Exception {
        waitFor(() -> screen().contains("£250.00"));
        BillViewModel vm = androidx.lifecycle.ViewModelProviders.of(main).get(BillViewModel.class);
        com.jalvador.android.myvm.model.billing.MyBillResponse bill = vm.getMyBillResponseLiveData().get();
        com.jalvador.android.myvm.model.billing.CustomerStatement st = bill.getCustomerStatementList().get(0);
        com.jalvador.android.myvm.model.home.DashboardResponse dash = vm.getDashboard().getDashboardResponse();
        // Paid by Direct Debit, nothing owed: no banner.
        assertTrue(com.jalvador.android.myvm.model.notification.VMNotification.Companion.getNotification(main, bill, dash, 0) == null);
        // Owing on a card account: the due date has passed.
        st.setPaymentType("CreditCard");
        st.getStatementAccountBalance().setAmountInArrears("12.50");
        st.getStatementAccountBalance().setAmountInArrearsFloat(12.5f);
        assertEquals(main.getString(com.jalvador.myvm.R.string.due_date_passed),
                com.jalvador.android.myvm.model.notification.VMNotification.Companion.getNotification(main, bill, dash, 0).getTitle());
        // Owing on a suspended account.
        dash.getSuccess().getAccountDetails().setAccountSuspended(true);
        assertEquals(main.getString(com.jalvador.myvm.R.string.your_account_has_been_suspended),
                com.jalvador.android.myvm.model.notification.VMNotification.Companion.getNotification(main, bill, dash, 0).getTitle());
        // Owing on a Cash account: the latest bill's overdue row opens its section with the amount, and closes it.
        st.setPaymentType("Cash");
        bill.getAccountBalance().setAmountInArrears("25.00");
        bill.getAccountBalance().setAmountInArrearsFloat(25f);
        vm.getMyBillResponseLiveData().notifyChange();
        settle();
        // The notifications sheet now covers the page's foot: the row is scrolled up above it, as a person does.
        View row = withText(main.getWindow().getDecorView(), "You have an overdue balance", true);
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), bills().getView().getHeight() / 2), true);
        tap("You have an overdue balance");
        assertTrue(screen().toString(), screen().containsAll(java.util.Arrays.asList("Amount overdue", "£25.00")));
        tap("You have an overdue balance");
        assertTrue(screen().toString(), !screen().contains("Amount overdue"));
    }

    @Test
    public void makeAPaymentOpensThePaymentPage() throws Exception {
        billShown();
        String page = account.baseUrl() + "/payments/5026";
        com.jalvador.android.myvm.feature.main_activity.UpgradeDialogTest.browserFor(page + "?" + main.getString(com.jalvador.myvm.R.string.buspart) + "=" + main.getString(com.jalvador.myvm.R.string.uk_app_myvm_payments_makeapayment));
        tap("Make a payment");
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        android.content.Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(opened), opened != null && opened.getDataString().startsWith(account.baseUrl() + "/payments/"));
    }

    @Test
    public void latestBillIsFetchedAsItsNamedPdf() throws Exception {
        billShown();
        tap("View latest bill");
        waitFor(() -> Shadows.shadowOf(downloads()).getRequestCount() > 0);
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(Shadows.shadowOf(downloads()).getRequest(0));
        assertTrue(request.getUri().toString(), request.getUri().toString().startsWith(account.baseUrl() + "/bills/pdf/"));
        assertTrue(request.getDestination().toString(), request.getDestination().getLastPathSegment().matches("VM Bill-\\d{4}-\\d\\d-\\d\\d\\.pdf"));
        // The download completes: the PDF opens through the FileProvider in the viewer there is.
        android.content.ComponentName viewer = new android.content.ComponentName("pdf.viewer", "pdf.viewer.View");
        android.content.IntentFilter pdfs = new android.content.IntentFilter(android.content.Intent.ACTION_VIEW);
        pdfs.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        pdfs.addDataType("application/pdf");
        Shadows.shadowOf(main.getPackageManager()).addActivityIfNotPresent(viewer);
        Shadows.shadowOf(main.getPackageManager()).addIntentFilterForActivity(viewer, pdfs);
        android.content.Intent opened = complete();
        assertEquals("com.jalvador.myvm.provider", opened.getData().getAuthority());
        assertEquals(request.getDestination().getLastPathSegment(), opened.getData().getLastPathSegment());
        assertEquals("application/pdf", opened.getType());
    }

    /** The DownloadManager finishes the first request; returns the activity started then. */
    android.content.Intent complete() throws InterruptedException {
        Shadows.shadowOf(Shadows.shadowOf(downloads()).getRequest(0)).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        android.content.Intent done = new android.content.Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
        // As on a device, the receiver gets the activity that registered it (Robolectric would pass its base context).
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : new java.util.ArrayList<>(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())) {
            if (w.getIntentFilter().hasAction(done.getAction())) w.getBroadcastReceiver().onReceive(main, done);
        }
        settle();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** BILLPDF with no connection to the server: the bill's name can't be fetched, so nothing is downloaded or opened. */
    @Test
    public void aBillPdfOutOfReachIsNotFetched() {
        com.jalvador.android.myvm.util.PdfTools.INSTANCE.showOrDownloadPdf(main, "http://127.0.0.1:9/bills/pdf/5024");
        assertEquals(0, Shadows.shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void paperlessOptInShowsThanksAndDoneRefreshes() throws Exception {
        billShown();
        tap("Paperless billing");
        tap("Go paperless");
        assertTrue(screen().toString(), screen().contains("High five!"));
        assertTrue(PreferencesHelper.INSTANCE.getBoolean(main, "PAPERLESS_BILLING"));
        // Done closes the thanks screen and reloads the bill.
        int[] reloads = {0};
        androidx.lifecycle.ViewModelProviders.of(main).get(BillViewModel.class).getLoadingState().observeForever(loading -> reloads[0] += loading ? 1 : 0);
        androidx.fragment.app.Fragment thanks = bills().getChildFragmentManager().findFragmentByTag("PaperlessBillingThanksFragment");
        tap("Done");
        assertTrue(screen().toString(), reloads[0] > 0 && !thanks.isAdded() && !screen().contains("High five!"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h9000dp")
    public void historyListsTheStatementsUnderTheirYearsAndARowFetchesItsPdf() throws Exception {
        billShown();
        tap("Bill history");
        android.view.View v = withText(bills().getView(), "3rd Dec", true);
        while (!(v instanceof androidx.recyclerview.widget.RecyclerView)) v = (android.view.View) v.getParent();
        android.view.ViewGroup list = (android.view.ViewGroup) v;
        java.util.Set<String> years = new java.util.LinkedHashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = StartApp.visibleTexts(list.getChildAt(i));
            // A header is the year alone, a new one each time; each bill row under it is of that year.
            if (row.size() == 1) assertTrue(row.toString(), years.add(row.get(0)) && StartApp.visibleTexts(list.getChildAt(i + 1)).size() == 3);
            else assertEquals(row.toString(), years.toArray()[years.size() - 1], row.get(0));
        }
        assertTrue(years.toString(), years.size() >= 3 && list.getChildCount() == 26 + years.size());
        list.getChildAt(3).performClick();
        waitFor(() -> Shadows.shadowOf(downloads()).getRequestCount() > 0);
        assertTrue(Shadows.shadowOf(Shadows.shadowOf(downloads()).getRequest(0)).getUri().toString().endsWith("/bills/pdf/5024"));
        // With no PDF viewer, the toast (and the store's search for one).
        assertEquals("market://search?q=PDF", String.valueOf(complete().getData()));
        assertEquals("Please install an app to view the Latest Bill PDF", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void recentChargesShowEachLinesCallsAndTheStatementsCharges() throws Exception {
        billShown();
        tapStop(3);
        assertTrue(screen().toString(), screen().containsAll(java.util.Arrays.asList("Phone call charges 1", "Phone call charges 2", "One off costs", "Partial month charges", "Adjustment")));
        tap("Phone call charges 1");
        // The line's calls come from the unbilled endpoint (the statement carries only its total).
        waitFor(() -> screen().contains("07700900123"));
        assertTrue(screen().toString(), screen().containsAll(java.util.Arrays.asList("01610000001", "£1.20", "02079460000", "£2.00")));
        main.onBackPressed();
        settle();
        // A line with no calls: its page shows the line and its nothing-to-list total.
        tap("Phone call charges 2");
        waitFor(() -> screen().contains("01610000002"));
        assertTrue(screen().toString(), screen().contains("0.00"));
        main.onBackPressed();
        settle();
        // Each of the statement's charges lists what it is made of.
        String[][] lines = {{"Interactive on demand", "Music video pack"}, {"One off costs", "Movie rental"},
                {"Partial month charges", "Sports extra (part month)"}, {"Adjustment", "Goodwill credit"}};
        for (String[] line : lines) {
            tap(line[0]);
            waitFor(() -> screen().contains(line[1]));
            assertTrue(line[0] + ": " + screen(), screen().contains(line[1]));
            main.onBackPressed();
            settle();
        }
    }

    /** Reads a bill as the bill endpoint's converter does. */
    static com.jalvador.android.myvm.model.billing.MyBillResponse readBill(String json) {
        return new com.google.gson.GsonBuilder().registerTypeAdapter(com.jalvador.android.myvm.model.billing.MyBillResponse.class,
                new com.jalvador.android.myvm.model.billing.MyBillResponseDeserializer()).create().fromJson(json, com.jalvador.android.myvm.model.billing.MyBillResponse.class);
    }

    @Test
    public void aBalanceWithoutItsCurrentAmountStillReads() {
        com.jalvador.android.myvm.model.billing.MyBillResponse bill = readBill("{\"vmAccountId\": \"600123456\", \"vmSiteId\": \"42\", \"accountBalance\": {\"amountInArrears\": \"12.50\"}}");
        assertEquals(12.5f, bill.getAccountBalance().getAmountInArrearsFloat(), 0f);
    }

    @Test
    public void aLineWithNoCallsAfterALineWithCallsStillReads() {
        com.jalvador.android.myvm.model.billing.MyBillResponse bill = readBill("{\"vmAccountId\": \"600123456\", \"vmSiteId\": \"42\", \"customerStatementList\": [{\"productUsageSummary\": ["
                + "{\"usageType\": \"Telephony Usage\", \"resourceIdentifier\": \"01610000001\", \"appliedProductUsage\": [{\"productUsages\": [{\"destinationAddress\": \"07700900123\"}]}]},"
                + "{\"usageType\": \"Telephony Usage\", \"resourceIdentifier\": \"01610000002\"}]}]}");
        assertEquals(2, bill.getCustomerStatementList().get(0).getTelephoneProductUsage().size());
    }
}
