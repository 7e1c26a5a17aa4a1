/*
 * Amount keeps a money value and its currency, and keeps two display strings in step with the
 * number. Assigning amount reformats amountStr and amountStrAbs to two decimals. The Gson adapter
 * named on the class reads and writes only the amount and currency keys. showDataError sends a
 * broadcast flagged as a data error and returns a placeholder string.
 */
package com.jalvador.android.myvm.model.billing

import android.content.Context
import android.content.Intent
import com.google.gson.TypeAdapter
import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.jalvador.myvm.R
import java.io.IOException
import kotlin.math.abs

@JsonAdapter(Amount.AmountJsonAdapter::class)
class Amount {

    @Expose
    var amount = 0f
        set(amount) {
            // The strings use the default locale. For example, -12.5 gives "-12.50" and "12.50"
            // where the decimal mark is a dot.
            field = amount
            amountStr = String.format(TWO_TRAILING_ZEROES_FORMAT, field)
            amountStrAbs = String.format(TWO_TRAILING_ZEROES_FORMAT, abs(field))
        }

    @Expose
    var currency: String? = null
    /**
     * The initializer of amount skips its setter, so a new Amount shows "--" here until amount is
     * assigned. Assigning 0 gives "0.00".
     */
    var amountStr: String? = null
        get() = field ?: DASH_DASH_VALUE

    /**
     * There is no fallback here: this stays null until amount is assigned.
     */
    var amountStrAbs: String? = null

    inner class AmountJsonAdapter : TypeAdapter<Amount>() {
        @Throws(IOException::class)
        override fun read(reader: JsonReader): Amount {
            val amount = Amount()
            reader.beginObject()
            // Keys other than amount and currency are skipped, so extra fields in the JSON are
            // ignored.
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    // Assigning through the setter narrows the double to Float and fills both
                    // formatted strings.
                    AMOUNT -> amount.amount = reader.nextDouble().toFloat()
                    CURENCY -> amount.currency = reader.nextString()
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            return amount
        }

        @Throws(IOException::class)
        override fun write(writer: JsonWriter, value: Amount) {
            writer.beginObject()
            // The formatted strings are derived from amount, so they are not written.
            writer.name(AMOUNT)
            writer.value(value.amount.toDouble())
            writer.name(CURENCY)
            writer.value(value.currency)
            writer.endObject()
        }
    }

    /**
     * The broadcast extra is keyed by a string resource and set to true. The Amount itself is left
     * unchanged.
     */
    fun showDataError(context: Context): String {
        val intent = Intent("data.error.broadcast")
        intent.putExtra(context.getString(R.string.data_error), true)
        context.sendBroadcast(intent)
        return context.getString(R.string.dash_dash_value)
    }

    companion object {
        const val TWO_TRAILING_ZEROES_FORMAT = "%.2f"
        private const val DASH_DASH_VALUE = "--"
        private const val AMOUNT = "amount"
        private const val CURENCY = "currency"
    }
}
