package monitoring.csds

/**
 * Marks the store of the monitoring values kept per brand.
 */
interface ParamsCacheContract
