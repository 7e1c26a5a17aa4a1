/*
 * Keeps dashboard state for data-bound views. It registers a listener with the shared
 * RequestManager under id 12 when created and removes that id in onCleared. A dashboard callback
 * stores the whole response. refreshDetails then copies the TV, broadband and phone details from
 * its success part into their own fields, and flags loading and the end of a refresh. Status codes
 * 0 to 2 become errorCodeLive events, and read-only LiveData getters expose the private mutable
 * holders.
 */
package com.jalvador.android.myvm.feature.dashboard

import android.app.Application
import android.util.Log
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.model.home.Dashboard
import com.jalvador.android.myvm.model.home.DashboardResponse
import com.jalvador.android.myvm.model.home.ProductDetails

class DashboardViewModel(application: Application) : AndroidViewModel(application) {

    val dashboardResponse: ObservableField<DashboardResponse> = ObservableField()
    val tvDetails: ObservableField<ProductDetails> = ObservableField()
    val broadbandDetails: ObservableField<ProductDetails> = ObservableField()
    val phoneDetails: ObservableField<ProductDetails> = ObservableField()
    val spinnerVisible = ObservableBoolean()
    val refreshing = ObservableBoolean(false)
    val notificationShown = ObservableBoolean(false)
    val carouselPosition = MutableLiveData<Int>()
    val menuOpen = MutableLiveData<Boolean>()
    private val showAllProducts = ObservableBoolean(false)
    private val loadingLiveData = MutableLiveData<Boolean>()
    private val toggleLiveData = MutableLiveData<Boolean?>()
    private val errorCodeLiveData = MutableLiveData<Int>()

    companion object

    val loadingLive: LiveData<Boolean>
        get() = loadingLiveData

    val toggleLive: LiveData<Boolean?>
        get() = toggleLiveData

    val errorCodeLive: LiveData<Int>
        get() = errorCodeLiveData

    fun showAllProducts(): ObservableBoolean = showAllProducts

    /**
     * Flips toggleLive and treats an unset value as false, so successive calls give true, then
     * false, then true again.
     */
    fun toggleValue() {
        if (toggleLiveData.value != null && toggleLiveData.value!!) {
            toggleLiveData.value = false
            return
        }
        toggleLiveData.value = true
    }


    /**
     * With no stored response the three detail fields keep their old values, but loading is still
     * flagged true and refreshing is cleared.
     */
    fun refreshDetails() {
        if (this@DashboardViewModel.dashboardResponse.get() != null) {
            // A null success part sets all three detail fields to null.
            val stub = dashboardResponse.get()!!.success
            this@DashboardViewModel.tvDetails.set(stub?.tvProductDetails)
            this@DashboardViewModel.broadbandDetails.set(stub?.broandbandProductDetails)
            this@DashboardViewModel.phoneDetails.set(stub?.phoneProductDetails)
        }
        loadingLiveData.value = true
        refreshing.set(false)
    }

    init {

        // The id passed after the listener is the key onCleared uses to remove it, so both must
        // stay equal.
        RequestManager.getInstance().addListener(object : RequestManager.DashboardListener {
            override fun onDashboard(dashboardResponse: Dashboard) {
                this@DashboardViewModel.dashboardResponse.set(dashboardResponse.dashboardResponse)
                refreshDetails()
                onRefreshChanged(true)
            }

            override fun onStatus(statusCode: Int) {
                Log.e("PACKAGE", "ON_ERROR$statusCode")
                // Any other code is only logged and leaves errorCodeLive unchanged.
                when (statusCode) {
                    0 -> errorCodeLiveData.setValue(0)
                    1 -> errorCodeLiveData.setValue(1)
                    2 -> errorCodeLiveData.setValue(2)
                }
            }
        }, 12)
    }

    fun onRefreshChanged(isDone: Boolean) {}

    override fun onCleared() {
        RequestManager.getInstance().removeListener(12)
        super.onCleared()
    }
}
