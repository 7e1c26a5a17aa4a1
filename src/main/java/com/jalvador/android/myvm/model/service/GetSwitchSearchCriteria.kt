/*
 * Search criteria echoed back in the results: only a telephone number, null if absent.
 */
package com.jalvador.android.myvm.model.service

import com.google.gson.annotations.Expose

class GetSwitchSearchCriteria {
        @Expose var telephoneNumber: String? = null
}
