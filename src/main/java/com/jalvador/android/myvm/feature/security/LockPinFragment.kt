/*
 * Runs the PIN unlock screen, which tracks remaining attempts under the "PIN_ATTEMPTS" preference
 * (default 5) across reopenings. Each edit to the PIN field is checked, and at four characters the
 * PIN is tried against CryptoUtil's stored tokens. On success the parsed OAuthTokens go to the
 * application and the host finishes with RESULT_OK. On failure the count drops and is persisted,
 * and at zero the layout switches to a locked state offering sign-in. onCreate must fetch the
 * activity-scoped view model before onCreateView binds it, and detaching finishes the host unless
 * the configuration is changing.
 */
package com.jalvador.android.myvm.feature.security

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.content.Intent

import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import androidx.transition.TransitionManager
import androidx.transition.Slide

import com.google.gson.GsonBuilder
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.databinding.PinEntryBinding
import com.jalvador.android.myvm.model.login.OAuthTokens
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.SessionStore
import com.jalvador.myvm.R

class LockPinFragment : Fragment() {

    lateinit var mBinding: PinEntryBinding
    private var viewModel: LockPinViewModel? = null
    /**
     * Remaining attempts: starts at 5, is replaced by the stored value in onCreateView, and is
     * clamped to 0 by updateErrorMessage before being saved.
     */
    private var mErrorCount = 5
    /**
     * Set by handleFailedAttempt so that the next edit wipes the field before its length is
     * checked.
     */
    var pinCleared = false
    private var showPin = false

    companion object {
        /**
         * Arguments are an empty Bundle; nothing is read from them.
         */
        fun newInstance(): LockPinFragment {
            return LockPinFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_lock_pin, container, false)

        // The view model comes from onCreate, which runs before onCreateView; it is still null if
        // there was no activity then.
        mBinding.setPinState(viewModel)
        // Set the number of remaining attempts to display
        if (activity != null) {
            // The count is stored as a string; when the key is absent the default of 5 stays.
            val remainingAttempts = PreferencesHelper
                    .getString(MyVmApplication.currentInstance()?.applicationContext, "PIN_ATTEMPTS")
            if (remainingAttempts != null) {
                mErrorCount = remainingAttempts.toInt()
            }
            // Already locked out. handleFailedAttempt decrements again and updateErrorMessage
            // raises it back to zero before persisting, so stored "0" stays "0" on this reopen.
            if (mErrorCount == 0 || mErrorCount < 0) {
                handleFailedAttempt()
                updateErrorMessage()
                // The keyboard is hidden after a one-second delay because the view is still null
                // inside onCreateView, so handleFailedAttempt's own hide is skipped. The delay
                // also lets the hide come after setupPinInput forces the keyboard visible.
                val handler = Handler()
                handler.postDelayed({
                    if(activity != null) {
                        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        if(view != null) {
                            activity?.runOnUiThread(object : Runnable {
                                override fun run() {
                                    imm.hideSoftInputFromWindow((view)?.windowToken, 0)
                                }
                            })
                        }
                    }
                }, 1000)
            }
            // Cleared on every view creation and set true only after a successful unlock.
            PreferencesHelper.putBoolean(MyVmApplication.currentInstance()?.applicationContext, "PIN_LOCK_STATUS", false)
        }

        setupPinInput()
        setupListeners()

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The host activity never outlives this fragment, unless the configuration is changing.
     */
    override fun onDetach() {
        super.onDetach()
        // Finishing here means removing this fragment also closes the lock screen's activity,
        // unless it is being recreated.
        if(activity != null && !activity!!.isChangingConfigurations)
            activity!!.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null) {
            // Scoped to the activity, so the same instance survives recreation of this fragment.
            viewModel = ViewModelProviders.of(activity!!).get(LockPinViewModel::class.java)
        }
    }

