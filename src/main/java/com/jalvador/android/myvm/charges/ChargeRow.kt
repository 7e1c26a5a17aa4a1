/*
 * Nullable amount, date and description text that ChargesAdapter hands to each row's binding.
 */
package com.jalvador.android.myvm.charges

interface ChargeRow {
     val rowAmount : String?
     val rowDate : String?
     val rowDescription : String?
}
