/*
 * Declares injection entry points for two fragments and the main activity; each method takes the
 * screen instance to inject into.
 */
package com.jalvador.android.myvm.inject.component

import com.jalvador.android.myvm.billing.ui.MyBillFragment
import com.jalvador.android.myvm.feature.aem.VmAemFragment
import com.jalvador.android.myvm.feature.main_activity.MainActivity

interface UiComponent {
    fun injectMyBillFragment(fragment: MyBillFragment)
    fun injectVmAemFragment(fragment: VmAemFragment)
    fun injectMainActivity(mainActivity: MainActivity)
}