    private fun setupPinInput() {

        if(activity != null) {
            activity!!.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }

        mBinding.pinEntryCustomEdt.requestFocus()

        // The field is focused again, and the keyboard is forced visible only if that second
        // request succeeds.
        if (mBinding.pinEntryCustomEdt.requestFocus()) {
            if(activity != null) {
                activity!!.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }

        val app = MyVmApplication.currentInstance()
        app?.deviceToken = ""
    }

    private fun setupListeners() {

        // Sign-out listeners
        mBinding.pinEntryForgottenPinTv.setOnClickListener {
            // "Forgot PIN" signs out: it resets the security flags, drops the attempt count so a
            // later PIN screen starts at 5, broadcasts the sign-out action and closes the
            // activity.
            SecuritySettings.resetSecurityFlags()
            val broadcastIntent = Intent()
            broadcastIntent.action = "com.jalvador.mmo.myvm.SIGNOUT.prod"
            PreferencesHelper.remove(MyVmApplication.currentInstance()?.applicationContext!!,
                    "PIN_ATTEMPTS")
            if(activity != null) {
                activity?.sendBroadcast(broadcastIntent)
            }
            activity?.finish()
        }

        mBinding.signInContainer.setOnClickListener {
            // The locked-state sign-in link takes the same sign-out path as the forgotten-PIN
            // link.
            SecuritySettings.resetSecurityFlags()
            val broadcastIntent = Intent()
            broadcastIntent.action = "com.jalvador.mmo.myvm.SIGNOUT.prod"
            PreferencesHelper.remove(activity?.applicationContext!!,
                    "PIN_ATTEMPTS")
            SecuritySettings.resetSecurityFlags()
            if(activity != null) {
                activity!!.sendBroadcast(broadcastIntent)
            }
            activity?.finish()
        }

        // Pin input text watcher listener and functionality listeners
        mBinding.pinEntryCustomEdt.addTextChangedListener(object : TextWatcher {
            // This runs for every change, including the clear it triggers itself, which re-enters
            // with an empty field.
            override fun afterTextChanged(s: Editable) {

                // fade out error message on key-press
                if (mBinding.errorContainer.visibility == View.VISIBLE) {
                    fadeOutError()
                }

                if (pinCleared) {
                    pinCleared = false
                    mBinding.pinEntryCustomEdt.text.clear()
                    mBinding.pinEntryCustomEdt.invalidate()
                }

                // Only exactly four characters trigger an attempt, for example "1234".
                if (s.toString().length == 4) {

                    // Both a null result and text that Gson cannot parse as OAuthTokens count as a
                    // failed attempt.
                    val credentials = CryptoUtil.getInstance(MyVmApplication.currentInstance()?.applicationContext!!).loadTokensWithPin(s.toString())
                            // A wrong PIN's key can pass the padding check and decrypt to noise: a wrong PIN too.
                            ?.takeIf { runCatching { GsonBuilder().create().fromJson(it, OAuthTokens::class.java) }.isSuccess }
                    if (credentials != null) {
                        // The accepted PIN is kept on the application as accountToken.
                        MyVmApplication.currentInstance()?.accountToken = s.toString()
                        val oAuthTokens = GsonBuilder().create().fromJson(credentials, OAuthTokens::class.java)
                        MyVmApplication.currentInstance()?.storeOAuthTokens(oAuthTokens)
                        if (context != null) {
                            AnalyticsTracker.trackPageViewWithSetting(context, getString(R.string.track_sigin_success),
                                    context!!.getString(R.string.evar189),
                                    getString(R.string.tracking_signin_method_pin))
                        }
                        if (MyVmApplication.currentInstance() != null) {
                            // On success the lock status is marked true and the attempt count is
                            // removed, so the next lock screen starts again at 5.
                            PreferencesHelper.putBoolean(MyVmApplication.currentInstance()?.applicationContext, "PIN_LOCK_STATUS", true)
                            PreferencesHelper.remove(MyVmApplication.currentInstance()?.applicationContext!!, "PIN_ATTEMPTS")
                        }
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    } else {
                        // Order matters: handleFailedAttempt decrements the count and switches to
                        // the locked layout at zero, and updateErrorMessage then clamps, shows and
                        // saves it. For example, a stored 5 becomes 4 and "4" is saved.
                        handleFailedAttempt()
                        updateErrorMessage()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        setupShowPinToggle()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupShowPinToggle() {
        MyVmApplication.currentInstance()?.deviceToken
        mBinding.pinEntryCustomEdt.setShowSoftInputOnFocus(true)

        mBinding.pinEntryShowPinTv.setOnClickListener {
            // Each tap flips the state, passes it to the field, redraws and refocuses the field,
            // and swaps the link text between show and hide.
            showPin = !showPin
            if (showPin) {
                mBinding.pinEntryCustomEdt.setShown(true)
                mBinding.pinEntryCustomEdt.invalidate()
                mBinding.pinEntryCustomEdt.requestFocus()
                mBinding.pinEntryShowPinTv.setText(R.string.hide_pin)
            } else {
                mBinding.pinEntryCustomEdt.setShown(false)
                mBinding.pinEntryCustomEdt.invalidate()
                mBinding.pinEntryCustomEdt.requestFocus()
                mBinding.pinEntryShowPinTv.setText(R.string.show_pin)
            }
        }
    }

    private fun updateErrorMessage() {
        // A count pushed below zero by repeated decrements is saved as 0, for example -1 becomes
        // 0.
        mErrorCount = maxOf(mErrorCount, 0)
        val errorMessage = getString(R.string.pin_entry_error, mErrorCount)
        // Not shown at zero, because the locked state shows errorContainerAlt instead.
        if (mErrorCount != 0) {
            mBinding.oopsFailPinTv.text = errorMessage

            // stop fade out animation if any
            mBinding.errorContainer.visibility = View.VISIBLE
            // Replacing the listener with null removes fadeOutError's listener, so a pending
            // fade-out can no longer set the container to GONE when it ends.
            mBinding.errorContainer.animate()
                    .setDuration(350)
                    .alpha(1f)
                    .setListener(null)
        }

        // The count is saved on every call, including at zero, so a reopened screen starts locked.
        PreferencesHelper.putString(MyVmApplication.currentInstance()?.applicationContext, "PIN_ATTEMPTS", mErrorCount.toString())
    }

    private fun handleFailedAttempt() {
        // Decrements first, so the lockout branch is reached on the attempt that brings the count
        // to zero.
        mErrorCount--
        pinCleared = true
        if (mErrorCount == 0 || mErrorCount < 0) {
            if (context != null) {
                AnalyticsTracker.trackPageViewWithSetting(context,
                        getString(R.string.tracking_signin_failed),
                        context!!.getString(R.string.evar189),
                        getString(R.string.tracking_signin_failed_pin))
            }

            if(activity != null) {
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (view != null) {
                    imm.hideSoftInputFromWindow((view)?.windowToken, 0)
                }
            }
            // Re-anchor the layout for the locked state
            val constraintLayout = mBinding.lockPinContainer

            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)
            // Sets enterPinTv3's top (3) to enterPinTv2's bottom (4) with a margin of 180.
            constraintSet.connect((mBinding.enterPinTv3.id), 3, mBinding.enterPinTv2.id, 4, 180)
            constraintSet.applyTo(constraintLayout)

            // Visibility changes made after this call animate as a slide from the start edge.
            TransitionManager.beginDelayedTransition(mBinding.lockPinContainer, Slide(Gravity.START))
            mBinding.enterPinTv2.visibility = View.GONE
            mBinding.enterPinTv3.visibility = View.GONE
            mBinding.enterPinTv3A.visibility = View.GONE
            mBinding.pinEntryContainer.visibility = View.GONE
            mBinding.pinEntryForgottenPinTv.visibility = View.GONE
            mBinding.pinEntryShowPinTv.visibility = View.GONE

            mBinding.errorContainerAlt.visibility = View.VISIBLE
            mBinding.errorContainerAlt.animate()
                    .alpha(1f)
                    .setListener(null)

            // enterPinTv3 was hidden above, so it ends up visible after being re-anchored.
            mBinding.enterPinTv3.visibility = View.VISIBLE
            mBinding.pinEntryStillHopeTv.visibility = View.VISIBLE
            mBinding.signInContainer.visibility = View.VISIBLE

            // clear session temp data
            SessionStore.clearSession()
        }
    }


    private fun fadeOutError() {

        // Fades the error out over 350 ms and sets it to GONE only when the animation ends;
        // updateErrorMessage can stop that by replacing the listener.
        mBinding.errorContainer.animate()
                .setDuration(350)
                .alpha(0f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        mBinding.errorContainer.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
    }
}
