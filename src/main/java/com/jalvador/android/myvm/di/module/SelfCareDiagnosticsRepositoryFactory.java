/*
 * Builds the SelfCareDiagnosticsRepository through NetworkModule around a SelfCareDiagnosticsAPI,
 * the type SelfCareDiagnosticsApiFactory returns. It throws NullPointerException if the module
 * returns null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.SelfCareDiagnosticsAPI;

import com.jalvador.android.myvm.data.SelfCareDiagnosticsRepository;

import dagger.internal.Preconditions;

public final class SelfCareDiagnosticsRepositoryFactory {
    public static SelfCareDiagnosticsRepository provideSelfCareDiagnosticsRepository(NetworkModule networkModule, SelfCareDiagnosticsAPI selfCareDiagnosticsApi) {
        SelfCareDiagnosticsRepository repository = networkModule.provideSelfCareDiagnosticsRepository(selfCareDiagnosticsApi);
        Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
        return repository;
    }
}
