/*
 * Hands out a new RemoteConfigManager on each provideMyBillPresenter call; the three constructors
 * accept a screen but keep nothing from it.
 */
package com.jalvador.android.myvm.di.module

import com.jalvador.android.myvm.billing.ui.MyBillFragment
import com.jalvador.android.myvm.feature.aem.VmAemFragment
import com.jalvador.android.myvm.feature.main_activity.MainActivity
import com.jalvador.android.myvm.remoteconfig.RemoteConfigManager

class UiModule {
  constructor(mainActivity: MainActivity)
  constructor(myBillFragment: MyBillFragment)
  constructor(vmAemFragment: VmAemFragment)

  fun provideMyBillPresenter() = RemoteConfigManager()
}
