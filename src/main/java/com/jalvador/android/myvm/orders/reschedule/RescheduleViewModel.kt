package com.jalvador.android.myvm.orders.reschedule

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import sdk.crash.reporting.CrashReporter
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.tracking.WorkOrderTracker
import com.jalvador.android.myvm.trackorder.list.TrackOrderItem
import com.jalvador.android.myvm.model.home.AccountIdentification
import com.jalvador.android.myvm.model.work_orders.AppointmentOrderDetails
import com.jalvador.android.myvm.model.work_orders.CheckInStatus
import com.jalvador.android.myvm.model.work_orders.CheckedIn
import com.jalvador.android.myvm.model.work_orders.ExistingAppointment
import com.jalvador.android.myvm.model.work_orders.GetAppointmentsForExistingOrderRequest
import com.jalvador.android.myvm.model.work_orders.GetCustomerFacingWorkOrderListRequest
import com.jalvador.android.myvm.model.work_orders.GetOrderAppointmentsRequestBody
import com.jalvador.android.myvm.model.work_orders.GetOrderAppointmentsResponse
import com.jalvador.android.myvm.model.work_orders.OrderDetails
import com.jalvador.android.myvm.model.work_orders.Pending
import com.jalvador.android.myvm.model.work_orders.RescheduleWorkOrderRequest
import com.jalvador.android.myvm.model.work_orders.RescheduleWorkOrderRequestBody
import com.jalvador.android.myvm.model.work_orders.RescheduleWorkOrderResponseBody
import com.jalvador.android.myvm.model.work_orders.RescheduledAppointment
import com.jalvador.android.myvm.model.work_orders.TimeSlotDetails
import com.jalvador.android.myvm.model.work_orders.WorkOrderListRequest
import com.jalvador.android.myvm.model.work_orders.WorkOrderListResponse
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.myvm.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * ViewModel for rescheduling a work order appointment.
 *
 * Manages appointment loading, date/time selection and reschedule submission,
 * and exposes state via LiveData/ObservableField.
 *
 * @param application The application.
 */
class RescheduleViewModel(application: Application) : AndroidViewModel(application) {

    /** The available appointment days built from the API response. */
    private val appointmentsListData = MutableLiveData<List<ScheduleSlots>>()

    val appointmentsList: LiveData<List<ScheduleSlots>>
        get() = appointmentsListData

    /** The currently selected appointment slot, or null if none is selected. */
    private var selectedAppointment: ScheduleSlots? = null

    val slotsLoaded: MutableLiveData<Boolean> = MutableLiveData()

    /** The month and year display text. */
    var monthYearText = ObservableField<String>()
        private set

    /** The selected date display text. */
    var dateText = ObservableField<String>()
        private set

    /** The selected time slot display text. */
    var timeSlotText = ObservableField("- -")
        private set

    /** The title text displayed at the top of the view. */
    var titleText = ObservableField<String>()
        private set

    var isReadOnly = ObservableBoolean(false)
        private set

    /** True when this is the user's final reschedule attempt (numberOfReschedules == 2). */
    var showFinalChance = ObservableBoolean(false)
        private set

    /** Set from the work order item's cancellable flag. */
    var isReschedulable = ObservableBoolean(false)
        private set

    /** Display text for the final chance notice, blank when not final chance. */
    var finalChanceText = ObservableField("")
        private set

    /** True while the reschedule API call is in progress. */
    var isSubmitting = ObservableBoolean(false)
        private set

    /** True after loading appointments or rescheduling has failed. */
    var hasLoadError = ObservableBoolean(false)
        private set

    /** True once loading appointments has failed; suppresses the failure notifications. */
    private val isOffline = ObservableBoolean(false)

    /** Exposes the offline state. */
    val offline: ObservableBoolean
        get() = isOffline

    /** Set from the work order item's updated flag. */
    var isCancelVisible = ObservableBoolean(false)
        private set

    /** True when the work order status is 2 or 6. */
    var isCheckInVisible = ObservableBoolean(false)
        private set

