/*
 * Backs the track-order list screen with observable loading, empty, error and order-list state for
 * data binding. The bindDAta binding adapter builds a new LinearLayoutManager and
 * TrackOrderAdapter each time it runs. It uses the fragment last registered through
 * setCurrentFragment. Registration should come first; otherwise the adapter gets a null fragment
 * and taps open nothing.
 */
package com.jalvador.android.myvm.trackorder.list

import android.app.Application
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

class TrackOrderViewModel(application: Application) : AndroidViewModel(application) {
    val orders: ObservableField<List<TrackOrderItem>> = ObservableField()
    val loading = ObservableBoolean(false)
    val empty = ObservableBoolean(false)
    val errorMessage = ObservableField<String>()

    fun setCurrentFragment(trackOrderFragment: TrackOrderFragment) {
        currentFragment = WeakReference(trackOrderFragment)
    }

    fun hideLoading() {
        loading.set(false)
    }

    fun showLoading() {
        loading.set(true)
    }

    fun setEmpty(empty: Boolean) {
        this.empty.set(empty)
    }

    fun setErrorMessage(errorMessage: String) {
        this.errorMessage.set(errorMessage)
    }

    companion object {
        /**
         * This lives in the companion, so every instance of this ViewModel shares it. The
         * WeakReference does not keep the fragment alive, and get() returns null once the fragment
         * is collected.
         */
        private var currentFragment: WeakReference<TrackOrderFragment>? = null

        @BindingAdapter("bindDAta")
        @JvmStatic
        fun setupRecyclerView(rv: RecyclerView, list: List<TrackOrderItem>?) {
            rv.layoutManager = LinearLayoutManager(rv.context)
            rv.adapter = TrackOrderAdapter(currentFragment?.get(), list)
        }
    }
}
