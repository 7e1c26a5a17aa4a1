/*
 * Bundles the application context with account and install identifiers for monitoring setup.
 */
package app.monitoring

import android.content.Context

data class MonitoringInternalInitParams(
        val applicationContext: Context,
        val accountId: String,
        val appInstallId: String
)