    /** Fires when a reschedule API call completes successfully. */
    val rescheduleSucceeded = MutableLiveData<Boolean>()

    val appointmentChanged = MutableLiveData<Boolean>()

    val rescheduleFailed = MutableLiveData<Boolean>()

    val dateChangeFailed = MutableLiveData<Boolean>()

    val timeChanged = MutableLiveData<Boolean>()

    val bookingCleared = MutableLiveData<Boolean>()

    private val finalChanceShownData = MutableLiveData<Boolean>()

    val finalChanceShown: LiveData<Boolean>
        get() = finalChanceShownData

    private val slotsResetData = MutableLiveData<Boolean>()

    val slotsReset: LiveData<Boolean>
        get() = slotsResetData

    private val orderRefreshedData = MutableLiveData<Boolean>()

    val orderRefreshed: LiveData<Boolean>
        get() = orderRefreshedData

    /** The work order item being rescheduled, or null if not yet set. */
    private var workOrder: TrackOrderItem? = null

    private val appContext: Context?

    init {
        registerCallbacks()
        appContext = application.getApplicationContext()
    }

    fun onItemSelected(selected: Int) {
    }

    fun getHeaderText() = monthYearText

    fun getSubtitleText() = dateText

    fun getFirstColumnText() = timeSlotText

    fun getLinkedOrderText() = finalChanceText

    fun getLinkedOrderVisible() = showFinalChance

    fun getSubmitting() = isSubmitting

    fun getLoading() = hasLoadError

    fun getWrapperVisible() = isReschedulable

    fun getTitleVisible() = isCancelVisible

    fun getHourSelectionVisible() = isCheckInVisible

    fun getWeekNavigationVisible() = isReadOnly

    fun onDayClick() = notifyAppointmentChanged()

    fun onFirstHourClick() = notifyTimeChanged()

    fun onCloseClick() = notifyBookingCleared()

    fun onConsentClick() = notifyFinalChance()

    fun onConfirmClick() = submitReschedule()

    fun onRescheduleConfirmClick() = submitReschedule()

    fun onLinkedOrderClick() = refreshOrder()

    fun onNextWeekClick() = resetSlots()

    fun onPrevWeekClick() = resetSlots()

    /**
     * Populates the view model with the given work order item.
     *
     * @param workOrderItem The work order to base reschedule logic on.
     */
    fun populateItem(workOrderItem: TrackOrderItem?) {
        workOrder = workOrderItem
        titleText.set(workOrderItem?.timeSlot)
        // A null item or a non-cancellable one leaves rescheduling off.
        isReschedulable.set(workOrderItem != null && workOrderItem.cancellable)
        updateCheckInState()
        val details = workOrderItem?.order?.details
        // Only exactly 2 sets the notice. Other counts leave both fields as they were.
        if (details?.workOrderDetail?.numberOfReSchedules == 2) {
            finalChanceText.set(MyVmApplication.currentInstance()?.getString(R.string.final_chance))
            showFinalChance.set(true)
        }
    }

    fun setCheckInEnabled(enabled: Boolean) {
    }

    /** Stores the appointment slot the user picked. */
    fun setSelectedModel(selectedModel: ScheduleSlots) {
        selectedAppointment = selectedModel
        // The day's month and year (tertiary), weekday (selected) and day of month (secondary).
        monthYearText.set(selectedModel.tertiary)
        dateText.set("${selectedModel.selected} ${selectedModel.secondary} ${selectedModel.tertiary}")
    }

