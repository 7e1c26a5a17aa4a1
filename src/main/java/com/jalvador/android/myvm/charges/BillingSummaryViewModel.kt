/*
 * Holds the observable state for a billing summary screen and fills it from unbilled-transaction
 * callbacks that come from the RequestManager singleton. Construction registers the instance as a
 * listener. onUnbilled keeps the first customer statement, publishes the full response on
 * billLiveData one second later, sets amount from the first telephone usage entry and rebuilds
 * resourceIds. selectResourceAt then copies one of those ids into selectedResource, so it has an
 * effect only once a statement with usage summaries has arrived.
 */
package com.jalvador.android.myvm.charges

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.model.billing.CustomerStatement
import com.jalvador.android.myvm.model.billing.MyBillResponse

/**
 * Registered under key 18 when constructed and removed under 18 in onCleared(). Both numbers must match.
 */
class BillingSummaryViewModel(app: Application) : AndroidViewModel(app), RequestManager.UnbilledTransactionListener {
    val totalAmount: ObservableField<String> = ObservableField()
    val chargeDate: ObservableField<String> = ObservableField()

    val selectedResource: ObservableField<String> = ObservableField()
    val loading: ObservableBoolean = ObservableBoolean(false)

    val amount: ObservableField<String>
    val description: ObservableField<String>
    val caption: ObservableField<String>
    val chargesVisible: ObservableInt

    /**
     * Resource identifiers in product-usage-summary order. Entries whose identifier is null are
     * skipped, so an index here may not match the summary's index.
     */
    private val resourceIds: ArrayList<String>
    private var selectedIndex: Int
    private var statement: CustomerStatement? = null

    val statusLiveData = MutableLiveData<Int>()
    val billLiveData = MutableLiveData<MyBillResponse>()
    val loadingLiveData = MutableLiveData<Boolean>()

    init {
        amount = ObservableField()
        description = ObservableField()
        caption = ObservableField()
        chargesVisible = ObservableInt()
        resourceIds = ArrayList()
        selectedIndex = 0
        registerListener()
    }

    private fun buildResourceIds() {
        // A null or empty summary returns before clear(), so ids from an earlier statement stay in
        // place.
        if (statement?.productUsageSummary == null || statement?.productUsageSummary!!.isEmpty()) {
            return
        }
        resourceIds.clear()
        for (i in 0 until statement?.productUsageSummary!!.size) {
            statement?.productUsageSummary?.get(i)?.resourceIdentifier?.let { resourceIds.add(it) }
        }
    }

    private fun registerListener() {
        RequestManager.getInstance().addListener(this, 18)
    }

    override fun onStatus(status: Int) {
        statusLiveData.value = status
    }

    override fun onUnbilled(resp: MyBillResponse) {
        statement = resp.customerStatementList?.firstOrNull()
        // A fresh main-looper Handler sets the value on the main thread about 1000 ms later, while
        // amount and resourceIds below are updated right away.
        Handler(Looper.getMainLooper()).postDelayed({
            billLiveData.value = resp
        }, 1000)

        val usage = statement?.telephoneProductUsage
        if (usage != null && usage.isNotEmpty()) {
            amount.set(usage[0].amount?.amountStr)
        }
        buildResourceIds()
    }

    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    fun toggleLoading() {
        loadingLiveData.value = true
        loadingLiveData.value = false
    }

    fun retryUnbilledTransactions() {
        RequestManager.getInstance().retryUnbilledTransactions(18)
    }

    fun selectResourceAt(index: Int) {
        // Only an empty list is checked, so the index must still be below resourceIds.size.
        if (resourceIds.size > 0) {
            selectedResource.set(resourceIds[index])
        }
    }

    override fun onCleared() {
        RequestManager.getInstance().removeListener(18)
        super.onCleared()
    }
}
