/*
 * Sends one engagement query for a page, built from the shared monitoring params cache plus the
 * identities and page parameters given to it, and posts the parsed answer to the listener. The
 * cache must be set before execute, or the listener hears NOT_INITIALIZED at once. The reply's
 * session and visitor ids are written back into the cache, so the next request carries them.
 * Success, parse failure and transport failure reach the listener through the SDK's main-thread
 * post, while the uninitialized case calls it on the caller's thread.
 */
package monitoring.network

import android.content.Context
import app.logging.LpLog
import app.monitoring.MonitoringParams
import app.monitoring.callback.MonitoringErrorCode
import app.monitoring.callback.PageMonitoringListener
import app.monitoring.engagement.PageEngagementParams
import app.net.http.HttpSender
import body.JsonObjectBody
import monitoring.Monitoring
import monitoring.MonitoringRequest
import monitoring.identity.LPMonitoringIdentity
import org.json.JSONArray
import org.json.JSONObject
import request.PostRequest
import sdk.core.ResultCallback
import sdk.messaging.monitoring.model.EngagementDetail

/**
 * Asks the monitoring service (smt domain) which engagements the consumer gets on a page.
 * The answer goes to the listener on the main thread.
 */
class EngagementRequest(
        private val context: Context,
        private val identities: List<LPMonitoringIdentity>?,
        private val params: MonitoringParams?,
        private val callback: PageMonitoringListener
) : MonitoringRequest {

    override fun execute() {
        val cache = Monitoring.sdk.paramsCache
        if (cache == null) {
            callback.onError(MonitoringErrorCode.NOT_INITIALIZED, null)
            return
        }
        val url = "https://${cache.smtDomain}/api/account/${cache.brandId}/monitoring/engagement?appInstallId=${cache.appInstallId}"
        val body = JSONObject()
        val ids = JSONArray()
        // Null identities send an empty array; each identity becomes an object of consumerId and
        // issuer, and a null value leaves its key out, as JSONObject.put removes a key when given
        // null.
        identities?.forEach { ids.put(JSONObject().put("consumerId", it.consumerId).put("issuer", it.issuer)) }
        body.put("identities", ids)
        body.put("pageId", params?.pageId)
        body.put("entryPoints", params?.entryPoints)
        body.put("engagementAttributes", params?.engagementAttributes)
        body.put("sessionId", cache.sessionId)
        body.put("visitorId", cache.visitorId)

        val request = PostRequest(url)
        request.setBody(JsonObjectBody(body))
        request.setCallback(object : ResultCallback<String, Exception> {
            override fun onSuccess(response: String?) {
                try {
                    // A null response parses as an empty string, which throws and reaches the
                    // catch as REQUEST_ERROR.
                    val json = JSONObject(response ?: "")
                    val details = ArrayList<EngagementDetail>()
                    val list = json.optJSONArray("engagementDetails") ?: JSONArray()
                    for (i in 0 until list.length()) {
                        val d = list.getJSONObject(i)
                        details.add(EngagementDetail(d.optString("campaignId", null), d.optString("engagementId", null),
                                d.optString("engagementRevision", null), d.optString("contextId", null),
                                d.optString("conversationState", null), d.optString("status", null)))
                    }
                    // These overwrite the cached ids even when the reply omits them, leaving them
                    // null for the next request.
                    val sessionId = json.optString("sessionId", null)
                    val visitorId = json.optString("visitorId", null)
                    cache.sessionId = sessionId
                    cache.visitorId = visitorId
                    // The page id falls back to the requested one, then to an empty string when
                    // neither is present.
                    val result = PageEngagementParams(json.optString("pageId", params?.pageId ?: ""), sessionId, visitorId, details)
                    Monitoring.sdk.postToMainThread(Runnable { callback.onSuccess(result) })
                } catch (e: Exception) {
                    LpLog.error(TAG, "bad engagement answer", e)
                    Monitoring.sdk.postToMainThread(Runnable { callback.onError(MonitoringErrorCode.REQUEST_ERROR, e) })
                }
            }

            override fun onError(error: Exception?) {
                Monitoring.sdk.postToMainThread(Runnable { callback.onError(MonitoringErrorCode.REQUEST_ERROR, error) })
            }
        })
        HttpSender.send(request)
    }

    companion object {
        private const val TAG = "EngagementRequest"
    }
}
