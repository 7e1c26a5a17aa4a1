/*
 * Keeps the observable state for an order's reschedule and delivery detail screen and fills it
 * from one TrackOrderItem in populate. Expected order is setupDefaults (loading on), then populate
 * (loading off, fields and flags derived), with markSubmitting and clearSubmitting wrapping any
 * submit. Click handlers and navigateBack, reload and triggerClose only post true to one of three
 * LiveData events for an observer to act on. Several flags are only ever set to true in populate,
 * so calling it again on the same instance keeps them from the earlier call.
 */
package com.jalvador.android.myvm.trackorder.detail

import android.text.TextUtils
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import sdk.crash.reporting.CrashReporter
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.trackorder.list.TrackOrderItem
import com.jalvador.myvm.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs

class RescheduleViewModel : ViewModel() {

    /**
     * Starts null when no application instance is available; the "- -" fields below show that
     * placeholder until populate replaces them.
     */
    private val orderTitle = ObservableField<String>(MyVmApplication.currentInstance()?.getString(R.string.your_order))
    private val slotDate = ObservableField("- -")
    private val serviceAddress = ObservableField("- -")
    private val orderNumber = ObservableField("- -")
    private val technicianName = ObservableField("- -")
    private val rescheduleInfoText = ObservableField<String>(MyVmApplication.currentInstance()?.getString(R.string.reschedule_info_text_24h))
    private val actionEnabled = ObservableBoolean(false)
    private val appointmentConfirmed = ObservableBoolean(false)
    private val isAvailable = ObservableBoolean(false)
    private val canEditSlot = ObservableBoolean(false)
    private val isInstallation = ObservableBoolean(false)
    private val isWithin24Hours = ObservableBoolean(false)
    private val showRescheduleWarning = ObservableBoolean(false)
    private val rescheduleDisabled = ObservableBoolean(false)
    private val rescheduleAllowed = ObservableBoolean(false)
    private val isLoading = ObservableBoolean(false)
    private val isSubmitting = ObservableBoolean(false)
    private val statusText = ObservableField("- -")
    private val deliveryInfoText = ObservableField("")
    private val isSplitDelivery = ObservableBoolean(false)
    private val deliveryPartText = ObservableField<String>()
    private val showEditButton = ObservableBoolean(false)
    private val showCollectButton = ObservableBoolean(false)
    private val trackingCompany = ObservableField("- -")
    private val deliveryStatus = ObservableField("- -")
    private val timeWindow = ObservableField("- -")
    private val isDispatchable = ObservableBoolean(false)
    private val closeEvent = MutableLiveData<Boolean>()
    private val reloadEvent = MutableLiveData<Boolean>()
    private val navigateBackEvent = MutableLiveData<Boolean>()

    /**
     * Returns the same object as getRescheduleAllowed, so both bindings always show the same
     * value.
     */
    fun getShowBookOrUpgrade(): ObservableBoolean = rescheduleAllowed

    /**
     * Posts the same event as reload(); LiveData.setValue must run on the main thread.
     */
    fun onRescheduleClicked() {
        reloadEvent.value = true
    }

    /**
     * This, onInfoClicked and navigateBack all post the same event, so an observer cannot tell
     * them apart.
     */
    fun onLinkClicked() {
        navigateBackEvent.value = true
    }

    fun onInfoClicked() {
        navigateBackEvent.value = true
    }

    fun onIconClicked() {
        closeEvent.value = true
    }

    fun getDeliveryInfoText(): ObservableField<String> {
        return deliveryInfoText
    }

    fun getOrderTitle(): ObservableField<String> {
        return orderTitle
    }

    fun getSlotDate(): ObservableField<String> {
        return slotDate
    }

    fun getServiceAddress(): ObservableField<String> {
        return serviceAddress
    }

    fun getRescheduleInfoText(): ObservableField<String> {
        return rescheduleInfoText
    }

    fun getOrderNumber(): ObservableField<String> {
        return orderNumber
    }

    fun getTechnicianName(): ObservableField<String> {
        return technicianName
    }

    fun getActionEnabled(): ObservableBoolean {
        return actionEnabled
    }

    fun getAppointmentConfirmed(): ObservableBoolean {
        return appointmentConfirmed
    }

    fun getIsAvailable(): ObservableBoolean {
        return isAvailable
    }

