/*
 * Keeps the observable state for a service-status screen and bridges it to RequestManager
 * callbacks. The init block registers two listeners under the keys 13 and 14. Service-status
 * results go to the application instance and serviceStatus, then set serviceStatusLoaded.
 * Dashboard results go to the application, then dashboardResponse, then set dashboardLoaded. Both
 * listeners forward error codes through setStatusCode. Views read the fields through getters and
 * push user actions back through triggerRetry, triggerRefresh and onServiceTypeSelected. The
 * listeners stay registered from construction until onCleared removes them by the same keys.
 */
package com.jalvador.android.myvm.servicestatus

import android.app.Application
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.listener.MarkerListener
import com.jalvador.android.myvm.model.home.Dashboard
import com.jalvador.android.myvm.model.home.DashboardResponse
import com.jalvador.android.myvm.model.service.ServiceStatusResponse
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.myvm.R

class ServiceStatusViewModel(application: Application) : AndroidViewModel(application) {

    // LiveData objects
    private val dashboardLoaded = MutableLiveData<Boolean>()
    /**
     * A plain field rather than an observable, so a change here notifies no one; observers learn
     * of new data through dashboardLoaded, which the dashboard callback sets only after this field
     * is written.
     */
    private var dashboardResponse: DashboardResponse? = null
    private val serviceStatusLoaded = MutableLiveData<Boolean>()
    private val loading = ObservableBoolean(false)
    private val errorVisible = ObservableBoolean(true)
    private val contentVisible = ObservableBoolean(true)
    private val progressVisible = ObservableBoolean(true)
    private val noticeVisible = ObservableBoolean(false)
    private val statusTitle = ObservableBoolean()
    private val title = ObservableField<String>()
    private val message = ObservableField<String>()
    private val buttonEnabled = ObservableBoolean(false)
    private val serviceStatus = ObservableField<ServiceStatusResponse?>()
    private val dashboardItems = ObservableField<MarkerListener>()
    private val statusCode = MutableLiveData<Int>()
    private val toggleState = MutableLiveData<Boolean>()
    private val refreshEvent = MutableLiveData<Boolean>()
    private val retryEvent = MutableLiveData<Boolean>()
    private val tvSummaryRetryVisible = ObservableBoolean(true)
    private val broadbandRetryVisible = ObservableBoolean(true)
    private val phoneRetryVisible = ObservableBoolean(true)
    private val serviceText = ObservableField<String>()
    private val broadbandSubscriptionFlag = ObservableBoolean(false)
    private val hasTrackOrders = ObservableBoolean(false)
    private val viewsReset = ObservableBoolean(false)

    /**
     * Registering here ties each listener's lifetime to this ViewModel; the keys 13 and 14 must
     * match the ones passed to removeListener in onCleared.
     */
    init {
        val activationPending = ObservableBoolean(false)

        RequestManager.getInstance().addListener(object : RequestManager.ServiceStatusListener {
            override fun onServiceStatus(serviceStatusResponse: ServiceStatusResponse?) {
                // The application receives the response only when it and the response are both
                // non-null, but serviceStatus below is set even to null.
                updateApplication(serviceStatusResponse)
                noticeVisible.set(false)
                serviceStatus.set(serviceStatusResponse)
                // Set to true on every response, a null one included; setValue dispatches even
                // when the value is already true, so observers run again each time. setValue also
                // requires the main thread, so this callback must arrive on it.
                serviceStatusLoaded.value = true
            }

            override fun onStatus(statusCode: Int) {
                noticeVisible.set(false)
                setStatusCode(statusCode)
            }
        }, 13)

        RequestManager.getInstance().addListener(object : RequestManager.DashboardListener{
            override fun onDashboard(dashboard: Dashboard) {
                // When no application instance exists, the dashboard is not stored there but is
                // still kept in this ViewModel.
                val app = MyVmApplication.currentInstance()
                app?.dashboard = dashboard
                setDashboardResponse(dashboard.dashboardResponse)
                dashboardLoaded.value = true
            }

            override fun onStatus(statusCode: Int) {
                setStatusCode(statusCode)
            }
        }, 14)
    }

    fun getRefreshEvent(): LiveData<Boolean> {
        return refreshEvent
    }

    fun getToggleState(): LiveData<Boolean> {
        return toggleState
    }

    fun getStatusTitle(): ObservableBoolean {
        return statusTitle
    }

    fun getErrorVisible(): ObservableBoolean {
        return contentVisible
    }

    fun getDashboardItems(): ObservableField<MarkerListener> {
        return dashboardItems
    }

    fun getLoading(): ObservableBoolean {
        return loading
    }

