/*
 * Hands a WorkOrderListAPI to NetworkModule.provideWorkOrderListRepository and returns the
 * WorkOrderListRepository it makes; checkNotNull throws NullPointerException on a null result.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.WorkOrderListAPI;
import com.jalvador.android.myvm.data.WorkOrderListRepository;

import dagger.internal.Preconditions;

public final class WorkOrderListRepositoryProvider {
    public static WorkOrderListRepository provideWorkOrderListRepository(NetworkModule networkModule, WorkOrderListAPI workOrderListAPI) {
        return Preconditions.checkNotNull(networkModule.provideWorkOrderListRepository(workOrderListAPI), "Cannot return null from a non-@Nullable @Provides method");
    }
}
