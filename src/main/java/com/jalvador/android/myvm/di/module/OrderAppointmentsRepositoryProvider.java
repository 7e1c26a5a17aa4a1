/*
 * Builds the OrderAppointmentsFetcher by passing a GetOrderAppointmentsAPI to
 * NetworkModule.provideOrderAppointmentsRepository. A null from the module is turned into a
 * NullPointerException carrying the message, so no caller receives null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.GetOrderAppointmentsAPI;
import com.jalvador.android.myvm.data.OrderAppointmentsFetcher;

import dagger.internal.Preconditions;

public final class OrderAppointmentsRepositoryProvider {
    public static OrderAppointmentsFetcher provideOrderAppointmentsRepository(NetworkModule networkModule, GetOrderAppointmentsAPI getOrderAppointmentsAPI) {
        return Preconditions.checkNotNull(networkModule.provideOrderAppointmentsRepository(getOrderAppointmentsAPI), "Cannot return null from a non-@Nullable @Provides method");
    }
}
