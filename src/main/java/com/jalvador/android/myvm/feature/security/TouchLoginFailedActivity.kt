/*
 * Shows a screen that reveals its message and sign-in area 500 ms after creation, with a slide
 * transition. Both tapping the sign-in area and pressing back reset the security flags and
 * broadcast a sign-out action. The activity then finishes.
 */
package com.jalvador.android.myvm.feature.security

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.jalvador.myvm.R

class TouchLoginFailedActivity : AppCompatActivity() {

    private fun signOut() {
        SecuritySettings.resetSecurityFlags()
        val broadcastIntent = Intent()
        broadcastIntent.action = "com.jalvador.mmo.myvm.SIGNOUT.prod"
        sendBroadcast(broadcastIntent)
        finish()
    }

    /**
     * Back never simply returns; it always signs out first.
     */
    override fun onBackPressed() {
        signOut()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_touch_login_failed)

        val signInContainer = findViewById<RelativeLayout>(R.id.touch_login_failed_signin_container)

        signInContainer.setOnClickListener {
            signOut()
        }

        // Handler() without a looper uses the looper of the current thread, which is the main
        // thread inside onCreate.
        val mHandler = Handler()
        mHandler.postDelayed({
            val root = findViewById<ConstraintLayout>(R.id.touch_failed_container)
            // beginDelayedTransition animates the visibility changes made below, sliding them in
            // from the start edge of the root layout.
            TransitionManager.beginDelayedTransition(root, Slide(Gravity.START))

            val touchLoginFailedInfoContainer = findViewById<LinearLayout>(R.id.touch_login_failed_info_container)
            touchLoginFailedInfoContainer.visibility = View.VISIBLE
            touchLoginFailedInfoContainer.animate().alpha(1f).setListener(null)
            findViewById<View>(R.id.touch_login_failed_signin_container).visibility = View.VISIBLE
            findViewById<View>(R.id.touch_login_failed_text).visibility = View.VISIBLE

        }, 500)

    }

}
