/*
 * Dagger factory that yields the OkHttpClient built by NetworkModule.provideOkHttpClient, and
 * throws NullPointerException if the module returns null. It keeps no instance itself.
 */
package com.jalvador.android.myvm.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule module;

    public OkHttpClientFactory(NetworkModule networkModule) {
        this.module = networkModule;
    }

    public static OkHttpClientFactory create(NetworkModule networkModule) {
        return new OkHttpClientFactory(networkModule);
    }

    public static OkHttpClient createOkHttpClient(NetworkModule networkModule) {
        return provideOkHttpClient(networkModule);
    }

    public static OkHttpClient provideOkHttpClient(NetworkModule networkModule) {
        OkHttpClient okHttpClient = networkModule.provideOkHttpClient();
        Preconditions.checkNotNull(okHttpClient, "Cannot return null from a non-@Nullable @Provides method");
        return okHttpClient;
    }

    @Override
    public OkHttpClient get() {
        // Calls the module again on every get, so sharing one client depends on the module or on a
        // scoped wrapper around this factory.
        return createOkHttpClient(this.module);
    }
}
