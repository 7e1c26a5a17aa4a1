/*
 * Drives the diagnose card for a TV, Broadband or Phone service. start() must run first: it stores
 * the binding, activity and main view model, loads the step animations, wires the start button and
 * registers a RequestManager listener under id 10, which onCleared removes. The start button, and
 * later tryAgain or selectPhoneLine, call showRunning and then send the request. The listener
 * passes a response's action code to showDiagnoseResult, which sets retryEnabled and the
 * go-to-service button before showResult draws the outcome. Failures and responses without a code
 * fall back to showTimeout, which resets the card, while loadPhoneLines fills the phone lines that
 * the Phone paths read.
 */
package com.jalvador.android.myvm.servicestatus

import android.app.AlertDialog
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.stream.MalformedJsonException
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.databinding.FragmentDiagnoseBinding
import com.jalvador.android.myvm.feature.main_activity.MainActivity
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.model.service.PerformSelfCareDiagnosticsRequest
import com.jalvador.android.myvm.model.service.SelfCareDiagnoseRequest
import com.jalvador.android.myvm.model.service.SelfCareDiagnoseResponse
import com.jalvador.android.myvm.model.service.ServiceCategory
import com.jalvador.android.myvm.model.service.ServiceCategoryCode
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.android.myvm.util.RequestHelper
import com.jalvador.myvm.R
import sdk.crash.reporting.CrashReporter
import retrofit2.HttpException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * mBinding is lateinit, so any method that touches the views before start() has set it throws
 * UninitializedPropertyAccessException.
 */
class DiagnoseViewModel(private val context: Application) : AndroidViewModel(context) {

    // Data Binding
    lateinit var mBinding: FragmentDiagnoseBinding

    // UI
    val diagnosing: ObservableBoolean = ObservableBoolean()
    /**
     * Set from showResult's contactVisible argument; of all the callers, only code group 8 passes
     * true.
     */
    val contactButtonVisible: ObservableBoolean = ObservableBoolean()
    /**
     * Copies retryEnabled each time showResult runs, so the layout can follow it.
     */
    val retryAvailable: ObservableBoolean = ObservableBoolean()
    /**
     * Loaded by initAnimations; each one's start listener swaps the step indicators. showRunning
     * starts stepOne, showResult starts stepTwo, showTimeout starts stepTwoOne, and tryAgain ends
     * by starting stepThree.
     */
    private var stepOneAnimation: Animation? = null
    private var stepTwoAnimation: Animation? = null
    private var stepTwoOneAnimation: Animation? = null
    private var stepThreeAnimation: Animation? = null
    /**
     * Set to true by onBillIconClick and flipped by toggleShowingDetails.
     */
    val showingDetails = MutableLiveData<Boolean?>()
    /**
     * Set by loadPhoneLines: true when two or more phone lines were found, false when fewer were
     * found.
     */
    val multiplePhoneVisible: ObservableBoolean = ObservableBoolean()

    // Pulse trigger
    val pulseTrigger = MutableLiveData<Boolean?>()

    /** Name of the service we are diagnosing **/
    private var serviceName: String? = null

    /** Whether the 'go to service' button should be shown **/
    private var retryEnabled = false

    /**
     * Null until loadPhoneLines, which replaces it with a new list every time, left empty for
     * services other than Phone. The Phone paths, showRunning and showTimeout read it.
     */
    private var phoneLines: MutableList<String>? = null
    /**
     * Set in start(). The confirmation dialog, the UI-thread posts and the offline screen need it,
     * and each of those steps is skipped while it is null.
     */
    private var mainActivity: MainActivity? = null

    /** Expanded state of the card **/
    val expanded = MutableLiveData<Boolean?>()

    /** Whether the diagnosis result requires an action from the user **/
    val actionRequired = MutableLiveData<Boolean?>()

    /** The result from the diagnose request **/
    private var diagnoseResponse: SelfCareDiagnoseResponse? = null

    /**
     * Set in start(). Its mutableSubtitle receives the failure text, and code groups 1 and 2 set
     * its mutableTitle to "Bills".
     */
    private var mainViewModel: MainViewModel? = null

