/*
 * Declares injection entry points for the application object and the RequestManager.
 */
package com.jalvador.android.myvm.inject.component

import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.data.RequestManager

interface ApplicationComponent {
    fun injectApplication(application: MyVmApplication)
    fun injectRequestManager(requestManager: RequestManager)
}
