/*
 * Keeps per-account service domains, two CDN versions and two flags in memory. They are loaded
 * from PrefsManager under the account id at construction and written back there on each update.
 * Domain updates from a CSDS map pass through applyDomain, which stores each key present and
 * reports whether an already-known value changed; CDN versions follow the same rule using
 * Versions.isSame. getDomain, hasAllDomains and isCdnVersionConsistent read only the in-memory
 * copy, so preference changes made by other code after construction are not seen.
 */
package messaging.session;

import app.logging.LpLog;
import app.prefs.PrefsManager;
import monitoring.Monitoring;
import com.evdedex.infra.utils.Versions;

import java.util.HashMap;

public class DomainConfig implements DomainConfigApi {
    public static final String TAG = "b";

    /**
     * Every preference read and write in this class is keyed by this id, so values are stored per
     * account.
     */
    private final String accountId;

    private String asyncMessagingEntDomain;
    private String tokenizerDomain;
    private String idpDomain;
    private String pusherDomain;
    private String acCdnDomain;
    private String leCdnDomain;
    private String loggosDomain;
    private String swiftDomain;
    private String msgHistDomain;
    private String acCdnVersion;
    private String leCdnVersion;
    private boolean fullConnectionFlowRequired;
    private boolean autoMessagesEnabled;

    public DomainConfig(String accountId) {
        this.accountId = accountId;

        // A domain with no stored value loads as null, which later counts as unknown rather than
        // changed.
        asyncMessagingEntDomain = PrefsManager.getInstance().getString("asyncMessagingEnt", accountId, null);
        tokenizerDomain = PrefsManager.getInstance().getString("tokenizer", accountId, null);
        idpDomain = PrefsManager.getInstance().getString("idp", accountId, null);
        pusherDomain = PrefsManager.getInstance().getString("pusher", accountId, null);
        acCdnDomain = PrefsManager.getInstance().getString("acCdnDomain", accountId, null);
        leCdnDomain = PrefsManager.getInstance().getString("leCdnDomain", accountId, null);
        loggosDomain = PrefsManager.getInstance().getString("loggos", accountId, null);
        swiftDomain = PrefsManager.getInstance().getString("swift", accountId, null);
        msgHistDomain = PrefsManager.getInstance().getString("msgHist", accountId, null);
        acCdnVersion = PrefsManager.getInstance().getString("ac_cdn_version_key", accountId, null);
        leCdnVersion = PrefsManager.getInstance().getString("le_cdn_version_key", accountId, null);
        // When nothing is stored, the full connection flow defaults to required and auto messages
        // to disabled.
        fullConnectionFlowRequired = PrefsManager.getInstance().getBoolean("full_connection_flow_required_key", accountId, true);
        autoMessagesEnabled = PrefsManager.getInstance().getBoolean("auto_messages_enabled_key", accountId, false);
    }

    @Override
    public boolean updateCsdsDomains(HashMap<String, String> aNewDomains) {
        boolean result = false;

        if (aNewDomains != null) {
            // for each of the domains, set if needed and check if has changed
            result = applyDomain(aNewDomains, "asyncMessagingEnt", asyncMessagingEntDomain);
            // The first key assigns the result and the rest use the non-short-circuit |=, so every
            // key is applied even after an earlier one reports a change. For example, with stored
            // idp "a", stored pusher null and a map of {idp:"b", pusher:"p"}, idp changes, so the
            // result is true; pusher is stored but adds nothing, because it was unknown.
            result |= applyDomain(aNewDomains, "tokenizer", tokenizerDomain);
            result |= applyDomain(aNewDomains, "idp", idpDomain);
            result |= applyDomain(aNewDomains, "pusher", pusherDomain);
            result |= applyDomain(aNewDomains, "acCdnDomain", acCdnDomain);
            result |= applyDomain(aNewDomains, "leCdnDomain", leCdnDomain);
            result |= applyDomain(aNewDomains, "loggos", loggosDomain);
            result |= applyDomain(aNewDomains, "swift", swiftDomain);
            result |= applyDomain(aNewDomains, "msgHist", msgHistDomain);

            // Monitoring receives the whole incoming map, including keys this class ignores, and
            // only once it is initialized.
            if (Monitoring.INSTANCE.isInitialized()) {
                Monitoring.INSTANCE.updateDomains(aNewDomains);
            }

        } else
            LpLog.error(TAG, "updateCsdsDomains: domains received are null");

        return result;
    }

    @Override
    public boolean updateAcCdnVersion(String aNewAcCdnVersion) {
        boolean result = false;
        if (aNewAcCdnVersion != null) {
            // Returns true only when a version was already stored and Versions.isSame says it
            // differs from the new one. A first version is saved without counting as a change, and
            // a null argument is ignored with false returned.
            result = acCdnVersion != null && !Versions.isSame(acCdnVersion, aNewAcCdnVersion);

            // now save it
            PrefsManager.getInstance().putString("ac_cdn_version_key", accountId, aNewAcCdnVersion);
            acCdnVersion = aNewAcCdnVersion;
        }

        return result;
    }

