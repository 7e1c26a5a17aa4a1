/*
 * Registers a device push token for an account with that account's pusher service. execute runs a
 * BrandCheck on the account. On success, its callback reads the pusher host, header names and
 * secret from engine.brandStore and the consumer id from engine.tokenStore, then runs a
 * PusherRegistration that reports to the caller's callback. When check() returns false and a
 * fallback profile is given, the account is connected through the engine instead.
 */
package chat.command;

import app.chat.model2.BrandCheck;
import app.logging.LpLog;
import config.PusherRegistration;
import conversation.control.ConversationController;
import app.sdk.core.AccountProfile;
import sdk.core.ResultCallback;
import sdk.core.Task;

import java.util.List;

public class RegisterPusherCommand implements Task {


    private final ConversationController engine;
    private final AccountProfile fallbackCallback;
    private ResultCallback<Void, Exception> callback;
    private String token, accountId, appKey;

    private static final String TAG = "j";

    public RegisterPusherCommand(ConversationController engine, String brandId, String appKey, String token, AccountProfile fallbackCallback, ResultCallback<Void, Exception> callback) {
        this.engine = engine;
        // The brandId argument is stored as accountId and used for every store lookup and for the
        // URL.
        this.accountId = brandId;
        this.token = token;
        this.appKey = appKey;
        this.fallbackCallback = fallbackCallback;
        this.callback = callback;
    }


    @Override
    public void execute() {

        LpLog.info(TAG, "execute register pusher");

        BrandCheck check = new BrandCheck(engine.brandStore, accountId, new ResultCallback<Void, Exception>() {
            @Override
            public void onSuccess(Void val) {

                final List<String> headers = engine.brandStore.getAccountNames(accountId);

                final String pusherHost = engine.brandStore.getAccountValue(accountId, "pusher");

                // The account's "pusher" value becomes the host, so for account 123 the path is
                // /api/account/123/device/register.
                final String url = String.format("https://%s/api/account/%s/device/register", pusherHost, accountId);

                LpLog.info(TAG, "Running register pusher");

                final PusherRegistration registration = new PusherRegistration(url, engine.tokenStore.getConsumerId(accountId), appKey, token, engine.brandStore.getAccountSecret(accountId), headers);
                registration.setCallback(callback);
                registration.execute();
            }

            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });

        // check() runs only after its callback is wired up; a false result with no fallback
        // profile does nothing more here.
        if (!check.check() && fallbackCallback != null) {
            engine.connectBrand(accountId, fallbackCallback, null, true, false);
        }
    }
}
