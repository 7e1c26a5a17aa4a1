/*
 * Extends SdkConfig with the SDK version, reading the brand id from the base name and the domain
 * from the base key; getClientInfo and getSdkVersion both return the same version string.
 */
package conversation.control;

import app.sdk.core.account.AccountConfig;
import sdk.core.SdkConfig;

/**
 * The SDK setup: brand (account), app id and SDK version.
 */
public class ConnectionConfig extends SdkConfig {
    private final String sdkVersion;

    public ConnectionConfig(String brandId, String appId, String sdkVersion, AccountConfig accountConfig) {
        super(brandId, appId, accountConfig);
        this.sdkVersion = sdkVersion;
    }

    public String getBrandId() {
        return getName();
    }

    public String getDomain() {
        return getKey();
    }

    public String getClientInfo() {
        return sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
