/*
 * Passes a WorkOrderDeliveryDetailsAPI to NetworkModule.provideWorkOrderDeliveryDetailsRepository
 * and returns the WorkOrderDeliveryDetailsRepository it builds. A null result throws
 * NullPointerException carrying the message, so callers never receive null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.WorkOrderDeliveryDetailsAPI;
import com.jalvador.android.myvm.data.WorkOrderDeliveryDetailsRepository;

import dagger.internal.Preconditions;

public final class WorkOrderDeliveryDetailsRepositoryProvider {
    public static WorkOrderDeliveryDetailsRepository provideWorkOrderDeliveryDetailsRepository(NetworkModule networkModule, WorkOrderDeliveryDetailsAPI workOrderDeliveryDetailsAPI) {
        return Preconditions.checkNotNull(networkModule.provideWorkOrderDeliveryDetailsRepository(workOrderDeliveryDetailsAPI), "Cannot return null from a non-@Nullable @Provides method");
    }
}
