package app.chat.model2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.session.AccountManager;
import sdk.core.BroadcastReceiverHandle;
import sdk.core.ResultCallback;

/**
 * Checks that a brand is connected far enough for a request (token and service domains known);
 * when it is, the callback's onSuccess runs, at once or once the brand's socket is ready.
 */
public class BrandCheck {
    private final AccountManager accounts;
    private final String brandId;
    private final ResultCallback<Void, Exception> callback;

    public BrandCheck(AccountManager accounts, String brandId, ResultCallback<Void, Exception> callback) {
        this.accounts = accounts;
        this.brandId = brandId;
        this.callback = callback;
    }

    private boolean ready() {
        return accounts.getAccount(brandId) != null && !TextUtils.isEmpty(accounts.getAccountSecret(brandId))
                && accounts.getAccountSettings(brandId).hasAllDomains();
    }

    /**
     * @return false when the brand is not ready: the callback then waits for its socket
     */
    public boolean check() {
        if (!ready()) {
            final BroadcastReceiverHandle[] receiver = new BroadcastReceiverHandle[1];
            receiver[0] = new BroadcastReceiverHandle.BroadcastReceiverBuilder().addAction("BROADCAST_KEY_SOCKET_READY_ACTION")
                    .build(new BroadcastReceiverHandle.BroadcastListener() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (brandId.equals(intent.getStringExtra("BROADCAST_KEY_BRAND_ID"))
                                    && intent.getBooleanExtra("BROADCAST_KEY_SOCKET_READY_EXTRA", false) && ready()) {
                                receiver[0].unregister();
                                callback.onSuccess(null);
                            }
                        }
                    });
            return false;
        }
        callback.onSuccess(null);
        return true;
    }
}