    /**
     * Start the controller with all the references and data it needs.
     * This method must always be called before anything happens.
     */
    fun start(serviceName: String, binding: FragmentDiagnoseBinding, activity: MainActivity, mMainActivityViewModel: MainViewModel) {
        // All four references are stored before bindStartButton, which reaches
        // mBinding.startTestBtn at once, and before any animation listener can run.
        mainActivity = activity
        mainViewModel = mMainActivityViewModel
        this.mBinding = binding
        this.serviceName = serviceName
        initAnimations()
        bindStartButton()

        // Add listener for the self care diagnose requests
        RequestManager.getInstance().addListener(object : RequestManager.SelfCareDiagnoseListener {
            // Runs for each diagnose response. A response with an action code goes to
            // showDiagnoseResult. Without one, the card resets through showTimeout and the main
            // subtitle shows the failure text.
            override fun onSelfCareDiagnose(response: SelfCareDiagnoseResponse) {
                diagnoseResponse = response
                if (diagnoseResponse?.performSelfCareDiagnosticsResponse?.success?.selfCareDiagnosticDetails?.selfCareDiagnosticSummary?.selfCareAction?.diagnosticsActionCode != null) {
                    showDiagnoseResult(diagnoseResponse?.performSelfCareDiagnosticsResponse?.success?.selfCareDiagnosticDetails?.selfCareDiagnosticSummary?.selfCareAction?.diagnosticsActionCode
                            ?: throw NullPointerException())
                } else {
                    showTimeout()
                    mMainActivityViewModel.mutableSubtitle.value = context.getString(R.string.sorry_action_failed)
                }
            }

            // The error type is tested against each branch in turn. An exception that matches none
            // of them changes nothing on the card.
            override fun onSelfCareDiagnoseError(e: Throwable) {
                // HTTP errors other than 400 and 401 are sent to the crash reporter and shown as a
                // failure on the main thread. This method does nothing else for 400 or 401.
                if (e is HttpException && e.code() != 401 && e.code() != 400) {
                    CrashReporter.logException(e)
                    reportFailureOnMain()
                }
                // A timeout is tracked in analytics and turned into a rerun offer: the
                // go-to-service button is restyled, and showResult shows the timeout text.
                if (e is SocketTimeoutException) {
                    AnalyticsTracker.trackPageViewWithSetting(context,
                            "servicestatus.diagnose.timeout",
                            context.getString(R.string.diagnose_tracking_prop50),
                            context.getString(R.string.diagnose_tracking_prop50_value))
                    // Show retry button
                    retryEnabled = true
                    // retryEnabled was set just before this, so showResult will show this button,
                    // which now reruns the test through tryAgain.
                    mBinding.goToServiceBtn.setBackgroundResource(R.drawable.myvm_button_selector)
                    mBinding.goToServiceBtn.setOnClickListener { tryAgain() }
                    mBinding.goToServiceBtn.text = context.getString(R.string.diagnose_run_test_again)
                    // Show result
                    val title = context.getString(R.string.self_care_timeout_title)
                    val description = context.getString(R.string.self_care_timeout_description)
                    val button = context.getString(R.string.self_care_step_3_get_help_btn)
                    showResult(title, description, false, button)
                }
                // The offline screen is opened from the activity, so nothing happens when no
                // activity is held.
                if (e is UnknownHostException && mainActivity != null) {
                    RequestHelper.openOfflineScreen(mainActivity)
                }
                if (e is MalformedJsonException) {
                    // Only the card reset goes through runOnUiThread; with no activity held it is
                    // skipped, while the subtitle is still written.
                    mainActivity?.runOnUiThread { showTimeout() }
                    mMainActivityViewModel.mutableSubtitle.value = context.getString(R.string.sorry_action_failed)
                }
            }

            // Status codes are ignored.
            override fun onStatus(statusCode: Int) {}
        }, 10)
    }

    /**
     * Inserts a space at index 4 of the input and another at index 8 of the result, so
     * "0123456789" gives "0123 456 789". The input must be at least 7 characters long, or the
     * second insert throws StringIndexOutOfBoundsException.
     */
    private fun formatPhoneNumber(number: String): String {
        return StringBuilder(number).insert(4, " ").insert(8, " ").toString()
    }

