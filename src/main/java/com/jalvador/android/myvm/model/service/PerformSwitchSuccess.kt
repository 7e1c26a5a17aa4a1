/*
 * Acknowledgement that a switch diagnostic has started; expectedLongResponseTime stays false when
 * the JSON lacks it.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class PerformSwitchSuccess {
        @Expose var diagnosticID: String? = null
        @Expose var telephoneNumber: String? = null
        @Expose var expectedLongResponseTime: Boolean = false
}
