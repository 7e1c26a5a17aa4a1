/*
 * A LiveData for one event id that delivers values through postValue, which hands them to
 * observers on the main thread, and removes itself from EventBus when no observers remain.
 */
package com.jalvador.android.myvm.events

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class EventLiveData(private val eventId: Int) : LiveData<Any>() {

    override fun removeObserver(owner: Observer<in Any>) {
        super.removeObserver(owner)
        // forget the event once nothing observes it anymore
        if (hasObservers().not()) {
            EventBus.clearEvent(eventId)
        }
    }

    fun postEvent(value: Any) {
        postValue(value)
    }
}
