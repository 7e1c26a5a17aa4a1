/*
 * Hosts a messaging SDK conversation in this screen and handles sign-in, push registration and
 * history clearing around it. onCreate makes sure the SDK is initialised and registers the
 * activity as its SdkCallback. Without the live_person_auth flag it opens the chat with no token.
 * With the flag it observes the view model, asks it for a token and runs signOut, which fetches a
 * page engagement, stores its ids in DetailStorage and sends a JWT request through RequestManager.
 * A token result from the view model registers push and calls openChat, which reads the stored ids
 * back through createConfig and adds the conversation fragment, initialising the SDK first when no
 * fragment is available. The chatActive flag, set by setChatActive and onConversationResolved,
 * decides how the trash action clears history, and each onResume can show the how-to-use dialog.
 */
package com.jalvador.android.myvm.feature.evdedex

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import sdk.core.ResultCallback
import sdk.core.SdkConfig
import sdk.core.CampaignInfo
import sdk.core.CampaignException
import sdk.core.ConversationFilter
import sdk.core.MessagingSdk
import app.sdk.core.AccountProfile
import app.sdk.core.account.AccountConfig
import app.chat.event.Participant
import app.chat.model2.MessageCopy
import app.monitoring.MonitoringParams
import app.monitoring.callback.MonitoringErrorCode
import app.monitoring.callback.PageMonitoringListener
import app.monitoring.engagement.PageEngagementParams
import monitoring.Monitoring
import monitoring.identity.LPMonitoringIdentity
import sdk.messaging.monitoring.model.EngagementDetail
import chat.attachment.CloseInfo
import chat.sdk.conversation.model.AgentProfile
import conversation.control.SessionErrorType
import sdk.crash.reporting.CrashReporter
import com.google.android.material.snackbar.Snackbar
import com.jalvador.android.loadinganimations.LoadingAnimationView
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.activity.BaseActivity
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.databinding.LoadingToolbarBaseBinding
import com.jalvador.android.myvm.feature.firebase.push.NotificationUI
import com.jalvador.android.myvm.model.live_person.GenerateJSONWebTokenRequest
import com.jalvador.android.myvm.model.live_person.LPAuthenticationRequest
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R
import org.json.JSONArray
import org.json.JSONException
import java.util.ArrayList

/**
 * Implements SdkCallback so the SDK can report events to this screen; only onConversationResolved,
 * onTokenExpired, onConversationStarted and onAgentDetailsChanged have bodies.
 */
class EvdedexActivity : BaseActivity(), chat.sdk.api.SdkCallback
{
    // createConfig sits in the companion so it needs only a Context, not an activity instance.
    companion object
    {
        // Returns null either when none of the four checked fields has been stored, or when
        // building CampaignInfo throws CampaignException. The values passed are the ones written by the
        // engagement callback in signOut.
        fun createConfig(context: Context): CampaignInfo?
        {
            // Campaign info is only built when any engagement data has been stored
            if (DetailStorage.getInstance(context)?.tokenExpiry == null
                && DetailStorage.getInstance(context)?.tokenIssuedAt == null
                && DetailStorage.getInstance(context)?.accessToken == null
                && DetailStorage.getInstance(context)?.refreshToken == null
            )
            {
                // sessionToken is not among the checked fields, so a stored sessionToken on its
                // own still gives null here.
                return null
            }

            // A failure of type CampaignException becomes null, so openChat gets a null config instead of
            // an exception.
            return try
            {
                // Each argument calls DetailStorage.getInstance again; if that call yields null,
                // the argument becomes null through ?. rather than the call failing.
                CampaignInfo(
                    DetailStorage.getInstance(context)?.tokenExpiry,
                    DetailStorage.getInstance(context)?.tokenIssuedAt,
                    DetailStorage.getInstance(context)?.accessToken,
                    DetailStorage.getInstance(context)?.sessionToken,
                    DetailStorage.getInstance(context)?.refreshToken
                )
            }
            catch (exception: CampaignException)
            {
                null
            }
        }
    }

    // Set in onCreate; the analytics calls below read strings through it with !!, so they require
    // it to be non-null.
    private var appContext: Context? = null
    // Supplies the failure flag and the token result that observeViewModel watches.
    private var viewModel: EvdeDexViewModel? = null
    // Binding for activity_custom_evdedex; its toolbar becomes the support action bar.
    private var binding: LoadingToolbarBaseBinding? = null
    // True after a conversation is resolved, and reset to false once history is cleared from a
    // trash dialog.
    private var chatActive = false

