/*
 * Turns an UnbilledTxApi into the UnbilledTxRepository made by
 * NetworkModule.provideUnbilledTxRepository; checkNotNull throws NullPointerException carrying the
 * message on a null result.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.UnbilledTxApi;
import com.jalvador.android.myvm.data.UnbilledTxRepository;

import dagger.internal.Preconditions;

public final class UnbilledTxRepositoryProvider {
    public static UnbilledTxRepository provideUnbilledTxRepository(NetworkModule networkModule, UnbilledTxApi unbilledTxApi) {
        return Preconditions.checkNotNull(networkModule.provideUnbilledTxRepository(unbilledTxApi), "Cannot return null from a non-@Nullable @Provides method");
    }
}