    fun getIsInstallation(): ObservableBoolean {
        return isInstallation
    }

    fun getCloseEvent(): MutableLiveData<Boolean> {
        return closeEvent
    }

    fun getIsWithin24Hours(): ObservableBoolean {
        return isWithin24Hours
    }

    fun getShowRescheduleWarning(): ObservableBoolean {
        return showRescheduleWarning
    }

    fun getRescheduleDisabled(): ObservableBoolean {
        return rescheduleDisabled
    }

    fun getRescheduleAllowed(): ObservableBoolean {
        return rescheduleAllowed
    }

    fun getIsLoading(): ObservableBoolean {
        return isLoading
    }

    fun getIsSubmitting(): ObservableBoolean {
        return isSubmitting
    }

    fun getReloadEvent(): MutableLiveData<Boolean> {
        return reloadEvent
    }

    fun getStatusText(): ObservableField<String> {
        return statusText
    }

    fun getIsSplitDelivery(): ObservableBoolean {
        return isSplitDelivery
    }

    fun getDeliveryPartText(): ObservableField<String> {
        return deliveryPartText
    }

    fun getNavigateBackEvent(): MutableLiveData<Boolean> {
        return navigateBackEvent
    }

    fun getShowEditButton(): ObservableBoolean {
        return showEditButton
    }

    fun getCanEditSlot(): ObservableBoolean {
        return canEditSlot
    }

    fun getShowCollectButton(): ObservableBoolean {
        return showCollectButton
    }

    fun getTrackingCompany(): ObservableField<String> {
        return trackingCompany
    }

    fun getDeliveryStatus(): ObservableField<String> {
        return deliveryStatus
    }

    fun getTimeWindow(): ObservableField<String> {
        return timeWindow
    }

    fun getIsDispatchable(): ObservableBoolean {
        return isDispatchable
    }

    fun navigateBack() {
        navigateBackEvent.value = true
    }

    fun reload() {
        reloadEvent.value = true
    }

    /**
     * Sets isLoading to true; populate turns it off again through hideLoading as its first step.
     */
    fun setupDefaults() {
        appointmentConfirmed.set(false)
        isAvailable.set(false)
        actionEnabled.set(false)
        isLoading.set(true)
    }

    fun markSubmitting() {
        isSubmitting.set(true)
    }

    fun hideLoading() {
        isLoading.set(false)
    }

    fun clearSubmitting() {
        isSubmitting.set(false)
    }

