/*
 * Builds the WorkOrderDeliveryDetailsAPI by handing a Retrofit to
 * NetworkModule.provideWorkOrderDeliveryDetailsApi; if that returns null, checkNotNull throws
 * NullPointerException with the message.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.WorkOrderDeliveryDetailsAPI;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class WorkOrderDeliveryDetailsAPIProvider {
    public static WorkOrderDeliveryDetailsAPI provideWorkOrderDeliveryDetailsAPI(NetworkModule networkModule, Retrofit retrofit) {
        return Preconditions.checkNotNull(networkModule.provideWorkOrderDeliveryDetailsApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
