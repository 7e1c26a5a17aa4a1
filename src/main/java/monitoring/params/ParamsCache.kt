/*
 * Caches per-brand monitoring values in memory and mirrors them in PrefsManager under keys scoped
 * by brandId, so they survive restarts. Construction reloads every stored value. The id and
 * timestamp setters write through to preferences on each assignment, while the four service
 * domains are written only by updateDomain. updateCsdsDomains merges a domain map from the service
 * lookup and stamps lastCsdsUpdate. RequestManager checks that stamp against a one-day window,
 * together with hasDomains, to decide whether a fresh lookup is needed. clear wipes both layers on
 * logout.
 */
package monitoring.params

import app.logging.LpLog
import app.prefs.PrefsManager
import common.R
import monitoring.Monitoring
import monitoring.csds.ParamsCacheContract

internal open class ParamsCache(val brandId: String) : ParamsCacheApi, ParamsCacheContract {

    var smtDomain: String? = null
        private set
    private var loggosDomain: String? = null
    var idpDomain: String? = null
        private set
    var acCdnDomain: String? = null
        private set
    /**
     * Written to preferences on every set; zero means no lookup has been recorded, which makes
     * RequestManager treat the domains as expired.
     */
    var lastCsdsUpdate: Long = 0
        set(value) {
            field = value
            PrefsManager.getInstance().putLong(LAST_CSDS_UPDATE_TIMESTAMP, brandId, value)
        }
    var sessionId: String? = null
        set(value) {
            field = value
            PrefsManager.getInstance().putString(SESSION_ID_KEY, brandId, value)
        }
    var visitorId: String? = null
        set(value) {
            field = value
            PrefsManager.getInstance().putString(VISITOR_ID_KEY, brandId, value)
        }
    var connectorId: String? = null
        set(value) {
            field = value
            PrefsManager.getInstance().putString(CONNECTOR_ID_KEY, brandId, value)
        }

    var appInstallId: String? = null
        set(value) {
            field = value
            PrefsManager.getInstance().putString(APP_INSTALL_ID_KEY, brandId, value)
        }

    /**
     * Assigning through the setters here writes each value just read back to the same preference
     * key; the domain fields have plain setters and so are not rewritten.
     */
    init {
        smtDomain = PrefsManager.getInstance().getString(SMT_DOMAIN, brandId, null)
        loggosDomain = PrefsManager.getInstance().getString(LOGGOS_DOMAIN, brandId, null)
        idpDomain = PrefsManager.getInstance().getString(IDP_DOMAIN, brandId, null)
        acCdnDomain = PrefsManager.getInstance().getString(AC_CDN_DOMAIN, brandId, null)
        lastCsdsUpdate = PrefsManager.getInstance().getLong(LAST_CSDS_UPDATE_TIMESTAMP, brandId, 0L)
        sessionId = PrefsManager.getInstance().getString(SESSION_ID_KEY, brandId, null)
        visitorId = PrefsManager.getInstance().getString(VISITOR_ID_KEY, brandId, null)
        connectorId = PrefsManager.getInstance().getString(CONNECTOR_ID_KEY, brandId, null)
        appInstallId = PrefsManager.getInstance().getString(APP_INSTALL_ID_KEY, brandId, null)
        setSdkInfoSent(PrefsManager.getInstance().getBoolean(SDK_INFO_SEND_KEY, brandId, false))

        // Reads the CSDS url resource for brands that are not test ones
        if (!brandId.contains("qa") && !brandId.contains("le")) {
            Monitoring.sdk.context?.resources?.let {
                it.getString(R.string.csds_url)
            }
        }
    }

    private fun clearDomains() {
        smtDomain = null
        loggosDomain = null
        idpDomain = null
        acCdnDomain = null
    }