    /**
     * Accepts null and then only touches flags that do not depend on the item, such as
     * rescheduleAllowed (false) and the non-reschedulable text.
     */
    fun populate(item: TrackOrderItem?) {
        hideLoading()

        val context = MyVmApplication.currentInstance()?.applicationContext
        // Starts from the server flag, with false if any link in the chain is null; the 24-hour
        // check below may still clear it.
        var allowReschedule = item?.order?.details?.workOrderDetail?.orderRescheduleDetails?.rescheduleAllowed ?: false
        val orderType = item?.order?.details?.workOrderHeader?.orderTypeCode
        var canEdit = false
        var scheduleDateStr: String? = null

        if (orderType != null) {
            // Editable for type "IN" unless status is 5, or for status 6 or 4 whatever the type;
            // e.g. type "IN" with status 5 gives false, any type with status 4 gives true. With a
            // null type canEdit stays false.
            canEdit = (orderType == "IN" && item?.statusCode != 5) ||
                    item?.statusCode == 6 ||
                    item?.statusCode == 4
            // Runs only when the type is known, so otherwise canEditSlot keeps its earlier value;
            // it also needs status other than 1 and a non-empty description.
            canEditSlot.set(canEdit && item?.statusCode != 1 && !TextUtils.isEmpty(item?.description))
        }

        if (item != null) {
            orderTitle.set(item.statusDescription)
            // Drops every slash, so "12/05" becomes "1205".
            slotDate.set(item.appointment?.replace("/", ""))
            serviceAddress.set(item.description)
            actionEnabled.set(item.isVisible)
            appointmentConfirmed.set(item.isSelected)
            isAvailable.set(item.isDisabled)
            isInstallation.set(item.statusCode == 1)
            orderNumber.set(item.order?.orderNumber)
            technicianName.set(item.timeSlot)
            scheduleDateStr = item.order?.details?.workOrderDetail?.scheduleDate
            
            // expanded must be explicitly false; null does not raise the warning.
            if (item.statusCode == 1 && canEdit && !item.isNew && item.expanded != null && !item.expanded!!) {
                showRescheduleWarning.set(true)
            }
        }

        var isWithin24h = false
        try {
            // The pattern has no zone, so the date is read in the device's default time zone;
            // DateFormat.parse(String) ignores any text after the matched prefix.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
            // A missing date goes through the same catch as a bad one, is reported, and leaves
            // isWithin24h false.
            val d1 = sdf.parse(scheduleDateStr ?: throw ParseException("Missing schedule date", 0))
            val d2 = Calendar.getInstance().time
            // E.g. schedule 10:00 tomorrow, now 14:00 today: 20 h = 72,000,000 ms, below
            // 86,400,000, so it counts as within.
            val differenceInMilliSeconds = abs(d2.time - d1.time)
            // Appointments less than a day away (in either direction) can no longer be rescheduled
            if (differenceInMilliSeconds < (24 * 60 * 60 * 1000)) {
                isWithin24h = true
                // Status 1 and non-editable orders keep their reschedule flag and buttons here;
                // only isWithin24h is recorded for them.
                if (canEdit && item?.statusCode != 1) {
                    isWithin24Hours.set(true)
                    if (item?.statusCode == 4) {
                        showEditButton.set(false)
                    } else {
                        showEditButton.set(true)
                    }
                    allowReschedule = false
                }
            }
        } catch (e: ParseException) {
            CrashReporter.logException(e)
        }

        // Does not depend on canEdit, unlike the edit-button logic above.
        if (item != null && isWithin24h && item.statusCode == 1) {
            showCollectButton.set(true)
        }

        rescheduleAllowed.set(allowReschedule)

        // When canEdit is true, in the window and status is not 1, allowReschedule was already
        // cleared above, so status 6 is the only editable in-window case not disabled here.
        if (!canEdit) {
            rescheduleInfoText.set(context?.getString(R.string.reschedule_info_text_non_reschedulable))
            rescheduleDisabled.set(true)
        } else if (isWithin24h && item?.statusCode != 6 && item?.statusCode != 1 && !allowReschedule) {
            rescheduleDisabled.set(true)
            rescheduleInfoText.set(context?.getString(R.string.reschedule_info_text_24h))
        }

        // allowReschedule is still true only if the 24-hour check did not clear it; this block
        // then overrides both branches above, re-enabling even a non-editable order.
        if (item != null && item.cancellable && allowReschedule) {
            isSplitDelivery.set(true)
            // Status 6 is shown as the first part; every other status as the second.
            if (item.statusCode == 6) {
                deliveryPartText.set(context?.getString(R.string.first_of_two))
            } else {
                deliveryPartText.set(context?.getString(R.string.second_of_two))
            }
            rescheduleInfoText.set("")
            rescheduleDisabled.set(false)
        }

        if (item != null) {
            statusText.set(item.reference)
            // True for new items; otherwise the value of expanded, with null treated as false.
            isDispatchable.set(if (!item.isNew) {
                if (item.expanded != null) item.expanded!! else false
            } else true)

            timeWindow.set(item.postcode)
            // Overwrites the technicianName set from timeSlot above.
            if (item.isNew) {
                deliveryStatus.set(context?.getString(R.string.order_out_for_delivery))
                deliveryInfoText.set(context?.getString(R.string.delivery_info_text_collect))
                trackingCompany.set(context?.getString(R.string.tracking_company_collect_plus))
                technicianName.set(context?.getString(R.string.type_quickstart_collect))
            }
            // Runs after the isNew block, so an item that is both new and expanded ends up with
            // these four texts.
            if (item.expanded != null && item.expanded!!) {
                deliveryStatus.set(context?.getString(R.string.order_has_been_dispatched))
                deliveryInfoText.set(context?.getString(R.string.delivery_info_text_yodel))
                trackingCompany.set(context?.getString(R.string.tracking_company_yodel))
                technicianName.set(context?.getString(R.string.type_quickstart_yodel))
            }
        }
    }

    /**
     * Posts the same close event as onIconClicked.
     */
    fun triggerClose() {
        closeEvent.value = true
    }
}
