/*
 * Makes the UnbilledTxApi from a Retrofit via NetworkModule.provideUnbilledTxApi, throwing
 * NullPointerException with the message when the module gives null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.UnbilledTxApi;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class UnbilledTxAPIProvider {
    public static UnbilledTxApi provideUnbilledTxAPI(NetworkModule networkModule, Retrofit retrofit) {
        return Preconditions.checkNotNull(networkModule.provideUnbilledTxApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
