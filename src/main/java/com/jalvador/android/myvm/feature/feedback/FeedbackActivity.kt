/*
 * Hosts the feedback form. On first creation it colours the status bar and swaps a VmAemFragment
 * into the container, with slide animations and a back stack entry. Any back press finishes the
 * activity.
 */
package com.jalvador.android.myvm.feature.feedback

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.jalvador.android.myvm.feature.aem.VmAemFragment
import com.jalvador.myvm.R

class FeedbackActivity: AppCompatActivity() {

    //region private methods

    private fun showFeedbackForm() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.enter_from_right,  // enter
            R.anim.exit_to_right,  // exit
            R.anim.enter_from_right,  // popEnter
            R.anim.exit_to_right) // popExit
        transaction.addToBackStack("dynamic_webview")
        transaction.replace(R.id.activity_medallia_container, VmAemFragment.newInstance(14), "FEEDBACK_FORM")
        transaction.commit()
    }

    private fun closeScreen() {
        finish()
    }

    //endregion

    //region Override

    override fun onBackPressed() {
        // Finishes directly, so a single back press leaves the screen instead of first popping the
        // form's transaction.
        closeScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        // Change status bar color
        if (window != null) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.myvm_red)
        }

        // On recreation the fragment manager restores the form itself, so running the transaction
        // again would add a second back stack entry.
        if (savedInstanceState == null) {
            showFeedbackForm()
        }
    }

    companion object

    //endregion
}
