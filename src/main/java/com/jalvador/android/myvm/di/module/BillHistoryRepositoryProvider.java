/*
 * Turns a BillHistoryAPI into the BillHistoryFetcher made by
 * NetworkModule.provideBillHistoryRepository. Dagger's checkNotNull throws NullPointerException on
 * a null result, so callers never receive null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.BillHistoryAPI;
import com.jalvador.android.myvm.data.BillHistoryFetcher;

import dagger.internal.Preconditions;

public final class BillHistoryRepositoryProvider {
    public static BillHistoryFetcher provideBillHistoryRepository(NetworkModule networkModule, BillHistoryAPI billHistoryAPI) {
        return Preconditions.checkNotNull(networkModule.provideBillHistoryRepository(billHistoryAPI), "Cannot return null from a non-@Nullable @Provides method");
    }
}
