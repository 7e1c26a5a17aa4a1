/*
 * Holds product usages in an observable list, so data-bound views follow changes to it.
 */
package com.jalvador.android.myvm.model.billing

import androidx.databinding.ObservableArrayList
import com.google.gson.annotations.Expose

class AppliedProductUsage {
    @Expose
    var productUsages: ObservableArrayList<ProductUsageInteractive>? = null
}
