/*
 * Shows a PIN screen in pin_container, chosen by an int extra read in onCreate: 0 adds
 * LockPinFragment, 1 adds AddPinFragment with the negated swap flag. That value is kept in mode,
 * which later decides how back is handled and which exit animation finish plays.
 */
package com.jalvador.android.myvm.feature.security

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.jalvador.myvm.R

class PinEntryActivity : AppCompatActivity() {

    /**
     * Stays 0 when extras are missing or hold another value, so such launches get lock-mode back
     * and exit handling.
     */
    private var mode: Int = 0

    private fun showPinFragment(toSwap: Boolean) {
        val f = supportFragmentManager.beginTransaction()
        // Passes the inverse, so a true swap extra reaches the fragment as false.
        f.add(R.id.pin_container, AddPinFragment.newInstance(!toSwap))
        f.addToBackStack(null)
        f.commit()
    }

    private fun showPinSetupFragment() {
        val f = supportFragmentManager.beginTransaction()
        f.add(R.id.pin_container, LockPinFragment.newInstance())
        f.addToBackStack(null)
        f.commit()
    }

    override fun finish() {
        super.finish()
        if (mode == 0) {
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down)
        } else {
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
        }
    }

    override fun onBackPressed() {
        when (mode) {
            // In lock mode, back is ignored and the activity stays open.
            0 -> return
            1 -> {
                setResult(Activity.RESULT_CANCELED)
                super.onBackPressed()
            }
            else -> return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin_entry)
        // get intent and check for extras.
        val i: Intent = intent
        val b = i.extras

        if (b != null) {
            val screenToShow = b.getInt(getString(R.string.lock_or_add))
            val showToast = b.getBoolean(getString(R.string.swap_touch_for_pin))
            when (screenToShow) {
                0 -> {
                    mode = 0
                    // Skipped on recreation because the fragment manager restores the earlier
                    // fragment, and adding it again would stack a duplicate.
                    if (savedInstanceState == null) showPinSetupFragment()
                }
                1 -> {
                    mode = 1
                    if (savedInstanceState == null) showPinFragment(showToast)
                }
            }
        }
    }

    companion object
}
