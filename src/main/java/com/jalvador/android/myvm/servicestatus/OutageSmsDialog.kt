/*
 * Collects a phone number in a dialog and subscribes it to SMS notices for one outage ID. onCreate
 * runs in a fixed order: the shared MainViewModel is fetched before refresh and navigation
 * interception are switched off, and the binding and activity-scoped OutageSmsViewModel must exist
 * before the listeners read them. Submitting slides the content out, checks the number, stashes
 * the view-model number and sends the request through RequestManager under id 21. Its callbacks
 * restore the number, then either report success to Listener and close, or show a failure
 * subtitle, while onStatus slides the content back in. dismiss undoes the listener and navigation
 * changes and tells Listener.
 */
package com.jalvador.android.myvm.servicestatus

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProviders
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.databinding.InputDialogBinding
import com.jalvador.android.myvm.feature.main_activity.MainActivity
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.model.service.CreateOutageNotificationSubscriptionRequest
import com.jalvador.android.myvm.model.service.CreateSmsSubscription
import com.jalvador.android.myvm.model.service.OutageNotification
import com.jalvador.android.myvm.model.service.SmsSubscriptionResponse
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.android.myvm.util.SessionStore
import com.jalvador.myvm.R

class OutageSmsDialog(private val activity: MainActivity?,
                      private val subscriptionNumber: String?,
                      private val outageId: String,
                      private val listener: Listener) : Dialog(activity!!, R.style.DialogStyle),
        RequestManager.SmsSubscriptionListener {

    private var binding: InputDialogBinding? = null
    private var viewModel: OutageSmsViewModel? = null
    private var mainViewModel: MainViewModel? = null

    private val slideInAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_down_data_error)
    private val slideOutAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_up_data_error)

    /**
     * Records whether the last animation run was the slide-in; it starts false, so a hide before
     * any show starts no animation.
     */
    private var contentShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        disableNavInterception()
        setupDialog()
        bindLayout()
        setupListeners()
    }

    private fun setupDialog() {
        if (window != null) {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            window?.attributes?.windowAnimations = R.style.InputDialogAnimation
        }
    }

    private fun initViewModel() {
        if (activity != null) {
            mainViewModel = ViewModelProviders.of(activity).get(MainViewModel::class.java)
        }
    }

    private fun setupListeners() {
        // The constructor's number, masked, takes precedence; otherwise the masked saved number is
        // used, or the empty string resource when nothing is saved.
        viewModel?.phoneNumber?.set(subscriptionNumber?.mask() ?: getSavedSubscriptionNumber())

        binding?.phoneInput?.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Enables submit only while the whole text matches phone_input_regex, and a null
                // activity counts as no match. A match also clears any shown error, but a mismatch
                // leaves the error flag as it is.
                if (activity?.let { s.toString().matches(Regex(it.getString(R.string.phone_input_regex))) } == true) {
                    viewModel?.showError?.set(false)
                    viewModel?.submitEnabled?.set(true)
                } else {
                    viewModel?.submitEnabled?.set(false)
                }
            }
        })

        slideOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // INVISIBLE rather than GONE keeps the container's space in the layout after it
                // slides out.
                binding?.dialogContainer?.visibility = View.INVISIBLE
            }
        })

        slideInAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {
                binding?.dialogContainer?.visibility = View.VISIBLE
            }
        })

        binding?.phoneInput?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (activity != null && hasFocus) {
                    // Clear the masked number so the user can type a new one
                    if (binding?.phoneInput?.text?.toString()!!.contains(activity.getString(R.string.seven_stars))) {
                        viewModel?.phoneNumber?.set(activity.getString(R.string.empty_string))
                    }
                }
            }
        })
    }

    private fun submitSubscription() {
        // Blanks restoredNumber and turns loading on; restoreNumber in onSmsSubscription or
        // onStatus undoes both.
        viewModel?.stashNumber()

        // 21 identifies the SMS subscription request
        RequestManager.getInstance().addListener(this, 21)

        // Builds the nested request: the outage ID always, and the telephone number as the raw
        // field text when the field has text.
        val request = CreateSmsSubscription().apply {
            createOutageNotificationSubscriptionRequest = CreateOutageNotificationSubscriptionRequest()
            createOutageNotificationSubscriptionRequest?.outageNotification = OutageNotification()
            createOutageNotificationSubscriptionRequest?.outageNotification?.outageID = outageId
            if (binding?.phoneInput?.text != null) {
                createOutageNotificationSubscriptionRequest?.outageNotification?.telephoneNumber = binding?.phoneInput?.text?.toString()
            }
        }
        // The result comes back through onSmsSubscription or onStatus; the registration stays
        // until dismiss removes id 21.
        RequestManager.getInstance().subscribeSms(request, 21)
    }

    private fun disableNavInterception() {
        // Paired with enableNavigation, which dismiss and onBackPressed call to set both flags
        // back to true.
        mainViewModel?.mutableShowRefresh?.value = false
        SessionStore.interceptAllowed = false
    }

    private fun bindLayout() {
        binding = InputDialogBinding.inflate(layoutInflater)
        if (activity != null) {
            // Scoped to the activity, so it can outlive this dialog; restoredNumber is reset to
            // null on every creation.
            viewModel = ViewModelProviders.of(activity).get(OutageSmsViewModel::class.java)
            viewModel?.restoredNumber?.set(null)
            binding?.let { setContentView(it.root) }
            binding?.setPresenter(this)
            binding?.setModel(viewModel)
        }
    }

    private fun isPhoneValid(): Boolean {
        return if (binding?.phoneInput?.text != null && activity != null) {
            // Uses phone_submit_regex, which is separate from the per-keystroke phone_input_regex;
            // missing text or a null activity counts as invalid.
            binding?.phoneInput?.text?.toString()!!.matches(Regex(activity.getString(R.string.phone_submit_regex)))
        } else {
            false
        }
    }

    // Shows only characters 8 to 11 of the number behind a star prefix
    private fun String.mask() : String {
        // Needs at least 11 characters or substring throws; anything after the 11th character is
        // dropped.
        return activity?.getString(R.string.seven_stars) + substring(7, 11)
    }

    private fun getSavedSubscriptionNumber(): String {
        // Reads the number saved under subscription_number and masks it; when none is saved, the
        // empty string resource is returned.
        return PreferencesHelper.getString(activity, "subscription_number")?.mask() ?: activity!!.getString(R.string.empty_string)
    }

    fun onSubmitClicked() {
        // The content slides out before validation, so it is hidden even when the number fails and
        // the error flag is set.
        animateContent(false)
        if (isPhoneValid()) {
            submitSubscription()
        } else {
            viewModel?.showError?.set(true)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        enableNavigation()
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding?.phoneInput?.windowToken, 0)
    }

    private fun enableNavigation() {
        mainViewModel?.mutableShowRefresh?.value = true
        SessionStore.interceptAllowed = true
    }

    override fun dismiss() {
        super.dismiss()
        // Removes the registration made in submitSubscription under the same id 21.
        RequestManager.getInstance().removeListener(21)
        enableNavigation()
        listener.onDismiss()
    }

    interface Listener {
        fun onDismiss()
        fun onSubscribed(newSubscriptionNumber: String, notificationId: String)
    }

    /**
     * Success means eventSubscriptionID is present. Listener gets onSubscribed with the typed text
     * and that ID before dismiss, which then calls onDismiss, and the page view is tracked after
     * closing.
     */
    override fun onSmsSubscription(response: SmsSubscriptionResponse) {
        viewModel?.restoreNumber()
        if (isSubscriptionSuccessful(response)) {
            if (binding?.phoneInput?.text != null) {
                listener.onSubscribed(binding?.phoneInput?.text?.toString()!!,
                        response.createOutageNotificationSubscriptionResponse?.success?.eventSubscriptionID!!)
                dismiss()
                if (activity != null) {
                    AnalyticsTracker.trackPageView(context, activity.getString(R.string.track_status_sms_update_activate))
                }
            }
        } else {
            // On failure the dialog stays open and only MainViewModel's subtitle changes.
            mainViewModel?.mutableSubtitle?.value = activity?.getString(R.string.sorry_action_failed)
        }
    }

    private fun isSubscriptionSuccessful(response: SmsSubscriptionResponse?): Boolean {
        return response?.createOutageNotificationSubscriptionResponse?.success?.eventSubscriptionID != null
    }

    /**
     * The status value is not read; any status restores the number and slides the content back in.
     */
    override fun onStatus(status: Int) {
        viewModel?.restoreNumber()
        animateContent(true)
    }

    /**
     * Guards against repeated animations. With contentShown false, animateContent(false) does
     * nothing, while animateContent(true) sets it to true and starts the slide-in, whose start
     * listener makes the container visible.
     */
    private fun animateContent(shown: Boolean) {
        if (shown) {
            if (!contentShown) {
                contentShown = true
                binding?.dialogContainer?.startAnimation(slideInAnimation)
            }
        } else if (contentShown) {
            contentShown = false
            binding?.dialogContainer?.startAnimation(slideOutAnimation)
        }
    }

    /**
     * Lets callers hide the content through the same guard; it does nothing when the content is
     * already hidden.
     */
    fun hideContent() {
        animateContent(false)
    }
}
