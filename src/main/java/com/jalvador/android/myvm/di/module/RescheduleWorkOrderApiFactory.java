/*
 * Creates the RescheduleWorkOrderAPI from a Retrofit instance through NetworkModule. It throws
 * NullPointerException with the given message if the module returns null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.RescheduleWorkOrderAPI;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class RescheduleWorkOrderApiFactory {
    public static RescheduleWorkOrderAPI provideRescheduleWorkOrderApi(NetworkModule networkModule, Retrofit retrofit) {
        RescheduleWorkOrderAPI api = networkModule.provideRescheduleWorkOrderApi(retrofit);
        Preconditions.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
        return api;
    }
}