    fun getLoadingFlag(): ObservableBoolean = loading

    fun getTvSummaryRetryVisible(): ObservableBoolean = tvSummaryRetryVisible

    fun getBroadbandRetryVisible(): ObservableBoolean = broadbandRetryVisible

    fun getPhoneRetryVisible(): ObservableBoolean = phoneRetryVisible

    fun getServiceText(): ObservableField<String> = serviceText

    fun getBroadbandSubscriptionFlag(): ObservableBoolean = broadbandSubscriptionFlag

    fun hasTrackOrders(): ObservableBoolean = hasTrackOrders

    fun viewsReset(): ObservableBoolean = viewsReset

    fun getDashboardLoaded(): MutableLiveData<Boolean> {
        return dashboardLoaded
    }

    fun getDashboardResponse(): DashboardResponse? {
        return dashboardResponse
    }

    fun getServiceStatusLoaded(): MutableLiveData<Boolean> {
        return serviceStatusLoaded
    }

    fun getServiceStatus(): ObservableField<ServiceStatusResponse?> {
        return serviceStatus
    }

    fun getProgressVisible(): ObservableBoolean {
        return progressVisible
    }

    fun getStatusCode(): LiveData<Int> {
        return statusCode
    }

    fun getMessage(): ObservableField<String> {
        return message
    }

    fun getTitle(): ObservableField<String> {
        return title
    }

    fun getContentVisible(): ObservableBoolean {
        return errorVisible
    }

    fun getNoticeVisible(): ObservableBoolean {
        return noticeVisible
    }

    fun getButtonEnabled(): ObservableBoolean {
        return buttonEnabled
    }

    fun unsubscribeStatus() {
        RequestManager.getInstance().retryServiceStatus(13)
    }

    fun getRetryEvent(): LiveData<Boolean> {
        return retryEvent
    }

    /**
     * Trigger retry
     */
    fun triggerRetry() {
        // Only true is ever posted here, and LiveData replays the latest value to any observer
        // that subscribes later.
        retryEvent.value = true
    }

    /**
     * Refresh event
     */
    fun triggerRefresh() {
        // As with the retry event, LiveData replays this true value to observers that attach
        // afterwards.
        refreshEvent.value = true
    }

    /**
     * Set home response
     *
     * @param n
     */
    fun setDashboardResponse(n: DashboardResponse?) {
        dashboardResponse = n
    }

    private fun updateApplication(response: ServiceStatusResponse?) {
        val app = MyVmApplication.currentInstance()
        if (app != null && response != null) {
            app.onServiceStatus(response)
        }
    }

    fun setStatusCode(statusCode: Int) {
        // Only the codes 0, 1 and 2 are forwarded; any other code, such as 5, is dropped and the
        // previous value stays in place.
        when (statusCode) {
            0 -> this.statusCode.setValue(0)
            1 -> this.statusCode.setValue(1)
            2 -> this.statusCode.setValue(2)
            else -> {}
        }
    }

    fun onServiceTypeSelected(serviceTitle: String?) {

        val context = MyVmApplication.currentInstance()?.getApplicationContext()
        // A toggleState that has never been set reads as null, which counts as not true, so the
        // first call sets it to true and each later call flips it. The message is set the same way
        // on both branches.
        if (toggleState.getValue() == true) {
            message.set(serviceTitle)
            toggleState.setValue(false)
        } else {
            message.set(serviceTitle)
            toggleState.setValue(true)
        }

        // A null title still flips the toggle and clears the message, but it records no analytics.
        if (serviceTitle == null) {
            return
        } else if (serviceTitle == context?.getString(R.string.broadband)) {
            // When context is null, context?.getString yields null and never equals a non-null
            // title, so the `!!` calls in these branches run only with a non-null context.
            AnalyticsTracker.trackPageViewWithSetting(MyVmApplication.currentInstance(),
                                                    context!!.getString(R.string.tracking_service_status_broadband),
                                                    context!!.getString(R.string.evar189),
                                                    context!!.getString(R.string.tracking_service_status_issues))
        }
        else if (serviceTitle == context?.getString(R.string.phone)) {
            AnalyticsTracker.trackPageViewWithSetting(MyVmApplication.currentInstance(),
                                                    context!!.getString(R.string.tracking_service_status_phone),
                                                    context!!.getString(R.string.evar189),
                                                    context!!.getString(R.string.tracking_service_status_issues))
        }
    }

    override fun onCleared() {
        // Removes both listeners that init registered, using the same keys, before the base class
        // clears.
        RequestManager.getInstance().removeListener(14)
        RequestManager.getInstance().removeListener(13)
        super.onCleared()
    }
}
