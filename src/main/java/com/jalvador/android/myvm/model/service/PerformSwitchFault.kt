/*
 * One reported fault, with its code, description, severity, source system and type kept as raw
 * strings, each of them nullable.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class PerformSwitchFault {
        @Expose var code: String? = null
        @Expose var description: String? = null
        @Expose var severity: String? = null
        @Expose var sourceSystem: String? = null
        @Expose var type: String? = null
}
