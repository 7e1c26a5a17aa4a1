/*
 * Request body asking for switch diagnostics on one telephone number.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class PerformSwitchDiagnosticsRequest {
    @Expose var telephoneNumber :String?=null
}
