/*
 * Holds the bill screen's state as data-binding observables and LiveData, filled in by callbacks
 * from the RequestManager singleton. init registers four listeners under ids 5, 6, 7 and 20
 * (dashboard-and-bill, bill history, bill, dashboard), and onCleared removes those same ids.
 * requestBill and setLoadStep start requests. The listeners store the dashboard, bill and bill
 * history, and route status codes into errorCodeLive through setErrorState. The view-bill and pay
 * buttons move into a pressed state when a bill history load starts and back to normal when it
 * ends.
 */
package com.jalvador.android.myvm.billing.ui

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.data.RequestManager.BillHistoryListener
import com.jalvador.android.myvm.data.RequestManager.BillListener
import com.jalvador.android.myvm.data.RequestManager.DashboardAndBillListener
import com.jalvador.android.myvm.data.RequestManager.DashboardListener
import com.jalvador.android.myvm.model.DashboardAndBillResponse
import com.jalvador.android.myvm.model.billing.BillHistory
import com.jalvador.android.myvm.model.billing.MyBillResponse
import com.jalvador.android.myvm.model.home.Dashboard
import com.jalvador.myvm.R

/*
View model holding the bill, bill history and dashboard state
 */

class BillViewModel (application: Application): AndroidViewModel(application) {

    /**
     * Set by both the dashboard-and-bill and the dashboard listeners, so it holds whichever
     * reported last.
     */
    var dashboard: Dashboard? = null

    /**
     * The dashboard listener checks this to decide whether the bill counts as loaded.
     */
    private val myBillResponse = ObservableField<MyBillResponse>()

    /**
     * Application context, used only to read button strings.
     */
    @SuppressLint("StaticFieldLeak")
    private val appContext: Context = application.applicationContext

    val payVisibility = ObservableBoolean()

    val payEnabled = ObservableBoolean()


    val payButtonText = ObservableField<String>()

    val viewBillText = ObservableField<String>()

    val viewBillEnabled = ObservableBoolean()

    // The view-bill and payment actions both load the bill history (setLoadStep), so both follow
    // the bill history flag the bill screen sets.
    val autoPayVisibility get() = billHistoryEnabled

    val paymentLinkVisibility get() = billHistoryEnabled

    val dueAmountVisibility = ObservableBoolean()

    val ibanVisibility = ObservableBoolean()

    val directDebitVisibility = ObservableBoolean()

    val spinnerVisibility = ObservableBoolean()

    val messageUsEnabled = ObservableBoolean()

    val billHistoryEnabled = ObservableBoolean()

    val directDebitSelected = ObservableBoolean()

    val pastDue = ObservableBoolean()

    val hasNotification = ObservableBoolean()

    val disconnected = ObservableBoolean()

    val selectedTab = ObservableInt()

    /**
     * Starts false at the end of init. It turns true only once a bill response exists, through
     * either the bill listener or a later dashboard callback.
     */
    private val billLoadedFlag = MutableLiveData<Boolean>()

    private val errorCodeLive = MutableLiveData<Int?>()

    private val errorCodeLiveData = MutableLiveData<Int?>()

    private val loadingLive = MutableLiveData<Boolean>()

    private val successLive = MutableLiveData<Boolean>()

    var billHistory: BillHistory? = null

    fun getMyBillResponseLiveData() : ObservableField<MyBillResponse> {
        return myBillResponse
    }


    fun getLoadingState(): LiveData<Boolean> {
        return loadingLive
    }

    val errorCode: LiveData<Int?>
        get() = errorCodeLive

    // holds the load step once the bill history arrived, 504 and then null when it failed
    fun getBillHistoryLoadState(): LiveData<Int?> {
        return errorCodeLiveData
    }

    /**
     * Returns the mutable object so callers can reset the flag; getBillLoaded returns the same
     * object read-only.
     */
    fun getBillLoadedLiveData(): MutableLiveData<Boolean> {
        return billLoadedFlag
    }

    fun getBillLoaded() : LiveData<Boolean> {
        return billLoadedFlag
    }

    fun getSuccessLiveData() : LiveData<Boolean> {
        return successLive
    }

    fun setSuccess(isSuccess: Boolean) {
        successLive.value = isSuccess
    }

    /**
     * Only 0, 1 and 2 change anything; any other status is ignored. Code 1 also returns both
     * buttons to their normal state.
     */
    fun setErrorState(currentErrorState: Int) {

            when(currentErrorState) {
                0 -> {
                    errorCodeLive.value = 0
                }
                1 ->{
                    errorCodeLive.value = 1
                    resetButtons()
                }
                2 ->{
                    errorCodeLive.value = 2
                }
            }
    }

    /**
     * Tells the bill history callbacks which action asked for the load: 0 view bill, 1 pay, 2
     * neither.
     */
    private var loadStep = 0