    // Acts only when the dashboard has both a first name and a surname. The two are set on a
    // MessageCopy in that order, which is passed to MessagingSdk.setUserProfile. It runs
    // right after the chat fragment transaction is committed.
    private fun isWithinSessionTimeout()
    {
        // Both names are read through the full null-safe chain from the current application
        // instance; if any link is null, no profile is sent.
        if ((MyVmApplication.currentInstance()?.dashboard?.dashboardResponse?.success?.customerDetails?.firstname != null) && (MyVmApplication.currentInstance()?.dashboard?.dashboardResponse?.success?.customerDetails?.surname != null))
        {
            // Built as a consumer participant with its first two arguments null; only the names
            // are filled in.
            val inactivityCallback = MessageCopy(null, null, Participant.ParticipantType.CONSUMER)
            inactivityCallback.setFirstName(MyVmApplication.currentInstance()?.dashboard?.dashboardResponse?.success?.customerDetails?.firstname)
            inactivityCallback.setLastName(
                MyVmApplication.currentInstance()?.dashboard?.dashboardResponse?.success?.customerDetails?.surname
            )
            MessagingSdk.setUserProfile(inactivityCallback)
        }
    }

    // Looks up the page engagement for this household, stores its ids for createConfig, then
    // requests authentication without refresh. When the monitoring params cannot be built, the
    // lookup is skipped and authentication is requested at once. When the lookup fails or finds no
    // engagement, no request is made from here.
    private fun signOut()
    {
        val monitoringParams = try
        {
            // Built from a fixed JSON array; a JSONException is reported and makes the params
            // null, which selects the else branch below.
            MonitoringParams(null, JSONArray("[myvm, help]"), null)
        }
        catch (e: JSONException)
        {
            CrashReporter.logException(e)
            null
        }

        // Fetched once and captured by the listener; if it is null, every store below is skipped
        // by ?.
        val detailStorage = DetailStorage.getInstance(this)

        if (monitoringParams != null)
        {
            val lpIdentityList: ArrayList<LPMonitoringIdentity> = arrayListOf()

            // The only identity in the list carries the household id from AnalyticsTracker.
            lpIdentityList.add(LPMonitoringIdentity(AnalyticsTracker.getHouseholdId(this), "myVMApp"))

            // Both outcomes arrive through this listener; only onSuccess with a non-empty
            // engagement list goes on to request authentication.
            Monitoring.getEngagement(this, lpIdentityList, monitoringParams, object : PageMonitoringListener
            {
                private val TAG: String = "LPEngagement"

                override fun onSuccess(pageEngagementParams: PageEngagementParams?)
                {
                    val engagementList: List<EngagementDetail>? = pageEngagementParams?.engagementDetails
                    if (engagementList == null || engagementList.isEmpty())
                    {
                        Log.w(TAG, "No Engagement found")
                        // Returning here skips requestAuthentication as well as every store below.
                        return
                    }

                    val brandId: String? = pageEngagementParams?.sessionId

                    // Only the first entry of engagementDetails is read; any later entries are
                    // ignored.
                    val engagementId: String? = pageEngagementParams?.engagementDetails?.get(0)?.contextId

                    val visitorId: String? = pageEngagementParams?.engagementDetails?.get(0)?.campaignId
                    val sdesId: String? = pageEngagementParams?.engagementDetails?.get(0)?.engagementId
                    val lpInfo: String? = pageEngagementParams?.visitorId

                    // Null or empty values keep whatever DetailStorage already holds. createConfig
                    // passes them to CampaignInfo as campaign id (tokenExpiry), engagement id
                    // (tokenIssuedAt), context id (accessToken), session id (sessionToken) and
                    // visitor id (refreshToken).
                    if (!brandId.isNullOrEmpty())
                    {
                        detailStorage?.sessionToken = brandId
                    }

                    if (!engagementId.isNullOrEmpty())
                    {
                        detailStorage?.accessToken = engagementId
                    }

                    // The extra != null check lets Kotlin smart-cast visitorId for toLong(). A
                    // non-numeric value such as "abc" throws NumberFormatException, which is
                    // reported and leaves tokenExpiry unchanged.
                    if (!visitorId.isNullOrEmpty() && visitorId != null)
                    {
                        try
                        {
                            detailStorage?.tokenExpiry = visitorId.toLong()
                        }
                        catch (exception: NumberFormatException)
                        {
                            CrashReporter.logException(exception)
                        }
                    }

                    // Same rule for tokenIssuedAt: a numeric string such as "123" is stored as
                    // 123L, and anything else is reported and skipped.
                    if (!sdesId.isNullOrEmpty() && sdesId != null)
                    {
                        try
                        {
                            detailStorage?.tokenIssuedAt = sdesId.toLong()
                        }
                        catch (exception: NumberFormatException)
                        {
                            CrashReporter.logException(exception)
                        }
                    }

                    if (!lpInfo.isNullOrEmpty())
                    {
                        detailStorage?.refreshToken = lpInfo
                    }

                    // Runs after the stores above, so DetailStorage already holds the new ids when
                    // authentication is requested.
                    requestAuthentication(false)
                }

                // The error code is not used, and a null exception is not reported at all.
                override fun onError(monitoringErrorCode: MonitoringErrorCode, exception: Exception?)
                {
                    if (exception != null)
                    {
                        CrashReporter.logException(exception)
                    }
                }
            })
        }
        else
        {
            // Without monitoring params, authentication goes ahead with whatever DetailStorage
            // already holds.
            requestAuthentication(false)
        }
    }

