/*
 * Collects a new PIN by mirroring one hidden text field into two display fields: the first four
 * characters go to the first field and the next four to the second. When all eight are typed and
 * both halves match, the done button appears. Otherwise the invalid button stays and a mismatch is
 * flagged. Tapping done saves the second half through CryptoUtil, in one of two ways chosen by the
 * "save_pin" argument set in newInstance. It then returns RESULT_OK to the host activity and
 * finishes it. onCreateView must run before onViewCreated, because both the button setup and the
 * input setup read the binding it creates.
 */
package com.jalvador.android.myvm.feature.security

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.databinding.AddPinBinding
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R

class AddPinFragment : Fragment() {

    /**
     * Assigned in onCreateView; any helper touching it before inflation throws, since lateinit has
     * no default value.
     */
    lateinit var binding: AddPinBinding

    private fun setupInputs() {
        binding.theRealEditText.requestFocus()
        // Only when the hidden field takes focus is the keyboard forced open and the display
        // fields made to reopen it.
        if (binding.theRealEditText.requestFocus()) {
            // ALWAYS_VISIBLE shows the keyboard whenever the window gains focus, and ADJUST_RESIZE
            // shrinks the layout to make room for it.
            activity?.window?.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                            or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

            // The display fields only show text; tapping either one shows the keyboard for the
            // hidden field, which holds the actual input.
            binding.addPinFirstEdt.setOnClickListener { showKeyboard() }
            binding.addPinSecondEdt.setOnClickListener { showKeyboard() }
        }
    }

    private fun setupButtons() {
        binding.addPinDoneBtn.setOnClickListener {
            hideKeyboard()
            // The save and finish run 300 ms later on the main thread, after the hide request has
            // been issued.
            Handler(Looper.getMainLooper()).postDelayed({
                MyVmApplication.currentInstance()?.also {
                    // Bundle.getBoolean never returns null, so this is false only when the
                    // fragment has no arguments; then nothing is saved and the activity stays
                    // open.
                    if (arguments?.getBoolean("save_pin") != null) {
                        // A missing "save_pin" key reads as false and takes the storePinTokens
                        // branch; the second field equals the first here, because done is only
                        // visible after a match.
                        if (arguments!!.getBoolean("save_pin")) {
                            CryptoUtil.getInstance(MyVmApplication.currentInstance()?.applicationContext!!)
                                    .storeTokensWithPin(
                                            binding.addPinSecondEdt.text.toString()
                                    )
                            SecuritySettings.setPinEnabled(true)
                            PreferencesHelper.putBoolean(
                                    MyVmApplication.currentInstance()?.applicationContext!!,
                                    "PIN_LOCK_STATUS",
                                    true
                            )
                        } else {
                            CryptoUtil.getInstance(MyVmApplication.currentInstance()?.applicationContext!!)
                                    .storePinTokens(
                                            binding.addPinSecondEdt.text.toString()
                                    )

                        }
                        // Clears the application's device token once the PIN tokens are stored,
                        // before reporting success.
                        MyVmApplication.currentInstance()?.deviceToken = ""
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finishAfterTransition()
                    }
                }
            }, 300)
        }
        // Cancel and back behave the same way: hide the keyboard, then report RESULT_CANCELED and
        // finish after the same 300 ms delay.
        binding.cancelButton.setOnClickListener {
            hideKeyboard()
            Handler(Looper.getMainLooper()).postDelayed({
                activity?.setResult(Activity.RESULT_CANCELED)
                activity?.finishAfterTransition()
            }, 300)
        }
        binding.backButton.setOnClickListener {
            hideKeyboard()
            Handler(Looper.getMainLooper()).postDelayed({
                activity?.setResult(Activity.RESULT_CANCELED)
                activity?.finishAfterTransition()
            }, 300)
        }
        // Example: typing "12341235" shows "1234" in the first field at length 4, then "1235" in
        // the second at length 8; they differ, so both underlines turn yellow and the error
        // appears.
        binding.theRealEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                when (s.length) {
                    0 -> {
                        binding.addPinFirstEdt.setText(s.toString())
                    }
                    1 -> {
                        binding.addPinFirstEdt.setText(s.toString())
                    }
                    2 -> {
                        binding.addPinFirstEdt.setText(s.toString())
                    }
                    3 -> {
                        binding.addPinFirstEdt.setText(s.toString())
                    }
                    // At length 4 the second field is cleared, so deleting back from five
                    // characters empties it instead of leaving a stale digit.
                    4 -> {
                        binding.addPinFirstEdt.setText(s.toString())
                        binding.addPinSecondEdt.setText(null)
                    }
                    // substring(4, n) takes the characters after the first four; lengths above 8
                    // match no branch and leave both fields as they were.
                    5 -> binding.addPinSecondEdt.setText(s.toString().substring(4, 5))
                    6 -> binding.addPinSecondEdt.setText(s.toString().substring(4, 6))
                    7 -> binding.addPinSecondEdt.setText(s.toString().substring(4, 7))
                    8 -> binding.addPinSecondEdt.setText(s.toString().substring(4, 8))
                }
                // Only a full eight-character entry is compared; it shows done on a match and the
                // error on a mismatch.
                if (s.length == 8) {
                    if (binding.addPinFirstEdt.text.toString() == binding.addPinSecondEdt.text.toString()) {
                        binding.addPinDoneBtn.visibility = View.VISIBLE
                        binding.addPinInvalidBtn.visibility = View.INVISIBLE
                        binding.addPinSecondEdt.setmLinesYellow(false)
                        binding.addPinFirstEdt.setmLinesYellow(false)
                        binding.errorContainer.visibility = View.GONE
                    } else {
                        binding.addPinSecondEdt.setmLinesYellow(true)
                        binding.addPinFirstEdt.setmLinesYellow(true)
                        binding.errorContainer.visibility = View.VISIBLE
                        binding.addPinInvalidBtn.visibility = View.VISIBLE
                        binding.addPinDoneBtn.visibility = View.INVISIBLE
                    }
                } else {
                    // Any shorter entry clears the error styling, but done stays hidden until a
                    // full match.
                    binding.addPinSecondEdt.setmLinesYellow(false)
                    binding.addPinFirstEdt.setmLinesYellow(false)
                    binding.errorContainer.visibility = View.GONE
                    binding.addPinInvalidBtn.visibility = View.VISIBLE
                    binding.addPinDoneBtn.visibility = View.INVISIBLE
                }
            }
        })
    }

    private fun showKeyboard() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.theRealEditText, 0)
    }

    private fun hideKeyboard() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.theRealEditText.windowToken, 0)
    }

    // Inflates the layout and wires up the buttons and the PIN input
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Passing false leaves attaching the root to the fragment manager; setupButtons then wires
        // the text watcher on this binding.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_pin, container, false)
        setupButtons()
        return binding.root
    }

    companion object {
        /**
         * The flag stored here is read back by the done handler to choose between the two storage
         * calls.
         */
        fun newInstance(savePin: Boolean): AddPinFragment {
            val fragment = AddPinFragment()
            val bundle = Bundle()
            bundle.putBoolean("save_pin", savePin)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Focuses the hidden PIN field once the view exists
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInputs()
    }

    // Closes the host activity when the view is torn down, unless the configuration is changing
    override fun onDestroyView() {
        super.onDestroyView()
        // During a configuration change the activity is recreated, so only a real teardown of this
        // view closes the host activity.
        if (activity?.isChangingConfigurations != true) {
            activity?.finishAfterTransition()
        }
    }
}
