package monitoring.identity

/**
 * Who the consumer is for monitoring: an id and the party that issued it.
 */
data class LPMonitoringIdentity(
        val consumerId: String? = null,
        val issuer: String? = null
)
