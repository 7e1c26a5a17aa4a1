/*
 * Builds the LPAuthenticationAPI by handing a Retrofit to
 * NetworkModule.provideLpAuthenticationApi; if that returns null, checkNotNull throws
 * NullPointerException with the message.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.LPAuthenticationAPI;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class LPAuthenticationAPIProvider {
    public static LPAuthenticationAPI provideLPAuthenticationAPI(NetworkModule networkModule, Retrofit retrofit) {
        return Preconditions.checkNotNull(networkModule.provideLpAuthenticationApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
