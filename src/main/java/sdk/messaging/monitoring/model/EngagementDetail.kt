package sdk.messaging.monitoring.model

/**
 * One engagement offered to the consumer on a page.
 */
data class EngagementDetail(
        val campaignId: String?,
        val engagementId: String?,
        val engagementRevision: String?,
        val contextId: String?,
        val conversationState: String?,
        val status: String?
)
