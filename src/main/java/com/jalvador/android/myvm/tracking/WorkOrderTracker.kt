/*
 * Tracks a customer's work orders and turns them into date-sorted items published through LiveData
 * for a track-order screen. loadWorkOrders stores the order list and requests details for each
 * numbered order, and each details response is attached to its order. Once the companion counters
 * show every request answered, the lists are either built at once or, when quick-start
 * installation orders exist, built only after delivery details are fetched and a delayed refresh
 * fires. buildLists filters, sorts and links the items, while populateItem fills an item's codes,
 * texts, time range and date parts from its order's details. One shared instance is reached
 * through the companion, and the counters and flags kept there are shared by every instance.
 */
package com.jalvador.android.myvm.tracking

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import sdk.crash.reporting.CrashReporter
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.trackorder.list.TrackOrderItem
import com.jalvador.android.myvm.model.work_orders.WorkOrder
import com.jalvador.android.myvm.model.work_orders.WorkOrderDeliveryDetailsResponse
import com.jalvador.android.myvm.model.work_orders.WorkOrderDetailsResponse
import com.jalvador.android.myvm.model.work_orders.WorkOrderListResponse
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

class WorkOrderTracker private constructor() {
    /**
     * Orders from the last list response; details and delivery data are written into these same
     * objects, so later builds see them.
     */
    private var workOrders: List<WorkOrder>? = null
    /**
     * Read from preferences in loadWorkOrders and compared against each item by
     * updateRescheduleTracking, together with lastRescheduleCount.
     */
    private var lastTrackedOrderNumber: String? = null
    private var lastRescheduleCount = 0
    /**
     * Joins the start and end hours in item.description.
     */
    private val emptyValue = "-"
    /**
     * Placeholder for missing values; buildAppointmentString treats an item whose date equals it
     * as a special case.
     */
    private val emptyDateValue = "- -"
    val showProgress = MutableLiveData<Boolean>()
    /**
     * Published as null rather than an empty list when there are no orders or no item survives
     * filtering.
     */
    val items = MutableLiveData<ArrayList<TrackOrderItem>>()
    /**
     * Subset of items with statusCode 4 whose date lies strictly in the future, published right
     * after items.
     */
    val highlightedItems = MutableLiveData<ArrayList<TrackOrderItem>>()

    /**
     * Set to 0 when a build finishes and also when a details request reports a status.
     */
    val statusCode = MutableLiveData<Int>()

    companion object {
        // Each numbered order adds one request, and each details response or status callback adds
        // one response. isAllDone compares them for equality, so lists are built only after every
        // counted request has had a callback. loadWorkOrders does not reset these.
        var requestCount = 0
        var responseCount = 0
        var errorCount = 0
        // A delayed refresh builds only while this is true and then clears it, so several
        // refreshes landing together build once.
        var pending = true
        private var currentInstance: WorkOrderTracker? = null
        val isAllDone: Boolean
            get() = requestCount == responseCount
        // Created lazily on first access; after release or recreate, later accesses see the
        // replacement.
        val instance: WorkOrderTracker
            get() {
                if (currentInstance == null) {
                    currentInstance = WorkOrderTracker()
                }
                return currentInstance as WorkOrderTracker
            }

        // quickStartCount is reset per load and counted from details responses; if it is nonzero
        // once all details arrive, delivery details are fetched instead of building at once.
        // deliveryCount rises per delivery request and drops on a delivery status callback.
        var quickStartCount = 0
        var deliveryCount = 0
    }

