/*
 * Holds the monitoring state behind the Monitoring facade. init builds a per-brand ParamsCache and
 * a RequestManager from the init params. getEngagement checks that state and the network, then
 * hands an EngagementRequest to the RequestManager. logout wipes the cache. The initialized flag
 * gates these calls, so getEngagement only proceeds between a successful init and a logout. A
 * main-looper Handler created in init lets other classes post callbacks to the UI thread.
 */
package monitoring

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import sdk.core.ConnectionMonitor
import app.logging.LpLog
import monitoring.identity.LPMonitoringIdentity
import app.monitoring.MonitoringInternalInitParams
import app.monitoring.MonitoringParams
import app.monitoring.callback.MonitoringErrorCode
import app.monitoring.callback.PageMonitoringListener
import monitoring.network.EngagementRequest
import monitoring.params.ParamsCache
import monitoring.request.RequestManager

internal open class MonitoringSdk : MonitoringApi {

    private var requestManager: RequestManager? = null
    var paramsCache: ParamsCache? = null
        private set
    /**
     * Application context from the init params; ParamsCache reads it through Monitoring.sdk while
     * being constructed, so it is assigned before the cache is built.
     */
    var context: Context? = null
        private set
    private var brandId: String? = null
    private var initialized = false

    private var mainHandler: Handler? = null

    /**
     * Return true if sdk is initialized
     */
    open fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * MonitoringInternalInitParams object to init monitoring
     *
     * @param monitoringInternalInitParams initParams
     */
    fun init(monitoringInternalInitParams: MonitoringInternalInitParams): Boolean {
        LpLog.debug(TAG, "init: Monitoring module version = 4.1.0")
        LpLog.debug(TAG, "Initializing Monitoring SDK. MonitoringInternalInitParams: $monitoringInternalInitParams")
        // Created before the brand check, so postToMainThread works even when init then fails on
        // an empty brand.
        mainHandler = Handler(Looper.getMainLooper())

        context = monitoringInternalInitParams.applicationContext
        brandId = monitoringInternalInitParams.accountId
        if (TextUtils.isEmpty(brandId)) {
            LpLog.warn(TAG, "BrandId is empty. Aborting")
            return false
        }
        paramsCache = brandId?.let { ParamsCache(it) }

        paramsCache?.let {
            it.appInstallId = monitoringInternalInitParams.appInstallId
            requestManager = RequestManager(brandId, it)
            initialized = true
        }

        return initialized
    }

    /**
     * Clears all the variables, clears the PrefsManager from monitoring stuff
     */
    override fun logout(context: Context): Boolean {
        LpLog.debug(TAG, "Logging out...")
        if (!initialized) {
            LpLog.warn(TAG, "Not initialized")
            return true
        }

        // Removes both the stored preferences and the in-memory values for this brand before the
        // reference is dropped; requestManager still holds the old cache but cannot be reached
        // through getEngagement until init succeeds again.
        paramsCache?.clear()
        paramsCache = null
        brandId = null
        this.context = null

        initialized = false

        return true
    }

    override fun getEngagement(context: Context, LPMonitoringIdentities: List<LPMonitoringIdentity>?, sde: MonitoringParams?, callback: PageMonitoringListener) {
        LpLog.debug(TAG, "GetEngagement. LPMonitoringIdentity: ${LPMonitoringIdentities?.firstOrNull()}, SDE: $sde")
        if (!initialized) {
            LpLog.warn(TAG, "Not initialized")
            callback.onError(MonitoringErrorCode.NOT_INITIALIZED, null)
            return
        }

        // Both early failures call the callback synchronously on the caller's thread, whereas CSDS
        // failures inside RequestManager are posted to the main thread.
        if (!ConnectionMonitor.isNetworkAvailable()) {
            LpLog.debug(TAG, "No network. calling callback.onError")
            callback.onError(MonitoringErrorCode.NO_NETWORK, null)
            return
        }

        val engagementRequest = EngagementRequest(context, LPMonitoringIdentities, sde, callback)
        requestManager?.requestWithCsds(context, engagementRequest, callback)
    }

    fun postToMainThread(runnable: Runnable) {
        // Does nothing before the first init, since mainHandler is still null then.
        mainHandler?.post(runnable)
    }

    companion object {
        private const val TAG = "Monitoring"
    }
}
