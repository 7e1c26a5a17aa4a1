/*
 * Base activity that locks the app after 30 minutes without user interaction. A countdown timer is
 * restarted on every resume and interaction and calls lockIfRequired when it expires. The last
 * interaction time is also saved to preferences, so a resume after a long gap locks at once even
 * though the timer was cancelled in onStop. lockIfRequired shows a fingerprint prompt when touch
 * login is set, or starts PIN entry with request code 199 when a PIN is set. A successful unlock
 * clears BillViewModel's success flag through resetLockState.
 */
package com.jalvador.android.myvm.activity

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.billing.ui.BillViewModel
import com.jalvador.android.myvm.feature.security.PinEntryActivity
import com.jalvador.android.myvm.feature.security.SecuritySettings
import com.jalvador.android.myvm.feature.security.TouchLoginFailedActivity
import com.jalvador.android.myvm.util.IntentHelper
import com.jalvador.myvm.R
import fingerprint.auth.dialog.listener.OnAuthResultListener
import fingerprint.auth.dialog.listener.OnFailureListener
import fingerprint.auth.dialog.view.TouchPromptDialog

open class BaseActivity : AppCompatActivity() {
    /**
     * Ticks every second, but only onFinish does any work.
     */
    private val inactivityTimer = object : CountDownTimer(SESSION_TIMEOUT_LIMIT, 1000) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            lockIfRequired()
        }
    }

    companion object {
        private const val KEY_SP_LAST_INTERACTION_TIME = "KEY_SP_LAST_INTERACTION_TIME"
        /**
         * 1800000 ms is 30 minutes.
         */
        private const val SESSION_TIMEOUT_LIMIT = 1800000L
    }

    /**
     * Check if the user is still logged in based on how long its been
     * since their last interaction with the app
     *
     * @return true if logged in, false if not
     */
    private val isWithinSessionTimeout: Boolean
        get() {
            // A stored 0 means there is no timestamp, as after a lock removed it, and counts as
            // within the timeout. Example: stored 1,000,000 and now 2,799,999 gives 1,799,999,
            // which is still within; now 2,800,000 is not.
            val lastInteractionTime = preferences.getLong(KEY_SP_LAST_INTERACTION_TIME, 0)

            return lastInteractionTime == 0L || System.currentTimeMillis() - lastInteractionTime < SESSION_TIMEOUT_LIMIT
        }

    /**
     * Clears the security flags before broadcasting the sign-out action, then finishes only this
     * activity; other screens learn of it only through the broadcast.
     */
    private fun signOut() {
        SecuritySettings.resetSecurityFlags()
        val intent = Intent()
        intent.action = getString(R.string.intent_action_sign_out)
        IntentHelper.broadcastToReceivers(this, intent)
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 199 is the request code lockIfRequired uses for PinEntryActivity; only an OK result
        // unlocks.
        if (requestCode == 199 && resultCode == Activity.RESULT_OK) {
            resetLockState()
        }

    }


    override fun onResume() {
        super.onResume()
        // Only the timer restart depends on isFinishing; the timestamp check below always runs.
        if (!isFinishing) {
            inactivityTimer.cancel()
            inactivityTimer.start()
        }
        // Within the window the timestamp is refreshed. Past it, the stale time is left for
        // lockIfRequired to remove.
        if (isWithinSessionTimeout) {
            preferences
                .edit()
                .putLong(KEY_SP_LAST_INTERACTION_TIME, System.currentTimeMillis())
                .apply()
        } else {
            lockIfRequired()
        }
    }

    override fun onStop() {
        super.onStop()
        // With the timer cancelled, nothing locks while the app is in the background; the saved
        // timestamp decides on the next resume.
        inactivityTimer.cancel()
    }

    /**
     * Same refresh-or-lock logic as onResume, run for each touch, key or trackball event
     * dispatched to the activity.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        if (!isFinishing) {
            inactivityTimer.cancel()
            inactivityTimer.start()
        }
        if (isWithinSessionTimeout) {
            preferences
                .edit()
                .putLong(KEY_SP_LAST_INTERACTION_TIME, System.currentTimeMillis())
                .apply()
        } else {
            lockIfRequired()
        }
    }

    /**
     * Fetched on each access, but every activity uses the same App_Pref file, so the timestamp is
     * shared app-wide.
     */
    val preferences: SharedPreferences
        get() = getSharedPreferences("App_Pref", MODE_PRIVATE)

    /**
     * With neither touch nor PIN configured, nothing happens and the stale timestamp stays, so
     * later checks keep reaching this method.
     */
    fun lockIfRequired() {
        if (SecuritySettings.hasTouch()) {
            // Read before removal so that cancelling the prompt can put it back.
            val lastInteractionTime = preferences.getLong(KEY_SP_LAST_INTERACTION_TIME, 0)
            // With the key gone, isWithinSessionTimeout reads 0 and returns true, so resumes and
            // interactions while the prompt is up do not lock again.
            preferences.edit().remove(KEY_SP_LAST_INTERACTION_TIME).apply()
            // If the device cannot do fingerprint authentication, the user is signed out instead
            // of prompted.
            if (TouchPromptDialog.canAuthenticate(this)) {
                val prompt = TouchPromptDialog.create(this)
                    .setTitle(getString(R.string.authenticate))
                    .setDescription(getString(R.string.confirm_identity))
                // After 3 failed attempts TouchLoginFailedActivity is opened; the negative button
                // signs out.
                prompt.setFailureListener(3, OnFailureListener { startActivity(Intent(this@BaseActivity, TouchLoginFailedActivity::class.java)) })
                prompt.setNegativeButtonListener(View.OnClickListener { signOut() })
                // The prompt ignores back and outside touches, so it closes only through
                // authentication, failure handling or its buttons.
                prompt.setCancelable(false)
                prompt.setDismissOnTouchOutside(false)
                prompt.setAuthListener(object : OnAuthResultListener {
                    override fun onSuccess() {
                        val application = MyVmApplication.syncInstance()
                        if (application != null) {
                            application.isActive = true
                        }
                        resetLockState()
                    }

                    // Restoring the old timestamp means the next resume still sees the expired
                    // time and locks again.
                    override fun onCancel() {
                        preferences.edit().putLong(KEY_SP_LAST_INTERACTION_TIME, lastInteractionTime).apply()
                        val application = MyVmApplication.syncInstance()
                        if (application != null) {
                            application.isActive = true
                        }
                        finish()
                    }
                })
                prompt.show()
            } else {
                signOut()
            }
        } else if (SecuritySettings.hasPin()) {
            // The result returns to onActivityResult under request code 199.
            startActivityForResult(Intent(this, PinEntryActivity::class.java).putExtra("lock_or_pin", 0), 199)
            overridePendingTransition(R.anim.slide_down, R.anim.slide_up)
            // Removed after launch so this activity's own later resume is not treated as expired.
            preferences.edit().remove(KEY_SP_LAST_INTERACTION_TIME).apply()
        }
    }

    /**
     * Gets the activity-scoped BillViewModel, created if absent, and sets its success flag to
     * false.
     */
    fun resetLockState() {
        val viewModel = ViewModelProviders.of(this).get(BillViewModel::class.java)
        viewModel.setSuccess(false)
    }
}
