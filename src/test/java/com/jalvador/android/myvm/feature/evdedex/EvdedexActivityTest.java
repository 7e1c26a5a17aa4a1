package com.jalvador.android.myvm.feature.evdedex;


import android.app.Activity;
import conversation.control.Branding;
import conversation.control.ConversationController;
import android.widget.EditText;
import com.jalvador.myvm.R;
import java.util.Arrays;
import java.util.Collections;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import com.evdedex.messaging.background.g.UploadFileType;
import android.media.MediaMetadataRetriever;
import com.evdedex.infra.messaging_ui.bubble.ImageBubble;
import java.io.File;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import sdk.core.messaging.requests.VoiceUploadRequest;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.evdedex.infra.messaging_ui.typing.TypingIndicatorDecoration;
import java.lang.reflect.Field;
import org.robolectric.shadows.ShadowDialog;
import com.jalvador.android.myvm.MyVmApplication;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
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

    /** Each test talks to an account and a chat server of its own: no conversation is left open from another test. */
    @Before
    public void startChat() throws Exception {
        account = com.jalvador.android.myvm.SignedIn.account();
        account.installTrust();
        chat = new ChatServer();
        chat.startRouted();
        chat.installTrust();
    }

    @After
    public void stopChat() throws Exception {
        chat.shutdown();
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

    /**
     * CHAT: from Help, JWT from the account API, SDK connected; the typed message is accepted; the agent's
     * name, typing and answer show (the answer ends the typing), then the agent reads; clear history
     * empties the list and keeps the text box at the bottom; a chat opened then sends no profile.
     */
    @Test
    public void chat() throws Exception {
        Activity a = openChat();
        send(a, "Hello, I need help");
        await(() -> texts(a).indexOf("Received") == texts(a).indexOf("Hello, I need help") + 1);
        int at = texts(a).indexOf("Hello, I need help");
        assertEquals(Arrays.asList("Hello, I need help", "Received"), texts(a).subList(at, at + 2));
        chat.agentJoins("Sam", "Jones");
        chat.agentTyping();
        await(() -> typingShown(a));
        assertTrue(typingShown(a));
        chat.agentSays("Hi, how can I help?");
        chat.agentReads();
        await(() -> texts(a).contains("Read") && texts(a).contains("Sam Jones") && !typingShown(a));
        assertEquals(Arrays.asList("Hello, I need help", "Read", "Sam Jones", "Hi, how can I help?"), texts(a).subList(at, at + 4));
        assertFalse(typingShown(a));
        assertTrue(chat.logs().isEmpty()); // an agent's text is no error: no log goes up
        chat.agentResolves();
        await(() -> controller().isConversationClosed(MyVmApplication.Companion.currentBrandId()));
        shadowOf(a).clickMenuItem(R.id.action_trash);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !texts(a).contains("Hi, how can I help?"));
        assertFalse(texts(a).contains("Hello, I need help"));
        View input = a.findViewById(R.id.lpui_conversation_input), send = a.findViewById(R.id.lpui_conversation_send);
        View root = a.getWindow().getDecorView();
        assertTrue(input.isShown() && input.getWidth() > root.getWidth() / 2 && send.isShown() && send.getWidth() > 0);
        int[] where = new int[2];
        send.getLocationInWindow(where);
        assertTrue(where[1] + send.getHeight() > root.getHeight() - 100); // at the bottom
        // CHAT / MONITOR: a chat opened with no conversation sends no profile (whose storing threw on a worker thread in UserDao).
        List<Throwable> died = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.add(e));
        Robolectric.buildActivity(EvdedexActivity.class).setup();
        com.jalvador.android.myvm.SignedIn.until(() -> !died.isEmpty(), 3000);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertTrue(died.toString(), died.isEmpty());
    }

    /** Draws the message list and tells whether the typing indicator it draws is shown. */
    static boolean typingShown(Activity a) {
        RecyclerView list = a.findViewById(R.id.lpui_conversation_list);
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth() + 1, list.getHeight() + 1, Bitmap.Config.ARGB_8888)));
        try {
            Field indicator = TypingIndicatorDecoration.class.getDeclaredField("indicatorView");
            indicator.setAccessible(true);
            View view = (View) indicator.get(list.getItemDecorationAt(0));
            return view.findViewById(R.id.lpui_agent_is_typing_animated_indicator).getVisibility() == View.VISIBLE;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** CHATCARDS: the agent's card and quick replies render; a button and a quick reply send their texts. */
    @Test
    public void card() throws Exception {
        Activity a = openChat();
        send(a, "Which plans are there?");
        chat.agentSendsCard("{\"type\":\"vertical\",\"elements\":[{\"type\":\"text\",\"text\":\"Our plans\"},"
                + button("Upgrade", "Upgrade me") + "]}");
        await(() -> texts(a).contains("Upgrade"));
        assertTrue(texts(a).contains("Our plans"));
        click(a.getWindow().getDecorView(), "Upgrade");
        await(() -> texts(a).contains("Upgrade me"));
        chat.agentSays("Anything else?", "{\"type\":\"quickReplies\",\"itemsPerRow\":2,\"replies\":["
                + button("Yes", "Yes please") + "," + button("No", "No thanks") + "]}");
        await(() -> texts(a).contains("No"));
        click(a.getWindow().getDecorView(), "Yes");
        await(() -> texts(a).contains("Yes please") && texts(a).lastIndexOf("Received") > texts(a).indexOf("Yes please"));
        int at = texts(a).indexOf("Anything else?");
        assertEquals(Arrays.asList("Anything else?", "Yes", "No", "Yes please", "Received"), texts(a).subList(at, at + 5));
    }

    /** CHATFILES: a photo and a voice message go up to the stand-in's storage and show in their bubbles; the agent's file downloads. */
    @Test
    public void files() throws Exception {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class); // the manifest's, as Android starts it
        Activity a = openChat();
        send(a, "My files");
        String brand = MyVmApplication.Companion.currentBrandId();
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2}, voice = {0, 0, 0, 8, 'f', 't', 'y', 'p'}, bill = {(byte) 0x89, 'P', 'N', 'G'};
        controller().startUploadPhoto(UploadFileType.JPG, brand, brand, write(a, "photo.jpg", photo), "My router", false);
        await(() -> uploads().size() == 1);
        String recording = write(a, "voice.m4a", voice);
        ShadowMediaMetadataRetriever.addMetadata(recording, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        new VoiceUploadRequest(controller(), brand, brand, null, null, recording, "", null, "audio/mp4").execute();
        List<String> shown = Arrays.asList("My router", "Received", "00:03", "Received");
        await(() -> texts(a).size() == 8 && texts(a).subList(3, 7).equals(shown));
        assertArrayEquals(photo, chat.file(uploads().get(0)));
        assertArrayEquals(voice, chat.file(uploads().get(1)));
        RecyclerView list = a.findViewById(R.id.lpui_conversation_list);
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof ImageBubble);
        chat.agentSendsFile(bill, "PNG", "Your bill");
        await(() -> texts(a).contains("Your bill") && texts(a).contains("Agent"));
        // Its place in the list follows the messages' timestamps (the stand-in's and the app's): found by its caption.
        ImageBubble received = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h instanceof ImageBubble && StartApp.visibleTexts(h.itemView).contains("Your bill")) received = (ImageBubble) h;
        }
        // The agent's image shows at its size with its caption, and no delivery state as the consumer's have.
        assertEquals(Arrays.asList("Agent", "Your bill"), StartApp.visibleTexts(received.itemView));
        assertTrue(received.image.isShown() && received.image.getWidth() > 0 && received.image.getHeight() > 0);
        View status = received.itemView.findViewById(R.id.lpui_message_status_image);
        assertEquals(View.VISIBLE, status.getVisibility());
        received.image.performClick();
        File[] saved = new File[1];
        await(() -> (saved[0] = downloaded(a)) != null && status.getVisibility() == View.INVISIBLE);
        assertArrayEquals(bill, java.nio.file.Files.readAllBytes(saved[0].toPath()));
        assertEquals(View.INVISIBLE, status.getVisibility());
    }

    /** CHATFILES: a photo whose sending failed goes up again from its error icon as the same message: no second bubble. */
    @Test
    public void aFailedPhotoIsSentAgainAsTheSameMessage() throws Exception {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Activity a = openChat();
        send(a, "My files");
        String brand = MyVmApplication.Companion.currentBrandId();
        controller().startUploadPhoto(UploadFileType.JPG, brand, brand, write(a, "photo.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2}), "My router", false);
        await(() -> photos(brand).size() == 1 && photos(brand).get(0).getMessageState() == app.chat.model2.ChatMessage.MessageState.RECEIVED);
        assertEquals(app.chat.model2.ChatMessage.MessageState.RECEIVED, photos(brand).get(0).getMessageState());
        controller().messageStore.updateMessagesState(brand, photos(brand).get(0).getEventId(), app.chat.model2.ChatMessage.MessageState.ERROR);
        RecyclerView list = a.findViewById(R.id.lpui_conversation_list);
        View[] error = new View[1];
        await(() -> (error[0] = errorIcon(list)) != null && error[0].isShown());
        assertTrue(error[0].isShown());
        error[0].performClick();
        await(() -> uploads().size() == 2 && photos(brand).get(photos(brand).size() - 1).getMessageState() == app.chat.model2.ChatMessage.MessageState.RECEIVED);
        assertEquals(2, uploads().size());
        assertEquals(1, photos(brand).size());
        assertEquals(app.chat.model2.ChatMessage.MessageState.RECEIVED, photos(brand).get(0).getMessageState());
        await(() -> !texts(a).contains("Not sent")); // the bubble follows the stored state
        assertEquals(Arrays.asList("My files", "Received", "My router", "Received"), texts(a).subList(1, 5));
    }

    /** The error icon of the photo's bubble. */
    static View errorIcon(RecyclerView list) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h instanceof ImageBubble) return h.itemView.findViewById(R.id.lpui_message_error);
        }
        return null;
    }

    static List<app.chat.model2.ChatMessage> photos(String brand) {
        List<app.chat.model2.ChatMessage> out = new java.util.ArrayList<>();
        for (app.chat.model2.ChatMessage m : controller().messageStore.getMessagesByTarget(brand).getResult()) {
            if (m.getMessageType() == app.chat.model2.ChatMessage.MessageType.CONSUMER_IMAGE) out.add(m);
        }
        return out;
    }

    static File downloaded(Activity a) {
        File[] files = a.getFilesDir().listFiles((dir, name) -> name.startsWith("chat_"));
        return files == null || files.length == 0 ? null : files[0];
    }

    /** The relative paths of the files the consumer's messages name, in order. */
    static List<String> uploads() {
        List<String> paths = new java.util.ArrayList<>();
        for (com.google.gson.JsonObject e : chat.messages(chat.conversations().get(0).get("convId").getAsString())) {
            com.google.gson.JsonObject event = e.getAsJsonObject("event");
            if (event.has("message") && event.get("message").isJsonObject() && "CONSUMER".equals(e.getAsJsonObject("originatorMetadata").get("role").getAsString())) {
                paths.add(event.getAsJsonObject("message").get("relativePath").getAsString());
            }
        }
        return paths;
    }

    static String write(Activity a, String name, byte[] bytes) throws java.io.IOException {
        File f = new File(a.getFilesDir(), name);
        java.nio.file.Files.write(f.toPath(), bytes);
        return f.getPath();
    }

    /** Rules: history can't be cleared while the conversation is open; the server closes it; the next message opens a new one. */
    @Test
    public void closedByServer() throws Exception {
        Activity a = openChat();
        send(a, "First");
        shadowOf(a).clickMenuItem(R.id.action_trash);
        String fail = a.getString(R.string.lp_clear_history_fail_title);
        await(() -> latestAlert() != null && dialogTexts().contains(fail));
        assertTrue(dialogTexts().toString(), dialogTexts().contains(fail));
        latestAlert().dismiss();
        chat.agentResolves();
        await(() -> controller().isConversationClosed(MyVmApplication.Companion.currentBrandId()));
        send(a, "Second");
        await(() -> Collections.frequency(texts(a), "Received") == 2);
        assertEquals(Arrays.asList("First", "Received", "Second", "Received"), texts(a).subList(1, 5));
        assertEquals(2, chat.conversations().size());
    }

    /** CHAT: an expired token (4401) re-authenticates: with the dashboard loaded the new JWT is a refresh and the SDK reconnects. */
    @Test
    public void tokenExpiry() throws Exception {
        chat.offerEngagement("11", "22");
        com.jalvador.android.myvm.SignedIn.start();
        Activity a = Robolectric.buildActivity(EvdedexActivity.class).setup().get();
        await(() -> a.findViewById(R.id.lpui_conversation_input) != null && ready());
        send(a, "Before");
        String jwt = MyVmApplication.Companion.currentInstance().getJwtToken();
        chat.expireTokens();
        await(() -> !ready());
        await(EvdedexActivityTest::ready);
        send(a, "After");
        await(() -> Collections.frequency(texts(a), "Received") == 2);
        assertEquals(Arrays.asList("Before", "Received", "After", "Received"), texts(a).subList(1, 5));
        assertFalse(jwt.equals(MyVmApplication.Companion.currentInstance().getJwtToken()));
        assertEquals(1, ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments().size());
    }

    /** CHAT: an engagement whose campaign id was not stored (not a number) gives the chat no campaign, and no crash. */
    @Test
    public void noCampaignWithoutItsId() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        DetailStorage stored = DetailStorage.Companion.getInstance(context);
        Long campaignId = stored.getTokenExpiry();
        String contextId = stored.getAccessToken();
        stored.setTokenExpiry(null);
        stored.setAccessToken("ctx");
        try {
            assertEquals(null, EvdedexActivity.Companion.createConfig(context));
        } finally {
            stored.setTokenExpiry(campaignId);
            stored.setAccessToken(contextId);
        }
    }

    static List<String> dialogTexts() {
        return StartApp.visibleTexts(latestAlert().getWindow().getDecorView());
    }

    /** The last alert shown: the how-to-use dialog, shown 600 ms after the chat resumes, may come after it. */
    static AlertDialog latestAlert() {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i) instanceof AlertDialog) return (AlertDialog) shown.get(i);
        return null;
    }

    /** Rules: after the socket drops the SDK reconnects; a message sent then is accepted. */
    @Test
    public void reconnects() throws Exception {
        Activity a = openChat();
        send(a, "First");
        chat.dropSockets();
        await(() -> !ready());
        await(EvdedexActivityTest::ready);
        send(a, "After drop");
        await(() -> Collections.frequency(texts(a), "Received") == 2);
        assertEquals(Arrays.asList("First", "Received", "After drop", "Received"), texts(a).subList(1, 5));
    }

    static boolean ready() {
        return controller().socket.isConnectionReady(MyVmApplication.Companion.currentBrandId());
    }

    static String button(String title, String reply) {
        return "{\"type\":\"button\",\"title\":\"" + title + "\",\"click\":{\"actions\":[{\"type\":\"publishText\",\"text\":\"" + reply + "\"}]}}";
    }

    static Activity openChat() throws Exception {
        chat.offerEngagement("11", "22");
        Activity a = openChatFromHelp(com.jalvador.android.myvm.SignedIn.start());
        await(() -> a.findViewById(R.id.lpui_conversation_input) != null
                && controller().socket.isConnectionReady(MyVmApplication.Companion.currentBrandId()));
        return a;
    }

    /**
     * A signed-in person taps Help; its page loads (the web view tells its client the page finished) and
     * shows; the page's chat link is tapped (the web view hands a tapped link to its client): the chat
     * opens, and its how-to-use dialog is continued.
     */
    public static Activity openChatFromHelp(com.jalvador.android.myvm.feature.main_activity.MainActivity main) throws Exception {
        Activity a = chatFromHelp(main);
        await(() -> howToUse(a) != null);
        android.app.Dialog howTo = howToUse(a);
        assertTrue(howTo != null && click(howTo.getWindow().getDecorView(), a.getString(R.string.continue_label)));
        return a;
    }

    /** The chat screen that Help's chat link opens, before its how-to-use dialog (which shows only while no conversation is open). */
    public static Activity chatFromHelp(com.jalvador.android.myvm.feature.main_activity.MainActivity main) throws Exception {
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).select();
        com.jalvador.android.myvm.SignedIn.until(() -> false, 1000);
        String url = main.getString(R.string.help_url);
        android.webkit.WebView web = webView(main.getWindow().getDecorView(), url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        com.jalvador.android.myvm.SignedIn.until(() -> false, 500);
        assertTrue(web.isShown() && web.getWidth() > 0 && web.getHeight() > 0);
        String page;
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            page = r.body().string();
        }
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("<a href=\"([^\"]+)\">Chat with us</a>").matcher(page);
        assertTrue(page, link.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, okhttp3.HttpUrl.get(url).resolve(link.group(1)).toString()));
        android.content.Intent opened = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(EvdedexActivity.class, opened).setup().get();
    }

    /** The chat's how-to-use dialog while it shows. */
    static android.app.Dialog howToUse(Activity a) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && StartApp.visibleTexts(d.getWindow().getDecorView()).contains(a.getString(R.string.how_to_use_chat))) return d;
        }
        return null;
    }

    /** The web view under v that was last asked to load url. */
    public static android.webkit.WebView webView(View v, String url) {
        if (v instanceof android.webkit.WebView && url.equals(shadowOf((android.webkit.WebView) v).getLastLoadedUrl())) return (android.webkit.WebView) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView found = webView(((android.view.ViewGroup) v).getChildAt(i), url);
            if (found != null) return found;
        }
        return null;
    }

    static void send(Activity a, String text) throws InterruptedException {
        ((EditText) a.findViewById(R.id.lpui_conversation_input)).setText(text);
        a.findViewById(R.id.lpui_conversation_send).performClick();
        await(() -> texts(a).contains(text));
    }

    static boolean click(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (click(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
