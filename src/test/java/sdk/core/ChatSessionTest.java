/*
 * Checks the chat SDK against a ChatServer that each test starts and the after-method shuts down
 * with a sign-out. Tests drive the SDK through MessagingSdk, Monitoring and the app's
 * SessionStore, then poll with PushTest.await on the shared controller's socket, dialog and token
 * stores or on what the server recorded. The connect and awaitServerDialog helpers give the order
 * most tests need: a ready socket first, then the server's own dialog.
 */
package sdk.core;

import static com.jalvador.android.myvm.feature.firebase.push.PushTest.JWT;
import static com.jalvador.android.myvm.feature.firebase.push.PushTest.await;

import com.jalvador.android.myvm.feature.firebase.push.PushTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalvador.android.myvm.MyVmApplication;
import com.jalvador.android.myvm.util.SessionStore;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.logging.LpLog;
import app.monitoring.MonitoringParams;
import app.monitoring.callback.MonitoringErrorCode;
import app.monitoring.callback.PageMonitoringListener;
import app.monitoring.engagement.PageEngagementParams;
import app.sdk.core.AccountProfile;
import conversation.control.Branding;
import conversation.control.ConversationController;
import monitoring.Monitoring;
import monitoring.identity.LPMonitoringIdentity;
import stubs.servers.chat.ChatServer;

