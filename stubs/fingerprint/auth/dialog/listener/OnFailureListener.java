// Part of the stand-in for the fingerprint dialog library (not served by Maven Central).
package fingerprint.auth.dialog.listener;

import fingerprint.auth.dialog.view.TouchPromptDialog;

public interface OnFailureListener {
    void onFailure(TouchPromptDialog dialog);
}
