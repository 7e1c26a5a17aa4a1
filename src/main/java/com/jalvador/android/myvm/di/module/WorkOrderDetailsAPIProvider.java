/*
 * Creates the WorkOrderDetailsAPI from a Retrofit through NetworkModule.provideWorkOrderDetailsApi
 * and throws NullPointerException with the message if the module returns null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.WorkOrderDetailsAPI;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class WorkOrderDetailsAPIProvider {
    public static WorkOrderDetailsAPI provideWorkOrderDetailsAPI(NetworkModule networkModule, Retrofit retrofit) {
        return Preconditions.checkNotNull(networkModule.provideWorkOrderDetailsApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
