package com.evdedex.infra.utils;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.net.TlsSocketFactory;
import okhttp3.OkHttpClient;

/**
 * Sets an OkHttp client up to use TLSv1.2 sockets with the platform's trusted certificates.
 */
public final class TlsClientSetup {

    private TlsClientSetup() {
    }

    public static void useTls12(OkHttpClient.Builder builder) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext context = SSLContext.getInstance("TLSv1.2");
            context.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(new TlsSocketFactory(context.getSocketFactory()), trustManager);
        } catch (Exception e) {
            // the client keeps OkHttp's default TLS setup
        }
    }
}
