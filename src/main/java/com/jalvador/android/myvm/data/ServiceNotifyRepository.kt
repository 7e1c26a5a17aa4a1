/*
 * Subscribes to and unsubscribes from SMS service notifications through one API. Each call takes a
 * header map and URL built by the caller and returns one RxJava Single.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.service.CreateSmsSubscription
import com.jalvador.android.myvm.model.service.SmsSubscriptionResponse
import com.jalvador.android.myvm.model.service.SmsUnsubscriptionResponse

import io.reactivex.Single

class ServiceNotifyRepository(private val serviceNotifyAPI: ServiceNotifyAPI) {

    fun subscribeToSms(headerMap: kotlin.collections.Map<String, String>,
                       body: CreateSmsSubscription,
                       url: String): Single<SmsSubscriptionResponse> {
        return serviceNotifyAPI.subscribeToSMS(headerMap, body, url)
    }

    fun unsubscribeFromSms(headerMap: kotlin.collections.Map<String, String>,
                       eventSubscriptionId: String,
                       url: String): Single<SmsUnsubscriptionResponse> {
        // The API takes the URL before the subscription id, which is the reverse of this method's
        // parameter order.
        return serviceNotifyAPI.unsubscribeFromSMS(headerMap, url, eventSubscriptionId)
    }
}
