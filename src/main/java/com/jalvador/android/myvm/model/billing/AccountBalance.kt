/*
 * Holds account balance strings exposed to Gson, plus numeric copies that parseStringsIntoFloats
 * fills. That method must run before isInArrears is read, because the check uses only the parsed
 * values.
 */
package com.jalvador.android.myvm.model.billing

import android.content.Context
import android.content.Intent

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvador.myvm.R

class AccountBalance{
	@Expose
	var currentAccountBalance: String? = null
		get() {
			if(field!=null){
				return field
			}
			return "--"
		}
	@Expose
	@SerializedName(value = "accountAgingLevel", alternate = arrayOf("accountAgeingLevel"))
	var accountAgingLevel: String? = null
	@Expose
	var amountInArrears: String? = null
	@Expose
	var unbilledUsageTotal: String? = null
		get() {
			if (field == null) {
				return "--"
			} else {
				val index: Int
				val prefix: String
				val index1 = field!!.indexOf(".",0)
				var index2 = field!!.length - index1 - 1 //number of characters after .
				if (index1 != -1 && index2 > 1) {
					index = index1 + 3
					prefix = field!!.substring(
							0,
							index
					) //take string before the third character (after .)
				} else if (index1 != -1 && index2 == 1) {
					index = index1 + 2
					prefix =
							field!!.substring(
									0,
									index
							) + ONE_ZERO //take string before the second one after . and add one zero.
				} else if (field!!.substring(index1 + 1, field!!.length).length == 0) {
					index = index1 + 1
					prefix =
							field!!.substring(
									0,
									index
							) + TWO_ZEROS //take string before . and add two zeros.
				} else {
					prefix =
							field + DOT_TWO_ZEROS //take string and add .00
				}
				return prefix
			}
		}
	var currentAccountBalanceFloat: Float = 0f
	@Expose
	var isCurrentAmountInCredit: Boolean = false
	var accountAgingLevelInt: Int = 0
	var amountInArrearsFloat: Float = 0f

	/**
	 * Parses the string fields into their numeric counterparts and formats the balance with two decimals.
	 */
	fun parseStringsIntoFloats() {
		// The getter maps null to "--", so the "--" check is what skips a missing balance;
		// non-numeric text makes toFloat throw NumberFormatException.
		if (currentAccountBalance != null && currentAccountBalance != "--") {
			currentAccountBalanceFloat = currentAccountBalance!!.toFloat()
            currentAccountBalance = String.format("%.2f", currentAccountBalanceFloat)
		}
		if (amountInArrears != null) {
			amountInArrearsFloat = amountInArrears!!.toFloat()
		}
		if (accountAgingLevel != null) {
			accountAgingLevelInt = accountAgingLevel!!.toInt()
		}
	}

	companion object {

		private val DOT_TWO_ZEROS = ".00"
		private val ONE_ZERO = "0"
		private val TWO_ZEROS = "00"
	}

	val isInArrears: Boolean get() {
		// E.g. an aging level of 2, or any positive arrears amount, counts as in arrears; level 1
		// with zero arrears does not.
		return if (accountAgingLevelInt > 1 || amountInArrearsFloat > 0) {
			true
		} else {
			false
		}
	}

	fun showDataError(context: Context): String {
		// Broadcasts the action data.error.broadcast with a true extra keyed by the data_error
		// string, then returns the dash placeholder for display.
		context.sendBroadcast(Intent("data.error.broadcast").putExtra(context.getString(R.string.data_error), true))
		return context.getString(R.string.dash_dash_value)
	}
}
