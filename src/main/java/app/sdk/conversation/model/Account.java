package app.sdk.conversation.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.sdk.core.AccountProfile;
import messaging.session.DomainConfig;
import sdk.core.R;
import sdk.core.SdkManager;

/**
 * One brand account: its service domains, consumer token and authentication profile.
 */
public class Account {
    private final String id;
    private final DomainConfig domainConfig;
    private final List<String> names = new ArrayList<>();
    private String token;
    private AccountProfile profile;

    public Account(String id) {
        this.id = id;
        this.domainConfig = new DomainConfig(id);
    }

    public DomainConfig getDomainConfig() {
        return domainConfig;
    }

    public String getValue(String key) {
        return domainConfig.getDomain(key);
    }

    public boolean update(HashMap<String, String> domains) {
        return domainConfig.updateCsdsDomains(domains);
    }

    /**
     * The CSDS host the account's domains are looked up at.
     */
    public String getKey() {
        return SdkManager.instance.getContext().getString(R.string.csds_url);
    }

    /**
     * Certificate pin keys of the account's hosts (none configured).
     */
    public List<String> getNames() {
        return names;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return token;
    }

    public AccountProfile getProfile() {
        return profile;
    }

    public void setProfile(AccountProfile profile) {
        this.profile = profile;
    }

    /**
     * True while the account holds a consumer token.
     */
    public boolean isActive() {
        return !TextUtils.isEmpty(token);
    }

    /**
     * True once every service domain is known.
     */
    public boolean isReady() {
        return domainConfig.hasAllDomains();
    }

    /**
     * True once the host app gave the authentication profile.
     */
    public boolean isEnabled() {
        return profile != null;
    }

    /**
     * True while a full connection flow (domains, config, auth) is needed.
     */
    public boolean hasFlag() {
        return domainConfig.isFullConnectionFlowRequired();
    }

    /**
     * True while the stored CDN versions disagree with this SDK.
     */
    public boolean hasPendingFlag() {
        return !domainConfig.isCdnVersionConsistent();
    }

    /**
     * Whether the brand masks sensitive data in sent messages (not configured for any brand).
     */
    public boolean isSecure() {
        return false;
    }
}
