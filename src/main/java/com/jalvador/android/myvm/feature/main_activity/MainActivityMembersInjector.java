/*
 * Assigns the remote config manager to a MainActivity's remoteConfigHelper field, before the
 * activity uses it.
 */
package com.jalvador.android.myvm.feature.main_activity;

import com.jalvador.android.myvm.remoteconfig.RemoteConfigManager;

public final class MainActivityMembersInjector {
  public static void injectValue(MainActivity instance, RemoteConfigManager remoteConfigHelper) {
    instance.remoteConfigHelper = remoteConfigHelper;
  }
}
