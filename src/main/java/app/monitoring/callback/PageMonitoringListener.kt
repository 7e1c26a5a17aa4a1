package app.monitoring.callback

import app.monitoring.engagement.PageEngagementParams

interface PageMonitoringListener : Callback2<PageEngagementParams, Exception> {
    fun onSuccess(engagementParams: PageEngagementParams?)
    /**
     * The exception may be null; the error code alone is enough to identify the failure.
     */
    fun onError(errorCode: MonitoringErrorCode, exception: Exception?)
}