    /**
     * Submits the reschedule request to the API for the currently selected slot.
     */
    fun submitReschedule() {
        isSubmitting.set(true)
        val rescheduleRequest = RescheduleWorkOrderRequestBody()
        rescheduleRequest.rescheduleWorkOrderRequest = RescheduleWorkOrderRequest()
        rescheduleRequest.rescheduleWorkOrderRequest?.accountIdentification = AccountIdentification()
        rescheduleRequest.rescheduleWorkOrderRequest?.accountIdentification?.accountNumber = MyVmApplication.currentInstance()?.accountIdentification?.accountNumber
        // Without an application instance or account identification, siteReference falls back to
        // 0, while accountNumber may stay null.
        rescheduleRequest.rescheduleWorkOrderRequest?.accountIdentification?.siteReference = MyVmApplication.currentInstance()?.accountIdentification?.siteReference ?: 0L
        rescheduleRequest.rescheduleWorkOrderRequest?.rescheduledAppointment = RescheduledAppointment()
        rescheduleRequest.rescheduleWorkOrderRequest?.rescheduledAppointment?.appointmentDate = selectedAppointment?.primary
        // When the order is not status 1, the slot code is found by matching the displayed time
        // text against the selected day's options. If nothing matches, an empty code is sent.
        // Status 1, or no work order, resends the existing appointment's code.
        if (workOrder != null && workOrder?.statusCode != 1) {
            var timeSlot = ""
            selectedAppointment?.options?.let{
                for ((key, value) in it) {
                    if (value == timeSlotText.get()) {
                        timeSlot = key
                    }
                }
            }
            rescheduleRequest.rescheduleWorkOrderRequest?.rescheduledAppointment?.timeslotCode = timeSlot
        } else {
            rescheduleRequest.rescheduleWorkOrderRequest?.rescheduledAppointment?.timeslotCode = workOrder?.order?.details?.workOrderDetail?.appointment?.timeslotCode
        }
        rescheduleRequest.rescheduleWorkOrderRequest?.rescheduledAppointment?.orderDetails = OrderDetails()
        rescheduleRequest.rescheduleWorkOrderRequest?.rescheduledAppointment?.orderDetails?.orderNumber = workOrder?.orderNumber
        rescheduleRequest.rescheduleWorkOrderRequest?.rescheduledAppointment?.orderDetails?.orderTypeCode = workOrder?.order?.details?.workOrderHeader?.orderTypeCode
        rescheduleRequest.rescheduleWorkOrderRequest?.rescheduleReasonCode = "C2"
        // The id 29 pairs with the reschedule listener. isSubmitting is cleared only when that
        // listener reports success or failure.
        RequestManager.getInstance().requestReschedule(rescheduleRequest, 29)
    }

    /**
     * Signals observers to refresh the order.
     */
    fun refreshOrder() {
        orderRefreshedData.setValue(true)
    }

    /**
     * Signals observers to reset the slots.
     */
    fun resetSlots() {
        slotsResetData.setValue(true)
    }

    /**
     * Notifies observers that the appointment changed.
     */
    fun notifyAppointmentChanged() {
        // true is followed at once by false so that observers active now see the event, while an
        // observer attaching later receives the resting false and not a replayed event.
        appointmentChanged.setValue(true)
        appointmentChanged.setValue(false)
    }

    /**
     * Notifies observers that the time changed.
     */
    fun notifyTimeChanged() {
        timeChanged.setValue(true)
        timeChanged.setValue(false)
    }

    /**
     * Notifies observers that the booking was cleared.
     */
    fun notifyBookingCleared() {
        bookingCleared.setValue(true)
        bookingCleared.setValue(false)
    }

    /**
     * Notifies observers that a date change failure should be displayed, unless loading has already failed.
     */
    fun notifyDateChangeFailed() {
        // isOffline is only ever set to true in this class, so once loading has failed these
        // failure events stay silenced for the life of the ViewModel.
        if (!isOffline.get()) {
            dateChangeFailed.setValue(true)
            dateChangeFailed.setValue(false)
        }
    }

    /**
     * Notifies observers that a reschedule failure should be displayed, unless loading has already failed.
     */
    fun notifyRescheduleFailed() {
        if (!isOffline.get()) {
            rescheduleFailed.setValue(true)
            rescheduleFailed.setValue(false)
        }
    }

    /**
     * Notifies observers to show the final chance warning.
     */
    fun notifyFinalChance() {
        finalChanceShownData.setValue(true)
    }

