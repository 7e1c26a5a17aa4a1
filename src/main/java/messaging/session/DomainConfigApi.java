package messaging.session;

import java.util.HashMap;

/**
 * In DomainConfig, a change is reported only when a previously known value is replaced. First-time
 * values report no change.
 */
public  interface DomainConfigApi {

    /**
     * update all domains
     * @param aNewDomains hash map from domain type name to actual domain
     * @return true if a domain was changed
     */
    boolean updateCsdsDomains(HashMap<String, String> aNewDomains);

    /**
     * get the actual domain
     * @param aDomainName name of the domain (e.g. "swift")
     * @return the current, actual domain
     */
    String getDomain(String aDomainName);

    /**
     * ensure we have all needed domains
     */
    boolean hasAllDomains();

    /**
     * set the AC CDN version
     * @return true if version was changed
     */
    boolean updateAcCdnVersion(String aNewAcCdnVersion);

    /**
     *  set the LE CDN version
     * @return true if version was changed
     */
    boolean updateLeCdnVersion(String aNewLeCdnVersion);

    /**
     * Whether the stored AC and LE CDN versions are acceptable together. DomainConfig returns true
     * while either version is unknown.
     */
    boolean isCdnVersionConsistent();

    /**
     * @return true if the full connection flow is required
     */
    boolean isFullConnectionFlowRequired();

    /**
     * Set if the full connection flow is required
     */
    void setFullConnectionFlowRequired(boolean fullConnectionFlowRequired);

    /**
     * Set is auto messages are enabled.
     */
    void setAutoMessagesEnabled(boolean autoMessagesEnabled);

    /**
     * return is auto messages are enabled.
     */
    boolean isAutoMessagesEnabled();

    /**
     * Stores the lowest SDK version the server accepts.
     */
    void setMinSdkVersion(String minSdkVersion);
}
