package com.jalvador.android.myvm.model.service

import androidx.databinding.ObservableArrayMap
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.util.PreferencesHelper
import java.io.IOException
import java.util.Date

/**
 * This adapter only reads; write always throws.
 */
class ServiceStatusResponseAdapter : TypeAdapter<ServiceStatusResponse>() {
	@Throws(IOException::class)
	override fun write(out: JsonWriter, value: ServiceStatusResponse) {
		throw UnsupportedOperationException()
	}

	@Throws(IOException::class)
	override fun read(`in`: JsonReader): ServiceStatusResponse? {

		var outageDetails: OutageDetails?
		var notificationDetails: NotificationDetails?
		var serviceType: String

		if (`in`.peek() == JsonToken.NULL) {
			`in`.nextNull()
			return null
		}

		// This plain Gson does not have this adapter, so nested details use default reflection.
		val gson = GsonBuilder().create()
		`in`.beginObject()

		val serviceStatus = ServiceStatusResponse()
		serviceStatus.notifications = ArrayList()
		serviceStatus.outages = ArrayList()
		serviceStatus.tvOutageSummary = OutageSummary()
		serviceStatus.broadbandOutageSummary = OutageSummary()
		serviceStatus.phoneOutageSummary = OutageSummary()
		serviceStatus.servicesAffectedMap = ObservableArrayMap()

		// Sets keep an outage that lists one service type twice from being counted twice.
		val tempTvOutages: MutableSet<OutageDetails> = mutableSetOf()
		val tempPhoneOutages: MutableSet<OutageDetails> = mutableSetOf()
		val tempBroadbandOutages: MutableSet<OutageDetails> = mutableSetOf()

		// Unknown keys are skipped, so only notifications and outages are read.
		while (`in`.hasNext()) {
			val name = `in`.nextName()
			when (name) {
				NOTIFICATIONS -> {
					`in`.beginArray()
					while (`in`.hasNext()) {
						notificationDetails = gson.fromJson(`in`, NotificationDetails::class.java)
						serviceStatus.notifications!!.add(notificationDetails)
					}
					`in`.endArray()
				}
				OUTAGES -> {
					`in`.beginArray()
					while (`in`.hasNext()) {
						outageDetails = gson.fromJson(`in`, OutageDetails::class.java)

						// The lead-in is stripped, so "Status report  ||  Line fault" becomes
						// "Line fault".
						outageDetails.description?.let {
							if (it.startsWith(FAULT_DESC_LEAD_IN)) {
								val sb = StringBuilder(it)
								sb.replace(0, FAULT_DESC_LEAD_IN.length, EMPTY_STRING)
								outageDetails.description = sb.toString()
							}
						}

						// Matching only sees notifications already read, so outages must follow
						// notifications in the JSON to pick up SMS details.
						if (!serviceStatus.notifications.isNullOrEmpty()) {

							for (i in 0 until serviceStatus.notifications!!.size) {
								val currentNotification: NotificationDetails = serviceStatus.notifications!![i]

								if (currentNotification.eventId == outageDetails.outageIdentifier &&
									(NOTIFICATION_PREFERENCE_SMS == currentNotification.notificationPreference ||
											NOTIFICATION_PREFERENCE_SMS_AND_EMAIL == currentNotification.notificationPreference)
								) {
									outageDetails.setHasSMSSubscription(true)
									outageDetails.subscriptionPhoneNumber = currentNotification.mobileNumber
									outageDetails.subscriptionID = currentNotification.subscriptionId
								}
							}
						}

						serviceStatus.outages!!.add(outageDetails)
						var i = 0
						val serviceAffectedSize = outageDetails.servicesAffected!!.size

						while (i < serviceAffectedSize) {
							// Keyed by service type, so a later outage overwrites an earlier entry
							// for the same type.
							serviceStatus.servicesAffectedMap!![outageDetails.servicesAffected!![i].serviceType] = outageDetails.servicesAffected!![i]
							if (GOOD_SERVICE != outageDetails.servicesAffected!![i].status) {
								// Zero or negative means no estimate, so repairTimeString is left
								// unset. Otherwise "3:00 PM" becomes "3:00 pm".
								if (outageDetails.estimatedRepairTime > 0) {
									outageDetails.repairTimeString = OutageDetails.REPAIR_TIME_SIMPLE_DATE_FORMAT.format(
										Date(
											outageDetails.estimatedRepairTime
										)
									).replace(AM_CAPS, AM_LOW).replace(PM_CAPS, PM_LOW)
								}
								serviceType = outageDetails.servicesAffected!![i].serviceType!!
								// TV is kept only when the technology type is All or Horizon
								// (Horizon package) or All or TiVo (otherwise, where a null type
								// also counts).
								if (TV.equals(serviceType, ignoreCase = true)) {
									val context = MyVmApplication.currentInstance()!!.applicationContext

									// TV outages only count when they match the customer's TV platform
									if (PreferencesHelper.getBoolean(context, "is_horizon_package_present")) {
										if (outageDetails.servicesAffected!![i].technologyType != null &&
											(TV_TECHNOLOGY_TYPE_ALL.equals(outageDetails.servicesAffected!![i].technologyType, ignoreCase = true) ||
													TV_TECHNOLOGY_TYPE_HORIZON.equals(outageDetails.servicesAffected!![i].technologyType, ignoreCase = true))
										) {
											tempTvOutages.add(outageDetails)
										}
									} else {
										if (outageDetails.servicesAffected!![i].technologyType != null &&
											(TV_TECHNOLOGY_TYPE_ALL.equals(outageDetails.servicesAffected!![i].technologyType, ignoreCase = true) ||
													TV_TECHNOLOGY_TYPE_TIVO.equals(outageDetails.servicesAffected!![i].technologyType, ignoreCase = true))
										) {
											tempTvOutages.add(outageDetails)
										} else if (outageDetails.servicesAffected!![i].technologyType == null) {
											tempTvOutages.add(outageDetails)
										}
									}
								} else if (BROADBAND.equals(serviceType, ignoreCase = true)) {
									tempBroadbandOutages.add(outageDetails)
								} else if (PHONE.equals(serviceType, ignoreCase = true)) {
									tempPhoneOutages.add(outageDetails)
								}
							}
							i++
						}
					}
					`in`.endArray()
				}
				else -> {
					`in`.skipValue()
				}
			}
		}
		`in`.endObject()

		// Summaries are filled only after the whole object has been read.
		serviceStatus.tvOutageSummary?.outages?.addAll(tempTvOutages)
		serviceStatus.broadbandOutageSummary?.outages?.addAll(tempBroadbandOutages)
		serviceStatus.phoneOutageSummary?.outages?.addAll(tempPhoneOutages)

		return serviceStatus
	}

	companion object {

		private const val NOTIFICATIONS = "notifications"
		private const val OUTAGES = "outages"
		private const val AM_CAPS = " AM"
		private const val AM_LOW = " am"
		private const val PM_CAPS = " PM"
		private const val PM_LOW = " pm"

		private const val FAULT_DESC_LEAD_IN = "Status report  ||  "
		private const val EMPTY_STRING = ""

		private const val NOTIFICATION_PREFERENCE_SMS = "SMS"
		private const val NOTIFICATION_PREFERENCE_SMS_AND_EMAIL = "SMS_AND_EMAIL"

		private const val GOOD_SERVICE = "GOOD_SERVICE"

		private const val TV_TECHNOLOGY_TYPE_HORIZON = "Horizon"
		private const val TV_TECHNOLOGY_TYPE_TIVO = "TiVo"
		private const val TV_TECHNOLOGY_TYPE_ALL = "All"

		const val TV = "TV"
		private const val BROADBAND = "BB"
		private const val PHONE = "PH"

	}

}
