package monitoring

/**
 * A monitoring call that can run once the service domains are known.
 */
interface MonitoringRequest {
    fun execute()
}
