package app.sdk.infra;

/**
 * The brand an authentication is for.
 */
public class Brand {
    private final String id;

    public Brand(String id) {
        this.id = id;
    }
}
