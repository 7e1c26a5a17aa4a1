/*
 * Obtains the LPAuthenticationFetcher from NetworkModule for a given LPAuthenticationAPI, throwing
 * NullPointerException with the given message if the module returns null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.LPAuthenticationAPI;

import com.jalvador.android.myvm.data.LPAuthenticationFetcher;

import dagger.internal.Preconditions;

public final class AuthenticationApiFactory {
    public static LPAuthenticationFetcher provideAuthenticationApi(NetworkModule networkModule, LPAuthenticationAPI authenticationApi) {
        LPAuthenticationFetcher fetcher = networkModule.provideLpAuthenticationRepository(authenticationApi);
        Preconditions.checkNotNull(fetcher, "Cannot return null from a non-@Nullable @Provides method");
        return fetcher;
    }
}
