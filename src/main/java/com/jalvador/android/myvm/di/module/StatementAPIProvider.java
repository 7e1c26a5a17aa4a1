/*
 * Produces the StatementAPI from a Retrofit through NetworkModule.provideStatementApi and throws
 * NullPointerException with the message if that is null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.StatementAPI;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class StatementAPIProvider {
    public static StatementAPI provideStatementAPI(NetworkModule networkModule, Retrofit retrofit) {
        return Preconditions.checkNotNull(networkModule.provideStatementApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
