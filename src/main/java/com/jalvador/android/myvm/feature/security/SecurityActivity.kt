/*
 * Runs the security settings screen, where the user adds, changes, removes or swaps a PIN and
 * fingerprint unlock. buildFlags turns the stored SecuritySettings, the fingerprint permission and
 * the hardware check into an EnumSet of view states. That set goes into the view model's
 * observable field, which the data-bound layout reads. Click listeners open PIN entry for a result
 * or a fingerprint dialog, and onActivityResult and the dialog callbacks rebuild the set, add done
 * flags and notify the binding. A screen on/off receiver lives from onCreate to onDestroy, and a
 * custom tabs service is bound in each onResume and released in onStop.
 */
package com.jalvador.android.myvm.feature.security

import android.Manifest
import android.app.ActivityOptions
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.browser.customtabs.CustomTabsClient
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.jalvador.android.myvm.activity.BaseActivity
import com.jalvador.android.myvm.databinding.SecurityBinding
import com.jalvador.android.myvm.feature.main_activity.CustomTabsLauncher
import com.jalvador.android.myvm.feature.main_activity.ServiceStateListener
import com.jalvador.android.myvm.feature.security.SecurityViewModel.SecurityViewState
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.IntentHelper
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.myvm.R
import fingerprint.auth.dialog.listener.OnAuthResultListener
import fingerprint.auth.dialog.listener.OnFailureListener
import fingerprint.auth.dialog.view.TouchPromptDialog
import java.io.Serializable
import java.util.EnumSet

class SecurityActivity : BaseActivity(), ServiceStateListener {

    /**
     * Created in onCreate and passed to bindCustomTabsService in onResume, so it must exist before
     * the first resume; it also reports connection changes back through onServiceStateChanged.
     */
    private var serviceConnection: CustomTabsLauncher? = null
    /**
     * True only while a custom tabs bind is believed live; it is set by onResume and by
     * onServiceStateChanged, and onStop unbinds only when it is true.
     */
    private var bound: Boolean = false
    /**
     * Set to this activity in onCreate; the fingerprint dialogs are created from it, so they
     * depend on onCreate having run first.
     */
    private var context: Context? = null
    private var screenReceiver: BroadcastReceiver? = null
    /**
     * Holds the most recent fingerprint dialog, replaced by each startBiometricFlow call; the
     * screen receiver and signOut both reach the dialog through this field.
     */
    private var dialog: TouchPromptDialog? = null

