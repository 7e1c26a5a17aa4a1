package monitoring.request

import android.content.Context
import app.logging.LpLog
import monitoring.Monitoring
import monitoring.MonitoringRequest
import monitoring.csds.CsdsService
import app.monitoring.callback.MonitoringErrorCode
import app.monitoring.callback.MonitoringCallback
import app.monitoring.engagement.MonitoringResponse
import monitoring.network.CsdsRequest
import monitoring.params.ParamsCache

internal class RequestManager(private val brandId: String?, val paramsCache: ParamsCache) {

    /**
     * Request with CSDS. If valid CSDS domains exist in the cache, the request is executed right away.
     * Otherwise the domains are fetched from CSDS and stored first, then the request is executed.
     * If CSDS fails, [callback] gets a CSDS error on the main thread.
     */
    fun requestWithCsds(
        context: Context,
        request: MonitoringRequest,
        callback: MonitoringCallback<out MonitoringResponse, Exception>
    ) {
        val currentTime = System.currentTimeMillis()
        // After clear(), lastCsdsUpdate is 0, so timeToUpdate is 86,400,000. Any real clock is
        // past that, which forces a CSDS call.
        val timeToUpdate = paramsCache.lastCsdsUpdate + CSDS_EXPIRE_TIME
        LpLog.debug(TAG, "Current time: $currentTime, last CSDS update time: ${paramsCache.lastCsdsUpdate}, expire time: $timeToUpdate")

        // If domains already exist and they have not expired yet, proceed to request
        if (paramsCache.hasDomains() && currentTime <= timeToUpdate) {
            LpLog.debug(TAG, "CSDS data exist in cache. Proceed to request")
            // Runs on the caller's thread here. In the CSDS branch it runs from inside the
            // CsdsRequest callback.
            request.execute()
        } else {
            LpLog.debug(TAG, "CSDS data does not exist or expired. Call CSDS")
            // Do a new CSDS call and then proceed to request
            val csdsUrl = CsdsService.getCsdsUrl(context, brandId)
            CsdsRequest(csdsUrl, brandId, object : MonitoringCallback<HashMap<String, String>, Exception> {
                override fun onSuccess(result: HashMap<String, String>?) {
                    result?.let { it ->
                        LpLog.info(TAG, it.toString())

                        // The result is ignored, so the request still executes even if no domain
                        // changed.
                        paramsCache.updateCsdsDomains(it)

                        LpLog.debug(TAG, "Calling the next request...")
                        request.execute()
                    } ?: run {
                        LpLog.error(TAG, "csdsDependantRequest: Received empty CSDS domain map")
                        // The handler is always set here, because a RequestManager exists only
                        // after init has created it.
                        Monitoring.sdk.postToMainThread(Runnable {
                            callback.onError(MonitoringErrorCode.CSDS_ERROR, null)
                        })
                    }
                }

                override fun onError(code: MonitoringErrorCode, error: Exception?) {
                    LpLog.error(TAG, error)
                    Monitoring.sdk.postToMainThread(Runnable {
                        // The incoming code is replaced, so the caller always sees CSDS_ERROR.
                        callback.onError(MonitoringErrorCode.CSDS_ERROR, error)
                    })
                }
            }).execute()
        }
    }

    companion object {
        private const val TAG = "MonitoringRequestManager"

        // One day in milliseconds
        private const val CSDS_EXPIRE_TIME = 86400000L
    }
}