    /**
     * Clears the error state.
     */
    fun clearLoadError() {
        hasLoadError.set(false)
    }

    /**
     * Fetches available appointment slots from the API starting from the given date.
     *
     * @param startDate The start date in yyyy-MM-dd format, or null for tomorrow.
     */
    fun loadAppointments(startDate: String?) {

        val getOrderAppointmentsRequestBody = GetOrderAppointmentsRequestBody()
        getOrderAppointmentsRequestBody.getAppointmentsForExistingOrderRequest = GetAppointmentsForExistingOrderRequest()
        getOrderAppointmentsRequestBody.getAppointmentsForExistingOrderRequest?.accountIdentification = AccountIdentification()
        getOrderAppointmentsRequestBody.getAppointmentsForExistingOrderRequest?.accountIdentification?.accountNumber = MyVmApplication.currentInstance()?.accountIdentification?.accountNumber
        getOrderAppointmentsRequestBody.getAppointmentsForExistingOrderRequest?.accountIdentification?.siteReference = MyVmApplication.currentInstance()?.accountIdentification?.siteReference ?: 0L
        getOrderAppointmentsRequestBody.getAppointmentsForExistingOrderRequest?.existingAppointment = ExistingAppointment()
        try {
            // A missing appointment date throws NullPointerException, which this catch does not
            // handle. A ParseException instead leaves appointmentDate unset, and the request is
            // still sent.
            getOrderAppointmentsRequestBody.getAppointmentsForExistingOrderRequest?.existingAppointment?.appointmentDate = formatScheduleDate(
                workOrder?.order?.details?.workOrderDetail?.appointment?.appointmentDate ?: throw NullPointerException()
            )
        } catch (e: ParseException) {
            CrashReporter.logException(e)
        }
        getOrderAppointmentsRequestBody.getAppointmentsForExistingOrderRequest?.existingAppointment?.callCode = workOrder?.order?.details?.workOrderHeader?.callCode
        // A timeslot code for the existing appointment is sent only for status 1 orders whose type
        // is "IN".
        if (workOrder?.statusCode == 1) {
            if (TextUtils.equals(workOrder?.order?.details?.workOrderHeader?.orderTypeCode, "IN")) {
                getOrderAppointmentsRequestBody.getAppointmentsForExistingOrderRequest?.existingAppointment?.timeslotCode = workOrder?.order?.details?.workOrderDetail?.appointment?.timeslotCode
            }
        }
        getOrderAppointmentsRequestBody.getAppointmentsForExistingOrderRequest?.existingAppointment?.orderDetails = AppointmentOrderDetails()
        var serviceCategoryCodes: MutableList<String> = ArrayList()
        // Status 4 always asks for all three categories. Otherwise each flag adds one, so the list
        // can be empty. The !! throws if workOrder is null.
        if (workOrder?.statusCode == 4) {
            serviceCategoryCodes = mutableListOf("D", "T", "C")
        } else {
            if (workOrder?.isSelected!!) {
                serviceCategoryCodes.add("D")
            }
            if (workOrder?.isDisabled!!) {
                serviceCategoryCodes.add("T")
            }
            if (workOrder?.isVisible!!) {
                serviceCategoryCodes.add("C")
            }
        }
        getOrderAppointmentsRequestBody.getAppointmentsForExistingOrderRequest?.existingAppointment?.orderDetails?.serviceCategoryCode = serviceCategoryCodes

        try {
            getOrderAppointmentsRequestBody.getAppointmentsForExistingOrderRequest?.existingAppointment?.orderDetails?.orderDate = formatScheduleDate(
                workOrder?.order?.details?.workOrderDetail?.scheduleDate ?: throw NullPointerException()
            )
        } catch (e: ParseException) {
            CrashReporter.logException(e)
        }
        getOrderAppointmentsRequestBody.getAppointmentsForExistingOrderRequest?.existingAppointment?.orderDetails?.timeslotRemainingQuota = 250
        // A null start date means the 30-day window starts tomorrow.
        getOrderAppointmentsRequestBody.getAppointmentsForExistingOrderRequest?.appointmentStartDate = startDate ?: formatTomorrow()
        getOrderAppointmentsRequestBody.getAppointmentsForExistingOrderRequest?.numberOfAppointmentDays = 30L
        // The id 30 must match the listener id registered in registerCallbacks and removed in
        // onCleared.
        RequestManager.getInstance().requestOrderAppointments(getOrderAppointmentsRequestBody, 30)

    }

