/*
 * Returns the GetNotificationAPI built from a Retrofit by NetworkModule.provideNotificationApi,
 * throwing NullPointerException with the message if the module gives null.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.GetNotificationAPI;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class NotificationAPIProvider {
    public static GetNotificationAPI provideNotificationAPI(NetworkModule networkModule, Retrofit retrofit) {
        return Preconditions.checkNotNull(networkModule.provideNotificationApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
