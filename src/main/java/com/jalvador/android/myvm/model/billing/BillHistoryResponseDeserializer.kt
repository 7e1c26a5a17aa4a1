/*
 * Builds a GetAccountBillSummaryResponse by deserializing the success object through Gson's
 * context, then adds a header item before the first bill of each run of bills that share a year.
 * Each bill's year is the first four characters of its date text, and setFormatedDate is called on
 * each bill. Header positions are collected first and inserted afterwards in ascending order. If
 * success or its statement is absent, the response comes back without headers.
 */
package com.jalvador.android.myvm.model.billing

import android.text.TextUtils
import android.util.Pair
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Transform the response to GetAccountBillSummaryResponse to include headers
 */

class BillHistoryResponseDeserializer : JsonDeserializer<GetAccountBillSummaryResponse> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): GetAccountBillSummaryResponse? {
        val billHistoryResponse = GetAccountBillSummaryResponse()
        val obj = json.asJsonObject
        if (obj != null) {
            // If the success key is missing, success stays null and the statement work is skipped.
            billHistoryResponse.success = context.deserialize<GetAccountBillSummarySuccess>(obj.get(SUCCESS), GetAccountBillSummarySuccess::class.java)
            if (billHistoryResponse.success != null) {
                val success = billHistoryResponse.success
                if (success!!.statement != null) {
                    val billHistoryItems = success.statement
                    val indicies = ArrayList<Pair<Int, BillHistoryItem>>()

                    for (i in 0..billHistoryItems!!.size - 1) {
                        val currentItem = billHistoryItems!!.get(i)
                        // Every bill must have date text at least four characters long; otherwise
                        // this line throws.
                        currentItem.year = currentItem.billDate!!.billDate!!.substring(0, 4)
                        currentItem.setFormatedDate()
                        var insertHeader = false
                        if (i > 0) {
                            val prevItem = billHistoryItems!!.get(i - 1)
                            // A header is needed where the year differs from the previous bill's
                            // year, or where the previous entry is null.
                            if (prevItem == null || !TextUtils.equals(prevItem.year, currentItem.year)) {
                                insertHeader = true
                            }
                        }
                        // The first bill always gets a header.
                        if (insertHeader || i == 0) {
                            val header = BillHistoryItem()
                            header.year = currentItem.year
                            header.isHeader = true
                            // Indexes are used in ascending order, so each one counts headers
                            // already inserted. Years A, A, B, C give headers at 0, 3 and 5:
                            // [A-header, a, a, B-header, b, C-header, c].
                            indicies.add(Pair(i + indicies.size, header))
                        }
                    }
                    // The list is changed in place, so the response's statement ends up holding
                    // headers and bills together.
                    for (indexToInsert in indicies) {
                        billHistoryItems!!.add(indexToInsert.first, indexToInsert.second)
                    }
                }
            }
            return billHistoryResponse
        }

        return null
    }

    companion object {
        private val SUCCESS = "success"
    }

}
