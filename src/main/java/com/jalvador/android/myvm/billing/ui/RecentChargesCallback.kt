/*
 * Host hooks: a selection notice and the FragmentManager used for detail navigation.
 */
package com.jalvador.android.myvm.billing.ui

import androidx.fragment.app.FragmentManager

interface RecentChargesCallback {
    fun onRowSelected()
    fun getChildFragmentManager(): FragmentManager
}