    // Colours the status and navigation bars, centres the toolbar title and installs the toolbar
    // as the action bar with an up button; binding must already be set.
    private fun setupWindowAndToolbar()
    {
        window.navigationBarColor = ContextCompat.getColor(this, R.color.activity_navigation_bar_color)
        window.statusBarColor = ContextCompat.getColor(this, R.color.myvm_darker_red)

        val toolbar: Toolbar? = binding?.toolbar

        if (toolbar != null)
        {
            centerToolbarTitle(toolbar)
        }
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
    }

    // Both observers are tied to this activity's lifecycle.
    private fun observeViewModel()
    {
        // Only a true value shows the snackbar; false or null does nothing.
        viewModel?.isFailure?.observe(this, Observer { value ->
            if (value != null && value)
            {
                showServiceUnavailableSnackbar()
            }
        })

        // Each token result registers push with the application's push token and opens the chat
        // with the token from the response, or with null if any link of that chain is null.
        viewModel?.getTokenResult()?.observe(this, Observer { value ->
            enableNotifications(MyVmApplication.currentInstance()?.pushToken)
            openChat(value.generateJSONWebTokenResponse?.success?.token)
        })
    }

    // The dialog cannot be cancelled, so OK, which finishes the activity, is the only way out; it
    // is shown when SDK initialisation fails.
    private fun showErrorDialog()
    {
        val alertDialog = AlertDialog.Builder(this, R.style.EvdedexAlertDialogTheme)
        alertDialog.setCancelable(false)

        alertDialog.setTitle(getString(R.string.evdedex_error_dialog_title))
        alertDialog.setMessage(getString(R.string.evdedex_error_dialog_message))

        alertDialog.setPositiveButton(getString(R.string.ok_caps_lock)) { dialog, which -> finish() }

        alertDialog.create().show()
    }

    // The back image closes both the dialog and the activity, while the continue button only
    // dismisses the dialog.
    private fun showHowToUseDialog()
    {
        val dialog = Dialog(this, R.style.MyVMTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_how_to_use_evdedex)
        val cancelImageView = dialog.findViewById<AppCompatImageView>(R.id.how_to_use_back_btn_iv)

        cancelImageView.setOnClickListener {
            // Dismissed before finish so the dialog window does not outlive the activity.
            dialog.dismiss()
            finish()
        }

        val continueButton = dialog.findViewById<AppCompatButton>(R.id.how_it_works_continue_btn)
        continueButton.setOnClickListener(DismissClickListener(dialog))

        if (dialog.window != null)
        {
            dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        }
        // Posts ShowDialogRunnable on a Handler for the calling thread's looper, so show() runs
        // 600 ms after this call rather than at once.
        Handler().postDelayed(ShowDialogRunnable(dialog), 600)
    }

    // Called from every onResume, so the how-to-use dialog can appear again each time the screen
    // returns.
    private fun checkServiceAvailability()
    {
        MessagingSdk.checkActiveConversation(object : ResultCallback<Boolean, Exception>
        {
            override fun onSuccess(isInitialised: Boolean?)
            {
                // Only an explicit false shows the dialog; true or null shows nothing.
                if (isInitialised != null && !isInitialised)
                {
                    showHowToUseDialog()
                }
            }

            override fun onError(exception: Exception)
            {
                // Any error is handled like a false result and shows the dialog too.
                showHowToUseDialog()
            }
        })
    }

