/*
 * Failure categories reported to onError of monitoring callbacks such as PageMonitoringListener.
 */
package app.monitoring.callback

enum class MonitoringErrorCode {
    NOT_INITIALIZED,
    INITIALIZATION_ERROR,
    LOGOUT_ERROR,
    PARAMETER_MISSING,
    NO_NETWORK,
    REQUEST_ERROR,
    CSDS_ERROR
}
