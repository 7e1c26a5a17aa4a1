/*
 * Holds one observable visibility flag per feedback step for data binding; setStep leaves at most
 * one of them true.
 */
package com.jalvador.android.myvm.feature.feedback

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel

/**
 * ViewModel for setting the state of the feedback forms
 */
class FeedbackViewModel : ViewModel() {

    val firstStepVisible = ObservableBoolean(false)
    val secondStepVisible = ObservableBoolean(false)
    val thirdStepVisible = ObservableBoolean(false)

    /**
     * Clears all three flags, then shows the matching one. For example, setStep(1) leaves only
     * secondStepVisible true, and any value outside 0 to 2 hides every step.
     */
    fun setStep(step: Int) {
        firstStepVisible.set(false)
        secondStepVisible.set(false)
        thirdStepVisible.set(false)
        if (step == 0) {
            firstStepVisible.set(true)
        } else if (step == 1) {
            secondStepVisible.set(true)
        } else if (step == 2) {
            thirdStepVisible.set(true)
        }
    }

    companion object
}
