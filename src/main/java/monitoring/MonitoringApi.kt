/*
 * Declares logout, answering a Boolean, and an engagement lookup that takes optional identities
 * and parameters and reports through the given listener.
 */
package monitoring

import android.content.Context
import app.monitoring.MonitoringParams
import app.monitoring.callback.PageMonitoringListener
import monitoring.identity.LPMonitoringIdentity

/**
 * The monitoring calls the app makes.
 */
interface MonitoringApi {
    fun logout(context: Context): Boolean

    fun getEngagement(context: Context, LPMonitoringIdentities: List<LPMonitoringIdentity>?, sde: MonitoringParams?, callback: PageMonitoringListener)
}
