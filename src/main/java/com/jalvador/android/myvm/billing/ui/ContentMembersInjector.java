/*
 * Sets a MyBillFragment's remoteConfigHelper field, so it must run before the fragment reads that
 * field.
 */
package com.jalvador.android.myvm.billing.ui;

import com.jalvador.android.myvm.remoteconfig.RemoteConfigManager;

public final class ContentMembersInjector {
  public static void injectValue(MyBillFragment instance, RemoteConfigManager remoteConfigHelper) {
    instance.remoteConfigHelper = remoteConfigHelper;
  }
}