    /** Returns tomorrow's date as a yyyy-MM-dd string. */
    private fun formatTomorrow(): String {
        val dtPlusOne = Calendar.getInstance().apply { time = Date(); add(Calendar.DAY_OF_MONTH, 1) }.time
        return SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(dtPlusOne)
    }

    /** Processes the appointment API response into a list of ScheduleSlots. */
    private fun buildAppointmentList(appointmentsResponse: GetOrderAppointmentsResponse) {
        val appointments = ArrayList<ScheduleSlots>()
        val availability = appointmentsResponse.getAppointmentsForExistingOrderResponse?.success?.appointmentAvailability ?: throw NullPointerException()
        var i = 0
        val merged = HashSet<Int>()
        // Days are grouped by date. For entries dated A, B, A, index 0 takes entry 2's slot as
        // well and marks entry 2 as merged, so the outer loop handles B at 1 and skips 2.
        while (i < availability.size) {
            if (i in merged) {
                i++
                continue
            }
            try {
                // A ParseException anywhere in this block, including from a merged entry, skips
                // the day at the current i. Missing fields throw NullPointerException, which is
                // not caught here.
                val dateString = formatScheduleDate(availability[i].appointmentDate ?: throw NullPointerException())
                val selectedDate = formatTimeSlot(
                    availability[i].appointment?.get(0)?.timeSlotDetails ?: throw NullPointerException())
                val primary = ScheduleSlots()
                val options = HashMap<String, String>()
                primary.primary = dateString
                primary.tertiary = formatMonthYear(dateString)
                primary.selected = formatWeekDay(dateString)
                primary.secondary = formatDayOfMonth(dateString)
                // Only the first appointment of each entry is read. A repeated timeslotCode on the
                // same day overwrites the earlier text.
                options[availability[i].appointment?.get(0)?.timeslotCode ?: throw NullPointerException()] = selectedDate
                // Later entries for the same date are merged into this day's options
                for (j in i + 1 until availability.size) {
                    if (availability[i].appointmentDate == availability[j].appointmentDate) {
                        options[availability[j].appointment?.get(0)?.timeslotCode ?: throw NullPointerException()] = formatTimeSlot(
                            availability[j].appointment?.get(0)?.timeSlotDetails ?: throw NullPointerException())
                        merged.add(j)
                    }
                }
                primary.options = options
                appointments.add(primary)
                i++
            } catch (e: ParseException) {
                e.printStackTrace()
                i++
            }
        }
        // LiveData.setValue must run on the main thread, so the result is posted instead of being
        // set from the callback.
        Handler(Looper.getMainLooper()).post { appointmentsListData.setValue(appointments) }
    }

    /** Formats a time slot detail into a human-readable time range string. */
    @Throws(ParseException::class)
    private fun formatTimeSlot(timeSlot: TimeSlotDetails): String {
        val outputFormat = SimpleDateFormat("hh a", Locale.UK)
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
        // The fixed date prefix only lets the time parse against the full pattern; only the time
        // of day reaches the output. Times must include seconds ("09:00:00"); "09:00" throws
        // ParseException, and buildAppointmentList then drops the whole day.
        var startTime = outputFormat.format(inputFormat.parse("2018-10-19T" + timeSlot.appointmentStartTime))
        var endTime = outputFormat.format(inputFormat.parse("2018-10-19T" + timeSlot.appointmentEndTime))
        // Whitespace, a leading zero and dots are stripped so that, for example, "09:00:00" to
        // "13:00:00" becomes "9am-1pm" when the markers are "am"/"pm", and a marker written "a.m."
        // also ends up as "am".
        startTime = startTime.replace("\\s+".toRegex(), "")
        endTime = endTime.replace("\\s+".toRegex(), "")
        if (endTime.startsWith("0")) {
            endTime = endTime.substring(1)
        }
        if (startTime.startsWith("0")) {
            startTime = startTime.substring(1)
        }
        startTime += "-$endTime"
        return startTime.replace("\\.".toRegex(), "")
    }

