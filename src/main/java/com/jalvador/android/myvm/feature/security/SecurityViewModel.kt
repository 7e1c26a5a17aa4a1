/*
 * Holds the security screen's state as an observable set of SecurityViewState flags and supplies
 * static data-binding adapters that turn those flags into view visibility and label text. The set
 * is changed in place, so each change must be followed by an explicit notification before bound
 * views refresh.
 */
package com.jalvador.android.myvm.feature.security

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.myvm.R
import java.util.EnumSet

class SecurityViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Null until something sets an EnumSet; toggleRemovePinExpanded changes no flags while it is
     * null.
     */
    val states = ObservableField<EnumSet<SecurityViewState>>()

    /**
     * Expanding adds REMOVE_PIN_EXPANDED and DONE_VISIBLE and clears DONE_ENABLED, so Done appears
     * but disabled; collapsing removes the first two and leaves DONE_ENABLED alone. With a null
     * set, every safe call in the else branch is skipped, yet the notification still fires.
     * Editing the set in place does not trigger ObservableField's own change notification, hence
     * the manual call.
     */
    fun toggleRemovePinExpanded() {
        if(states.get() != null && !states.get()!!.contains(SecurityViewState.REMOVE_PIN_EXPANDED)) {
            states.get()?.add(SecurityViewState.REMOVE_PIN_EXPANDED)
            states.get()?.add(SecurityViewState.DONE_VISIBLE)
            states.get()?.remove(SecurityViewState.DONE_ENABLED)
        } else {
            states.get()?.remove(SecurityViewState.REMOVE_PIN_EXPANDED)
            states.get()?.remove(SecurityViewState.DONE_VISIBLE)
        }
        // notify for changes
        states.notifyPropertyChanged(0)
    }

    companion object SecurityViewBindings {
        @JvmStatic
        @BindingAdapter("android:visible")
        fun setVisible(view: View, visible: Boolean) {
            // GONE rather than INVISIBLE, so hidden views take no layout space.
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }

        @JvmStatic
        @BindingAdapter("android:swapText")
        fun setSwapText(view: TextView, states: EnumSet<SecurityViewState>?) {
            // Flags are checked in a fixed priority: SWAP_PIN_FOR_TOUCH before SWAP_TOUCH_FOR_PIN
            // before ADD_TOUCH. With a null set, or none of the three flags, the text is left
            // unchanged; with no application instance it becomes null.
            if(states != null) {
                if (states.contains(SecurityViewState.SWAP_PIN_FOR_TOUCH)) {
                    val textString = MyVmApplication.currentInstance()?.applicationContext?.getString(R.string.swap_pin_for_touch_log_in)
                    view.text = textString
                } else if (states.contains(SecurityViewState.SWAP_TOUCH_FOR_PIN)) {
                    val textString = MyVmApplication.currentInstance()?.applicationContext?.getString(R.string.swap_touch_log_in_for_pin)
                    view.text = textString
                } else if (states.contains(SecurityViewState.ADD_TOUCH)) {
                    val textString = MyVmApplication.currentInstance()?.applicationContext?.getString(R.string.add_touch_log_in_for_pin)
                    view.text = textString
                }
            }
        }
    }

    enum class SecurityViewState {
        ADD_PIN,
        BIOMETRICS_VISIBLE,
        ADD_TOUCH,
        REMOVE_TOUCH,
        SECURITY_INFO_VISIBLE,
        REMOVE_PIN,
        REMOVE_PIN_EXPANDED,
        CHANGE_PIN,
        SWAP_TOUCH_FOR_PIN,
        SWAP_PIN_FOR_TOUCH,
        DONE_VISIBLE,
        DONE_ENABLED,
        BACK_VISIBLE,
        SKIP_VISIBLE
    }
}
