/*
 * Creates the ServiceAPI from a Retrofit instance through NetworkModule, throwing
 * NullPointerException if the module returns null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.ServiceAPI;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class ServiceApiFactory {
    public static ServiceAPI provideServiceApi(NetworkModule networkModule, Retrofit retrofit) {
        ServiceAPI api = networkModule.provideServiceApi(retrofit);
        Preconditions.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
        return api;
    }
}
