/*
 * Hands a Retrofit to NetworkModule.provideBillHistoryApi and returns the BillHistoryAPI it makes,
 * throwing NullPointerException with the message if that is null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.BillHistoryAPI;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class BillHistoryAPIProvider {
    public static BillHistoryAPI provideBillHistoryAPI(NetworkModule networkModule, Retrofit retrofit) {
        return Preconditions.checkNotNull(networkModule.provideBillHistoryApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
