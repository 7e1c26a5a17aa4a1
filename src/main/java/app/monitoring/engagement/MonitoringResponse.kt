package app.monitoring.engagement

/**
 * The visit a monitoring answer belongs to.
 */
open class MonitoringResponse(val pageId: String, val sessionId: String?, val visitorId: String?)
