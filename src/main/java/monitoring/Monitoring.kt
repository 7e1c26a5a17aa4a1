package monitoring

import android.content.Context
import monitoring.identity.LPMonitoringIdentity
import app.monitoring.MonitoringInternalInitParams
import app.monitoring.MonitoringParams
import app.monitoring.callback.PageMonitoringListener

/**
 * This object provides basic API for initializing Monitoring, getting engagements and logging out.
 */
object Monitoring : MonitoringApi {
    /**
     * This is the one shared instance. ParamsCache and RequestManager reach it through
     * Monitoring.sdk for the context and for posting to the main thread.
     */
    internal val sdk = MonitoringSdk()

    fun isInitialized(): Boolean = sdk.isInitialized()

    /**
     * Takes the service domains the messaging side looked up for the brand.
     */
    fun updateDomains(domains: HashMap<String, String>) {
        sdk.paramsCache?.updateCsdsDomains(domains)
    }

    /**
     * Initialize Monitoring
     *
     * @param monitoringInternalInitParams [MonitoringInternalInitParams] to initialize Monitoring with
     */
    fun init(monitoringInternalInitParams: MonitoringInternalInitParams): Boolean {
        return sdk.init(monitoringInternalInitParams)
    }

    /**
     * Logout of Monitoring
     * You need to call this when logout of your app is done
     */
    override fun logout(context: Context): Boolean {
        return sdk.logout(context)
    }

    /**
     * Delegates unchanged, so the checks and error codes in MonitoringSdk apply here too.
     */
    override fun getEngagement(context: Context, LPMonitoringIdentities: List<LPMonitoringIdentity>?, sde: MonitoringParams?, callback: PageMonitoringListener) {
        sdk.getEngagement(context, LPMonitoringIdentities, sde, callback)
    }
}
