// Part of the stand-in for the fingerprint dialog library (not served by Maven Central).
package fingerprint.auth.dialog.listener;

public interface OnAuthResultListener {
    void onSuccess();

    void onCancel();
}
