/*
 * Makes the LoginAPI from a Retrofit through NetworkModule.provideLoginApi and throws
 * NullPointerException when the module returns null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.LoginAPI;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class LoginAPIProvider {
    public static LoginAPI provideLoginAPI(NetworkModule networkModule, Retrofit retrofit) {
        return Preconditions.checkNotNull(networkModule.provideLoginApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
