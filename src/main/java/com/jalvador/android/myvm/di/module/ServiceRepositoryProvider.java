/*
 * Builds the ServiceRepository from a ServiceAPI via NetworkModule.provideServiceRepository;
 * checkNotNull throws NullPointerException carrying the message when the module returns null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.ServiceAPI;
import com.jalvador.android.myvm.data.ServiceRepository;

import dagger.internal.Preconditions;

public final class ServiceRepositoryProvider {
    public static ServiceRepository provideServiceRepository(NetworkModule networkModule, ServiceAPI serviceAPI) {
        return Preconditions.checkNotNull(networkModule.provideServiceRepository(serviceAPI), "Cannot return null from a non-@Nullable @Provides method");
    }
}
