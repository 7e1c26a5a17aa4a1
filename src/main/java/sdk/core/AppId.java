package sdk.core;

/**
 * The app installation id the monitoring calls send.
 */
public class AppId {
    private final String value;

    public AppId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