    // Indefinite snackbar on lp_container; it stays until its close action finishes the activity
    // with the same slide animation as back.
    private fun showServiceUnavailableSnackbar()
    {
        val snackbar: Snackbar = Snackbar.make(
            findViewById(R.id.lp_container), getString(R.string.lp_service_not_available),
            Snackbar.LENGTH_INDEFINITE
        )

        snackbar.setAction(getString(R.string.close_caps_lock), View.OnClickListener {
            finish()
            // Called after finish() so the transition applies to leaving this activity.
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
        })
        snackbar.setActionTextColor(resources.getColor(android.R.color.holo_red_light))
        snackbar.show()
    }

    @SuppressLint("StringFormatMatches")
    private fun requestAuthentication(isRefresh: Boolean)
    {
        val lpAuthenticationRequest = LPAuthenticationRequest()
        lpAuthenticationRequest.generateJSONWebTokenRequest = GenerateJSONWebTokenRequest()

        lpAuthenticationRequest.generateJSONWebTokenRequest?.interactionContext =
            getString(R.string.lp_interaction_context)

        // Subject, additional info and the refresh flag are set only when both the first name and
        // the household id are present; otherwise the request carries just the interaction
        // context.
        MyVmApplication.currentInstance()?.dashboard?.dashboardResponse?.success?.customerDetails?.firstname?.let {
            MyVmApplication.currentInstance()?.dashboard?.dashboardResponse?.success?.accountIdentification?.houseHoldID?.let {
                lpAuthenticationRequest.generateJSONWebTokenRequest?.subject =
                    MyVmApplication.currentInstance()?.dashboard?.dashboardResponse?.success?.accountIdentification?.houseHoldID

                // Four format arguments: site reference and account number joined by a dash, first
                // name, surname and a fixed string. A null site reference shows as the text null,
                // for example "null-1234" for account number 1234.
                val additionalInfo = arrayOf(
                    "${MyVmApplication.currentInstance()?.dashboard?.dashboardResponse?.success?.accountIdentification?.siteReference}-${MyVmApplication.currentInstance()?.dashboard?.dashboardResponse?.success?.accountIdentification?.accountNumber}",
                    MyVmApplication.currentInstance()?.dashboard?.dashboardResponse?.success?.customerDetails?.firstname,
                    MyVmApplication.currentInstance()?.dashboard?.dashboardResponse?.success?.customerDetails?.surname,
                    "11.0034.5550 -prod"
                )

                // The array is spread into getString's format arguments; the StringFormatMatches
                // lint check is suppressed on this method.
                lpAuthenticationRequest.generateJSONWebTokenRequest?.additionalInfo = getString(
                    R.string.lp_additional_info_revised,
                    *additionalInfo
                )
                lpAuthenticationRequest.refreshRequest = isRefresh
            }
        }

        // Sent in every case, even when the customer details were missing.
        RequestManager.getInstance().requestEvdeDexAuth(lpAuthenticationRequest)
    }

    // chatActive decides whether the trash action confirms straight away or asks MessagingSdk
    // first.
    fun setChatActive(isChatActive: Boolean)
    {
        chatActive = isChatActive
    }

    // Applies the slide-out animation after the default back handling; onSupportNavigateUp routes
    // the toolbar up button here too.
    override fun onBackPressed()
    {
        super.onBackPressed()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    // The content view must be set before the toolbar and loading view are looked up. This
    // activity is passed to MessagingSdk.setCallback as the implementer of SdkCallback.
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        appContext = MyVmApplication.currentInstance()?.applicationContext

        // Inflating through DataBindingUtil sets the content view and keeps the binding whose
        // toolbar setupWindowAndToolbar reads.
        binding = DataBindingUtil.setContentView<LoadingToolbarBaseBinding>(this, R.layout.activity_custom_evdedex)
        // ViewModelProviders scopes the view model to this activity, so the same instance is kept
        // across configuration changes.
        viewModel = ViewModelProviders.of(this).get(EvdeDexViewModel::class.java)

        // A sign-out shuts the SDK down and logs monitoring out: the chat sets them up again.
        if (!MessagingSdk.isInitialized())
        {
            MyVmApplication.currentInstance()?.initEvdeDex()
        }
        MessagingSdk.setCallback(this)

        val loadingView: LoadingAnimationView = findViewById(R.id.lp_authentication_loading_view)

        setupWindowAndToolbar()

        // The resource flag picks the path: with auth, the chat opens only when the view model
        // delivers a token result; without it, the chat opens at once with no JWT.
        if (resources.getBoolean(R.bool.live_person_auth))
        {
            observeViewModel()
            viewModel?.requestToken()
            viewModel?.showLoading()
            signOut()
        }
        else
        {
            // Push registration on this path also uses the application's stored JWT and push
            // token.
            enableNotifications(MyVmApplication.currentInstance()?.pushToken)
            openChat(null)
        }
    }

