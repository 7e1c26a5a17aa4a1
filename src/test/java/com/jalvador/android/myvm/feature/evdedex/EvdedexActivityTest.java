package com.jalvador.android.myvm.feature.evdedex;


import android.app.Activity;
import android.net.Uri;
import conversation.control.Branding;
import conversation.control.ConversationController;
import android.widget.EditText;
import com.jalvador.myvm.R;
import java.util.Arrays;
import static org.junit.Assert.assertEquals;
import com.jalvador.android.myvm.MyVmApplication;
import com.jalvador.android.myvm.data.RequestManager;
import com.jalvador.android.myvm.model.login.OAuthTokens;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import run.StartApp;
import stubs.servers.account.AccountApiServer;
import stubs.servers.chat.ChatServer;

/** The chat screen against the account and chat server stand-ins. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EvdedexActivityTest {
    private static AccountApiServer account;
    private static ChatServer chat;

    @BeforeClass
    public static void startStandIns() throws Exception {
        account = new AccountApiServer();
        account.startRouted();
        account.installTrust();
        chat = new ChatServer();
        chat.startRouted();
        chat.installTrust();
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        chat.shutdown();
        account.shutdown();
    }

    static ConversationController controller() {
        return Branding.getInstance().getController();
    }

    static List<String> texts(Activity a) {
        return StartApp.visibleTexts(a.getWindow().getDecorView());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Signs in as the OAuth redirect does: the code is traded for tokens that the app keeps. */
    static void signIn() throws InterruptedException {
        RequestManager.Companion.getInstance().addListener(new RequestManager.LoginListener() {
            @Override public void onTokens(OAuthTokens tokens) {
                MyVmApplication.Companion.currentInstance().storeOAuthTokens(tokens);
            }

            @Override public void onStatus(int status) {
            }
        }, 3);
        RequestManager.Companion.getInstance().requestLogin(Uri.parse("exampleapp://signin?code=" + account.newSignInCode()), 3);
        await(() -> MyVmApplication.Companion.currentInstance().getCurrentTokens() != null);
    }

    /** CHAT: JWT from the account API, SDK connected; the typed message is accepted, then read by the agent. */
    @Test
    public void chat() throws Exception {
        Activity a = openChat();
        send(a, "Hello, I need help");
        await(() -> texts(a).contains("Received"));
        assertEquals(Arrays.asList("Hello, I need help", "Received"), texts(a).subList(1, 3));
        chat.agentSays("Hi, how can I help?");
        chat.agentReads();
        await(() -> texts(a).contains("Read"));
        assertEquals(Arrays.asList("Hello, I need help", "Read", "Hi, how can I help?"), texts(a).subList(1, 4));
    }

    static Activity openChat() throws InterruptedException {
        chat.offerEngagement("11", "22");
        signIn();
        Activity a = Robolectric.buildActivity(EvdedexActivity.class).setup().get();
        await(() -> a.findViewById(R.id.lpui_conversation_input) != null
                && controller().socket.isConnectionReady(MyVmApplication.Companion.currentBrandId()));
        return a;
    }

    static void send(Activity a, String text) throws InterruptedException {
        ((EditText) a.findViewById(R.id.lpui_conversation_input)).setText(text);
        a.findViewById(R.id.lpui_conversation_send).performClick();
        await(() -> texts(a).contains(text));
    }
}
