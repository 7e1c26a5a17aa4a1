package com.jalvador.android.myvm.feature.firebase.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.jalvador.android.myvm.MyVmApplication;
import com.jalvador.android.myvm.util.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.sdk.core.AccountProfile;
import conversation.control.Branding;
import sdk.core.ConversationFilter;
import sdk.core.MessagingSdk;
import sdk.core.ResultCallback;
import stubs.servers.chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /** The chat JWT the account stand-in would give (the chat stand-in reads only its subject). */
    public static final String JWT = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString("{\"sub\":\"4242\"}".getBytes()) + ".sig";
    private ChatServer chat;

    /** Started within the test's environment, so that the certificate and the TLS provider agree. */
    @Before
    public void startChat() throws Exception {
        chat = new ChatServer();
        chat.startRouted();
        chat.installTrust();
    }

    /** Signs out once the server is gone, as the SDK's state outlives the test's application. */
    @After
    public void stopChatAndSignOut() throws Exception {
        stopAndSignOut(chat);
    }

    public static void stopAndSignOut(ChatServer chat) throws Exception {
        chat.shutdown();
        await(() -> !Branding.getInstance().getController().socket.isConnectionReady(MyVmApplication.Companion.currentBrandId()));
        SessionStore.INSTANCE.clearSession();
        await(() -> !MessagingSdk.isInitialized()); // the logout has finished
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void agentMessagesArriveAsPushesToTheRegisteredTokenAndShowAsNotificationsWithTheUnreadCount() throws Exception {
        MyVmApplication app = (MyVmApplication) RuntimeEnvironment.getApplication();
        String brand = MyVmApplication.Companion.currentBrandId();
        VmFirebaseMessagingService service = Robolectric.setupService(VmFirebaseMessagingService.class);
        service.onNewToken("device-token-1");
        assertEquals("device-token-1", app.getPushToken());

        // As the chat screen does: connect, register the stored token, write to the agent.
        AccountProfile profile = new AccountProfile(JWT);
        MessagingSdk.connect(profile, new ConversationFilter());
        await(() -> Branding.getInstance().getController().socket.isConnectionReady(brand));
        final List<Object> registered = new ArrayList<>();
        MessagingSdk.registerPusher(brand, app.getPackageName(), app.getPushToken(), profile, new ResultCallback<Void, Exception>() {
            @Override public void onSuccess(Void result) { registered.add(true); }
            @Override public void onError(Exception e) { registered.add(e); }
        });
        await(() -> !registered.isEmpty());
        assertEquals(true, registered.get(0));
        assertEquals("device-token-1", chat.pushRegistrations().values().iterator().next().get("pnToken").getAsString());
        Branding.getInstance().getController().sendFormResponse(null, brand, "Is my engineer coming?", null);
        await(() -> !chat.conversations().isEmpty());

        chat.agentSays("Yes, today at 10am");
        chat.agentSays("He is on his way");
        for (Map<String, String> data : chat.pushes()) {
            service.onMessageReceived(new RemoteMessage.Builder("device-token-1").setData(data).build());
        }
        ShadowLooper.idleMainLooper();

        List<String> texts = new ArrayList<>();
        Notification last = null;
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (n.extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
                texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
                last = n;
            }
        }
        assertEquals(List.of("Yes, today at 10am", "He is on his way"), texts);
        Intent tap = shadowOf(last.contentIntent).getSavedIntent();
        assertEquals("com.jalvador.android.myvm.feature.main_activity.MainActivity", tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("push_notification", false));
        assertEquals(2, MessagingSdk.getNumUnreadMessages(brand));
        assertEquals(2, app.getSharedPreferences("evdedex", Context.MODE_PRIVATE).getInt("count", 0));
        Intent badge = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) badge = i;
        }
        assertEquals(2, badge.getIntExtra("badge_count", 0));
    }
}
