/*
 * Wraps a LoginAPI in the LoginFetcher made by NetworkModule.provideLoginRepository; checkNotNull
 * throws NullPointerException with the message on a null result.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.LoginAPI;
import com.jalvador.android.myvm.data.LoginFetcher;

import dagger.internal.Preconditions;

public final class LoginRepositoryProvider {
    public static LoginFetcher provideLoginRepository(NetworkModule networkModule, LoginAPI loginAPI) {
        return Preconditions.checkNotNull(networkModule.provideLoginRepository(loginAPI), "Cannot return null from a non-@Nullable @Provides method");
    }
}
