/*
 * Makes the ServiceNotifyAPI from a Retrofit through NetworkModule.provideServiceNotifyApi,
 * throwing NullPointerException with the message if the module returns null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.ServiceNotifyAPI;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class ServiceNotifyAPIProvider {
    public static ServiceNotifyAPI provideServiceNotifyAPI(NetworkModule networkModule, Retrofit retrofit) {
        return Preconditions.checkNotNull(networkModule.provideServiceNotifyApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
