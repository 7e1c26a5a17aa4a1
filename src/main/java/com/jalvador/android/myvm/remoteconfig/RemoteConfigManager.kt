/*
 * Wraps Firebase Remote Config: the constructor sets the fetch settings and in-app defaults, and
 * each fetch method runs fetchAndActivate and then, on success, copies the parameters it needs
 * into plain fields or LiveData. The update-prompt text lives in plain vars that are filled before
 * the two update LiveData values are set, so observers of showUpdateAvailableData can read them
 * when notified. Listeners are tied to the passed Activity, so results that arrive after it stops
 * are dropped.
 */
package com.jalvador.android.myvm.remoteconfig

import android.app.Activity
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.jalvador.myvm.R

class RemoteConfigManager {
    companion object {
        private val TAG = "RC_STATUS"
    }

    /**
     * Nullable only because it is assigned in init; every access goes through a safe call, so a
     * null instance yields null values.
     */
    private var remoteConfig: FirebaseRemoteConfig? = null
    val helpUrlData = MutableLiveData<String>()
    val showMessageUsData = MutableLiveData<Boolean>()

    val showUpdateAvailableData = MutableLiveData<Boolean>()
    val  updateDismissibleData = MutableLiveData<Boolean>()
    /**
     * These start as empty strings and stay that way until a successful fetchUpdateMessages, after
     * which they hold fetched or default values.
     */
    var updateTopTitle : String? =""
    var updateTopDetail : String? = ""
    var contentTitle1 : String? = ""
    var contentDetail1 : String? = ""
    var contentTitle2 : String? = ""
    var contentDetail2 : String? = ""
    var contentTitle3 : String? = ""
    var contentDetail3 : String? = ""
    var blackCtaCopy : String? = ""
    var redCtaCopy : String? = ""
    var unsupportedOsTitle : String? = ""
    var unsupportedOsDetail : String? = ""
    var unsupportedOsCtaCopy : String? = ""
    var findOutMoreUrl : String? = ""
    var storeUpdateUrl : String? = ""

    init {
        initRemoteConfig()
    }

    private fun initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance()
        // Firebase skips a network fetch while the cached values are younger than the minimum
        // interval, here 43200 seconds, so repeated fetch calls within that window reuse the
        // cached config.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .setMinimumFetchIntervalInSeconds(43200)
                .build()

        remoteConfig?.setConfigSettings(configSettings)
        // getString and getBoolean return the defaults from this XML resource for keys the server
        // has not sent.
        remoteConfig?.setDefaults(R.xml.remote_config_defaults)
        Log.d(TAG, remoteConfig?.info?.configSettings?.toString())
    }

    fun fetchUpdateMessages(activity: Activity) {
        // On failure nothing is written, so the fields and LiveData keep their previous values.
        remoteConfig?.fetchAndActivate()
                ?.addOnCompleteListener(activity) { task ->
                    if (task.isSuccessful) {
                        val updated = task.result
                        updateTopTitle = remoteConfig?.getString("update_available_top_title")
                        updateTopDetail = remoteConfig?.getString("update_available_top_detail")

                        contentTitle1 = remoteConfig?.getString("update_available_content_title_1")
                        contentDetail1 = remoteConfig?.getString("update_available_content_detail_1")

                        contentTitle2 = remoteConfig?.getString("update_available_content_title_2")
                        contentDetail2 = remoteConfig?.getString("update_available_content_detail_2")

                        contentTitle3 = remoteConfig?.getString("update_available_content_title_3")
                        contentDetail3 = remoteConfig?.getString("update_available_content_detail_3")

                        blackCtaCopy = remoteConfig?.getString("update_available_black_cta_copy")
                        redCtaCopy = remoteConfig?.getString("update_available_red_cta_copy")

                        unsupportedOsTitle = remoteConfig?.getString("update_available_unsuported_os_title")
                        unsupportedOsDetail = remoteConfig?.getString("update_available_unsuported_os_detail")
                        unsupportedOsCtaCopy = remoteConfig?.getString("update_available_black_cta_copy")

                        findOutMoreUrl = remoteConfig?.getString("url_find_out_more")
                        storeUpdateUrl = remoteConfig?.getString("url_store_update")

                        // Dismissible is set before show, so an observer reacting to show already
                        // sees the current dismissible flag.
                        updateDismissibleData.setValue(remoteConfig?.getBoolean("update_available_dismissible"))
                        showUpdateAvailableData.setValue(remoteConfig?.getBoolean("show_update_available"))
                    }
                }
    }

    fun fetchHelpUrl(activity: Activity) {
        // Each fetch method triggers its own fetchAndActivate, so calls made within the interval
        // all read the same cached config.
        remoteConfig?.fetchAndActivate()
            ?.addOnCompleteListener(activity) { task ->
                if (task.isSuccessful) {
                    val updated = task.result
                    Log.d(TAG, remoteConfig?.getString("url_aem_help_l0"))
                    helpUrlData.setValue(remoteConfig?.getString("url_aem_help_l0"))
                }
            }
    }

    fun fetchMessageUsFlag(activity: Activity) {
        remoteConfig?.fetchAndActivate()
                ?.addOnCompleteListener(activity) { task ->
                    if (task.isSuccessful) {
                        val updated = task.result
                        showMessageUsData.setValue(remoteConfig?.getBoolean("show_message_us"))
                    }
                }
    }

}
