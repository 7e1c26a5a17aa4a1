/*
 * Shows the rating prompt full screen. It reads an optional tracking page name from the launch
 * extras, hosts one rating fragment, and exposes that name through getTrackingPage so the fragment
 * can tag its analytics events.
 */
package com.jalvador.android.myvm.feature.rate_app

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.jalvador.myvm.R

class RatingActivity : AppCompatActivity() {

    companion object

    private var trackingPage: String? = null

    private fun showRatingFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.activity_rating_container, RatingFragment.newInstance())
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    private fun closeActivity() = finish()

    /**
     * The fragment was added to the back stack, so default back handling would pop it first and
     * leave an empty container. Finishing here closes the prompt in one press.
     */
    override fun onBackPressed() {
        closeActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_rating)

        val intent = intent
        val extras = intent.extras
        extras?.let {
            trackingPage = extras.getString("medallia_tracking_page")
        }

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            showRatingFragment()
        }
    }

    /**
     * Java callers see this as trackingPageExtra(). It returns null when the launch intent had no
     * extra.
     */
    @JvmName("trackingPageExtra") fun getTrackingPage() = trackingPage

}
