/*
 * Makes the WorkOrderListAPI by passing a Retrofit to NetworkModule.provideWorkOrderListApi,
 * throwing NullPointerException with the message when that returns null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.WorkOrderListAPI;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class WorkOrderListAPIProvider {
    public static WorkOrderListAPI provideWorkOrderListAPI(NetworkModule networkModule, Retrofit retrofit) {
        return Preconditions.checkNotNull(networkModule.provideWorkOrderListApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
