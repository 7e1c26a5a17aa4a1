/*
 * Builds the SwitchDiagnosticsRepository from a SwitchDiagnosticsAPI via
 * NetworkModule.provideSwitchDiagnosticsRepository. A null from the module becomes a
 * NullPointerException carrying the message, so callers always get a value.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.SwitchDiagnosticsAPI;
import com.jalvador.android.myvm.data.SwitchDiagnosticsRepository;

import dagger.internal.Preconditions;

public final class SwitchDiagnosticsRepositoryProvider {
    public static SwitchDiagnosticsRepository provideSwitchDiagnosticsRepository(NetworkModule networkModule, SwitchDiagnosticsAPI switchDiagnosticsAPI) {
        return Preconditions.checkNotNull(networkModule.provideSwitchDiagnosticsRepository(switchDiagnosticsAPI), "Cannot return null from a non-@Nullable @Provides method");
    }
}