    /** Formats a yyyy-MM-dd date string via the SimpleDateFormat round-trip. */
    @Throws(ParseException::class)
    private fun formatScheduleDate(slotDate: String): String {
        // Parsing and formatting again normalises the text: "yyyy-1-5" comes back zero-padded, and
        // any text after the date (such as a "T10:00" time part) is ignored because parse stops
        // once the pattern is matched.
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
        return fmt.format(fmt.parse(slotDate))
    }

    /** Registers API callbacks for appointment loading and reschedule operations. */
    private fun registerCallbacks() {
        RequestManager.getInstance().addListener(object : RequestManager.RescheduleListener {
            override fun onReschedule(response: RescheduleWorkOrderResponseBody) {
                // Any of these counts as failure: no response, no success block, a failure block,
                // or a non-empty fault list.
                if (response.rescheduleWorkOrderResponse == null ||
                    response.rescheduleWorkOrderResponse?.success == null ||
                    response.rescheduleWorkOrderResponse?.failure != null ||
                    (response.rescheduleWorkOrderResponse?.success?.fault != null && !response.rescheduleWorkOrderResponse?.success?.fault!!.isEmpty())) {
                    onRescheduleError(response)
                } else {
                    onRescheduleSuccess()
                }
            }

            // Every status callback is treated as a failure, whatever the code.
            override fun onStatus(err: Int) {
                onRescheduleError()
            }
        }, 29)
        RequestManager.getInstance().addListener(object : RequestManager.OrderAppointmentsListener {
            override fun onOrderAppointments(appointmentsResponse: GetOrderAppointmentsResponse) {
                if (appointmentsResponse.getAppointmentsForExistingOrderResponse?.success != null) {
                    buildAppointmentList(appointmentsResponse)
                } else {
                    showLoadError()
                }
            }

            override fun onStatus(err: Int) {
                showLoadError()
            }
        }, 30)
    }

    /** Fetches the latest work order list from the server with check-in status filters. */
    private fun fetchWorkOrders() {
        // The id 23 ties this listener to the request sent below.
        RequestManager.getInstance().addListener(WorkOrderListCallback(), 23)
        val workOrderListRequest = WorkOrderListRequest()
        workOrderListRequest.getCustomerFacingWorkOrderListRequest = GetCustomerFacingWorkOrderListRequest()
        workOrderListRequest.getCustomerFacingWorkOrderListRequest?.checkInStatus = CheckInStatus()
        workOrderListRequest.getCustomerFacingWorkOrderListRequest?.checkInStatus?.checkedIn = CheckedIn()
        workOrderListRequest.getCustomerFacingWorkOrderListRequest?.checkInStatus?.pending = Pending()
        workOrderListRequest.getCustomerFacingWorkOrderListRequest?.checkInStatus?.checkedIn?.activityDate = "2017-1-1"
        workOrderListRequest.getCustomerFacingWorkOrderListRequest?.checkInStatus?.checkedIn?.preSharedKey = "YOUR_PRE_SHARED_KEY"
        workOrderListRequest.getCustomerFacingWorkOrderListRequest?.checkInStatus?.checkedIn?.returnCheckedInOrders = false
        workOrderListRequest.getCustomerFacingWorkOrderListRequest?.checkInStatus?.pending?.returnPendingOrders = true
        RequestManager.getInstance().requestWorkOrderList(workOrderListRequest, 23)
    }

