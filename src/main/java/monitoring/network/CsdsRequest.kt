/*
 * Runs one lookup of the brand's service domains at the given URL through BaseUriRequest and
 * relays the outcome to the monitoring callback. A successful map, possibly null, is passed
 * through unchanged; any error is reported as CSDS_ERROR with the original exception.
 */
package monitoring.network

import app.monitoring.callback.MonitoringCallback
import app.monitoring.callback.MonitoringErrorCode
import config.BaseUriRequest
import sdk.core.ResultCallback

/**
 * Looks up the brand's service domains (service name to host) for monitoring.
 */
class CsdsRequest(private val csdsUrl: String, private val brandId: String?, private val callback: MonitoringCallback<HashMap<String, String>, Exception>) {

    fun execute() {
        BaseUriRequest(csdsUrl, brandId, null, object : ResultCallback<HashMap<String, String>, Exception> {
            override fun onSuccess(response: HashMap<String, String>?) {
                callback.onSuccess(response)
            }

            override fun onError(error: Exception?) {
                callback.onError(MonitoringErrorCode.CSDS_ERROR, error)
            }
        }).execute()
    }
}
