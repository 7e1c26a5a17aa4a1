/*
 * Holds an account name, key, optional app id and account configuration, and checks whether a
 * configuration is usable.
 */
package sdk.core;

import android.text.TextUtils;

import app.sdk.core.account.AccountConfig;

public class SdkConfig {

    private String key;
    private String name;
    private AppId appId;
    private AccountConfig accountConfig;
    private InterceptorProvider interceptorProvider;

    public SdkConfig(String account, String key, AppId appId, AccountConfig accountConfig) {
        // Delegates first because the shorter constructor resets appId to null.
        this(account, key, accountConfig);
        this.appId = appId;
    }

    public SdkConfig(String account, String key, AccountConfig accountConfig) {
        this.name = account;
        this.accountConfig = accountConfig;
        this.key = key;
        this.appId = null;
    }

    public void setAccountConfig(AccountConfig config) {
        this.accountConfig = config;
    }

    public String getName() { return name; }

    public AccountConfig getAccountConfig() { return accountConfig; }

    public InterceptorProvider getInterceptorProvider() {
        return interceptorProvider;
    }

    public AppId getAppId() {
        return appId;
    }

    public boolean hasAppId() {
        // An AppId that is present but has an empty value still counts as no app id.
        return appId != null && !TextUtils.isEmpty(getAppId().getValue());
    }

    public String getKey() { return key; }

    public static boolean isValid(SdkConfig obj) {
        // Valid means non-null with a non-empty name and key; appId and accountConfig are not
        // checked.
        if (obj == null || TextUtils.isEmpty(obj.getName()) || TextUtils.isEmpty(obj.getKey())) {
            return false;
        }

        return true;
    }
}