/** The chat SDK's session with the chat stand-in: logout, engagement monitoring, remote logs. */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every connection, store and unread count below is keyed by this brand id, as the application
     * reports it.
     */
    private final String brand = MyVmApplication.Companion.currentBrandId();
    /**
     * Read from Branding when the test instance is built; FreshProcess puts a new
     * ConversationController into Branding before each test.
     */
    private final ConversationController controller = Branding.getInstance().getController();
    private ChatServer chat;

    @Before
    public void startChat() throws Exception {
        chat = new ChatServer();
        chat.startRouted();
        chat.installTrust();
    }

    /** Signs out once the server is gone, as the SDK's state outlives the test's application. */
    @After
    public void stopChatAndSignOut() throws Exception {
        PushTest.stopAndSignOut(chat);
    }

    /** Until the app holds the conversation the server opened (its dialog no longer the temporary one) and its consumer id. */
    private void awaitServerDialog() throws InterruptedException {
        await(() -> controller.dialogStore.getActiveDialog() != null && !controller.dialogStore.getActiveDialog().getDialogId().startsWith("TEMP")
                && controller.tokenStore.getConsumerId(brand) != null);
    }

    private void connect() throws InterruptedException {
        // The test waits on isConnectionReady rather than on connect's return, so every later step
        // runs only once the controller reports brand's socket ready.
        MessagingSdk.connect(new AccountProfile(JWT), new ConversationFilter());
        await(() -> controller.socket.isConnectionReady(brand));
    }

    @Test
    public void signingOutClosesTheConnectionUnregistersPushLogsMonitoringOutAndClearsTheStores() throws Exception {
        connect();
        controller.sendFormResponse(null, brand, "Hello", null); // the conversation names the consumer id the unregistration sends
        awaitServerDialog();
        // Holds true on success or the exception on error; the await below waits for either answer
        // before the push arrives.
        final List<Object> registered = new ArrayList<>();
        MessagingSdk.registerPusher(brand, app.getPackageName(), "device-token-1", new AccountProfile(JWT), new ResultCallback<Void, Exception>() {
            @Override public void onSuccess(Void result) { registered.add(true); }
            @Override public void onError(Exception e) { registered.add(e); }
        });
        await(() -> !registered.isEmpty());
        // A push carrying this brand id and a message counts as one unread message, the 1 checked
        // here and the 0 checked after sign-out.
        Map<String, String> push = new HashMap<>();
        push.put("brandId", brand);
        push.put("message", "Hello");
        MessagingSdk.handlePushMessage(app, push, brand, false);
        assertEquals(1, MessagingSdk.getNumUnreadMessages(brand));
        await(Monitoring.INSTANCE::isInitialized); // set up when the SDK's start succeeds

        // Sign-out is started from the app's SessionStore, not from the SDK; the checks below show
        // it reaching the SDK, its socket, Monitoring and the server's registrations.
        SessionStore.INSTANCE.clearSession();

        // The server holding no push registration shows the unregistration went out; only then are
        // the socket, Monitoring and unread count checked.
        await(() -> chat.pushRegistrations().isEmpty() && !MessagingSdk.isInitialized());
        assertFalse(controller.socket.isConnectionReady(brand));
        assertFalse(Monitoring.INSTANCE.isInitialized());
        assertEquals(0, MessagingSdk.getNumUnreadMessages(brand));
    }

    /** CHATLOGOUT: signing out while the chat server is gone ends the connection for good (no reconnect finds the brand gone). */
    @Test
    public void signingOutWhileTheServerIsGoneStopsReconnecting() throws Exception {
        connect();
        chat.shutdown();
        await(() -> !controller.socket.isConnectionReady(brand));
        SessionStore.INSTANCE.clearSession();
        await(() -> !MessagingSdk.isInitialized());
        // The condition never holds, so until spends its whole 5000 limit; a reconnect in that
        // time would make the check below fail.
        com.jalvador.android.myvm.SignedIn.until(() -> false, 5000); // the reconnects' time passes
        assertFalse(controller.socket.isConnectionReady(brand));
    }

    /** CHAT: the agent who joins the conversation reaches the app's callback with their profile. */
    @Test
    public void theAgentWhoJoinsReachesTheAppsCallback() throws Exception {
        connect();
        final List<chat.sdk.conversation.model.AgentProfile> agents = new java.util.concurrent.CopyOnWriteArrayList<>();
        // A proxy implements the whole SdkCallback: it records each profile passed to
        // onAgentDetailsChanged, answers hashCode and equals by identity, and returns null for
        // every other method.
        MessagingSdk.setCallback((chat.sdk.api.SdkCallback) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {chat.sdk.api.SdkCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onAgentDetailsChanged")) agents.add((chat.sdk.conversation.model.AgentProfile) args[0]);
                    return method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? (Object) (proxy == args[0]) : null;
                }));
        controller.sendFormResponse(null, brand, "Hello", null);
        awaitServerDialog(); // the agent joins once the app holds the server's dialog
        chat.agentJoins("Sam", "Jones");
        await(() -> !agents.isEmpty());
        assertEquals("Sam", agents.get(0).firstName);
        assertEquals("Jones", agents.get(0).lastName);
    }

    @Test
    public void theEngagementOfferedByTheChatServerReachesThePageListener() throws Exception {
        // The server answers engagement requests with campaign 3100 and engagement 4200, which the
        // first answer must carry.
        chat.offerEngagement("3100", "4200");
        final List<Object> answers = new ArrayList<>();
        // Two requests in turn: each await waits for answers to reach the call's number (1, then
        // 2), so the second starts only after the first answer.
        for (int call = 1; call <= 2; call++) {
            Monitoring.INSTANCE.getEngagement(app, Collections.singletonList(new LPMonitoringIdentity("household-1", "myVMApp")),
                    new MonitoringParams(null, new JSONArray("[myvm, help]"), null), new PageMonitoringListener() {
                        @Override public void onSuccess(PageEngagementParams params) { answers.add(params); }
                        @Override public void onError(MonitoringErrorCode code, Exception e) { answers.add(code); }
                    });
            final int answered = call;
            await(() -> answers.size() == answered);
        }
        // Both casts need success answers; an error code in either place ends the test with a
        // ClassCastException.
        PageEngagementParams first = (PageEngagementParams) answers.get(0), second = (PageEngagementParams) answers.get(1);
        assertEquals("3100", first.getEngagementDetails().get(0).getCampaignId());
        assertEquals("4200", first.getEngagementDetails().get(0).getEngagementId());
        // The visitor and session the first answer gave are sent again and kept.
        assertEquals(first.getVisitorId(), second.getVisitorId());
        assertEquals(first.getSessionId(), second.getSessionId());
    }

    @Test
    public void anErrorPostsTheQueuedLogOnceAnHour() throws Exception {
        connect();
        // The info entry is only queued; the first error posts the queue, so the info message is
        // among the logs once the error is.
        LpLog.info("LogsTest", "queued before the error");
        LpLog.error("LogsTest", "first error");
        await(() -> messages().contains("first error"));
        assertTrue(messages().contains("queued before the error"));
        // A second error inside the hour must not post again; 500 ms gives such a post time to
        // arrive before the check.
        LpLog.error("LogsTest", "second error");
        Thread.sleep(500);
        assertFalse(messages().contains("second error"));
    }

    private List<String> messages() {
        // Re-read from the server on every call, so each poll in await sees logs that arrived
        // since; only each entry's msg field is kept.
        List<String> out = new ArrayList<>();
        chat.logs().forEach(l -> out.add(l.get("msg").getAsString()));
        return out;
    }
}
