/*
 * Builds the WorkOrderDetailsRepository from a WorkOrderDetailsAPI via
 * NetworkModule.provideWorkOrderDetailsRepository. A null from the module is turned into a
 * NullPointerException carrying the message.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.WorkOrderDetailsAPI;
import com.jalvador.android.myvm.data.WorkOrderDetailsRepository;

import dagger.internal.Preconditions;

public final class WorkOrderDetailsRepositoryProvider {
    public static WorkOrderDetailsRepository provideWorkOrderDetailsRepository(NetworkModule networkModule, WorkOrderDetailsAPI workOrderDetailsAPI) {
        return Preconditions.checkNotNull(networkModule.provideWorkOrderDetailsRepository(workOrderDetailsAPI), "Cannot return null from a non-@Nullable @Provides method");
    }
}
