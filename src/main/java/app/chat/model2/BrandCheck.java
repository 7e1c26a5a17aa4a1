package app.chat.model2;

import android.text.TextUtils;

import app.session.AccountManager;
import sdk.core.ResultCallback;

/**
 * Checks that a brand is connected far enough for a request (token and service domains known);
 * when it is, the callback's onSuccess runs.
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

    /**
     * @return false when the brand is not ready (the callback is not called then)
     */
    public boolean check() {
        if (accounts.getAccount(brandId) == null || TextUtils.isEmpty(accounts.getAccountSecret(brandId))
                || !accounts.getAccountSettings(brandId).hasAllDomains()) {
            return false;
        }
        callback.onSuccess(null);
        return true;
    }
}
