/*
 * Builds the BillFetcher by passing a BillAPI to NetworkModule.provideBillRepository; a null
 * result is rejected with a NullPointerException carrying the message.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.BillAPI;
import com.jalvador.android.myvm.data.BillFetcher;

import dagger.internal.Preconditions;

public final class BillRepositoryProvider {
    public static BillFetcher provideBillRepository(NetworkModule networkModule, BillAPI billAPI) {
        return Preconditions.checkNotNull(networkModule.provideBillRepository(billAPI), "Cannot return null from a non-@Nullable @Provides method");
    }
}
