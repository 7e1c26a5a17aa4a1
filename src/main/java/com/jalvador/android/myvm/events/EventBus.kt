/*
 * Routes integer-keyed events to lifecycle-aware observers. It lazily creates one EventLiveData
 * per id in a shared SparseArray, so observing or posting an unknown id creates its entry, and the
 * entry is dropped once its last observer is removed.
 */
package com.jalvador.android.myvm.events

import android.util.SparseArray

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

object EventBus {
    private val events = SparseArray<EventLiveData>()

    private fun getOrCreateEvent(eventId: Int): EventLiveData {
        var liveData = events[eventId]
        if (liveData == null) {
            liveData = EventLiveData(eventId)
            events.put(eventId, liveData)
        }
        return liveData
    }

    fun observe(event: Int, lifecycleOwner: LifecycleOwner, observer: Observer<Any>) {
        getOrCreateEvent(event).observe(lifecycleOwner, observer)
    }

    fun postEvent(event: Int, value: Any) {
        getOrCreateEvent(event).postEvent(value)
    }

    fun clearEvent(event: Int) {
        events.remove(event)
    }
}