    companion object Launcher {
        fun start(context: Context, vararg flags: SecurityViewState) {
            val intent = Intent(context, SecurityActivity::class.java)
            val options = ActivityOptions.makeCustomAnimation(
                context, R.anim.enter_from_right, R.anim.exit_to_left
            )
            // A vararg arrives as an Array<SecurityViewState>, and arrays are Serializable, so the
            // cast lets the whole array travel as one extra under "flags".
            intent.putExtra("flags", flags as Serializable)
            context.startActivity(intent, options.toBundle())
        }
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    lateinit var model: SecurityViewModel

    /**
     * Builds a fresh set on each call from stored settings only. For example, with a PIN, granted
     * permission, detected hardware and no touch, it yields BACK, SKIP, CHANGE_PIN, REMOVE_PIN,
     * SWAP_PIN_FOR_TOUCH and BIOMETRICS_VISIBLE. With neither PIN nor touch and no hardware, it
     * yields BACK, SKIP, SECURITY_INFO_VISIBLE and ADD_PIN.
     */
    private fun buildFlags(): EnumSet<SecurityViewState> {
        val flags = EnumSet.noneOf(SecurityViewState::class.java)

        flags.add(SecurityViewState.BACK_VISIBLE)
        flags.add(SecurityViewState.SKIP_VISIBLE)
        flags.add(SecurityViewState.SECURITY_INFO_VISIBLE)

        if (SecuritySettings.hasPin()) {
            flags.add(SecurityViewState.CHANGE_PIN)
            flags.add(SecurityViewState.REMOVE_PIN)
            // The fingerprint options are offered only on API 23 and up, only with USE_FINGERPRINT
            // granted, and only when hardware is detected; otherwise BIOMETRICS_VISIBLE stays out
            // unless touch is already on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.USE_FINGERPRINT
                    ) == PackageManager.PERMISSION_GRANTED && SecuritySettings.isHardwareDetected()) {
                    flags.add(SecurityViewState.SWAP_PIN_FOR_TOUCH)
                    flags.add(SecurityViewState.BIOMETRICS_VISIBLE)
                }
            }
            flags.remove(SecurityViewState.SECURITY_INFO_VISIBLE)
        } else {
            // ADD_PIN is hidden while touch is enabled, because in that case the PIN is reached
            // through SWAP_TOUCH_FOR_PIN instead.
            if (!SecuritySettings.hasTouch()) {
                flags.add(SecurityViewState.ADD_PIN)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.USE_FINGERPRINT
                    ) == PackageManager.PERMISSION_GRANTED && SecuritySettings.isHardwareDetected()) {
                    flags.add(SecurityViewState.ADD_TOUCH)
                    flags.add(SecurityViewState.BIOMETRICS_VISIBLE)
                }
            }
        }

        // This is checked after the PIN branch, so touch options are added whether or not a PIN is
        // stored.
        if (SecuritySettings.hasTouch()) {
            flags.add(SecurityViewState.REMOVE_TOUCH)
            flags.add(SecurityViewState.SWAP_TOUCH_FOR_PIN)
            flags.add(SecurityViewState.BIOMETRICS_VISIBLE)
            flags.remove(SecurityViewState.SECURITY_INFO_VISIBLE)
        }

        return flags
    }

    /**
     * Dismisses any shown biometrics dialog. Without a dialog, this does nothing.
     */
    fun isWithinSessionTimeout() {  //close biometrics dialog
        dialog?.dismiss()
    }

    /**
     * Does nothing without the fingerprint permission. With the permission but no enrolled
     * fingerprints, it shows a dialog that links to system security settings instead of prompting.
     */
    private fun startBiometricFlow(flag: SecurityViewState) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            if (SecuritySettings.hasEnrolledFingerprints()) {
                when (flag) {
                    SecurityViewState.SWAP_PIN_FOR_TOUCH -> {
                        dialog = TouchPromptDialog.create(context)
                        dialog!!.setTitle(getString(R.string.authenticate))
                        dialog!!.setDescription(getString(R.string.confirm_identity))
                        // The listener is registered with a count of 3.
                        dialog!!.setFailureListener(3, object : OnFailureListener {
                            override fun onFailure(prompt: TouchPromptDialog) {
                                // signOut() returns the current dialog, so this calls
                                // setTryLimit(Int.MAX_VALUE) on that same dialog.
                                signOut()?.setTryLimit(Int.MAX_VALUE)
                            }
                        })
                        dialog!!.setAuthListener(object : OnAuthResultListener {
                            override fun onSuccess() {     // on success
                                // Passes 1 to SwapTouchAndPinActivity, while the touch-to-PIN path
                                // in onActivityResult passes 0.
                                SwapTouchAndPinActivity.start(this@SecurityActivity, 1)
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
                            }

                            override fun onCancel() {     // on fail
                                SecuritySettings.setTouchEnabled(false)
                            }
                        })
                        dialog?.show()
                    }
                    SecurityViewState.ADD_TOUCH -> {
                        // Unlike the swap dialog, this one can be cancelled and dismissed by
                        // touching outside it.
                        dialog = TouchPromptDialog.create(context)
                        dialog!!.setTitle(getString(R.string.authenticate))
                        dialog!!.setDescription(getString(R.string.confirm_identity))
                        dialog!!.setCancelable(true)
                        dialog!!.setDismissOnTouchOutside(true)
                        dialog!!.setFailureListener(3, object : OnFailureListener {
                            override fun onFailure(prompt: TouchPromptDialog) {
                                signOut()?.setTryLimit(Int.MAX_VALUE)
                            }
                        })
                        dialog!!.setAuthListener(object : OnAuthResultListener {
                            override fun onSuccess() {
                                SecuritySettings.setTouchEnabled(true)
                                // Touch is enabled first so that buildFlags now adds REMOVE_TOUCH
                                // and SWAP_TOUCH_FOR_PIN. The adds and removes that follow change
                                // the stored set in place, which the observable field cannot
                                // detect. Notifying field id 0, data binding's id for all
                                // properties, makes every binding re-read the states.
                                model.states.set(buildFlags())
                                model.states.get()?.add(SecurityViewState.DONE_ENABLED)
                                model.states.get()?.add(SecurityViewState.DONE_VISIBLE)
                                model.states.get()?.remove(SecurityViewState.SKIP_VISIBLE)
                                model.states.get()?.remove(SecurityViewState.SECURITY_INFO_VISIBLE)
                                model.states.notifyPropertyChanged(0)


                                // Runs only after a successful scan and after touch has been
                                // stored as enabled.
                                CryptoUtil.getInstance(applicationContext).setupFingerprintCrypto()
                            }

                            override fun onCancel() {     // on fail
                                SecuritySettings.setTouchEnabled(false)
                            }
                        })
                        dialog?.show()
                    }
                    else -> {}
                }
            } else {
                val builder = androidx.appcompat.app.AlertDialog.Builder(this)

                builder.setMessage(getString(R.string.enable_touch_message))
                builder.setPositiveButton(getString(R.string.go_to_settings)) { di, i ->
                    startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
                }
                builder.setNegativeButton(getString(R.string.cancel), null)
                builder.show()
            }
        }
    }

    /**
     * Called by CustomTabsLauncher, so a dropped service connection clears bound and onStop then
     * skips the unbind.
     */
    override fun onServiceStateChanged(connected: Boolean) {
        bound = connected
    }

    /**
     * The exit animation is the reverse of the one used on entry in Launcher.start.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A resultCode of 0 is RESULT_CANCELED, so cancelled results change nothing. Request 233
        // is the touch-to-PIN swap from item1Layout and goes on to SwapTouchAndPinActivity. Any
        // other non-cancelled result, such as 124 from adding a PIN, rebuilds the states and shows
        // the done state.
        if (requestCode == 233 && resultCode != 0) {
            SwapTouchAndPinActivity.start(this, 0)
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        } else if (resultCode != 0) {
            model.states.set(buildFlags())
            model.states.get()?.add(SecurityViewState.DONE_ENABLED)
            model.states.get()?.add(SecurityViewState.DONE_VISIBLE)
            model.states.get()?.remove(SecurityViewState.SECURITY_INFO_VISIBLE)
            model.states.get()?.remove(SecurityViewState.SKIP_VISIBLE)
            model.states.notifyPropertyChanged(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.inflate<SecurityBinding>(
            layoutInflater, R.layout.activity_security, null, false
        )
        context = this

        // The view model can outlive a configuration change, but its states are still replaced
        // from buildFlags in every onCreate.
        model = ViewModelProviders.of(this).get(SecurityViewModel::class.java)

        setContentView(binding.root)

        val flags = buildFlags()
        model.states.set(flags)

        binding.setViewModel(model)
        binding.setActivity(this)

        serviceConnection = CustomTabsLauncher(applicationContext, this)

        // The same flags instance is captured by the click listeners, so the primary button's
        // rebuild is seen by the other listeners' later clicks.
        bindClickListeners(binding, flags)

        // Dismiss the biometrics dialog when the screen turns on or off
        val screenFilter = IntentFilter(Intent.ACTION_SCREEN_ON)
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF)
        screenFilter.addAction(Intent.ACTION_SCREEN_ON)
        // Runs on the main thread. Both actions lead to isWithinSessionTimeout, which dismisses
        // any open fingerprint dialog.
        screenReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action != null) {
                    if (intent.action == Intent.ACTION_SCREEN_OFF || intent.action == Intent.ACTION_SCREEN_ON) {
                        isWithinSessionTimeout()
                    }
                }
            }
        }
        // Registered here and unregistered in onDestroy, so the receiver stays active while the
        // activity is stopped.
        registerReceiver(screenReceiver, screenFilter)
    }

    override fun onDestroy() {
        unregisterReceiver(screenReceiver)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The service is bound on every resume and released in onStop when the bind succeeded.
        bound = CustomTabsClient.bindCustomTabsService(
            this, "com.android.chrome", serviceConnection
        )
    }

    override fun onStop() {
        super.onStop()
        // The unbind is skipped when the bind failed or the connection already dropped, and bound
        // is cleared either way so the next onResume starts fresh.
        if (bound) {
            if (serviceConnection != null) {
                unbindService(serviceConnection!!)
            }
        }
        bound = false
    }

    private fun bindClickListeners(
        binding: SecurityBinding,
        flags: EnumSet<SecurityViewState>
    ) {
        binding.item2Layout.setOnClickListener {
            IntentHelper.openBrowser(this, getString(R.string.reset_password_url))
        }

        // Both branches start PinEntryActivity the same way with request 124; only the ADD_PIN
        // branch records the add-PIN page view.
        binding.item4Layout.setOnClickListener {
            if (flags.contains(SecurityViewState.ADD_PIN)) {
                if (getResources() != null) {
                    AnalyticsTracker.trackPageView(
                        applicationContext,
                        getString(R.string.tracking_security_addpin)
                    )
                }
                val intent = Intent(this, PinEntryActivity::class.java)

                intent.putExtra(getString(R.string.lock_or_add), 1)
                startActivityForResult(intent, 124)
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
            } else {
                val intent = Intent(this, PinEntryActivity::class.java)

                intent.putExtra(getString(R.string.lock_or_add), 1)
                startActivityForResult(intent, 124)
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
            }
        }

        // This handler has three cases. With a PIN, it swaps to touch through the fingerprint
        // dialog on API 23 and up. With touch only, it opens PIN entry with the swap extra under
        // request 233. With neither, it adds touch through the fingerprint dialog on API 23 and
        // up.
        binding.item1Layout.setOnClickListener {
            if (SecuritySettings.hasPin()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getResources() != null) {
                        AnalyticsTracker.trackPageView(
                            applicationContext,
                            getString(R.string.tracking_security_swaptotouchid)
                        )
                    }
                    startBiometricFlow(SecurityViewState.SWAP_PIN_FOR_TOUCH)
                }
            } else {
                if (SecuritySettings.hasTouch()) {
                    if (getResources() != null) {
                        AnalyticsTracker.trackPageView(
                            applicationContext,
                            getString(R.string.tracking_security_swaptopin)
                        )
                    }
                    val intent = Intent(this@SecurityActivity, PinEntryActivity::class.java)

                    intent.putExtra(getString(R.string.lock_or_add), 1)
                    intent.putExtra(getString(R.string.swap_touch_for_pin), true)
                    startActivityForResult(intent, 233)
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getResources() != null) {
                            AnalyticsTracker.trackPageView(
                                applicationContext,
                                getString(R.string.tracking_security_addtouchid)
                            )
                        }
                        startBiometricFlow(SecurityViewState.ADD_TOUCH)
                    }
                }
            }
        }

        // Saves the tokens, if any, before the stored settings are cleared at the end of this
        // handler.
        binding.primaryButton.setOnClickListener {
            if (MyVmApplication.currentInstance()?.oAuthTokens != null) {
                CryptoUtil.getInstance(applicationContext)
                    .saveTokens(MyVmApplication.currentInstance()?.oAuthTokens!!)
            }
            // Refills the onCreate set from the stored settings, so the additions and removals
            // below also change the set the other listeners read.
            flags.clear()
            flags.addAll(buildFlags())
            // Traced with a PIN, granted permission and no touch: the final set is BACK,
            // BIOMETRICS_VISIBLE, DONE_ENABLED, DONE_VISIBLE, ADD_PIN, ADD_TOUCH and
            // SECURITY_INFO_VISIBLE.
            model.states.set(flags)
            model.states.get()?.add(SecurityViewState.DONE_ENABLED)
            model.states.get()?.add(SecurityViewState.DONE_VISIBLE)
            model.states.get()?.add(SecurityViewState.ADD_PIN)
            // ADD_TOUCH follows the same API, permission and hardware rule as in buildFlags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) ==
                PackageManager.PERMISSION_GRANTED && SecuritySettings.isHardwareDetected()) {
                model.states.get()?.add(SecurityViewState.ADD_TOUCH)
            }
            model.states.get()?.add(SecurityViewState.SECURITY_INFO_VISIBLE)
            // The option groups matching the stored settings are removed. Both settings are then
            // cleared below, after the view state is built from them.
            if (SecuritySettings.hasPin()) {
                model.states.get()?.remove(SecurityViewState.SKIP_VISIBLE)
                model.states.get()?.remove(SecurityViewState.REMOVE_PIN_EXPANDED)
                model.states.get()?.remove(SecurityViewState.SWAP_PIN_FOR_TOUCH)
                model.states.get()?.remove(SecurityViewState.CHANGE_PIN)
                model.states.get()?.remove(SecurityViewState.REMOVE_PIN)
            }
            if (SecuritySettings.hasTouch()) {
                model.states.get()?.remove(SecurityViewState.SKIP_VISIBLE)
                model.states.get()?.remove(SecurityViewState.REMOVE_PIN_EXPANDED)
                model.states.get()?.remove(SecurityViewState.SWAP_TOUCH_FOR_PIN)
                model.states.get()?.remove(SecurityViewState.REMOVE_TOUCH)
            }
            // This notifies all bindings, because the adds and removes above changed the set in
            // place.
            model.states.notifyPropertyChanged(0)
            SecuritySettings.setPinEnabled(false)
            SecuritySettings.setTouchEnabled(false)
        }
    }

    /**
     * Returns the current dialog field, or null if no fingerprint flow has started; the failure
     * listeners use it to reach their own dialog.
     */
    fun signOut(): TouchPromptDialog? {
        return dialog
    }
}