    // Inflates the menu that holds the trash action handled in onOptionsItemSelected; returning
    // true shows it.
    override fun onCreateOptionsMenu(menu: Menu): Boolean
    {
        menuInflater.inflate(R.menu.lp_toolbar_menu, menu)

        return true
    }

    // When chatActive is false, the confirm dialog appears only if the callback returns false.
    // True or null shows the failure dialog. onError records analytics only. Confirming clears
    // through MessagingSdk.clearHistory(), drops the stored agent name and restores the brand title.
    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        when (item.itemId)
        {
            R.id.action_trash ->
            {
                // A resolved conversation skips the SDK check and asks for confirmation directly.
                if (chatActive)
                {
                    val clearHistoryDialog = AlertDialog.Builder(this, R.style.EvdedexAlertDialogTheme)

                    clearHistoryDialog.setTitle(getString(R.string.lp_clear_history_title))
                    clearHistoryDialog.setMessage(getString(R.string.lp_clear_history_detail))

                    clearHistoryDialog.setPositiveButton(getString(R.string.sign_out_yes)) { dialog, which ->
                        MessagingSdk.clearHistory()
                        // Removing LP_AGENT_NAME and resetting chatActive together mean the next
                        // trash tap asks the SDK first again.
                        PreferencesHelper.remove(applicationContext, "LP_AGENT_NAME")
                        setChatActive(false)
                        supportActionBar?.title = getString(R.string.lp_brand_name)
                    }

                    clearHistoryDialog.setNegativeButton(getString(R.string.sign_out_no), null)
                    clearHistoryDialog.create().show()
                }
                else
                {
                    MessagingSdk.checkActiveConversation(object : ResultCallback<Boolean, Exception>
                    {
                        override fun onSuccess(chatHistoryCleared: Boolean?)
                        {
                            if (chatHistoryCleared != null && !chatHistoryCleared)
                            {
                                // Recorded as a successful clear before the user has confirmed the
                                // dialog.
                                AnalyticsTracker.trackPageViewWithSetting(
                                    appContext,
                                    appContext?.getString(R.string.empty_string)!!,
                                    appContext?.getString(R.string.evar189)!!,
                                    appContext?.getString(R.string.tracking_evdedex_messenger_remote_clear_history_success)!!
                                )

                                // The activity is named explicitly because this inside the
                                // callback object refers to the callback.
                                val clearHistoryDialog =
                                    AlertDialog.Builder(this@EvdedexActivity, R.style.EvdedexAlertDialogTheme)

                                clearHistoryDialog.setTitle(getString(R.string.lp_clear_history_title))
                                clearHistoryDialog.setMessage(getString(R.string.lp_clear_history_detail))

                                clearHistoryDialog.setPositiveButton(getString(R.string.sign_out_yes), { dialog, which ->
                                    MessagingSdk.clearHistory()
                                    PreferencesHelper.remove(applicationContext, "LP_AGENT_NAME")
                                    setChatActive(false)
                                    supportActionBar?.title = getString(R.string.lp_brand_name)
                                })

                                clearHistoryDialog.setNegativeButton(getString(R.string.sign_out_no), null)
                                clearHistoryDialog.create().show()
                            }
                            else
                            {
                                AnalyticsTracker.trackPageViewWithSetting(
                                    appContext,
                                    appContext?.getString(R.string.empty_string)!!,
                                    appContext?.getString(R.string.evar189)!!,
                                    appContext?.getString(R.string.tracking_evdedex_messenger_remote_clear_history_failure)!!
                                )

                                val clearHistoryFailDialog =
                                    AlertDialog.Builder(this@EvdedexActivity, R.style.EvdedexAlertDialogTheme)

                                clearHistoryFailDialog.setTitle(getString(R.string.lp_clear_history_fail_title))
                                clearHistoryFailDialog.setMessage(getString(R.string.lp_clear_history_fail_description))

                                // OK only closes the dialog; nothing is cleared.
                                clearHistoryFailDialog.setPositiveButton(getString(R.string.ok), null)
                                clearHistoryFailDialog.create().show()
                            }
                        }

                        override fun onError(exception: Exception)
                        {
                            AnalyticsTracker.trackPageViewWithSetting(
                                appContext,
                                appContext?.getString(R.string.empty_string)!!,
                                appContext?.getString(R.string.evar189)!!,
                                appContext?.getString(R.string.tracking_evdedex_messenger_remote_clear_history_failure)!!
                            )
                        }
                    })
                }
                // The tap is reported as handled at once; the SDK check and any dialog come from
                // the callback.
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    // Each resume re-attaches this activity to NotificationUI and repeats the conversation check.
    override fun onResume()
    {
        super.onResume()
        NotificationUI.attachActivity(this)
        checkServiceAvailability()
    }

    // The toolbar up arrow behaves exactly like back, slide animation included.
    override fun onSupportNavigateUp(): Boolean
    {
        onBackPressed()
        return true
    }

    // Registers the device push token with MessagingSdk under the current brand id and package
    // name, using the application's stored JWT rather than the token passed to openChat. The
    // outcome is only reported to analytics and, on failure, to the crash reporter.
    private fun enableNotifications(deviceToken: String?)
    {
        val monitoringParams = AccountProfile()
        monitoringParams.setJwt(MyVmApplication.currentInstance()?.jwtToken)
        // The redirect uri is the empty_string resource, set the same way in openChat.
        monitoringParams.setHostAppRedirectUri(getString(R.string.empty_string))
        MessagingSdk.registerPusher(
            MyVmApplication.currentBrandId(),
            packageName,
            deviceToken,
            monitoringParams,
            object : ResultCallback<Void, Exception>
            {
                override fun onSuccess(result: Void?)
                {
                    AnalyticsTracker.trackPageViewWithSetting(
                        appContext,
                        appContext?.getString(R.string.empty_string)!!,
                        appContext?.getString(R.string.evar189)!!,
                        appContext?.getString(R.string.tracking_evdedex_messenger_remote_notifications_success)!!
                    )
                }

                override fun onError(exception: Exception)
                {
                    AnalyticsTracker.trackPageViewWithSetting(
                        appContext,
                        appContext?.getString(R.string.empty_string)!!,
                        appContext?.getString(R.string.evar189)!!,
                        appContext?.getString(R.string.tracking_evdedex_messenger_remote_notifications_failure)!!
                    )

                    CrashReporter.logException(exception)
                }
            })
    }


    // deviceToken is the JWT from the token response, or null when auth is off or the response has
    // none; null leaves the profile without a JWT.
    private fun openChat(deviceToken: String?)
    {
        val monitoringParams = AccountProfile()
        if (deviceToken != null)
        {
            monitoringParams.setJwt(deviceToken)
        }

        monitoringParams.setHostAppRedirectUri(getString(R.string.empty_string))

        // May be null; the filter is given it either way.
        val campaignInfo = createConfig(this)
        val conversationFilter = ConversationFilter()
        conversationFilter.setCampaignInfo(campaignInfo)

        // Closed conversations are left out of the fragment.
        conversationFilter.setIncludeClosed(false)

        val transaction = supportFragmentManager.beginTransaction()

        // getConversationFragment is called twice with the same arguments: a non-null first result
        // picks this branch, and the second call supplies the fragment that is added.
        if (MessagingSdk.getConversationFragment(monitoringParams, conversationFilter) != null)
        {
            transaction.add(
                R.id.lp_custom_fragment_container,
                MessagingSdk.getConversationFragment(monitoringParams, conversationFilter),
                "EVDEDEX_FRAGMENT"
            )
            // commitAllowingStateLoss lets the commit go through even after the activity state has
            // been saved, at the cost of losing the change if that state is restored.
            transaction.commitAllowingStateLoss()
            isWithinSessionTimeout()
        }
        else
        {
            // A null fragment sends the same transaction, profile and filter to addChatFragment,
            // which commits only after the SDK initialises.
            addChatFragment(transaction, monitoringParams, conversationFilter)
        }
    }

    // Finds the title view by matching the toolbar's current title text, then stretches it across
    // the toolbar with centred gravity; if no view matches, nothing changes.
    private fun centerToolbarTitle(toolbar: Toolbar)
    {
        val title = toolbar.title
        val outViews = ArrayList<View>(1)
        toolbar.findViewsWithText(outViews, title, View.FIND_VIEWS_WITH_TEXT)

        if (!outViews.isEmpty())
        {
            // The first match is cast to TextView, and its layout params to Toolbar.LayoutParams;
            // either cast throws if the view is of another type.
            val titleTextView = outViews[0] as TextView
            titleTextView.gravity = Gravity.CENTER
            val layoutParams = titleTextView.layoutParams as Toolbar.LayoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // marginEnd is in pixels, so 16 means 16 px at every screen density.
            layoutParams.marginEnd = 16
            toolbar.requestLayout()
        }
    }

    // Initialises the SDK first, then adds the conversation fragment
    private fun addChatFragment(
        transaction: FragmentTransaction,
        monitoringParams: AccountProfile,
        conversationFilter: ConversationFilter
    )
    {
        MessagingSdk.initialize(this, SdkConfig(
            MyVmApplication.currentBrandId(),
            packageName, object : AccountConfig
            {
                override fun onInitSucceed()
                {
                    AnalyticsTracker.trackPageViewWithSetting(
                        appContext,
                        appContext?.getString(R.string.empty_string)!!,
                        appContext?.getString(R.string.evar189)!!,
                        appContext?.getString(R.string.tracking_evdedex_messenger_initial_success)!!
                    )

                    // The transaction begun in openChat is committed only here, after
                    // initialisation succeeds.
                    transaction.add(
                        R.id.lp_custom_fragment_container,
                        MessagingSdk.getConversationFragment(monitoringParams, conversationFilter),
                        "EVDEDEX_FRAGMENT"
                    )
                    transaction.commitAllowingStateLoss()
                    // The profile names are sent after the fragment is added, the same order as in
                    // openChat.
                    isWithinSessionTimeout()
                }

                override fun onInitFailed(exception: Exception)
                {
                    AnalyticsTracker.trackPageViewWithSetting(
                        appContext,
                        appContext?.getString(R.string.empty_string)!!,
                        appContext?.getString(R.string.evar189)!!,
                        appContext?.getString(R.string.tracking_evdedex_messenger_initial_failure)!!
                    )

                    CrashReporter.logException(exception)

                    // No chat fragment is added, and the error dialog that cannot be cancelled
                    // ends the screen.
                    showErrorDialog()
                }
            }))
    }

    // A resolved conversation marks the chat active, which makes the trash action confirm
    // straight away.
    override fun onConversationResolved(lpConversationData: CloseInfo?)
    {
        chatActive = true
    }

    // The token has expired: request a new one
    override fun onTokenExpired()
    {
        AnalyticsTracker.trackPageViewWithSetting(
            appContext,
            appContext?.getString(R.string.empty_string)!!,
            appContext?.getString(R.string.evar189)!!,
            appContext?.getString(R.string.tracking_evdedex_token_expired)!!
        )
        // true marks the new request as a refresh; unlike the start-up path, no engagement lookup
        // runs first.
        requestAuthentication(true)
    }

    override fun onConversationStarted(lpConversationData: CloseInfo?)
    {
        // Uses applicationContext and plain getString, so unlike the other analytics calls it does
        // not depend on appContext.
        if (resources != null)
        {
            AnalyticsTracker.trackPageViewWithSetting(
                applicationContext,
                getString(R.string.empty_string),
                getString(R.string.evar189),
                getString(R.string.tracking_evdedex_engaged)
            )
        }
    }

    // agentData is not read; the title is always reset to the brand name.
    override fun onAgentDetailsChanged(agentData: AgentProfile?)
    {
        supportActionBar?.title = getString(R.string.lp_brand_name)
    }

    // The remaining SdkCallback callbacks are required by the interface and do nothing here.
    override fun onError(taskType: SessionErrorType?, s: String?)
    {
    }

    override fun onConnectionChanged(z: Boolean)
    {
    }

    override fun onUserExpired()
    {
    }

    override fun onOfflineHoursChanges(z: Boolean)
    {
    }

    override fun onConversationFragmentClosed()
    {
    }

    override fun onConversationMarkedAsUrgent()
    {
    }

    override fun onConversationMarkedAsNormal()
    {
    }
}
