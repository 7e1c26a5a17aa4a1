/*
 * Failure part holding the list of faults; null when the JSON has no fault array.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class PerformSwitchFailure {
        @Expose var fault: List<PerformSwitchFault>? = null
}
