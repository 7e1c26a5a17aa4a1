/*
 * Creates the HomeAPI from a Retrofit via NetworkModule.provideHomeApi, throwing
 * NullPointerException with the message if the module returns null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.HomeAPI;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class HomeAPIProvider {
    public static HomeAPI provideHomeAPI(NetworkModule networkModule, Retrofit retrofit) {
        return Preconditions.checkNotNull(networkModule.provideHomeApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
