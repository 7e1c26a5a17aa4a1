/*
 * Holds data-binding observables for a web screen and LiveData signals for its user actions. Each
 * trigger method sets its signal to true, and the click methods route to those triggers, so
 * observers get one event per click. The getter methods expose the same observables under other
 * names for binding.
 */
package com.jalvador.android.myvm.feature.aem

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData

class WebViewModel {

    val tabIndex = ObservableInt()
    val toolbarText = ObservableField<String>()
    val progress = ObservableInt()
    val loadingState = ObservableInt()
    val errorState = ObservableInt()
    val footerState = ObservableInt()
    val headerState = ObservableInt()

    val toolbarVisible = ObservableBoolean()
    val bannerVisible = ObservableBoolean()
    val menuVisible = ObservableBoolean()
    val contentVisible = ObservableBoolean()

    val progressVisible = ObservableBoolean(false)

    val alertText = ObservableField<String>()
    val subtitle = ObservableField<String>()
    val message = ObservableField<String>()
    val refreshVisible = ObservableBoolean(false)
    /**
     * pageHeight is a plain var, not an observable, so bindings aren't told when it changes.
     */
    var pageHeight: Int = 0
    /**
     * The renamed JVM getter avoids a clash with fun getTitle(), which returns toolbarText rather
     * than this property.
     */
    @get:JvmName("getPageTitle")
    var title: String? = null

    val reloadSignal = MutableLiveData<Boolean>()
    val retrySignal = MutableLiveData<Boolean>()
    val backSignal = MutableLiveData<Boolean>()
    val homeSignal = MutableLiveData<Boolean>()
    val closeSignal = MutableLiveData<Boolean>()

    /**
     * MutableLiveData.value must be set on the main thread. Setting true again still notifies
     * observers, so repeated clicks each arrive.
     */
    fun triggerClose() {
        this.closeSignal.value = true
    }

    fun triggerRetry() {
        this.retrySignal.value = true
    }

    fun triggerReload() {
        this.reloadSignal.value = true
    }

    fun triggerBack() {
        this.backSignal.value = true
    }

    fun triggerHome() {
        this.homeSignal.value = true
    }

    fun setTabIndex(index: Int) {
        this.tabIndex.set(index)
    }

    fun setToolbarText(toolbarText: String) {
        this.toolbarText.set(toolbarText)
    }

    fun setProgress(value: Int) {
        this.progress.set(value)
    }

    fun setErrorState(state: Int) {
        errorState.set(state)
    }

    /**
     * Each getter returns a field under another name; for example, getAccentColor returns tabIndex
     * and getLoading returns refreshVisible. Go by the returned field when changing bindings.
     */
    fun getTitle() = toolbarText
    fun getAccentColor() = tabIndex
    fun getTitleTextColor() = progress
    fun getActionIconTint() = errorState
    fun getActionIconVisibility() = loadingState
    fun getFooterColor() = footerState
    fun getFooterTextColor() = headerState
    fun getFooterText() = alertText
    fun getMessageVisible() = progressVisible
    fun getLoading() = refreshVisible
    fun getExpanded() = contentVisible
    fun getPrimaryOptionVisible() = bannerVisible
    fun getSecondaryOptionVisible() = menuVisible
    fun getNoticeVisible() = toolbarVisible

    /**
     * The action icon reloads, the options header retries, the primary option goes back, the
     * secondary option closes and the footer button goes home.
     */
    fun onActionIconClick() = triggerReload()
    fun onOptionsHeaderClick() = triggerRetry()
    fun onPrimaryOptionClick() = triggerBack()
    fun onSecondaryOptionClick() = triggerClose()
    fun onFooterButtonClick() = triggerHome()

}
