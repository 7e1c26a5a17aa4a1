/*
 * Declares the Retrofit calls for SMS notification subscriptions. A POST sends a
 * CreateSmsSubscription body to create a subscription, and a DELETE removes one by its ID.
 */
package com.jalvador.android.myvm.data

import com.jalvador.android.myvm.model.service.CreateSmsSubscription
import com.jalvador.android.myvm.model.service.SmsSubscriptionResponse
import com.jalvador.android.myvm.model.service.SmsUnsubscriptionResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ServiceNotifyAPI {
    @POST
    fun subscribeToSMS(@HeaderMap headerMap: Map<String, String>, @Body createSmsSubscription:CreateSmsSubscription, @Url url:String): Single<SmsSubscriptionResponse>

    /**
     * Retrofit appends the ID to the caller's URL as the eventSubscriptionID query parameter and
     * URL-encodes the value.
     */
    @DELETE
    fun unsubscribeFromSMS(@HeaderMap headerMap:Map<String, String>, @Url url:String, @Query("eventSubscriptionID") eventSubscriptionId: String): Single<SmsUnsubscriptionResponse>
}
