/*
 * Decides when the rate-app prompt may open. Every counter and flag is kept both in a field and in
 * preferences, so the state survives restarts. Callers advance state with onVisit and
 * onNewSession, block the prompt with setSeenErrorTime or overdue, and ask for it with
 * showRatingIfEligible, which opens it only when every gate passes. Once sessionNumber reaches 4,
 * the next onNewSession resets all counters and restarts the 30-day wait.
 */
package com.jalvador.android.myvm.feature.rate_app

import android.annotation.SuppressLint
import android.content.Context
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.android.myvm.feature.security.CryptoUtil
import com.jalvador.android.myvm.util.IntentHelper
import com.jalvador.android.myvm.util.PreferencesHelper
import java.util.Date

class RatingManager private constructor() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var appContext: Context

        @SuppressLint("StaticFieldLeak")
        private var instance: RatingManager? = null

        /**
         * Created lazily on the first call and shared afterwards. The companion holds it for the
         * life of the process.
         */
        fun getInstance(): RatingManager {
            if (instance == null) {
                instance = RatingManager()
            }
            return instance as RatingManager
        }
    }

    init {
        // Kotlin runs initializers in declaration order, so this runs before the property
        // initializers below and appContext is ready when they read preferences. It throws if no
        // application instance is available.
        appContext = MyVmApplication.currentInstance()?.applicationContext!!
    }

    private fun setShownThisSession(shownThisSession: Boolean) {
        this.shownThisSession = shownThisSession
        PreferencesHelper.putBoolean(
            appContext,
            "rating_shown_this_session",
            this.shownThisSession
        )
    }

    private fun incrementVisits() {
        // Caps the count at 3, the threshold hasEnoughVisits checks. For example, a stored 3
        // becomes 4 and is clamped back to 3 before saving.
        visitsInSession++
        if (visitsInSession >= 3) {
            visitsInSession = 3
        }
        PreferencesHelper.putInt(
            appContext,
            "rating_visits_in_current_session",
            visitsInSession
        )
    }

    private fun hasRecentError(): Boolean {
        // A time of 0 means no error has been recorded, since setSeenErrorTime(0) is how
        // onNewSession and resetRatingCounters clear it.
        if (seenErrorTime == 0L) {
            return false
        } else {

            val now = Date()
            // Four days is 345,600,000 ms, which still fits Int arithmetic before it is added to
            // the Long time.
            val with4Days = Date(seenErrorTime + (4 * 24 * 60 * 60 * 1000))
            if (now.before(with4Days)) {
                return true
            }
        }
        return false
    }

    var sessionNumber = PreferencesHelper.getInt(appContext, "rating_session_number", 0)
    var shownThisYear = PreferencesHelper.getInt(appContext, "rating_shown_this_year", 0)
    /**
     * Backed by CryptoUtil's stored old refresh token rather than a preference. Every get and set
     * goes through CryptoUtil.
     */
    var accessToken: String?
        get() {
            return CryptoUtil.getInstance(appContext).loadOldRefreshToken()
        }
        set(value) {
            CryptoUtil.getInstance(appContext).storeOldRefreshToken(value)
        }
    val oldRefreshToken: String?
        get() = PreferencesHelper.getString(appContext, "old_refresh_token")
    var visitsInSession =
        PreferencesHelper.getInt(appContext, "rating_visits_in_current_session", 0)
    private var shownThisSession =
        PreferencesHelper.getBooleanOrDefault(appContext, "rating_shown_this_session", false)
    var dismissedThisSession: Boolean =
        PreferencesHelper.getBooleanOrDefault(appContext, "rating_dismissed_this_session", false)
        set(dismissedThisSession) {
            field = dismissedThisSession
            PreferencesHelper.putBoolean(
                appContext,
                "rating_dismissed_this_session",
                this.dismissedThisSession
            )
        }
    private var seenErrorTime: Long =
        PreferencesHelper.getLong(appContext, "rating_has_seen_error_in_current_session")
    /**
     * Persisted on every assignment. onNewSession sets it back to false.
     */
    var sameLoginSession: Boolean =
        PreferencesHelper.getBooleanOrDefault(appContext, "rating_is_same_login_session", false)
        set(shownThisSession) {
            field = shownThisSession
            PreferencesHelper.putBoolean(
                appContext,
                "rating_is_same_login_session",
                this.sameLoginSession
            )
        }
    /**
     * While true, showRatingIfEligible never opens the prompt.
     */
    var overdue: Boolean =
        PreferencesHelper.getBooleanOrDefault(appContext, "rating_is_overdue", false)
        get
        set(isOverdue) {
            field = isOverdue
            PreferencesHelper.putBoolean(appContext, "rating_is_overdue", this.overdue)
        }
    private var startingDate: Long = PreferencesHelper.getLong(appContext, "rating_starting_date")
    private fun isShownThisSession() = shownThisSession
    private fun getStartingDate() = startingDate
    private fun isStartingDateExpired(): Boolean {
        val now = Date()
        // 30L keeps the product in Long, because 2,592,000,000 ms exceeds the Int maximum.
        val withCounterStartDate = Date(getStartingDate() + (30L * 24 * 60 * 60 * 1000))
        return now.after(withCounterStartDate)
    }

    private fun hasEnoughVisits() = visitsInSession >= 3
    private fun hasReachedYearlyLimit() = shownThisYear >= 4

    fun onVisit() {
        // A starting date of 0 means counting never began. The first visit therefore resets
        // everything and starts the 30-day wait instead of counting a visit.
        if (startingDate == 0L)
            resetRatingCounters()
        else {
            incrementVisits()
        }
    }

    fun resetRatingCounters() {
        sessionNumber = 0
        shownThisYear = 0
        // Leaves visitsInSession at 1 either way: a value other than 1 is cleared to 0 and
        // incremented once.
        if (visitsInSession != 1) {
            visitsInSession = 0
            incrementVisits()
        }
        setShownThisSession(false)
        setSeenErrorTime(0)
        dismissedThisSession = false
        PreferencesHelper.putInt(appContext, "rating_shown_this_year", shownThisYear)
        PreferencesHelper.putInt(appContext, "rating_session_number", sessionNumber)
        PreferencesHelper.putBoolean(
            appContext,
            "rating_shown_this_session",
            isShownThisSession()
        )
        PreferencesHelper.putInt(
            appContext,
            "rating_visits_in_current_session",
            visitsInSession
        )
        // Restarts the 30-day wait that isStartingDateExpired checks.
        setStartingDate(Date().time)
    }

    fun onNewSession() {
        // Example: after a reset sessionNumber is 0. Four new sessions raise it to 4, and the
        // fifth call resets the counters instead of counting.
        if (sessionNumber == 4) {
            resetRatingCounters()
        } else {
            sessionNumber++
            PreferencesHelper.putInt(appContext, "rating_session_number", sessionNumber)
            setShownThisSession(false)
            sameLoginSession = false
            if (visitsInSession != 1) {
                visitsInSession = 0
                incrementVisits()
            }
            setSeenErrorTime(0)
            dismissedThisSession = false
        }
    }

    /**
     * A null key records nothing. Callers pass the page name that isRecentlyRecorded later checks.
     */
    fun recordTimestamp(timeStampKey: String?) {
        if (timeStampKey != null) {
            PreferencesHelper.putLong(
                appContext,
                timeStampKey, Date().time
            )
        }
    }

    private fun setStartingDate(startingDate: Long) {
        this.startingDate = startingDate
        PreferencesHelper.putLong(appContext, "rating_starting_date", this.startingDate)
    }

    fun setSeenErrorTime(seenErrorTime: Long) {
        this.seenErrorTime = seenErrorTime
        PreferencesHelper.putLong(
            appContext,
            "rating_has_seen_error_in_current_session",
            this.seenErrorTime
        )
    }

    private fun isRecentlyRecorded(timeStampKey: String): Boolean {
        val startingDate = PreferencesHelper.getLong(appContext, timeStampKey)
        if (startingDate != 0L) {
            val now = Date()
            // 364 days as Long is 31,449,600,000 ms.
            val withCounterStartDate = Date(startingDate + (364L * 24 * 60 * 60 * 1000))
            if (now.before(withCounterStartDate)) {
                return true
            }
        }
        // An expired or zero timestamp has its key removed, so the page counts as not recorded
        // from then on.
        PreferencesHelper.remove(appContext, timeStampKey)
        return false
    }

    fun showRatingIfEligible(context: Context, commingFrom: String) {
        val isRecentlyRecorded = isRecentlyRecorded(commingFrom)
        // All eight gates must pass. Example: 3 visits, a starting date 31 days ago, 2 showings
        // this year, no error in the last 4 days, not overdue, not dismissed, not yet shown this
        // session and no rating from this page within 364 days opens the prompt.
        if (!isRecentlyRecorded && !isShownThisSession() && !hasReachedYearlyLimit() && hasEnoughVisits() && !hasRecentError() && isStartingDateExpired() && !overdue && !dismissedThisSession) {
            // The flag and the yearly count are saved before opening, so a second call in the same
            // session is refused and the showing counts toward the limit of 4.
            setShownThisSession(true)
            shownThisYear++
            PreferencesHelper.putInt(appContext, "rating_shown_this_year", shownThisYear)
            IntentHelper.openRating(context, commingFrom)
        }
    }

}
