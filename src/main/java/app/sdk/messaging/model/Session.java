package app.sdk.messaging.model;

import app.prefs.PrefsManager;

/**
 * The brand's anonymous IdP token, kept so the next authorization renews it.
 */
public class Session {
    private final String brandId;

    public Session(String brandId) {
        this.brandId = brandId;
    }

    public String getToken() {
        return PrefsManager.getInstance().getString("idp_token", brandId, null);
    }

    public void setToken(String token) {
        PrefsManager.getInstance().putString("idp_token", brandId, token);
    }
}
