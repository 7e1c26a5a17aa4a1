/*
 * Dagger factory for a Retrofit instance. Each get pulls an OkHttpClient from the provider and
 * passes it to NetworkModule.provideNotificationRetrofit, throwing NullPointerException on a null
 * result. The API factories in this package take a Retrofit of this type, and no instance is
 * cached here.
 */
package com.jalvador.android.myvm.di.module;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {
    private final NetworkModule module;
    private final Provider<OkHttpClient> okHttpClientProvider;

    public RetrofitFactory(NetworkModule networkModule, Provider<OkHttpClient> okHttpClientProvider) {
        this.module = networkModule;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    public static RetrofitFactory create(NetworkModule networkModule, Provider<OkHttpClient> okHttpClientProvider) {
        return new RetrofitFactory(networkModule, okHttpClientProvider);
    }

    public static Retrofit provideRetrofit(NetworkModule networkModule, Provider<OkHttpClient> okHttpClientProvider) {
        // The client is fetched at call time, so the provider's own scoping decides whether
        // successive Retrofit instances share one client.
        return provideRetrofitInstance(networkModule, okHttpClientProvider.get());
    }

    public static Retrofit provideRetrofitInstance(NetworkModule networkModule, OkHttpClient okHttpClient) {
        Retrofit retrofit = networkModule.provideNotificationRetrofit(okHttpClient);
        Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
        return retrofit;
    }

    @Override
    public Retrofit get() {
        return provideRetrofit(this.module, this.okHttpClientProvider);
    }
}
