package app.monitoring.callback

/**
 * Outcome of a monitoring call.
 */
interface Callback2<T, E> {
    fun onSuccess(result: T?)

    fun onError(errorCode: MonitoringErrorCode, error: E?)
}