    /** Hands the work order list response to the tracker on the main thread. */
    private class WorkOrderListCallback : RequestManager.WorkOrderListListener {
        override fun onWorkOrderList(listResponse: WorkOrderListResponse) {
            // loadWorkOrders is always run on the main thread, whatever thread delivers the
            // response.
            Handler(Looper.getMainLooper()).post(PostResponseRunnable(listResponse))
        }

        override fun onStatus(err: Int) {
        }

        private class PostResponseRunnable(private val listResponse: WorkOrderListResponse) : Runnable {
            override fun run() {
                WorkOrderTracker.instance.loadWorkOrders(listResponse)
            }
        }
    }

    /** Tracks the failure and puts the view into its error state. */
    private fun showLoadError() {
        if (appContext != null) {
            AnalyticsTracker.trackPageViewWithSetting(appContext, appContext.getString(R.string.empty_string), appContext.getString(R.string.prop50), appContext.getString(R.string.error_track_orders_api_failure))
        }
        hasLoadError.set(true)
        // Setting isOffline here is what silences notifyDateChangeFailed and
        // notifyRescheduleFailed. The dashed texts replace whatever slot and date were showing.
        isOffline.set(true)
        monthYearText.set("--- ----")
        dateText.set("-- --- ----")
        timeSlotText.set("-------")
    }

    /** Recalculates whether the cancel and check-in buttons should be visible. */
    private fun updateCheckInState() {
        // The !! throws when workOrder is null, so populateItem(null) fails here after
        // isReschedulable has been set.
        val showCancel = workOrder?.isUpdated!!
        isCancelVisible.set(showCancel)
        if (workOrder?.statusCode == 2 || workOrder?.statusCode == 6) {
            isCheckInVisible.set(true)
        } else {
            isCheckInVisible.set(false)
        }
    }

    /** Called when a reschedule API call completes successfully. */
    private fun onRescheduleSuccess() {
        // The refreshed list is requested first. The tracker's progress flag is posted next, and
        // the success event fires 400 ms after that, on the main thread.
        fetchWorkOrders()
        isSubmitting.set(false)
        Handler(Looper.getMainLooper()).post(ReloadRunnable)
        Handler(Looper.getMainLooper()).postDelayed({ rescheduleSucceeded.setValue(true) }, 400L)
    }

    /** Called when a reschedule API call fails. */
    private fun onRescheduleError(vararg response: RescheduleWorkOrderResponseBody) {
        isSubmitting.set(false)
        hasLoadError.set(true)
    }

    /**
     * The RequestManager instance keeps the listeners registered in init, and those capture this
     * ViewModel. Removing them by the same ids stops callbacks once the ViewModel is cleared.
     */
    override fun onCleared() {
        RequestManager.getInstance().removeListener(29)
        RequestManager.getInstance().removeListener(30)
        super.onCleared()
    }

    /** Sets the work order tracker's progress flag. */
    private object ReloadRunnable : Runnable {
        override fun run() {
            WorkOrderTracker.instance.showProgress.setValue(true)
        }
    }

    /** Formats dates for the month-year, day-of-month, and weekday displays. */
    companion object {

        @Throws(ParseException::class)
        fun formatMonthYear(passedDate: String): String {
            val tempFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
            val mthFormatter = SimpleDateFormat("MMM yyyy", Locale.UK)
            return mthFormatter.format(tempFormatter.parse(passedDate))
        }

        @Throws(ParseException::class)
        fun formatDayOfMonth(passedDate: String): String {
            val tempFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
            // "d" has no leading zero, so day "05" is shown as "5".
            val mthFormatter = SimpleDateFormat("d", Locale.UK)
            return mthFormatter.format(tempFormatter.parse(passedDate))
        }

        @Throws(ParseException::class)
        fun formatWeekDay(passedDate: String): String {
            val tempFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
            val weekdayFormatter = SimpleDateFormat("EEEE", Locale.UK)
            // The full UK weekday name is cut to three letters, so "Monday" becomes "Mon".
            return weekdayFormatter.format(tempFormatter.parse(passedDate)).substring(0, 3)
        }
    }
}