    /**
     * Update Csds domains from provided [HashMap]
     */
    open fun updateCsdsDomains(csdsDomains: HashMap<String, String>): Boolean {
        if (csdsDomains.isEmpty()) {
            LpLog.error(TAG, "updateCsdsDomains: no domains received")
            return false
        }

        // The non-short-circuit or makes all four lookups run even after one reports a change.
        // Example: if cached smt is "a", the map has smt "b" and no idp, smt reports true, idp is
        // skipped and keeps its old value, and the result is true.
        var updated = updateDomain(csdsDomains, "smt", smtDomain)
        updated = updateDomain(csdsDomains, "loggos", loggosDomain) or updated
        updated = updateDomain(csdsDomains, "idp", idpDomain) or updated
        updated = updateDomain(csdsDomains, "acCdnDomain", acCdnDomain) or updated

        // Stamped even when no value changed, which restarts the one-day window RequestManager
        // checks.
        lastCsdsUpdate = System.currentTimeMillis()
        return updated
    }

    /**
     * Clear the params from PrefsManager that are related to monitoring and reset the cached values
     */
    open fun clear() {
        PrefsManager.getInstance().remove(SMT_DOMAIN, brandId)
        PrefsManager.getInstance().remove(LOGGOS_DOMAIN, brandId)
        PrefsManager.getInstance().remove(IDP_DOMAIN, brandId)
        PrefsManager.getInstance().remove(AC_CDN_DOMAIN, brandId)
        PrefsManager.getInstance().remove(LAST_CSDS_UPDATE_TIMESTAMP, brandId)
        PrefsManager.getInstance().remove(SESSION_ID_KEY, brandId)
        PrefsManager.getInstance().remove(VISITOR_ID_KEY, brandId)
        PrefsManager.getInstance().remove(APP_INSTALL_ID_KEY, brandId)
        PrefsManager.getInstance().remove(SDK_INFO_SEND_KEY, brandId)

        // Resets the in-memory fields after the preference keys are removed; the setters below
        // write null, zero and false back through PrefsManager.
        clearDomains()
        lastCsdsUpdate = 0
        sessionId = null
        visitorId = null
        connectorId = null
        appInstallId = null
        setSdkInfoSent(false)
    }

    /**
     * Returns true if the smt domain exists in the cache
     */
    open fun hasDomains(): Boolean {
        // Only the smt domain is checked; the other three may still be null when this returns
        // true.
        return smtDomain != null
    }

    fun setSdkInfoSent(value: Boolean) {
        PrefsManager.getInstance().putBoolean(SDK_INFO_SEND_KEY, brandId, value)
    }

    /**
     * Return an [Boolean] if an update was needed for the desired domain. This happens for domains
     * that were already set to a different value than the new one
     */
    private fun updateDomain(
        csdsDomains: HashMap<String, String>,
        key: String,
        oldValue: String?
    ): Boolean {
        // The map keys double as preference keys and match SMT_DOMAIN, LOGGOS_DOMAIN, IDP_DOMAIN
        // and AC_CDN_DOMAIN, so the constructor reads back what is stored here.
        val newValue = csdsDomains[key]
        var updated = false
        if (newValue != null) {
            PrefsManager.getInstance().putString(key, brandId, newValue)
            // A first-time value (old null) is stored but not reported as an update; only a change
            // from one non-null value to another returns true.
            if (oldValue != null && newValue != oldValue) {
                updated = true
            }
            when (key) {
                "smt" -> smtDomain = newValue
                "loggos" -> loggosDomain = newValue
                "idp" -> idpDomain = newValue
                "acCdnDomain" -> acCdnDomain = newValue
            }
        }
        return updated
    }

    companion object {
        private const val TAG = "MonitoringParamsCache"

        const val SMT_DOMAIN = "smt"
        const val LOGGOS_DOMAIN = "loggos"
        const val IDP_DOMAIN = "idp"
        const val AC_CDN_DOMAIN = "acCdnDomain"

        const val SESSION_ID_KEY = "sessionIdKey"
        const val VISITOR_ID_KEY = "visitorIdKey"
        const val CONNECTOR_ID_KEY = "connectorIdKey"
        const val APP_INSTALL_ID_KEY = "appInstallIdKey"
        private const val LAST_CSDS_UPDATE_TIMESTAMP = "lastCsdsUpdateTimestampKey"
        private const val SDK_INFO_SEND_KEY = "sdkInfoSendKey"
    }
}
