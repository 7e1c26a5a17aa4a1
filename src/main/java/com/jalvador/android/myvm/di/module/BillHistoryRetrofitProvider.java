/*
 * Dagger factory that supplies the Retrofit built by NetworkModule.provideBillHistoryRetrofit,
 * taking its OkHttpClient from an injected provider; create is a static shortcut for the
 * constructor.
 */
package com.jalvador.android.myvm.di.module;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class BillHistoryRetrofitProvider implements Factory<Retrofit> {
    private final NetworkModule module;
    private final Provider<OkHttpClient> okHttpClientProvider;

    public BillHistoryRetrofitProvider(NetworkModule networkModule, Provider<OkHttpClient> okHttpClientProvider) {
        this.module = networkModule;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    public static BillHistoryRetrofitProvider create(NetworkModule networkModule, Provider<OkHttpClient> okHttpClientProvider) {
        return new BillHistoryRetrofitProvider(networkModule, okHttpClientProvider);
    }

    /**
     * Pulls a client from the provider on every call and caches nothing here, so whether instances
     * are shared rests with the provider and the module. A null Retrofit throws
     * NullPointerException.
     */
    @Override
    public Retrofit get() {
        return Preconditions.checkNotNull(module.provideBillHistoryRetrofit(okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
