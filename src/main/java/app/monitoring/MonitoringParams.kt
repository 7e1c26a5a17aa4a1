/*
 * Optional monitoring request inputs; every field defaults to null when omitted.
 */
package app.monitoring

import org.json.JSONArray

data class MonitoringParams(
        val pageId: String? = null,
        val entryPoints: JSONArray? = null,
        val engagementAttributes: JSONArray? = null
)
