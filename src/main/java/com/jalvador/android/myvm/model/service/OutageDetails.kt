/*
 * Outage record that Gson fills from the service and that Android can pass between components as a
 * Parcelable. When null, repairTimeString and description read as "--", and the subscription phone
 * number is shown masked. Parcelling runs writeToParcel, and CREATOR then calls the Parcel
 * constructor, which reads the same seven values back in the same order. repairTimeString, the
 * subscription fields and the two Boolean flags carry no @Expose mark.
 */
package com.jalvador.android.myvm.model.service

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvador.myvm.R

import java.text.SimpleDateFormat
import java.util.Locale

class OutageDetails() : Parcelable {
        /**
         * The alternate name lets Gson also accept the key spelled "estimatedRepaireTime"; if the
         * key is missing, the value stays 0.
         */
        @Expose @SerializedName(value = "estimatedRepairTime", alternate = ["estimatedRepaireTime"]) var estimatedRepairTime: Long =0
        var repairTimeString: String? = null
            get() = field ?: DASH_DASH
        @Expose var description: String? = null
            get() = field ?: DASH_DASH
        @Expose var faultPriority: String? = null
        @Expose var faultRaisedTime: Long = 0
        @Expose var outageIdentifier: String? = null
        @Expose var outageStatus: String? = null
        @Expose var servicesAffected: List<ServicesAffected>? = null

    companion object {

        /**
         * REPAIR_TIME_DATE_FORMAT is a const val and is inlined, so declaring it below is fine;
         * with Locale.ENGLISH this format gives text such as "05 Mar, 02:30 PM".
         */
        val REPAIR_TIME_SIMPLE_DATE_FORMAT = SimpleDateFormat(REPAIR_TIME_DATE_FORMAT, Locale.ENGLISH)
        private const val REPAIR_TIME_DATE_FORMAT = "dd MMM, hh:mm a"
        private const val DASH_DASH = "--"
        private const val DASH_SPACE_DASH = "- -"
        private const val SEVEN_STARS = "*******"
        @JvmField
        val CREATOR: Parcelable.Creator<OutageDetails> = object : Parcelable.Creator<OutageDetails> {
            override fun createFromParcel(`in`: Parcel): OutageDetails {
                return OutageDetails(`in`)
            }

            override fun newArray(size: Int):Array<OutageDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
    var subscriptionID: String? = null
    var subscriptionPhoneNumber: String? = null
    /**
     * Shows only the last four digits: "5551234567" gives "*******4567". A null number, or one
     * shorter than four characters, gives "- -".
     */
    fun getFormatedSubscriptionPhoneNumber(): String {
        if (subscriptionPhoneNumber==null || subscriptionPhoneNumber!!.length < 4) {
            return DASH_SPACE_DASH
        }
        val lastNumber = subscriptionPhoneNumber!!.substring(subscriptionPhoneNumber!!.length - 4)
        return SEVEN_STARS + lastNumber
    }

    fun showDataError(context: Context): String {
        val intent = Intent("data.error.broadcast")
        intent.putExtra(context.getString(R.string.data_error), true)
        context.sendBroadcast(intent)
        return context.getString(R.string.dash_dash_value)
    }
    var showLoadingOnSwitch: Boolean = false

    var hasSMSSubscription: Boolean = false

    /**
     * The Parcel constructor must read exactly these values with the same types and in this order.
     * Fields not written here (servicesAffected, the subscription fields and the flags) come back
     * at their defaults.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(estimatedRepairTime)
        dest.writeString(repairTimeString)
        dest.writeString(description)
        dest.writeString(faultPriority)
        dest.writeLong(faultRaisedTime)
        dest.writeString(outageIdentifier)
        dest.writeString(outageStatus)
    }

    /**
     * Called only through CREATOR; it rebuilds the instance from values in writeToParcel order.
     */
    protected constructor(`in`: Parcel) : this() {
        estimatedRepairTime = `in`.readLong()
        repairTimeString = `in`.readString()
        description = `in`.readString()
        faultPriority = `in`.readString()
        faultRaisedTime = `in`.readLong()
        outageIdentifier = `in`.readString()
        outageStatus = `in`.readString()
    }

    override fun describeContents(): Int {
        return 0
    }
}
