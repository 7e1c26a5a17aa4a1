// A stand-in for the fingerprint dialog library (not served by Maven Central): an AlertDialog that
// listens to the platform FingerprintManager while it is shown.
package fingerprint.auth.dialog.view;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.View;
import fingerprint.auth.dialog.listener.OnAuthResultListener;
import fingerprint.auth.dialog.listener.OnFailureListener;

@SuppressWarnings("deprecation")
public class TouchPromptDialog {
    private final Context context;
    private String title;
    private String description;
    private int tryLimit = Integer.MAX_VALUE;
    private int failures;
    private OnFailureListener failureListener;
    private View.OnClickListener negativeButtonListener;
    private OnAuthResultListener authListener;
    private boolean cancelable = true;
    private boolean dismissOnTouchOutside = true;
    private AlertDialog dialog;
    private CancellationSignal cancellationSignal;

    private TouchPromptDialog(Context context) {
        this.context = context;
    }

    public static boolean canAuthenticate(Context context) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public static TouchPromptDialog create(Context context) {
        return new TouchPromptDialog(context);
    }

    public TouchPromptDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TouchPromptDialog setDescription(String description) {
        this.description = description;
        return this;
    }

    /** After limit failed attempts the listener hears of it. */
    public TouchPromptDialog setFailureListener(int limit, OnFailureListener listener) {
        this.tryLimit = limit;
        this.failureListener = listener;
        return this;
    }

    public TouchPromptDialog setTryLimit(int limit) {
        this.tryLimit = limit;
        return this;
    }

    public TouchPromptDialog setNegativeButtonListener(View.OnClickListener listener) {
        this.negativeButtonListener = listener;
        return this;
    }

    public TouchPromptDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public TouchPromptDialog setDismissOnTouchOutside(boolean dismiss) {
        this.dismissOnTouchOutside = dismiss;
        return this;
    }

    public TouchPromptDialog setAuthListener(OnAuthResultListener listener) {
        this.authListener = listener;
        return this;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(description)
                .setCancelable(cancelable)
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    stopListening();
                    if (negativeButtonListener != null) {
                        negativeButtonListener.onClick(null);
                    } else if (authListener != null) {
                        authListener.onCancel();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        dialog.setOnCancelListener(d -> {
            stopListening();
            if (authListener != null) authListener.onCancel();
        });
        dialog.show();
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        if (manager == null) return;
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dismiss();
                if (authListener != null) authListener.onSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                failures++;
                if (failures >= tryLimit && failureListener != null) {
                    failures = 0;
                    failureListener.onFailure(TouchPromptDialog.this);
                }
            }
        }, null);
    }

    public void dismiss() {
        stopListening();
        if (dialog != null) dialog.dismiss();
    }

    private void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