    /**
     * Displays the result of the diagnosis.
     */
    private fun showResult(title: String, message: String, contactVisible: Boolean, footerText: String) {

        diagnosing.set(false)

        // Stops the loading view's own playback and clears any View Animation on it before hiding
        // it.
        mBinding.diagnoseLoadingTest.cancelAnimation()
        mBinding.diagnoseLoadingTest.clearAnimation()
        mBinding.diagnoseLoadingTest.visibility = View.GONE

        // The result reuses the step-one text fields: text1 holds the title, text3 the message,
        // and text2 is hidden.
        mBinding.diagnoseStep1Text1.text = title
        mBinding.diagnoseStep1Text2.visibility = View.GONE

        mBinding.step3ResultIcon.visibility = View.VISIBLE
        mBinding.diagnoseStep1Text3.text = message
        mBinding.cancelTestBtn.visibility = View.GONE
        mBinding.step3Footer.visibility = View.VISIBLE

        // Callers set retryEnabled and the button's click listener before calling this.
        // showDiagnoseResult sets it back to false before it matches each new code.
        if (retryEnabled) {
            mBinding.goToServiceBtn.visibility = View.VISIBLE
        } else {
            mBinding.goToServiceBtn.visibility = View.GONE
        }

        contactButtonVisible.set(contactVisible)
        retryAvailable.set(retryEnabled)

        mBinding.footerStep3Secondary.text = footerText

        // stepTwoAnimation's start listener shows step two's complete mark at its fixed size,
        // hides step two and step three, and labels the step as step 3.
        mBinding.step1Iv.startAnimation(stepTwoAnimation)

        // Evaluates the pending bindings now, so the ObservableBoolean changes above reach the
        // views before this call returns.
        mBinding.executePendingBindings()
    }

    /**
     * Called when a phone line is selected: runs the phone diagnose.
     *
     * @param customerId the selected phone line
     */
    private fun onPhoneSelected(customerId: String) {
        // customerId is not passed on: sendDiagnoseRequest sets only the service category, so the
        // request is the same whichever line is chosen.
        sendDiagnoseRequest()
    }

