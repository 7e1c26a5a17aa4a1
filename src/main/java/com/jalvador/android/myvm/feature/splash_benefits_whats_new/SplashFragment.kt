/*
 * Plays a logo animation and, when it ends, swaps in the tilting splash image and swipe hint, then
 * tells the hosting activity it is ready. The end is signalled by an AnimatedVectorDrawable
 * callback on API 23 and above, or otherwise by a delayed handler post. The activity taken in
 * onAttach is passed to the splash image, and pager scroll progress is forwarded to that image.
 * Pause, resume and view teardown stop the image, restart it and cancel pending work.
 */
package com.jalvador.android.myvm.feature.splash_benefits_whats_new

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Animatable
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.jalvador.myvm.R
import com.jalvador.android.myvm.views.splash.SplashImageView

class SplashFragment : Fragment(), BenefitsPageCallback {
	private var splashImage: SplashImageView? = null
	private var logoImageView: ImageView? = null
	private var logoAnimation: Animatable? = null
	private var swipeLeftText: TextView? = null
	private var callbacks: BackgroundHeightListener? = null
	private var viewCache: HashMap<*, *>? = null
	/**
	 * Set by hideSplash and reset in onDestroyView; when no Animatable logo is held, onResume
	 * restarts the splash image only if this is true.
	 */
	private var splashShown = false
	private val handler = Handler(Looper.getMainLooper())

	private val hideSplashRunnable = Runnable {
		hideSplash()
	}

	/**
	 * Sets the status bar color to be the same as the splash screens red.
	 */
	fun applyStatusBarColor() {
		activity?.window?.statusBarColor =
				ContextCompat.getColor(activity!!, R.color.myvm_red)
	}

	/**
	 * Hides the logo and shows the hint and splash image, then notifies the listener last, so the
	 * activity sees a started, visible image.
	 */
	private fun hideSplash() {
		swipeLeftText?.visibility = View.VISIBLE
		logoImageView?.visibility = View.INVISIBLE
		splashImage?.visibility = View.VISIBLE
		splashImage?.start()
		splashShown = true
		callbacks?.onReady()
	}

	override fun isCanvasReady(): Boolean {
		return splashImage?.isFinished() ?: false
	}

	override fun onDetach() {
		callbacks = null
		super.onDetach()
	}

	override fun onPause() {
		super.onPause()
		splashImage?.stop()
	}

	/**
	 * With a plain Animatable logo, the image restarts whenever that animation is not running;
	 * without one, it restarts only once hideSplash has run.
	 */
	override fun onResume() {
		super.onResume()
		logoAnimation?.let {
			if (it.isRunning.not()) {
				splashImage?.start()
			}
		}
		if (logoAnimation == null && splashShown) {
			splashImage?.start()
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val rootView: View? = inflater.inflate(R.layout.fragment_splash, container, false)
		var resources: Resources = this.resources
		splashImage = rootView?.findViewById(R.id.tilting_vm_logo)
		// Only give logo the activity is listening
		if (callbacks != null) {
			splashImage?.setBenefitActivityCallbacks(callbacks!!)
		}
		splashImage?.setSplashIntensity(1.2222222f)
		// Starts at full progress; onPageScrolled later replaces this with the pager's live
		// percentage.
		splashImage?.updateProgress(100f, false)
		splashImage?.setTiltSensitivty(25f)
		splashImage?.setMaxY(resources.getDimensionPixelSize(R.dimen.sign_in_footer_height))

		logoImageView = rootView?.findViewById(R.id.vmlogo_imageview)
		var anim = logoImageView?.getDrawable()
		// calculate duration of the animation in milliseconds
		var animDuration: Int = (resources.getInteger(R.integer.splash_anim_duration)
				* resources.getInteger(R.integer.splash_anim_repeat_count))

		// Only API 23 and above waits for the real end through Animatable2; the other paths wait
		// animDuration, e.g. a 1000 ms duration repeated 3 times gives 3000 ms.
		if (Build.VERSION.SDK_INT >= 23 &&
				anim is AnimatedVectorDrawable) {

			anim.registerAnimationCallback(object : Animatable2.AnimationCallback() {
				override fun onAnimationEnd(drawable: Drawable) {
					super.onAnimationEnd(drawable)
					// call our own custom endAnimation callback here..
					hideSplash()
				}
			})

			// start animated vector drawable
			anim.start()
		} else if (anim is Animatable) {
			// Kept so onResume can check whether the logo animation is still running; the AVD path
			// leaves it null.
			logoAnimation = logoImageView?.getDrawable() as Animatable

			// start the logo animation
			logoAnimation?.start()

			// delay post the animation end for splash animation duration.
			handler.postDelayed(hideSplashRunnable, animDuration.toLong())
		} else {
			//  delay post the animation end for splash animation duration.
			handler.postDelayed(hideSplashRunnable, animDuration.toLong())
		}

		swipeLeftText = rootView?.findViewById(R.id.swipe_left_text)

		return rootView
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		if (activity != null) {
			// The cast throws if the hosting activity does not implement BackgroundHeightListener.
			callbacks = activity as BackgroundHeightListener?
		}
	}

	override fun onPageScrolled(page: Int, percent: Float, toButton: Boolean) {
		splashImage?.updateProgress(percent, toButton)
	}

	override fun setStartDrawingHeight(height: Float) {

	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Stops a pending delayed hide from touching a torn-down layout; clearing the AVD
		// callbacks does the same on API 23 and above.
		handler.removeCallbacks(hideSplashRunnable)
		if (Build.VERSION.SDK_INT >= 23) {
			(logoImageView?.drawable as? AnimatedVectorDrawable)?.clearAnimationCallbacks()
		}
		splashShown = false
		clearViewCache()
	}

	private fun clearViewCache() {
		viewCache?.clear()
	}

	companion object {

		fun newInstance(): SplashFragment {
			return SplashFragment().apply {
				retainInstance = true
			}
		}
	}
}
