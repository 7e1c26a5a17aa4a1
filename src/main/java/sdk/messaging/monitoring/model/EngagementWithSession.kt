package sdk.messaging.monitoring.model

/**
 * The engagements of a page together with the visit they belong to.
 */
data class EngagementWithSession(
        val pageId: String,
        val sessionId: String?,
        val visitorId: String?,
        val engagementDetails: List<EngagementDetail>?
)