    /**
     * Each known step retries the bill history with 6, the id the bill history listener uses.
     * Steps 0 and 1 first press their button. Other values store the step but start nothing.
     */
    fun setLoadStep(step: Int) {
        loadStep = step
        when (step) {
            0 ->{
                setViewBillState(true)
                RequestManager.getInstance().retryBillHistory(6)
            }
            1 -> {
                setPayState(true)
                RequestManager.getInstance().retryBillHistory(6)
            }
            2 -> {
               RequestManager.getInstance().retryBillHistory(6)
            }
        }

    }

    /**
     * The spinner stays on until the dashboard-and-bill listener reports a status and calls
     * resetLoading.
     */
    fun requestBill(sessionId: String, aOnlinePaymentPermission: Int) {
        startLoading()
        RequestManager.getInstance().retryDashboardAndBill(sessionId, aOnlinePaymentPermission)

    }

    fun setSelectedTab(tab: Int) {
        selectedTab.set(tab)
    }

    // Clears the handled bill action, so a later observer does not run it again.
    fun resetState() {
        errorCodeLiveData.value = null
    }

    fun resetLoading() {
        spinnerVisibility.set(false)
        loadingLive.value = false
    }

    fun startLoading() {
        spinnerVisibility.set(true)
        loadingLive.value = true
    }

    fun resetButtons() {
        setPayState(false)
        setViewBillState(false)
    }

    /**
     * Pressed clears the label and sets viewBillEnabled true; otherwise the label is restored and
     * the flag set false.
     */
    private fun setViewBillState(pressed: Boolean) {
        if(pressed) {
            viewBillText.set("")
            viewBillEnabled.set(true)
        } else {
            viewBillText.set(appContext.getString(R.string.view_latest_bill_button))
            viewBillEnabled.set(false)
        }
    }

    /**
     * Same pattern as setViewBillState. When the IBAN row is visible, it also shows or hides the
     * pay button along with the pressed state.
     */
    fun setPayState(pressed: Boolean) {
        if(pressed) {
            payButtonText.set("")
            payEnabled.set(true)
            if(ibanVisibility.get() == true) {
                payVisibility.set(true)
                payButtonText.set("")
            }
        } else {
            payButtonText.set(appContext.getString(R.string.make_a_payment))
            payEnabled.set(false)
            if(ibanVisibility.get() == true) {
                payVisibility.set(false)
                payButtonText.set(appContext.getString(R.string.make_a_payment))
            }
        }


    }


    init {
        RequestManager.getInstance().addListener(object : DashboardAndBillListener {
            override fun onStatus(status: Int) {
                // Ends the spinner started by requestBill before passing the code on.
                resetLoading()
                setErrorState(status)
            }

            override fun onDashboardAndBill(reponse: DashboardAndBillResponse) {
                this@BillViewModel.dashboard = reponse.dashboard
            }
        }, 5)
        RequestManager.getInstance().addListener(object : BillHistoryListener {
            override fun onStatus(status: Int) {
                // With step 2 no button is waiting, so the status does not go to setErrorState.
                if(loadStep != 2) {
                    setErrorState(status)
                }
                // Active observers get 504 at once. The value then returns to null so an observer
                // attaching later does not see the failure again.
                errorCodeLiveData.value = 504
                errorCodeLiveData.value = null
            }

            override fun onBillHistory(response: BillHistory) {
                this@BillViewModel.billHistory = response
                // Observers learn which step asked for the load; both buttons then return to
                // normal.
                errorCodeLiveData.value = loadStep
               setViewBillState(false)
               setPayState(false)
           }


        }, 6)

        RequestManager.getInstance().addListener(object : BillListener {
            override fun onStatus(status: Int) {
                setErrorState(status)
            }

            override fun onBill(response: MyBillResponse?) {
                myBillResponse.set(response)
                // Also kept on the application instance when one exists.
                MyVmApplication.currentInstance()?.billResponse = response
                billLoadedFlag.value = true

            }
        }, 7)
        RequestManager.getInstance().addListener(object : DashboardListener {

            override fun onStatus(status: Int) {
                setErrorState(status)
            }

            override fun onDashboard(reponse: Dashboard) {
                this@BillViewModel.dashboard = reponse
                // The bill may arrive before or after the dashboard, and the flag turns true here
                // only if the bill is already present.
                if( myBillResponse.get() != null){
                    billLoadedFlag.value = true
                }

            }
        }, 20)
        billLoadedFlag.value = false
    }

    /**
     * Removes listeners by the same ids used in init, so the two lists must stay in step.
     */
    override fun onCleared() {
        RequestManager.getInstance().removeListener(5)
        RequestManager.getInstance().removeListener(6)
        RequestManager.getInstance().removeListener(7)
        RequestManager.getInstance().removeListener(20)

        super.onCleared()
    }

    companion object BillViewModelMarker
}
