/*
 * Passes a StatementAPI to NetworkModule.provideStatementRepository and returns the
 * StatementRepository it builds; a null result throws NullPointerException carrying the message.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.StatementAPI;
import com.jalvador.android.myvm.data.StatementRepository;

import dagger.internal.Preconditions;

public final class StatementRepositoryProvider {
    public static StatementRepository provideStatementRepository(NetworkModule networkModule, StatementAPI statementAPI) {
        return Preconditions.checkNotNull(networkModule.provideStatementRepository(statementAPI), "Cannot return null from a non-@Nullable @Provides method");
    }
}