    /**
     * Runs on the main looper 500 ms later, where LiveData setValue is allowed. Until every
     * details request has answered and a build is still pending it does nothing. Each delivery
     * response and each error schedules one, so whichever runs first with the conditions met does
     * the build.
     */
    private fun postDelayedRefresh() {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            if (pending && isAllDone) {
                buildLists()
                statusCode.value = 0
                pending = false
            }
        }, 500)
    }

    /**
     * Produces items and highlightedItems from workOrders; it must run on the main thread because
     * it sets LiveData values directly.
     */
    private fun buildLists() {
        val rawItems = ArrayList<TrackOrderItem>()
        // With no orders, items becomes null and highlightedItems keeps its previous value.
        if (workOrders == null || workOrders!!.isEmpty()) {
            items.value = null
            return
        }
        for (wo in workOrders!!) {
            val item = TrackOrderItem(wo)
            // Drops items with statusCode 3, the code populateItem gives order types it does not
            // recognise.
            if (item.statusCode != 3) {
                rawItems.add(item)
            }
        }
        if (rawItems.isEmpty()) {
            items.value = null
            return
        }
        val result = ArrayList<TrackOrderItem>()
        val highlighted = ArrayList<TrackOrderItem>()
        // Current time in epoch milliseconds, compared against each item's parsed midnight.
        val today = Calendar.getInstance().time.time
        for (i in rawItems.indices) {
            val item = rawItems[i]
            // parseItemDate returns null only when item.date is null, so such items are skipped.
            if (parseItemDate(item) == null) {
                continue
            }
            // Future items always stay. Past items stay unless isOlderThanOneDay says otherwise:
            // at 10:00, an item parsing to midnight two days earlier is 58 hours old, 2 whole
            // days, and is dropped; midnight one day earlier is 34 hours, 1 day, and stays.
            if (parseItemDate(item)!!.time > today || !isOlderThanOneDay(item)) {
                result.add(item)
                // Highlighting needs a strictly future date, so a statusCode 4 item dated today,
                // whose midnight has passed, is listed but not highlighted.
                if (item.statusCode == 4 && parseItemDate(item)!!.time > today) {
                    highlighted.add(rawItems[i])
                }
            }
        }
        // Ascending by parsed date; a pair where either side lacks an appointment string or date
        // compares as equal.
        result.sortWith { item1: TrackOrderItem, item2: TrackOrderItem ->
            if (buildAppointmentString(item1) == null || buildAppointmentString(item2) == null || parseItemDate(item1) == null || parseItemDate(
                    item2
                ) == null
            ) {
                return@sortWith 0
            }
            parseItemDate(item1)!!.time.compareTo(parseItemDate(item2)!!.time)
        }
        // Linking runs on the sorted list, so the earliest installation it picks is in date order,
        // and mutates items before they are published.
        linkSameOrderItems(result)
        items.value = result
        highlightedItems.value = highlighted
    }

    /**
     * Needs details already attached by applyDetailResponse; requests delivery details for each
     * order whose header type is "IN", whose first subtype is "quickstart" in any case, and which
     * has an order number.
     */
    private fun fetchQuickStartDeliveries() {
        if (workOrders == null) {
            return
        }
        for (wo in workOrders!!) {
            val orderType = wo.details?.workOrderHeader?.orderTypeCode
            val orderTypeSub = wo.details?.workOrderHeader?.orderSubType?.firstOrNull()
            val orderNumber = wo.orderNumber
            if (orderType != null && orderTypeSub != null && orderType == "IN" && orderTypeSub.equals(
                    "quickstart",
                    ignoreCase = true
                ) && orderNumber != null
            ) {
                fetchDeliveryDetails(wo, orderNumber)
            }
        }
    }

    /**
     * Companion counters and flags are not reset, and anyone holding the old instance keeps
     * observing its LiveData.
     */
    fun recreate() {
        currentInstance = WorkOrderTracker()
    }

    /**
     * The next instance access creates a new tracker.
     */
    fun release() {
        currentInstance = null
    }

    // Builds the "dd MMM yyyy" date string of the item and stores it on the item.
    private fun buildAppointmentString(item: TrackOrderItem): String? {
        // The else branch joins date, capitalised subtitle and deliveryDate: date "5", subtitle
        // "MAR" and a four-digit year give "5 Mar" followed by the year, also stored in
        // item.appointment. " /" is appended when description is non-empty and isChecked; parsing
        // reads only the leading date, so the suffix does not stop it.
        val date = item.date
        val subtitle = item.subtitle
        val sDate2 = item.deliveryDate
        val desc = item.description
        // A date equal to the placeholder becomes "- - /" in both item.date and the result.
        // Because item.date is rewritten, a later call on the same item no longer matches and
        // takes the last branch.
        return if (date != null && date.equals(emptyDateValue, ignoreCase = true)) {
            item.date = "$emptyDateValue /"
            emptyDateValue + " /"
        } else if (date == null) {
            item.date = null
            null
        } else {
            val sSubTitle = subtitle?.substring(0, 1)?.uppercase(Locale.getDefault()) + subtitle?.substring(1)
                ?.lowercase(Locale.getDefault())
            val s = "$date $sSubTitle $sDate2" + (if (!TextUtils.isEmpty(desc) && item.isChecked) " /" else "")
            item.appointment = s
            s
        }
    }

    /**
     * UK locale lets English short month names parse; the default time zone makes the result local
     * midnight of that day. The appointment string is built up to twice per call, each time
     * writing back into the item.
     */
    private fun parseItemDate(item: TrackOrderItem): Date? {
        val dateFormatter = SimpleDateFormat("dd MMM yyyy", Locale.UK)
        var itemDate = Date()
        try {
            if (buildAppointmentString(item) == null) {
                return null
            }
            itemDate = dateFormatter.parse(buildAppointmentString(item))
        } catch (e: ParseException) {
            CrashReporter.logException(e)
        }
        return itemDate
    }

    /**
     * Acts only when the item's order number equals the stored one, and TextUtils.equals treats
     * two nulls as equal. If that order's reschedule count is missing or differs from the stored
     * count, the stored pressed flag is set to false and the stored number and count are removed.
     */
    private fun updateRescheduleTracking(item: TrackOrderItem) {
        val orderNumber = item.orderNumber
        val wo = item.order
        val rescheduleCount = wo?.details?.workOrderDetail?.numberOfReSchedules
        if (TextUtils.equals(orderNumber, lastTrackedOrderNumber)) {
            if (rescheduleCount == null || rescheduleCount != lastRescheduleCount) {
                PreferencesHelper.putBoolean(
                    MyVmApplication.currentInstance()?.applicationContext,
                    "last_track_order_reschedule_was_pressed",
                    false
                )
                PreferencesHelper.remove(
                    MyVmApplication.currentInstance()?.applicationContext,
                    "last_track_order_number"
                )
                PreferencesHelper.remove(
                    MyVmApplication.currentInstance()?.applicationContext,
                    "last_track_order_nr_of_reschedules"
                )
            }
        }
    }

    /**
     * Whole days since the item's date, using integer division by 86,400,000 ms, and only 2 or
     * more counts as older. A future date gives a negative difference and false; a null date gives
     * 0 and false.
     */
    private fun isOlderThanOneDay(item: TrackOrderItem): Boolean {
        val today = Calendar.getInstance().time
        val date = parseItemDate(item)
        val diff = (if (date != null) today.time - parseItemDate(item)!!.time else 0).toLong()
        val days = diff / (1000 * 60 * 60 * 24)
        return days > 1
    }

    /**
     * Resets the quick-start and delivery counters and pending, then loads the stored order number
     * and reschedule count that updateRescheduleTracking compares. The details listener is
     * registered before any request is sent and carries the same 24 as each request.
     */
    fun loadWorkOrders(response: WorkOrderListResponse) {
        quickStartCount = 0
        deliveryCount = 0
        pending = true
        lastTrackedOrderNumber = PreferencesHelper.getString(
            MyVmApplication.currentInstance()?.applicationContext,
            "last_track_order_number"
        )
        lastRescheduleCount = PreferencesHelper.getInt(
            MyVmApplication.currentInstance()?.applicationContext,
            "last_track_order_nr_of_reschedules",
            0
        )
        // Null when any step of the response chain is null; then null items are posted and nothing
        // is requested.
        workOrders = response.getCustomerFacingWorkOrderListResponse?.success?.workOrder
        if (workOrders != null) {
            RequestManager.getInstance().addListener(object : RequestManager.WorkOrderDetailsListener {
                    override fun onWorkOrderDetails(
                        response: WorkOrderDetailsResponse,
                        orderNumber: String?
                    ) {
                        // Quick-start installations are counted before applyDetailResponse, which
                        // reads quickStartCount to choose between building and fetching
                        // deliveries.
                        val orderType = response.getWorkOrderDetailResponse?.success?.workOrderHeader?.orderTypeCode
                        val orderTypeSub = response.getWorkOrderDetailResponse?.success?.workOrderHeader?.orderSubType
                        val subCode =
                            orderTypeSub?.firstOrNull()
                        if (orderType != null && subCode != null && orderType == "IN") {
                            if (subCode.equals("quickstart", ignoreCase = true)) {
                                quickStartCount++
                            }
                        }
                        // Counted before applyDetailResponse so its isAllDone check includes this
                        // response.
                        responseCount++
                        applyDetailResponse(response, orderNumber)
                    }

                    // A failed details request still counts as a response so isAllDone can become
                    // true. It also schedules a delayed refresh and posts statusCode 0 right away.
                    override fun onStatus(code: Int) {
                        responseCount++
                        errorCount++
                        postDelayedRefresh()
                        val handler = Handler(Looper.getMainLooper())
                        handler.post {
                            statusCode.setValue(0)
                        }
                    }
                }, 24)
            for (wo in workOrders!!) {
                val orderNumber = wo.orderNumber
                // Orders without a number get no request, never receive details and never hold up
                // isAllDone.
                if (orderNumber != null) {
                    requestCount++
                    RequestManager.getInstance().requestWorkOrderDetails(
                        orderNumber,
                        true,
                        true,
                        true,
                        24
                    )
                }
            }
        } else {
            // setValue must run on the main thread, so the null is posted there.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                items.setValue(null)
            }
        }
    }

    /**
     * Attaches details to every order whose number matches ignoring case, and two null numbers
     * also match. Once all requests have answered, lists are built on the main thread if there is
     * no quick-start order; otherwise delivery details are fetched and the build waits for
     * postDelayedRefresh. While responses are outstanding, pending is set true.
     */
    private fun applyDetailResponse(response: WorkOrderDetailsResponse, number: String?) {
        if (workOrders != null) {
            for (wo in workOrders!!) {
                if (number.equals(wo.orderNumber, ignoreCase = true)) {
                    wo.details = response.getWorkOrderDetailResponse?.success
                }
            }
            if (isAllDone) {
                if (quickStartCount == 0) {
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        buildLists()
                        statusCode.setValue(0)
                    }
                } else {
                    fetchQuickStartDeliveries()
                }
            } else {
                pending = true
            }
        }
    }

    private fun applyDeliveryDetails(response: WorkOrderDeliveryDetailsResponse?, wo: WorkOrder) {
        // Organisation name, reference and comment line are copied only when supplier details
        // exist; the refresh at the end is scheduled either way.
        if (response?.getWorkOrderDeliveryDetailsResponse?.success?.deliverySupplierDetails != null) {
            wo.organisationName =
                response.getWorkOrderDeliveryDetailsResponse?.success?.deliverySupplierDetails?.organisationName
            wo.orderReference =
                response.getWorkOrderDeliveryDetailsResponse?.success?.deliverySupplierDetails?.orderReference
            wo.commentLine =
                response.getWorkOrderDeliveryDetailsResponse?.success?.deliverySupplierDetails?.commentLine
            // The first pattern is "8" plus 15 characters and the second is an optional "J", then
            // "JD", then 16 characters. A match sets the matching flag and replaces orderReference
            // with the matched text.
            val pCollect = Pattern.compile("8.{15}")
            val pYodel = Pattern.compile("J?JD.{16}")
            val mCollect: Matcher = pCollect.matcher(wo.commentLine ?: "")
            val mYodel: Matcher = pYodel.matcher(wo.commentLine ?: "")
            // The first pattern is tried first; when it matches, the second flag keeps its earlier
            // value.
            if (mCollect.find()) {
                wo.isCollect = true
                wo.orderReference = mCollect.group(0)
            } else {
                wo.isCollect = false
                if (mYodel.find()) {
                    wo.isYodel = true
                    wo.orderReference = mYodel.group(0)
                } else {
                    wo.isYodel = false
                }
            }
        }
        postDelayedRefresh()
    }

    /**
     * Account number and site reference come from the application's dashboard response. A listener
     * tagged 28 is registered before the request, and its status callback undoes the deliveryCount
     * increment and schedules a refresh through onError.
     */
    private fun fetchDeliveryDetails(wo: WorkOrder, orderNumber: String) {
        deliveryCount++
        val accountNumber =
            MyVmApplication.currentInstance()?.dashboard?.dashboardResponse?.success?.accountIdentification?.accountNumber
        val siteReference =
            MyVmApplication.currentInstance()?.dashboard?.dashboardResponse?.success?.accountIdentification?.siteReference
        val siteReferenceString = siteReference.toString()
        RequestManager.getInstance().addListener(object : RequestManager.WorkOrderDeliveryListener {
                override fun onWorkOrderDelivery(response: WorkOrderDeliveryDetailsResponse) {
                    applyDeliveryDetails(response, wo)
                }

                override fun onStatus(code: Int) {
                    deliveryCount--
                    onError(code)
                }
            }, 28)
        RequestManager.getInstance().requestWorkOrderDelivery(accountNumber, siteReferenceString, orderNumber, 28)
    }

    /**
     * Schedules the same delayed refresh as a delivery response, so the build still happens after
     * a failed delivery request.
     */
    private fun onError(code: Int) {
        postDelayedRefresh()
    }

    /**
     * Does nothing for a null item, an item without an order, or an order without a type code. The
     * statusCode chosen here drives later steps: buildLists drops 3 and can highlight 4, and
     * linkSameOrderItems links 6, the face plate item, to a 2, an engineer installation.
     */
    fun populateItem(item: TrackOrderItem?) {
        if (item == null) {
            return
        }
        val wo = item.order
        if (wo == null) {
            return
        }
        val orderType = wo.details?.workOrderHeader?.orderTypeCode
        if (orderType != null) {
            val list = wo.details?.workOrderHeader?.orderSubType
            // Every branch below looks only at the first subtype.
            val hasSubType = list != null && list.size > 0
            when (orderType) {
                "DI" -> {
                    item.statusCode = 7
                    item.timeSlot = "Disconnect service"
                    item.statusDescription = "Your appointment"
                    item.reference = emptyDateValue
                    item.isChecked = false
                    item.isUpdated = false
                    // Home move keeps the disconnect description and reference set just above and
                    // changes only code, slot and flags.
                    if (hasSubType && list!![0].equals("homemove", ignoreCase = true)) {
                        item.statusCode = 5
                        item.timeSlot = "Home move - Disconnect"
                        item.isChecked = false
                        item.isUpdated = false
                    }
                }
                "NP" -> {
                    item.statusCode = 7
                    item.timeSlot = "Disconnect service"
                    item.statusDescription = "Your appointment"
                    item.reference = emptyDateValue
                    item.isChecked = false
                    item.isUpdated = false
                }
                "UP" -> {
                    item.statusCode = 9
                    item.timeSlot = "Upgrade"
                    item.statusDescription = "Your appointment"
                    item.reference = emptyDateValue
                    item.isChecked = false
                    item.isUpdated = false
                    if (hasSubType && list!![0].equals("quickstart", ignoreCase = true)) {
                        item.statusCode = 1
                        item.timeSlot = "QuickStart self-install"
                        item.statusDescription = "Your order"
                        item.isChecked = false
                        item.isUpdated = false
                    }
                }
                "DW" -> {
                    item.statusCode = 10
                    item.timeSlot = "Downgrade"
                    item.statusDescription = "Your appointment"
                    item.reference = emptyDateValue
                    item.isChecked = false
                    item.isUpdated = false
                }
                "IN" -> {
                    // These installation values stay when there is no subtype or the subtype
                    // matches none of the cases below.
                    item.statusCode = 2
                    item.timeSlot = "Engineer Installation"
                    item.statusDescription = "Your order"
                    item.reference = "Reschedule your appointment"
                    item.address = MyVmApplication.currentInstance()?.applicationContext?.getString(
                        R.string.track_order_updated_message_1_1
                    )
                    item.isChecked = true
                    item.isUpdated = true
                    // The subtype is lowercased with the default locale before matching, so
                    // "QuickStart" and "quickstart" take the same case.
                    if (hasSubType) {
                        when (list!![0].lowercase(Locale.getDefault())) {
                            "quickstart" -> {
                                item.statusCode = 1
                                item.timeSlot = "QuickStart self-install"
                                item.reference = "Reschedule your delivery"
                                item.address = MyVmApplication.currentInstance()?.applicationContext?.getString(
                                    R.string.track_order_updated_message_1_2
                                )
                                item.isChecked = false
                                item.isUpdated = true
                            }
                            "rs" -> {
                                // The "rs" case keeps the installation's description, reference
                                // and address.
                                item.statusCode = 8
                                item.timeSlot = "Service request"
                                item.isChecked = false
                                item.isUpdated = false
                            }
                            "homemove" -> {
                                item.statusCode = 5
                                item.timeSlot = "Home move - Reconnect"
                                item.statusDescription = "Your appointment"
                                item.reference = emptyDateValue
                                item.isChecked = false
                                item.isUpdated = false
                            }
                        }
                    }
                }
                "TC" -> {
                    item.statusCode = 4
                    item.timeSlot = "Fault appointment"
                    item.statusDescription = "Your appointment"
                    item.reference = "Reschedule your appointment"
                    item.address = MyVmApplication.currentInstance()?.applicationContext?.getString(
                        R.string.track_order_updated_message_1_3
                    )
                    item.isChecked = true
                    item.isUpdated = true
                }
                "SR" -> {
                    item.statusCode = 8
                    item.timeSlot = "Service request"
                    item.statusDescription = "Your appointment"
                    item.reference = emptyDateValue
                    item.isChecked = false
                    item.isUpdated = false
                    if (hasSubType && list!![0].equals("quickstart", ignoreCase = true)) {
                        item.statusCode = 1
                        item.timeSlot = "QuickStart self-install"
                        item.statusDescription = "Your order"
                        item.isChecked = false
                        item.isUpdated = false
                    }
                    // Both checks compare the same first subtype, so at most one applies; face
                    // plate is the only case that sets cancellable.
                    if (hasSubType && list!![0].equals("faceplate", ignoreCase = true)) {
                        item.statusCode = 6
                        item.cancellable = true
                        item.timeSlot = "Face plate Installation"
                        item.reference = "Reschedule your appointment"
                        item.address = MyVmApplication.currentInstance()?.applicationContext?.getString(
                            R.string.track_order_updated_message_1_1
                        )
                        item.isChecked = true
                        item.isUpdated = true
                    }
                }
                else -> {
                    // Unknown type codes get statusCode 3, which buildLists removes.
                    item.statusCode = 3
                    item.timeSlot = emptyDateValue
                    item.statusDescription = "Your order"
                    item.reference = emptyDateValue
                    item.address = emptyDateValue
                    item.isChecked = false
                    item.isUpdated = false
                }
            }
            // Codes "C", "D" and "T" only ever set their flag to true, other codes are ignored,
            // and nothing here sets a flag back to false.
            val serviceCategories = wo.details?.workOrderDetail?.serviceCategory
            if (serviceCategories != null) {
                for (serviceCat in serviceCategories) {
                    when (serviceCat.serviceCategoryCode) {
                        "C" -> item.isVisible = true
                        "D" -> item.isSelected = true
                        "T" -> item.isDisabled = true
                    }
                }
            }
            if (wo.details?.workOrderDetail?.appointment?.timeSlotDetails?.appointmentStartTime != null && wo.details?.workOrderDetail?.appointment?.timeSlotDetails?.appointmentEndTime != null) {
                // Turns the 24-hour start and end hours into a range such as "8am-1pm"
                var start = wo.details!!.workOrderDetail!!.appointment!!.timeSlotDetails!!.appointmentStartTime!!.substring(
                    0,
                    2
                )
                // Only the first two characters are read as the hour, and toInt throws on
                // non-digits. Traced: "12" is not above 12 and stays "12PM"; "00" gives 0/10 == 0
                // and becomes "0AM"; "10" falls through to "10AM".
                val intStart = start.toInt()
                start = when {
                    intStart > 11 -> {
                        (if (intStart > 12) (intStart - 12).toString() else start) + "PM"
                    }
                    intStart / 10 == 0 -> {
                        start.substring(1, 2) + "AM"
                    }
                    else -> {
                        "$start" + "AM"
                    }
                }
                var end = wo.details!!.workOrderDetail!!.appointment!!.timeSlotDetails!!.appointmentEndTime!!.substring(
                    0,
                    2
                )
                // The end hour uses the same conversion: "17" is above 12, so 17 - 12 = 5 gives
                // "5PM".
                val intEnd = end.toInt()
                end = when {
                    intEnd > 11 -> {
                        (if (intEnd > 12) (intEnd - 12).toString() else end) + "PM"
                    }
                    intEnd / 10 == 0 -> {
                        end.substring(1, 2) + "AM"
                    }
                    else -> {
                        "$end" + "AM"
                    }
                }
                item.description = "${start.lowercase(Locale.getDefault())}$emptyValue${
                    end.lowercase(Locale.getDefault())
                }"
            }
            // The three parts go to deliveryDate, subtitle and date. buildAppointmentString joins
            // them as date, subtitle, deliveryDate to fit "dd MMM yyyy", so the first part must be
            // the year and the last the day. A value like "…-03-05T…" gives subtitle "MAR" and date
            // "5".
            wo.details?.workOrderDetail?.scheduleDate?.let {
                val dateParts = it.split("T".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                    val dayMonthYearArray = dateParts[0].split("-".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                        item.deliveryDate = dayMonthYearArray[0]
                // Month "03" becomes 3 and indexes 2 in the zero-based shortMonths array, so a
                // month outside 1 to 12 throws. A schedule date with fewer than three
                // dash-separated parts throws an index error.
                val months = DateFormatSymbols(Locale.UK).shortMonths
                val monthInt = dayMonthYearArray[1].toInt()
                item.subtitle = months[monthInt - 1].uppercase(Locale.getDefault())
                val dateInt = dayMonthYearArray[2].toInt()
                item.date = dateInt.toString()
            }
            // orderNumber is set before updateRescheduleTracking because that method compares it.
            // The fields below copy the flags, reference, organisation and comment line that
            // applyDeliveryDetails wrote onto the order, so they hold delivery data only after
            // that response has arrived.
            item.orderNumber = wo.orderNumber
            updateRescheduleTracking(item)
            item.expanded = wo.isYodel
            item.isNew = wo.isCollect
            item.postcode = wo.orderReference
            item.setServiceName(wo.organisationName)
            item.carrier = wo.commentLine
        }
    }

    // Links the face plate item with the earliest engineer installation item.
    private fun linkSameOrderItems(result: ArrayList<TrackOrderItem>?) {
        if (result != null) {
            var reschedulableItem: TrackOrderItem? = null
            var reschedulableItemFound = false
            var reschedulableItemIndex = -1
            // If several items have statusCode 6, the last one in the list wins.
            for (i in 0 until result.size) {
                if (result[i].statusCode == 6) {
                    reschedulableItem = result[i]
                    reschedulableItemFound = true
                    reschedulableItemIndex = i
                }
            }
            if (reschedulableItemFound) {
                val orders = ArrayList<TrackOrderItem>()
                // The installation items are ordered by parsed date, so orders[0] is the earliest
                // one.
                for (i in 0 until result.size) {
                    if (result[i].statusCode == 2) {
                        orders.add(result[i])
                    }
                }
                orders.sortWith { item1: TrackOrderItem, item2: TrackOrderItem ->
                    if (buildAppointmentString(item1) == null || buildAppointmentString(item2) == null || parseItemDate(
                            item1
                        ) == null || parseItemDate(item2) == null
                    ) {
                        0
                    } else parseItemDate(item1)!!.time.compareTo(parseItemDate(item2)!!.time)
                }
                // Every item sharing the earliest installation's order number becomes cancellable
                // and points to the face plate item, which points back to the last such match. For
                // codes [2 order X, 6, 2 order Y], X is linked both ways and Y is untouched.
                for (i in 0 until result.size) {
                    if (orders.isNotEmpty() && result[i].orderNumber == orders[0].orderNumber) {
                        result[i].cancellable = true
                        if (reschedulableItem != null) {
                            result[i].linkedItem = reschedulableItem
                            result[reschedulableItemIndex].linkedItem = result[i]
                        }
                    }
                }
            }
        }
    }
}
