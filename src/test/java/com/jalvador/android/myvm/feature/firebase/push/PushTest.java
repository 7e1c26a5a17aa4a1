package com.jalvador.android.myvm.feature.firebase.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.jalvador.android.myvm.MyVmApplication;
import com.jalvador.android.myvm.SignedIn;
import com.jalvador.android.myvm.feature.evdedex.EvdedexActivity;
import com.jalvador.android.myvm.feature.evdedex.EvdedexActivityTest;
import com.jalvador.android.myvm.feature.main_activity.MainActivity;
import com.jalvador.android.myvm.feature.main_activity.SignInTest;
import com.jalvador.myvm.R;
import android.widget.EditText;
import com.jalvador.android.myvm.util.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import conversation.control.Branding;
import sdk.core.MessagingSdk;
import run.StartApp;
import stubs.servers.chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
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
        chat.offerEngagement("11", "22"); // the chat screen asks for its JWT once an engagement is found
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

    /**
     * PUSH: the device token reaches the chat server at the first chat open (from Help); the agent's
     * answers come as pushes, shown as notifications with a title; a tap opens the chat, which
     * clears the unread count and the badge.
     */
    @Test
    public void aFirstChatOpenRegistersPushAndTheTappedNotificationOpensTheChat() throws Exception {
        MyVmApplication app = (MyVmApplication) RuntimeEnvironment.getApplication();
        String brand = MyVmApplication.Companion.currentBrandId();
        MainActivity main = SignedIn.start();
        VmFirebaseMessagingService service = Robolectric.setupService(VmFirebaseMessagingService.class);
        service.onNewToken("device-token-1");
        Activity chatScreen = EvdedexActivityTest.openChatFromHelp(main);
        until(() -> !chat.pushRegistrations().isEmpty());
        assertEquals("device-token-1", chat.pushRegistrations().values().iterator().next().get("pnToken").getAsString());
        ((EditText) chatScreen.findViewById(R.id.lpui_conversation_input)).setText("Is my engineer coming?");
        chatScreen.findViewById(R.id.lpui_conversation_send).performClick();
        until(() -> !chat.conversations().isEmpty());
        chatScreen.finish();
        ShadowLooper.idleMainLooper();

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
                assertEquals(app.getString(R.string.new_lp_message), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
                last = n;
            }
        }
        assertEquals(List.of("Yes, today at 10am", "He is on his way"), texts);
        assertEquals("My VM", app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString()); // the notification's app name
        assertEquals(2, MessagingSdk.getNumUnreadMessages(brand));
        assertEquals(2, badge(app));
        assertEquals(2, app.getSharedPreferences("evdedex", Context.MODE_PRIVATE).getInt("count", -1));

        Intent tap = shadowOf(last.contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("push_notification", false));
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent chatIntent = shadowOf(opened).getNextStartedActivity();
        assertEquals(EvdedexActivity.class.getName(), chatIntent.getComponent().getClassName());
        Activity again = Robolectric.buildActivity(EvdedexActivity.class, chatIntent).setup().get();
        until(() -> StartApp.visibleTexts(again.getWindow().getDecorView()).contains("He is on his way") && badge(app) == 0);
        assertEquals(0, MessagingSdk.getNumUnreadMessages(brand));
        assertEquals(0, app.getSharedPreferences("evdedex", Context.MODE_PRIVATE).getInt("count", -1));

        // CHATLOGOUT: the person signs out from the more menu; the chat ends and the device is unregistered.
        again.finish();
        SignInTest.signOutFromTheMoreMenu(opened);
        until(() -> !MessagingSdk.isInitialized() && chat.pushRegistrations().isEmpty());
        SignedIn.until(() -> false, 3000);
        assertTrue(opened.isFinishing());

        // CHAT: signed in again in the same process (its conversation open), the chat connects with a JWT of its own:
        // the history shows, a text goes, push registers again.
        String firstJwt = app.getJwtToken();
        Activity second = EvdedexActivityTest.chatFromHelp(SignedIn.start());
        until(() -> StartApp.visibleTexts(second.getWindow().getDecorView()).contains("Is my engineer coming?") && !chat.pushRegistrations().isEmpty());
        assertNotEquals(firstJwt, app.getJwtToken());
        ((EditText) second.findViewById(R.id.lpui_conversation_input)).setText("Still there?");
        second.findViewById(R.id.lpui_conversation_send).performClick();
        until(() -> chat.messages(chat.conversations().get(0).get("convId").getAsString()).toString().contains("Still there?"));
    }

    /** PUSH: a token renewed after the chat was opened reaches the chat server at once. */
    @Test
    public void aNewTokenReachesTheServer() throws Exception {
        VmFirebaseMessagingService service = Robolectric.setupService(VmFirebaseMessagingService.class);
        service.onNewToken("device-token-1");
        EvdedexActivityTest.openChatFromHelp(SignedIn.start());
        until(() -> !chat.pushRegistrations().isEmpty());
        service.onNewToken("device-token-2");
        until(() -> "device-token-2".equals(chat.pushRegistrations().values().iterator().next().get("pnToken").getAsString()));
    }

    /** Runs the main looper, its clock moving, until the condition holds (10 s at most). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        assertTrue(SignedIn.until(condition, 10000));
    }

    /** The launcher badge's count, as the app keeps it. */
    private static int badge(Context app) {
        Intent badge = null;
        for (Intent i : shadowOf((android.app.Application) app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) badge = i;
        }
        return badge == null ? -1 : badge.getIntExtra("badge_count", -1);
    }
}
