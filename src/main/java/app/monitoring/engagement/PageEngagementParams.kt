/*
 * Adds a page's engagement details to the page, session and visitor ids kept by
 * MonitoringResponse. The EngagementWithSession constructor copies its four fields into the second
 * constructor, which hands the three ids to the superclass and keeps the details list itself.
 */
package app.monitoring.engagement

import sdk.messaging.monitoring.model.EngagementDetail
import sdk.messaging.monitoring.model.EngagementWithSession

class PageEngagementParams : MonitoringResponse {
    val engagementDetails: List<EngagementDetail>?

    constructor(engagementWithSession: EngagementWithSession) : this(
            engagementWithSession.pageId,
            engagementWithSession.sessionId,
            engagementWithSession.visitorId,
            engagementWithSession.engagementDetails)

    constructor(pageId: String, sessionId: String?, visitorId: String?, engagementDetails: List<EngagementDetail>?) : super(pageId, sessionId, visitorId) {
        this.engagementDetails = engagementDetails
    }

    /**
     * Renders all four fields in one line; a null id or details list prints as the text "null".
     */
    override fun toString(): String {
        return "pageId=" + pageId + ", sessionId=" + sessionId + ", visitorId=" + visitorId + ", engagementDetails=" + engagementDetails
    }
}
