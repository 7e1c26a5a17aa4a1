package app.sdk.core;

/**
 * How the consumer authenticates for a brand: a JWT from the host app (or none for anonymous),
 * and the redirect URI registered for code flow.
 */
public class AccountProfile {
    private String jwt;
    private String hostAppRedirectUri;

    public AccountProfile() {
    }

    public AccountProfile(String jwt) {
        this.jwt = jwt;
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getHostAppRedirectUri() {
        return hostAppRedirectUri;
    }

    public void setHostAppRedirectUri(String hostAppRedirectUri) {
        this.hostAppRedirectUri = hostAppRedirectUri;
    }
}
