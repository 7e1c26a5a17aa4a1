package app.sdk.core.network;

import okhttp3.OkHttpClient;

/**
 * The SDK's shared HTTP client.
 */
public class NetworkClient {
    private final OkHttpClient client = new OkHttpClient();

    public OkHttpClient getClient() {
        return client;
    }
}
