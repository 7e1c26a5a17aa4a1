/*
 * Switches the app between PIN lock and touch lock, based on a mode passed by SecurityActivity.
 * Its start method launches this activity for a result. onCreate copies the mode into the
 * binding's count, which the apply button later reads. Mode 0 turns PIN on, turns touch off and
 * clears the crypto tokens; mode 1 does the reverse and sets up fingerprint crypto. Both report
 * RESULT_OK. Every exit goes through onBackPressed and then the overridden finish, which plays a
 * slide-out animation.
 */
package com.jalvador.android.myvm.feature.security

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.jalvador.android.myvm.databinding.OptionsBinding
import com.jalvador.myvm.R

class SwapTouchAndPinActivity : AppCompatActivity() {

    lateinit var mBinding: OptionsBinding

    companion object {
        /**
         * Example: mode 0 gives request code 123, and mode 1 gives 122.
         */
        fun start(activity: SecurityActivity, mode: Int) {
            val intent = Intent(activity, SwapTouchAndPinActivity::class.java)
            intent.putExtra("mode", mode)
            // The request code is derived from the mode so the caller can tell them apart
            activity.startActivityForResult(intent, 123 - mode)
        }
    }

    private fun setupListeners() {
        mBinding?.backButton?.setOnClickListener {
            onBackPressed()
        }
        mBinding?.applyButton?.setOnClickListener{ 
            // A count other than 0 or 1 changes no settings and sets no result before closing.
            when (mBinding?.count) {
                0 -> {
                    SecuritySettings.setPinEnabled(true)
                    SecuritySettings.setTouchEnabled(false)
                    CryptoUtil.getInstance(applicationContext).clearTokens()
                    setResult(Activity.RESULT_OK)
                }
                1 -> {
                    SecuritySettings.setPinEnabled(false)
                    SecuritySettings.setTouchEnabled(true)
                    CryptoUtil.getInstance(applicationContext).setupFingerprintCrypto()
                    setResult(Activity.RESULT_OK)
                }
            }

            onBackPressed()
        }
        mBinding?.cancelButton?.setOnClickListener{
            setResult(Activity.RESULT_CANCELED)
            onBackPressed()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_swap_touch_for_pin)
        // Without a "mode" extra the count defaults to 0, which is the PIN option.
        val mode = intent.getIntExtra("mode", 0)
        mBinding.count = mode

        setupListeners()
    }
}
