package app.monitoring.callback

/**
 * Outcome of a monitoring call.
 */
interface MonitoringCallback<T, E> {
    fun onSuccess(result: T?)

    fun onError(errorCode: MonitoringErrorCode, error: E?)
}
