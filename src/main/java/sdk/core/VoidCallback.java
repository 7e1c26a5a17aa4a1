/*
 * Signals completion of an operation that produces no result.
 */
package sdk.core;

public interface VoidCallback {
    void onComplete();
}
