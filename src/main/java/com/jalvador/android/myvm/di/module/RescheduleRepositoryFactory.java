/*
 * Builds the RescheduleWorkOrderRepository through NetworkModule around a RescheduleWorkOrderAPI,
 * the type RescheduleWorkOrderApiFactory returns. It throws NullPointerException if the module
 * returns null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.RescheduleWorkOrderAPI;

import com.jalvador.android.myvm.data.RescheduleWorkOrderRepository;

import dagger.internal.Preconditions;

public final class RescheduleRepositoryFactory {
    public static RescheduleWorkOrderRepository provideRescheduleRepository(NetworkModule networkModule, RescheduleWorkOrderAPI rescheduleWorkOrderApi) {
        RescheduleWorkOrderRepository repository = networkModule.provideRescheduleWorkOrderRepository(rescheduleWorkOrderApi);
        Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
        return repository;
    }
}
