/*
 * A diagnostic action, given as a code paired with its description text, both nullable.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class SelfCareAction {
        @Expose var diagnosticsActionCode: String? = null
        @Expose var diagnosticsActionDescription: String? = null
}
