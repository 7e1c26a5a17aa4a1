/*
 * Assigns the remote config manager to a VmAemFragment's remoteConfigHelper field, before the
 * fragment uses it.
 */
package com.jalvador.android.myvm.feature.aem;

import com.jalvador.android.myvm.remoteconfig.RemoteConfigManager;

public final class VmAemFragmentMembersInjector {
  public static void injectValue(VmAemFragment instance, RemoteConfigManager remoteConfigHelper) {
    instance.remoteConfigHelper = remoteConfigHelper;
  }
}
