/*
 * Holds the account, host, consumer and headers that FileUploadRequest reads to build and send its
 * request. update replaces all four together.
 */
package app.messaging.requests;

import android.text.TextUtils;

import java.util.List;

public class UploadConfig {
    String consumerId;
    String accountId;
    String host;

    public List<String> headers;

    public void update(String brandId, String host, String consumerId, List<String> headers) {
        this.accountId = brandId;
        this.host = host;
        this.consumerId = consumerId;
        this.headers = headers;
    }

    public boolean isIncomplete() {
        // Only the three strings are checked; null or empty headers still count as complete.
        return TextUtils.isEmpty(accountId) || TextUtils.isEmpty(host) || TextUtils.isEmpty(consumerId);
    }
}
