/*
 * Creates the SwitchDiagnosticsAPI by handing a Retrofit to
 * NetworkModule.provideSwitchDiagnosticsApi; checkNotNull throws NullPointerException with the
 * message if the module returns null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.SwitchDiagnosticsAPI;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class SwitchDiagnosticsAPIProvider {
    public static SwitchDiagnosticsAPI provideSwitchDiagnosticsAPI(NetworkModule networkModule, Retrofit retrofit) {
        return Preconditions.checkNotNull(networkModule.provideSwitchDiagnosticsApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
