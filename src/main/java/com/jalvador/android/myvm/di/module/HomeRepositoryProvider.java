/*
 * Passes a HomeAPI to NetworkModule.provideHomeRepository and returns the resulting HomeFetcher,
 * which checkNotNull guarantees is not null or else throws NullPointerException.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.HomeAPI;
import com.jalvador.android.myvm.data.HomeFetcher;

import dagger.internal.Preconditions;

public final class HomeRepositoryProvider {
    public static HomeFetcher provideHomeRepository(NetworkModule networkModule, HomeAPI homeAPI) {
        return Preconditions.checkNotNull(networkModule.provideHomeRepository(homeAPI), "Cannot return null from a non-@Nullable @Provides method");
    }
}
