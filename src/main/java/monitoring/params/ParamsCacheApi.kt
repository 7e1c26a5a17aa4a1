package monitoring.params

/**
 * Marks the monitoring values cache as seen from the requests.
 */
interface ParamsCacheApi
