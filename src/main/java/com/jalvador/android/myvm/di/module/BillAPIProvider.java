/*
 * Builds the BillAPI from a Retrofit instance through NetworkModule.provideBillApi and throws
 * NullPointerException when the module returns null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.BillAPI;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class BillAPIProvider {
    public static BillAPI provideBillAPI(NetworkModule networkModule, Retrofit retrofit) {
        return Preconditions.checkNotNull(networkModule.provideBillApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