    /**
     * Interprets which result was received from the server
     * for the diagnosis and display an appropriate outcome.
     *
     * @param code the diagnose action code
     */
    private fun showDiagnoseResult(code: String) {
        AnalyticsTracker.trackPageView(context, "servicestatus.diagnose.results")
        // Cleared before matching, so groups 0, 3 and 6, which do not set it, show no
        // go-to-service button.
        retryEnabled = false
        var codeConst = code
        // Phone codes are cut to their first two characters, so "P3X" becomes "P3" and falls in
        // group 3; C and D codes must match in full. A Phone code must have at least two
        // characters here.
        if (code.startsWith("P")) {
            codeConst = code.substring(0, 2)
        }
        // Assemble list of all codes
        val codes = SparseArray<ArrayList<String>>()
        // Keys 0 to 8 are put in order, so index i equals key i. The keys are also the cases of
        // the when below.
        codes.put(0, arrayListOf("C0A", "D0A", "P0"))
        codes.put(1, arrayListOf("C1A", "D1A", "P1"))
        codes.put(2, arrayListOf("C1C", "D1B", "P2"))
        codes.put(3, arrayListOf("C1B", "C2A", "C2B", "C2C", "C4C", "C4D", "C4E", "C4F", "C4G", "C4H", "C4I", "C5A", "C5B", "C5C", "C5D", "C6C", "C7B", "D1C", "D4C", "D4D", "D4E", "D4F", "D4G", "D4H", "D4I", "D5A", "D5B", "D5C", "D5D", "D5E", "D5F", "D6D", "D6E", "D6F", "D6G", "D6H", "D7A", "D7B", "C5E", "P3"))
        codes.put(4, arrayListOf("C3A", "C3B", "C3C", "D3A", "D3B", "D3C", "P4"))
        codes.put(5, arrayListOf("C4A", "C4B", "D4A", "D4B", "P5"))
        codes.put(6, arrayListOf("C6A", "C6B", "C6D", "D6A", "D6B", "D6C", "P6"))
        codes.put(7, arrayListOf("C7A", "P7"))
        codes.put(8, arrayListOf("C8A", "D8A", "P8"))

        // Match code with index of outer group
        var matchingCodeGroup = -1
        // The scan does not stop at a match, so a code listed twice would land in the last group,
        // but no code appears in two lists. If nothing matches, the group stays -1 and the else
        // case runs.
        for (i in 0 until codes.size()) {
            if (codes.get(i).contains(codeConst)) {
                matchingCodeGroup = codes.keyAt(i)
            }
        }

        // Show the outcome for the matched group
        when (matchingCodeGroup) {
            // Group 0 shows its text with a contact-us footer and no button.
            0 -> showResult(context.getString(R.string.p0_title), context.getString(R.string.p0_description), false, context.getString(R.string.self_care_step_3_contact_us_btn))
            // Groups 1 and 2 turn the button into go-to-bills, which sets the main title to
            // "Bills". The footers differ: get-help for 1, contact-us for 2.
            1 -> {
                retryEnabled = true
                mBinding.goToServiceBtn.text = context.getString(R.string.diagnose_go_to_my_bills_btn)
                mBinding.goToServiceBtn.setOnClickListener { mainViewModel?.mutableTitle?.value = "Bills" }
                showResult(context.getString(R.string.p1_title), context.getString(R.string.p1_description), false, context.getString(R.string.self_care_step_3_get_help_btn))
            }
            2 -> {
                retryEnabled = true
                mBinding.goToServiceBtn.text = context.getString(R.string.diagnose_go_to_my_bills_btn)
                mBinding.goToServiceBtn.setOnClickListener { mainViewModel?.mutableTitle?.value = "Bills" }
                showResult(context.getString(R.string.p2_title), context.getString(R.string.p2_description), false, context.getString(R.string.self_care_step_3_contact_us_btn))
            }
            3 -> showResult(context.getString(R.string.p3_title), context.getString(R.string.p3_description), false, context.getString(R.string.self_care_step_3_contact_us_btn))
            // Groups 4, 5, 7 and 8 and unmatched codes set only the click action, pulse(), so the
            // button keeps whatever text it last had.
            4 -> {
                retryEnabled = true
                mBinding.goToServiceBtn.setOnClickListener { pulse() }
                showResult(context.getString(R.string.p4_title), context.getString(R.string.p4_description), false, context.getString(R.string.self_care_step_3_get_help_btn))
            }
            5 -> {
                retryEnabled = true
                mBinding.goToServiceBtn.setOnClickListener { pulse() }
                showResult(context.getString(R.string.p5_title), context.getString(R.string.p5_description), false, context.getString(R.string.self_care_step_3_get_help_btn))
            }
            6 -> showResult(context.getString(R.string.p6_title), context.getString(R.string.p6_description), false, context.getString(R.string.self_care_step_3_contact_us_btn))
            7 -> {
                retryEnabled = true
                mBinding.goToServiceBtn.setOnClickListener { pulse() }
                showResult(context.getString(R.string.p7_title), context.getString(R.string.p7_description), false, context.getString(R.string.self_care_step_3_contact_us_btn))
                // Only group 7 raises actionRequired, and it does so after the result is drawn.
                actionRequired.value = true
            }
            8 -> {
                retryEnabled = true
                mBinding.goToServiceBtn.setOnClickListener { pulse() }
                showResult(context.getString(R.string.p8_title), context.getString(R.string.p8_description), true, context.getString(R.string.self_care_step_3_contact_us_btn))
            }
            else -> {
                // Reached with matchingCodeGroup still -1: the card shows the unknown-result text
                // with a pulse button.
                retryEnabled = true
                mBinding.goToServiceBtn.setOnClickListener { pulse() }
                showResult(context.getString(R.string.p_unknown_title), context.getString(R.string.p_unknown_description), false, context.getString(R.string.self_care_step_3_get_help_btn))
            }
        }
    }

    private fun pulse() {
        // True then false, back to back. setValue calls active observers for each value in turn,
        // and the value left behind is false, so an observer that attaches later sees no trigger.
        pulseTrigger.value = true
        pulseTrigger.value = false
    }

