package com.jalvador.android.myvm.feature.main_activity

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.o

/**
 * UI state for the main screen. Each LiveData getter returns the same object as its getMutable
 * counterpart, so a value set through one reaches observers of the other.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {


    private val title = o<String>()
    private val subtitle = o<String>()
    private val message = o<String>()
    private val count = o<Int>()
    private val badgeCount = o<Int>()
    private val showBill = o<Boolean>()
    private val showPackage = o<Boolean>()
    private val showStatus = o<Boolean>()
    private val showLoading = o<Boolean>()
    private val showHelp = o<Boolean>()
    private val showMenu = o<Boolean>()
    private val showError = o<Boolean>()
    private val showRetry = o<Boolean>()
    private val showRefresh = o<Boolean>()
    private val showTip = o<Boolean>()
    private val showNotice = o<Boolean>()
    /**
     * showBill, showMenu and showRetry have no mutable getter. showRefresh has only the mutable
     * one.
     */
    private val showBanner = o<Boolean>()

    /**
     * Not observable. It starts true and nothing in this class resets it.
     */
    var firstLaunch: Boolean = true

    companion object {}

    fun getSubtitle(): LiveData<String> {
        return subtitle
    }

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

    fun getShowBill(): LiveData<Boolean> {
        return showBill
    }

    fun getShowPackage(): LiveData<Boolean> {
        return showPackage
    }

    fun getShowStatus(): LiveData<Boolean> {
        return showStatus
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

    fun getShowError(): LiveData<Boolean> {
        return showError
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

    fun getMutableShowPackage(): o<Boolean> {
        return showPackage
    }

    fun getMutableSubtitle(): o<String> {
        return subtitle
    }

    fun getMutableTitle(): o<String> {
        return title
    }

    fun getMutableShowLoading(): o<Boolean> {
        return showLoading
    }

    fun getMutableShowRefresh(): o<Boolean> {
        return showRefresh
    }

    fun getMutableShowError(): o<Boolean> {
        return showError
    }

    fun getMutableShowBanner(): o<Boolean> {
        return showBanner
    }

    fun getMutableShowNotice(): o<Boolean> {
        return showNotice
    }
    fun getMutableShowTip(): o<Boolean> {
        return showTip
    }

    fun getMutableCount(): o<Int> {
        return count
    }

    fun getMutableMessage(): o<String> {
        return message
    }

    fun getMutableBadgeCount(): o<Int> {
        return badgeCount
    }

    fun getMutableShowStatus(): o<Boolean> {
        return showStatus
    }

    fun getMutableShowHelp(): o<Boolean> {
        return showHelp
    }


}
