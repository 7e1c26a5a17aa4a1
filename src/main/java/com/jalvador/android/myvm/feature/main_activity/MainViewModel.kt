package com.jalvador.android.myvm.feature.main_activity

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * UI state for the main screen. Each LiveData getter returns the same object as its mutable
 * counterpart, so a value set through one reaches observers of the other.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {


    private val title = MutableLiveData<String>()
    val subtitle = MutableLiveData<String>()
    private val message = MutableLiveData<String>()
    private val count = MutableLiveData<Int>()
    private val badgeCount = MutableLiveData<Int>()
    val showBill = MutableLiveData<Boolean>()
    private val showPackage = MutableLiveData<Boolean>()
    val showStatus = MutableLiveData<Boolean>()
    private val showLoading = MutableLiveData<Boolean>()
    private val showHelp = MutableLiveData<Boolean>()
    private val showMenu = MutableLiveData<Boolean>()
    private val hideDataError = MutableLiveData<Boolean>()
    private val showRetry = MutableLiveData<Boolean>()
    private val showRefresh = MutableLiveData<Boolean>()
    private val showTip = MutableLiveData<Boolean>()
    private val showNotice = MutableLiveData<Boolean>()
    /**
     * showRetry has no mutable getter; showBill, showStatus and subtitle are public themselves.
     * showRefresh has only the mutable one.
     */
    private val showBanner = MutableLiveData<Boolean>()

    /**
     * Not observable. It starts true and nothing in this class resets it.
     */
    var firstLaunch: Boolean = true

    /** Signals that MainActivity observes and only it or a later screen sets. */
    val refreshPage = MutableLiveData<Boolean>()
    val tabsVisible = MutableLiveData<Boolean>()
    val openCommunity = MutableLiveData<Boolean>()
    val openBookEngineer = MutableLiveData<Boolean>()
    val openUpgrade = MutableLiveData<Boolean>()
    val openReschedule = MutableLiveData<Boolean>()
    val openServiceFaq = MutableLiveData<Boolean>()
    val feedbackShown = MutableLiveData<Boolean>()
    val pendingAuth = MutableLiveData<Boolean>()
    val moreMenuHidden = MutableLiveData<Boolean>()

    /** Set by the screens; showDefault moves the more button in, showStatus moves it out. */
    val showDefault = MutableLiveData<Boolean>()
    val showPendingAction = MutableLiveData<Boolean>()
    val mutableCannotGoBack = MutableLiveData<Boolean>()
    /** A service's More help button (ServiceStatusFragment's retry event) sets it; MainActivity opens the service FAQ page. */
    val serviceActionRequested: MutableLiveData<Boolean>
        get() = openServiceFaq

    val mutableShowPackage: MutableLiveData<Boolean>
        get() = showPackage

    val mutableShowMenu: MutableLiveData<Boolean>
        get() = showMenu

    /** The package page's upgrade row sets it; MainActivity opens the upgrade page. */
    val mutableContentReady: MutableLiveData<Boolean>
        get() = openUpgrade

    fun setMoreMenuHidden(hidden: Boolean) {
        moreMenuHidden.value = hidden
    }

    companion object {}


    fun getTitle(): LiveData<String> {
        return title
    }

    fun getCount(): LiveData<Int> {
        return count
    }

    fun getMessage(): LiveData<String> {
        return message
    }

    fun getBadgeCount(): LiveData<Int> {
        return badgeCount
    }


    fun getShowPackage(): LiveData<Boolean> {
        return showPackage
    }


    fun getShowLoading(): LiveData<Boolean> {
        return showLoading
    }

    fun getShowHelp(): LiveData<Boolean> {
        return showHelp
    }

    fun getShowMenu(): LiveData<Boolean> {
        return showMenu
    }

    fun getHideDataError(): LiveData<Boolean> {
        return hideDataError
    }

    fun getShowRetry(): LiveData<Boolean> {
        return showRetry
    }

    fun getShowBanner(): LiveData<Boolean> {
        return showBanner
    }

    fun getShowNotice(): LiveData<Boolean> {
        return showNotice
    }

    fun getShowTip(): LiveData<Boolean> {
        return showTip
    }

    val mutableSubtitle: MutableLiveData<String>
        get() = subtitle

    val mutableTitle: MutableLiveData<String>
        get() = title

    val mutableShowLoading: MutableLiveData<Boolean>
        get() = showLoading

    val mutableShowRefresh: MutableLiveData<Boolean>
        get() = showRefresh

    val mutableHideDataError: MutableLiveData<Boolean>
        get() = hideDataError

    val mutableShowBanner: MutableLiveData<Boolean>
        get() = showBanner

    val mutableShowNotice: MutableLiveData<Boolean>
        get() = showNotice
    val mutableShowTip: MutableLiveData<Boolean>
        get() = showTip

    val mutableCount: MutableLiveData<Int>
        get() = count

    val mutableMessage: MutableLiveData<String>
        get() = message

    val mutableBadgeCount: MutableLiveData<Int>
        get() = badgeCount

    val mutableShowStatus: MutableLiveData<Boolean>
        get() = showStatus

    val mutableShowHelp: MutableLiveData<Boolean>
        get() = showHelp


}