    /**
     * Resets the card to the state shown prior to running the diagnose test.
     */
    private fun showTimeout() {
        AnalyticsTracker.trackPageView(context, "servicestatus.diagnose.timeout")
        // stepTwoOneAnimation's start listener relabels the indicator as step 1 and shows steps
        // one and two again.
        mBinding.step1Iv.startAnimation(stepTwoOneAnimation)
        diagnosing.set(false)
        mBinding.diagnoseStep1Text1.text = context.getString(R.string.diagnose_step_1_text_1)
        mBinding.diagnoseStep1Text2.text = context.getString(R.string.diagnose_step_1_text_2)
        mBinding.diagnoseStep1Text3.text = ""
        mBinding.diagnoseStep1BottomWarning.visibility = View.VISIBLE
        mBinding.diagnoseLoadingTest.visibility = View.GONE
        // Any other service name leaves the loading view's animation unchanged.
        when (serviceName) {
            "TV" -> mBinding.diagnoseLoadingTest.setAnimation(context.getString(R.string.animation_issue_tv_json))
            "Phone" -> mBinding.diagnoseLoadingTest.setAnimation(context.getString(R.string.animation_issue_phone_json))
            "Broadband" -> mBinding.diagnoseLoadingTest.setAnimation(context.getString(R.string.animation_issue_broadband_json))
        }
        mBinding.diagnoseLoadingTest.cancelAnimation()
        mBinding.diagnoseLoadingTest.clearAnimation()
        mBinding.diagnoseLoadingTest.visibility = View.GONE

        // The line picker comes back only with more than one line, the same test showRunning uses
        // to hide it.
        if (phoneLines != null && phoneLines?.size!! > 1) {
            mBinding.diagnoseMultiplePhoneContainer.multiplePhoneContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the 'diagnosing' state with the loading animation.
     */
    private fun showRunning() {
        // stepOneAnimation's start listener shows step one's complete mark and labels the step as
        // step 2.
        mBinding.step1Iv.startAnimation(stepOneAnimation)
        diagnosing.set(true)
        mBinding.diagnoseStep1Text1.text = context.getString(R.string.diagnose_step_2_text_1)
        mBinding.diagnoseStep1Text2.text = context.getString(R.string.diagnose_step_2_text_2)
        mBinding.diagnoseStep1Text3.text = context.getString(R.string.diagnose_step_2_text_3)
        mBinding.diagnoseStep1BottomWarning.visibility = View.GONE
        // Hidden while running so no other line can be chosen mid-test; showTimeout shows it
        // again.
        if (phoneLines != null && phoneLines?.size!! > 1) {
            mBinding.diagnoseMultiplePhoneContainer.multiplePhoneContainer.visibility = View.GONE
        }
        mBinding.diagnoseLoadingTest.visibility = View.VISIBLE
        when (serviceName) {
            "TV" -> mBinding.diagnoseLoadingTest.setAnimation(context.getString(R.string.animation_issue_tv_json))
            "Phone" -> mBinding.diagnoseLoadingTest.setAnimation(context.getString(R.string.animation_issue_phone_json))
            "Broadband" -> mBinding.diagnoseLoadingTest.setAnimation(context.getString(R.string.animation_issue_broadband_json))
        }
        mBinding.diagnoseLoadingTest.playAnimation()
    }

    /**
     * Sends the diagnose request for TV, Broadband or Phone.
     */
    private fun sendDiagnoseRequest() {
        // Builds a request with exactly one diagnostic criterion. Its category code is "C" for TV,
        // "D" for Broadband and "P" for Phone; any other service name leaves the code unset.
        val requestModel = SelfCareDiagnoseRequest()
        requestModel.performSelfCareDiagnosticsRequest = PerformSelfCareDiagnosticsRequest()
        requestModel.performSelfCareDiagnosticsRequest?.returningCustomerIndicator = false
        requestModel.performSelfCareDiagnosticsRequest?.diagnosticCriteria = ArrayList()
        requestModel.performSelfCareDiagnosticsRequest?.diagnosticCriteria = listOf(ServiceCategory())
        // get(0) is within bounds because the list was just set to exactly one ServiceCategory.
        requestModel.performSelfCareDiagnosticsRequest?.diagnosticCriteria?.get(0)?.serviceCategory = ServiceCategoryCode()

        when {
            serviceName == "TV" -> requestModel.performSelfCareDiagnosticsRequest?.diagnosticCriteria?.get(0)?.serviceCategory?.serviceCategoryCode = "C"
            serviceName == "Broadband" -> requestModel.performSelfCareDiagnosticsRequest?.diagnosticCriteria?.get(0)?.serviceCategory?.serviceCategoryCode = "D"
            serviceName == "Phone" -> requestModel.performSelfCareDiagnosticsRequest?.diagnosticCriteria?.get(0)?.serviceCategory?.serviceCategoryCode = "P"
        }

        // Passes the same 10 that start() used to register the listener and that onCleared
        // removes.
        RequestManager.getInstance().requestSelfCareDiagnose(requestModel, 10)
    }

    /**
     * Reached only from the go-to-service button that the socket-timeout branch sets up.
     */
    private fun tryAgain() {
        AnalyticsTracker.trackPageView(context, "servicestatus.diagnose.tryagain")
        // The result views are hidden before showRunning redraws the running state.
        mBinding.goToServiceBtn.visibility = View.GONE
        mBinding.step3ResultIcon.visibility = View.GONE
        mBinding.step3Footer.visibility = View.GONE
        showRunning()
        when {
            serviceName == "TV" || serviceName == "Broadband" -> sendDiagnoseRequest()
            serviceName == "Phone" -> {
                var customerId: String? = null
                // The saved index defaults to "0" and must parse as an integer within phoneLines.
                // bindStartButton writes "0" and selectPhoneLine writes the chosen position.
                if (phoneLines != null) {
                    customerId = phoneLines?.get(Integer.valueOf(PreferencesHelper.getString(context, "phone_line_selected") ?: "0"))
                }
                // customerId is null when phoneLines is null or holds null at that index, and then
                // no request is sent.
                if (customerId != null) {
                    onPhoneSelected(phoneLines!![Integer.valueOf(PreferencesHelper.getString(context, "phone_line_selected") ?: "0")])
                }
            }
        }
        // startAnimation replaces the stepOneAnimation that showRunning set on the same view.
        mBinding.step1Iv.startAnimation(stepThreeAnimation)
    }

    /**
     * Loads and initialises the correct animations for the diagnose.
     */
    private fun initAnimations() {
        stepOneAnimation = AnimationUtils.loadAnimation(context, R.anim.diagnose_steps_one)
        stepTwoAnimation = AnimationUtils.loadAnimation(context, R.anim.diagnose_steps_two)
        stepTwoOneAnimation = AnimationUtils.loadAnimation(context, R.anim.diagnose_steps_two_one)
        stepThreeAnimation = AnimationUtils.loadAnimation(context, R.anim.diagnose_steps_three_two)

        // On start, stepThree hides step two's complete mark and step one, shows step three and
        // labels the step as step 2. On end, step three gets an empty circle.
        stepThreeAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                mBinding.step2CompleteIv.visibility = View.GONE
                mBinding.step3Iv.visibility = View.VISIBLE
                mBinding.step1Iv.visibility = View.GONE
                mBinding.step1Iv.text = context.getString(R.string.diagnose_step_2)
            }

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                mBinding.step3Iv.setBackgroundResource(R.drawable.diagnose_empty_circle)
            }
        })

        // On start, stepTwoOne labels step 1, hides step one's complete mark and shows steps one
        // and two. On end, step two gets an empty circle.
        stepTwoOneAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                mBinding.step1Iv.text = context.getString(R.string.diagnose_step_1)
                mBinding.step1CompleteIv.visibility = View.GONE
                mBinding.step1Iv.visibility = View.VISIBLE
                mBinding.step2Iv.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                mBinding.step2Iv.setBackgroundResource(R.drawable.diagnose_empty_circle)
            }
        })

        stepOneAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                mBinding.step1CompleteIv.visibility = View.VISIBLE
                // Writing the params back with the fixed size makes the view lay out again at
                // diagnose_step_complete_size.
                val params = mBinding.step1CompleteIv.layoutParams
                params.height = context.resources.getDimensionPixelSize(R.dimen.diagnose_step_complete_size)
                params.width = context.resources.getDimensionPixelSize(R.dimen.diagnose_step_complete_size)
                mBinding.step1CompleteIv.layoutParams = params
                mBinding.step2Iv.visibility = View.GONE
                mBinding.step1Iv.text = context.getString(R.string.diagnose_step_2)
            }

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {}
        })

        stepTwoAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                mBinding.step2CompleteIv.visibility = View.VISIBLE
                val params = mBinding.step2CompleteIv.layoutParams
                params.height = context.resources.getDimensionPixelSize(R.dimen.diagnose_step_complete_size)
                params.width = context.resources.getDimensionPixelSize(R.dimen.diagnose_step_complete_size)
                mBinding.step2CompleteIv.layoutParams = params
                mBinding.step2Iv.visibility = View.GONE
                mBinding.step1Iv.text = context.getString(R.string.diagnose_step_3)
                mBinding.step3Iv.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {}
        })
    }

    /**
     * Binds the logic behind the 'Start Test' button.
     */
    private fun bindStartButton() {

        // TV and Broadband ask for confirmation first, Phone starts at once, and any other service
        // name does nothing on click.
        mBinding.startTestBtn.setOnClickListener {
            when {
                serviceName == "TV" || serviceName == "Broadband" -> {
                    val builder = AlertDialog.Builder(mainActivity)
                    builder.setTitle(context.getString(R.string.diagnose_confirmation_title))

                    builder.setCancelable(true)
                    // On confirm, the test is tracked, the running state is drawn, the request is
                    // sent, and the dialog is closed.
                    builder.setPositiveButton(context.getString(R.string.diagnose_positive_btn_txt)) { dialog, which ->
                        AnalyticsTracker.trackPageView(context, "servicestatus.diagnose.test")
                        showRunning()
                        sendDiagnoseRequest()
                        dialog.cancel()
                    }

                    builder.setNegativeButton(context.getString(R.string.diagnose_negative_btn_txt),
                            CancelClickListener)

                    // Built and shown on the UI thread, and only while the activity is not
                    // finishing. With no activity held, no dialog appears.
                    mainActivity?.runOnUiThread {
                        val alert11 = builder.create()
                        if (mainActivity?.isFinishing != null) {
                            if (!mainActivity?.isFinishing!!) {
                                alert11.show()
                            }
                        }
                    }
                }
                serviceName == "Phone" -> {
                    AnalyticsTracker.trackPageView(context, "servicestatus.diagnose.test")
                    showRunning()
                    // The first line is tested. An empty list resets the card with the failure
                    // subtitle, and a null list, when loadPhoneLines has not run, sends nothing.
                    if (phoneLines != null) {
                        if (phoneLines?.size!! > 0) {
                            onPhoneSelected(phoneLines!![0])
                        } else {
                            showTimeout()
                            mainViewModel?.mutableSubtitle?.value = context.getString(R.string.sorry_action_failed)
                        }
                    }
                    // Saves index "0" as the selected line, even when the list is empty, so
                    // tryAgain reruns the first line.
                    PreferencesHelper.putString(context, "phone_line_selected", "0")
                }
            }
        }
    }

    private fun reportFailureOnMain() {
        // Posted to the main looper so the LiveData write and the view changes happen on the main
        // thread, whichever thread reported the error.
        Handler(Looper.getMainLooper()).post {
            mainViewModel?.mutableSubtitle?.value = context.getString(R.string.sorry_action_failed)
            showTimeout()
        }
    }

    /**
     * Same as cancelDiagnose.
     */
    fun onActionButtonClick() = cancelDiagnose()

    fun onBillIconClick() {
        showingDetails.value = true
    }

    /**
     * Sets expanded to true rather than toggling it.
     */
    fun onServiceButtonClick() {
        expanded.value = true
    }

    fun cancelDiagnose() {
        // Calls RequestManager's clearDisposables, then resets the card through showTimeout.
        RequestManager.getInstance().clearDisposables()
        showTimeout()
    }

    fun toggleExpanded() {
        val exp = expanded.value
        // A value that was never set toggles to false, not true: the sequence is null, then false,
        // then true.
        if (exp != null) {
            expanded.value = !exp
        } else {
            expanded.value = false
        }
    }

    fun toggleShowingDetails() {
        val showing = showingDetails.value
        // Same rule as toggleExpanded: null toggles to false.
        if (showing != null) {
            showingDetails.value = !showing
        } else {
            showingDetails.value = false
        }
    }

    /**
     * Loads the phone lines.
     */
    fun loadPhoneLines() {
        // Run after start(), because it reads serviceName and, with two or more lines, mBinding.
        val myVmApplication = MyVmApplication.currentInstance()
        phoneLines = ArrayList()
        if (serviceName == "Phone") {
            // Get phone lines
            if (myVmApplication?.billResponse?.customerStatementList?.get(0)?.productUsageSummary != null) {
                // Only the first customer statement is read; an empty statement list makes get(0)
                // throw.
                val productUsageSummary = myVmApplication.billResponse?.customerStatementList?.get(0)?.productUsageSummary!!
                for (i in 0 until productUsageSummary.size) {
                    // A line is a usage entry whose lowercased usageType contains the
                    // string_telephony text. Every entry must have a usageType, because the !!
                    // throws on null.
                    if (productUsageSummary[i].usageType?.lowercase()!!
                                    .contains(context.getString(R.string.string_telephony))) {
                        // Entries without a resourceIdentifier are skipped, so the line count can
                        // be lower than the number of telephony entries.
                        if (productUsageSummary[i].resourceIdentifier != null) {
                            phoneLines?.add(productUsageSummary[i].resourceIdentifier!!)
                        }
                    }
                }
                // Two or more lines hide the start button and show the picker. With 2, 3 or 4
                // lines each number gets its own text view; with more than 4, none are filled.
                if (phoneLines != null && (phoneLines?.size!! >= 2)) {
                    mBinding.startTestBtn.visibility = View.GONE
                    multiplePhoneVisible.set(true)
                    mBinding.diagnoseMultiplePhoneContainer.setPhoneCount(phoneLines?.size
                            ?: throw NullPointerException())
                    val phoneCount = phoneLines?.size
                    if (phoneCount != null) {
                        if (phoneCount == 2) {
                            mBinding.diagnoseMultiplePhoneContainer.phoneNo1Tv.text = formatPhoneNumber(phoneLines?.get(0)!!)
                            mBinding.diagnoseMultiplePhoneContainer.phoneNo2Tv.text = formatPhoneNumber(phoneLines?.get(1)!!)
                        } else if (phoneCount == 3) {
                            mBinding.diagnoseMultiplePhoneContainer.phoneNo1Tv.text = formatPhoneNumber(phoneLines?.get(0)!!)
                            mBinding.diagnoseMultiplePhoneContainer.phoneNo2Tv.text = formatPhoneNumber(phoneLines?.get(1)!!)
                            mBinding.diagnoseMultiplePhoneContainer.phoneNo3Tv.text = formatPhoneNumber(phoneLines?.get(2)!!)
                        } else if (phoneCount == 4) {
                            mBinding.diagnoseMultiplePhoneContainer.phoneNo1Tv.text = formatPhoneNumber(phoneLines?.get(0)!!)
                            mBinding.diagnoseMultiplePhoneContainer.phoneNo2Tv.text = formatPhoneNumber(phoneLines?.get(1)!!)
                            mBinding.diagnoseMultiplePhoneContainer.phoneNo3Tv.text = formatPhoneNumber(phoneLines?.get(2)!!)
                            mBinding.diagnoseMultiplePhoneContainer.phoneNo4Tv.text = formatPhoneNumber(phoneLines?.get(3)!!)
                        }
                    }
                } else {
                    // Zero or one line hides the picker and leaves the start button as it was.
                    multiplePhoneVisible.set(false)
                }
            }
        }
    }

    /**
     * Called when the user selects a different phone number from the drop down.
     *
     * @param position the index of the selected phone line
     */
    fun selectPhoneLine(position: Int) {
        // The position is saved first, so a later tryAgain reruns this same line.
        PreferencesHelper.putString(context, "phone_line_selected", position.toString())
        showRunning()
        // A null list or null entry sends nothing after the running state is drawn; the position
        // must lie within the list, or get throws.
        if (phoneLines?.get(position) != null) {
            onPhoneSelected(phoneLines?.get(position)!!)
        }
    }

    override fun onCleared() {
        // Removes the listener by the same id, 10, that start() registered it with.
        RequestManager.getInstance().removeListener(10)
        super.onCleared()
    }

    companion object {}
}
