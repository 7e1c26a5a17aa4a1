package sdk.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import androidx.fragment.app.Fragment;

import app.chat.model.PushMessage;
import app.monitoring.MonitoringInternalInitParams;
import app.sdk.core.AccountProfile;
import app.sdk.core.account.AccountConfig;
import app.sdk.core.account.AccountInfo;
import app.sdk.core.lifecycle.callback.InitCallback;
import app.sdk.core.steps.ShutdownStep;
import com.evdedex.infra.messaging_ui.ConversationFragment;
import com.evdedex.infra.messaging_ui.notification.MessageNotifier;
import config.PusherUnregistration;
import app.chat.model2.MessageCopy;
import chat.sdk.api.SdkCallback;
import conversation.control.Branding;
import conversation.control.ConnectionConfig;
import conversation.control.ConversationController;
import monitoring.Monitoring;

/**
 * The app's entry to the chat SDK: set-up, connecting a brand, history, push, profile and
 * logout. Everything else goes through the conversation controller.
 */
public final class MessagingSdk {
    private static final String TAG = "MessagingSdk";

    /**
     * This SDK's version; the server's minimum version is checked against it.
     */
    public static final String SDK_VERSION = "1.0.0";

    private static String brandId;
    private static AccountInfo logoutCallback;

    private MessagingSdk() {
    }

    private static ConversationController controller() {
        return Branding.getInstance().getController();
    }

    /**
     * Sets the SDK up for the config's brand (name) and app id (key); the outcome goes to the
     * config's AccountConfig. Monitoring is started too when the config has an app install id.
     */
    public static void initialize(final Context context, final SdkConfig config) {
        brandId = config.getName();
        final AccountConfig outcome = config.getAccountConfig();
        ConnectionConfig connectionConfig = new ConnectionConfig(config.getName(), config.getKey(), SDK_VERSION, outcome);
        controller().initializeWithCallback(context, connectionConfig, new ShutdownStep() {
            @Override
            public void init(InitCallback callback) {
                controller().setInitialized(true);
                callback.onComplete();
                if (outcome != null) {
                    outcome.onInitSucceed();
                }
            }

            @Override
            public AccountInfo getAccountInfo() {
                return logoutCallback;
            }

            @Override
            public void onInit() {
                if (config.hasAppId()) {
                    Monitoring.INSTANCE.init(new MonitoringInternalInitParams(context.getApplicationContext(), config.getName(), config.getAppId().getValue()));
                }
            }

            @Override
            public void onShutdown() {
                controller().setInitialized(false);
            }

            @Override
            public void shutdown(VoidCallback callback) {
                callback.onComplete();
            }
        });
    }

    public static boolean isInitialized() {
        return controller().isInitialized();
    }

    public static void setCallback(SdkCallback callback) {
        controller().addCallback(callback);
    }

    /**
     * Connects the brand with the consumer's authentication; the conversation screen shows it.
     * False while the SDK is not set up.
     */
    public static boolean connect(AccountProfile profile, ConversationFilter filter) {
        if (!isInitialized()) {
            return false;
        }
        controller().connect(brandId, profile, filter);
        return true;
    }

    /**
     * The conversation screen of the brand; null while the SDK is not set up.
     */
    public static Fragment getConversationFragment(AccountProfile profile, ConversationFilter filter) {
        if (!isInitialized()) {
            return null;
        }
        return ConversationFragment.newInstance(brandId, profile, filter);
    }

    /**
     * The callback gets whether the brand has an open conversation.
     */
    public static void checkActiveConversation(ResultCallback<Boolean, Exception> callback) {
        if (!isInitialized()) {
            callback.onError(new IllegalStateException("not initialized"));
            return;
        }
        controller().checkConversationExists(brandId, callback);
    }

    /**
     * Deletes the closed conversations; refused (false) while one is open.
     */
    public static boolean clearHistory() {
        return isInitialized() && controller().clearHistory(brandId);
    }

    /**
     * Registers the device's push token for the brand.
     */
    public static void registerPusher(String brand, String appId, String deviceToken, AccountProfile profile, ResultCallback<Void, Exception> callback) {
        controller().setCustomerInfo(brand, appId, deviceToken, profile, callback);
    }

    /**
     * Reads a push message meant for the brand (null when it is not one); the notifier counts it
     * and broadcasts the brand's unread count.
     */
    public static PushMessage handlePushMessage(Context context, Map<String, String> data, String brand, boolean showNotification) {
        if (data == null || !TextUtils.equals(data.get("brandId"), brand) || TextUtils.isEmpty(data.get("message"))) {
            return null;
        }
        PushMessage message = new PushMessage(brand, data.get("from"), data.get("message"));
        message.setConversationId(data.get("conversationId"));
        MessageNotifier.instance.addMessageAndDisplayNotification(context, brand, message, showNotification, 0);
        return message;
    }

    /**
     * Unread messages of the brand, as the notifier counted them from push messages.
     */
    public static int getNumUnreadMessages(String brand) {
        return MessageNotifier.instance.getUnreadCount(brand);
    }

    /**
     * Reconnects the brand with a new authentication (e.g. a renewed JWT).
     */
    public static void reconnect(String brand, AccountProfile profile) {
        if (isInitialized()) {
            controller().clearToken(brand, profile);
        }
    }

    /**
     * Sends the consumer's name as their profile.
     */
    public static void setUserProfile(MessageCopy profile) {
        if (isInitialized()) {
            controller().sendAgentProfile(brandId, profile);
        }
    }

    /**
     * Unregisters the device from push, closes the connections, deletes the SDK's data and logs
     * monitoring out; the callback hears when it is done.
     */
    public static void logOut(Context context, String brand, String appId, AccountInfo callback) {
        logoutCallback = callback;
        MessageNotifier.instance.clearAll();
        if (SdkManager.instance.lifecycle != null && SdkManager.instance.lifecycle.isRunning()) {
            String pusher = controller().brandStore.getAccountValue(brand, "pusher");
            if (pusher != null) {
                new PusherUnregistration(String.format("https://%s/api/account/%s/device/register", pusher, brand), controller().tokenStore.getConsumerId(brand), appId, controller().brandStore.getAccountNames(brand)).execute();
            }
            SdkManager.instance.lifecycle.shutdown();
        } else if (callback != null) {
            callback.onLogoutSucceed();
        }
        Monitoring.INSTANCE.logout(context);
    }
}
