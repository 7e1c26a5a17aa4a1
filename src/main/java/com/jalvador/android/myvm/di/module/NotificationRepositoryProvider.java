/*
 * Feeds a GetNotificationAPI to NetworkModule.provideNotificationRepository and returns the
 * NotificationFetcher it builds. A null result throws NullPointerException, so callers can rely on
 * a value.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.data.GetNotificationAPI;
import com.jalvador.android.myvm.data.NotificationFetcher;

import dagger.internal.Preconditions;

public final class NotificationRepositoryProvider {
    public static NotificationFetcher provideNotificationRepository(NetworkModule networkModule, GetNotificationAPI getNotificationAPI) {
        return Preconditions.checkNotNull(networkModule.provideNotificationRepository(getNotificationAPI), "Cannot return null from a non-@Nullable @Provides method");
    }
}