    @Override
    public String getDomain(String aDomainName) {
        // A switch on a null string throws NullPointerException, so a name must be passed; an
        // unrecognised name returns null.
        switch (aDomainName) {
            case "asyncMessagingEnt":
                return asyncMessagingEntDomain;
            case "tokenizer":
                return tokenizerDomain;
            case "idp":
                return idpDomain;
            case "pusher":
                return pusherDomain;
            case "acCdnDomain":
                return acCdnDomain;
            case "leCdnDomain":
                return leCdnDomain;
            case "loggos":
                return loggosDomain;
            case "swift":
                return swiftDomain;
            case "msgHist":
                return msgHistDomain;
            default:
                return null;
        }
    }

    @Override
    public boolean hasAllDomains() {
        // The swift domain is left out of this check, so this can return true while swift is still
        // null.
        return asyncMessagingEntDomain != null &&
                tokenizerDomain != null &&
                idpDomain != null &&
                pusherDomain != null &&
                acCdnDomain != null &&
                leCdnDomain != null &&
                loggosDomain != null &&
                msgHistDomain != null;
    }

    @Override
    public boolean isFullConnectionFlowRequired() {
        return fullConnectionFlowRequired;
    }

    /**
     * Memory and preferences are updated together, so a later instance for the same account loads
     * the same value.
     */
    @Override
    public void setFullConnectionFlowRequired(boolean fullConnectionFlowRequired) {
        this.fullConnectionFlowRequired = fullConnectionFlowRequired;
        PrefsManager.getInstance().putBoolean("full_connection_flow_required_key", accountId, fullConnectionFlowRequired);
    }

    @Override
    public void setAutoMessagesEnabled(boolean autoMessagesEnabled) {
        this.autoMessagesEnabled = autoMessagesEnabled;
        PrefsManager.getInstance().putBoolean("auto_messages_enabled_key", accountId, autoMessagesEnabled);
    }

    @Override
    public boolean isAutoMessagesEnabled() {
        return autoMessagesEnabled;
    }

    /**
     * Follows the same rule as the AC version: the value is saved when non-null, and true is
     * returned only for a change from a known earlier version.
     */
    @Override
    public boolean updateLeCdnVersion(String aNewLeCdnVersion) {
        boolean result = false;
        if (aNewLeCdnVersion != null) {
            result = leCdnVersion != null && !Versions.isSame(leCdnVersion, aNewLeCdnVersion);

            // now save it
            PrefsManager.getInstance().putString("le_cdn_version_key", accountId, aNewLeCdnVersion);
            leCdnVersion = aNewLeCdnVersion;
        }

        return result;
    }

    @Override
    public boolean isCdnVersionConsistent() {
        // True while either version is still unknown. Once both are known, each must pass Versions.isSdkAtLeast.
        return leCdnVersion == null || acCdnVersion == null || (Versions.isSdkAtLeast(acCdnVersion) && Versions.isSdkAtLeast(leCdnVersion));
    }

    /**
     * aExistingDomainName is the field's value at call time, and the switch below overwrites the
     * field, so the comparison uses the old value. The preference key is the domain key itself,
     * the same key the constructor reads back.
     */
    private boolean applyDomain(HashMap<String, String> aNewDomains, String aDomainKey, String aExistingDomainName) {
        boolean result = false;
        String newDomain = aNewDomains.get(aDomainKey);
        if (newDomain != null) {
            PrefsManager.getInstance().putString(aDomainKey, accountId, newDomain);
            result = aExistingDomainName != null && !newDomain.equals(aExistingDomainName);
            switch (aDomainKey) {
                case "asyncMessagingEnt":
                    asyncMessagingEntDomain = newDomain;
                    break;
                case "tokenizer":
                    tokenizerDomain = newDomain;
                    break;
                case "idp":
                    idpDomain = newDomain;
                    break;
                case "pusher":
                    pusherDomain = newDomain;
                    break;
                case "acCdnDomain":
                    acCdnDomain = newDomain;
                    break;
                case "leCdnDomain":
                    leCdnDomain = newDomain;
                    break;
                case "loggos":
                    loggosDomain = newDomain;
                    break;
                case "swift":
                    swiftDomain = newDomain;
                    break;
                case "msgHist":
                    msgHistDomain = newDomain;
                    break;
            }
        }

        return result;
    }

    /**
     * Stored only in preferences; this class neither keeps nor reads the value.
     */
    @Override
    public void setMinSdkVersion(String minSdkVersion) {
        PrefsManager.getInstance().putString("min_sdk_version_key", accountId, minSdkVersion);
    }
}
