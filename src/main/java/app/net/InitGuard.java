package app.net;

public interface InitGuard {
    /**
     * Interface fields are implicitly static final. begin() therefore runs once, when the
     * interface is initialized.
     */
    boolean begin = begin();

    // Creates two anonymous implementations when the interface is initialized.
    static boolean begin() {
        new InitGuard() {
        };
        new InitGuard() {
        };
        return true;
    }
}
