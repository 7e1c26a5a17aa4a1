/*
 * Creates the GetOrderAppointmentsAPI from a Retrofit via
 * NetworkModule.provideOrderAppointmentsApi; checkNotNull throws NullPointerException with the
 * message if that returns null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.GetOrderAppointmentsAPI;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class OrderAppointmentsAPIProvider {
    public static GetOrderAppointmentsAPI provideOrderAppointmentsAPI(NetworkModule networkModule, Retrofit retrofit) {
        return Preconditions.checkNotNull(networkModule.provideOrderAppointmentsApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
