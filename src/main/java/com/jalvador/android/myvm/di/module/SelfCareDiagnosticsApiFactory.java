/*
 * Creates the SelfCareDiagnosticsAPI from a Retrofit instance through NetworkModule. It throws
 * NullPointerException with the given message if the module returns null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.SelfCareDiagnosticsAPI;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class SelfCareDiagnosticsApiFactory {
    public static SelfCareDiagnosticsAPI provideSelfCareDiagnosticsApi(NetworkModule networkModule, Retrofit retrofit) {
        SelfCareDiagnosticsAPI api = networkModule.provideSelfCareDiagnosticsApi(retrofit);
        Preconditions.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
        return api;
    }
}
