/*
 * Dagger factory yielding the Retrofit from NetworkModule.provideApiRetrofit, built on an
 * OkHttpClient from the injected provider; create just calls the constructor.
 */
package com.jalvador.android.myvm.di.module;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class BillRetrofitProvider implements Factory<Retrofit> {
    private final NetworkModule module;
    private final Provider<OkHttpClient> okHttpClientProvider;

    public BillRetrofitProvider(NetworkModule networkModule, Provider<OkHttpClient> okHttpClientProvider) {
        this.module = networkModule;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    public static BillRetrofitProvider create(NetworkModule networkModule, Provider<OkHttpClient> okHttpClientProvider) {
        return new BillRetrofitProvider(networkModule, okHttpClientProvider);
    }

    /**
     * Asks the provider for a client on each call and keeps nothing, so reuse depends on the
     * provider and module; a null Retrofit throws NullPointerException.
     */
    @Override
    public Retrofit get() {
        return Preconditions.checkNotNull(module.provideApiRetrofit(okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
