package chat.sdk.conversation.command;

import android.text.TextUtils;

import app.chat.model2.UserDao;
import app.session.AccountManager;
import conversation.control.Branding;
import sdk.core.ResultCallback;
import sdk.core.Task;

/**
 * Renews the brand's consumer token: the stored one is dropped and the brand reconnects, which
 * authenticates again. Without force, a brand that holds a token is left as it is; a brand not
 * connected yet has no token to renew.
 */
public class UpdateTokenCommand implements Task {
    private final AccountManager accounts;
    private final String brandId;
    private final ResultCallback<Void, Exception> callback;
    private final boolean force;

    public UpdateTokenCommand(AccountManager accounts, UserDao users, String brandId, String appId, ResultCallback<Void, Exception> callback, boolean force) {
        this.accounts = accounts;
        this.brandId = brandId;
        this.callback = callback;
        this.force = force;
    }

    @Override
    public void execute() {
        if (accounts.getAccount(brandId) != null && (force || TextUtils.isEmpty(accounts.getAccountSecret(brandId)))) {
            accounts.setAccountToken(brandId, null);
            Branding.getInstance().getController().socket.updateConnection(brandId, true, false);
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
