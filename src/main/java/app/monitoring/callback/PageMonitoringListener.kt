/*
 * Narrows MonitoringCallback to page results: onSuccess gets nullable PageEngagementParams,
 * onError an error code and an optional Exception.
 */
package app.monitoring.callback

import app.monitoring.engagement.PageEngagementParams

interface PageMonitoringListener : MonitoringCallback<PageEngagementParams, Exception> {
    override fun onSuccess(engagementParams: PageEngagementParams?)
    override fun onError(errorCode: MonitoringErrorCode, exception: Exception?)
}
