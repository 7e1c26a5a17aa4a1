/*
 * Hands a ServiceNotifyAPI to NetworkModule.provideServiceNotifyRepository and returns the
 * ServiceNotifyRepository it makes. A null result throws NullPointerException, so callers never
 * see null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.ServiceNotifyAPI;
import com.jalvador.android.myvm.data.ServiceNotifyRepository;

import dagger.internal.Preconditions;

public final class ServiceNotifyRepositoryProvider {
    public static ServiceNotifyRepository provideServiceNotifyRepository(NetworkModule networkModule, ServiceNotifyAPI serviceNotifyAPI) {
        return Preconditions.checkNotNull(networkModule.provideServiceNotifyRepository(serviceNotifyAPI), "Cannot return null from a non-@Nullable @Provides method");
    }
}
