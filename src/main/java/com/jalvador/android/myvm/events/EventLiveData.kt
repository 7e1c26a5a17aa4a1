package com.jalvador.android.myvm.events

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * EventBus holds one instance per event id until the entry is cleared.
 */
class EventLiveData(private val eventId: Int) : LiveData<Any>() {

    override fun a(owner: Observer<in Any>) {
        super.a(owner)
        // forget the event once nothing observes it anymore
        if (b().not()) {
            EventBus.clearEvent(eventId)
        }
    }

    fun postEvent(value: Any) {
        a(value)
    }
}
