/*
 * Robolectric tests of when the rating prompt appears. counters resets RatingManager's singleton
 * by reflection and seeds the stored window start, so each call behaves like a fresh process
 * reading its counters. Visits come either from cycling MainActivity's lifecycle or from calling
 * the manager directly, and prompt then drains started intents looking for RatingActivity. The
 * eligibility test walks one manager and one page through a sequence of states, where each
 * assertion depends on what the earlier steps left behind.
 */
package com.jalvador.android.myvm.feature.rate_app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalvador.android.myvm.feature.feedback.FeedbackActivity;
import com.jalvador.android.myvm.feature.main_activity.MainActivity;
import com.jalvador.android.myvm.feature.security.SecurityActivityTest;
import com.jalvador.android.myvm.util.PreferencesHelper;
import com.jalvador.myvm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** RATE: after three visits, 30 days into the counting window, the rating prompt shows. */
@RunWith(RobolectricTestRunner.class)
public class RatingManagerTest {
    /**
     * Milliseconds in a day: 24 × 3600 = 86,400, then × 1000L gives 86,400,000 as a long.
     */
    static final long DAY = 24 * 3600 * 1000L;

    /** A new process: RatingManager reads its counters afresh; the window started startedDaysAgo. */
    static RatingManager counters(long startedDaysAgo) throws Exception {
        // Nulls the private static field instance, so getInstance builds a new manager that reads
        // preferences again; the string must match the field's name in RatingManager.
        Field instance = RatingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // A negative age stores 0 as the start date; a positive one stores now minus that many
        // days, e.g. 31 gives now − 2,678,400,000 ms. The eligibility test expects the first visit
        // to start the window when 0 is stored.
        PreferencesHelper.INSTANCE.putLong(RuntimeEnvironment.getApplication(), "rating_starting_date",
                startedDaysAgo < 0 ? 0 : System.currentTimeMillis() - startedDaysAgo * DAY);
        // The preference is written before getInstance so the new instance reads the seeded date.
        return RatingManager.Companion.getInstance();
    }

    @Before
    public void signedIn() {
        SecurityActivityTest.signedIn();
    }

    /** The rating prompt, if the screen opened one. */
    static RatingActivity prompt(Activity from) {
        // Pops started intents until one targets RatingActivity; any others are discarded, and
        // null comes back once the queue is empty.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(RatingActivity.class.getName())) {
                // Building from the captured intent passes its extras on to the prompt.
                return Robolectric.buildActivity(RatingActivity.class, next).setup().get();
            }
        }
        return null;
    }

    @Test
    public void thirdVisitBringsThePrompt() throws Exception {
        // Window started 31 days ago, past the 30-day mark.
        counters(31);
        ActivityController<MainActivity> main = SecurityActivityTest.launch();
        // Advances the main looper 31 seconds so any delayed prompt work runs before checking.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertNull("two visits", prompt(main.get()));
        // Stopping and restarting the screen counts as the next visit.
        main.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        RatingActivity rating = prompt(main.get());
        assertTrue(SecurityActivityTest.texts(rating).containsAll(List.of("Are you enjoying the My VM app?",
                "Yes, rate the app", "No, send feedback", "Ask me later")));
        SecurityActivityTest.tap(rating.findViewById(R.id.rating_thumbs_up));
        assertEquals("market://details?id=com.jalvador.myvm", shadowOf(rating).getNextStartedActivity().getDataString());
        assertTrue(rating.isFinishing());
    }

    /**
     * Shared by ask and the eligibility test; ask uses whichever manager counters returned last.
     */
    RatingManager manager;
    Activity page;

    /** A new session (or none), then some visits, then a page asks for the prompt. */
    RatingActivity ask(boolean newSession, int visits, String from) {
        // The new session starts before the visits, so the visits count inside it.
        if (newSession) manager.onNewSession();
        for (int i = 0; i < visits; i++) manager.onVisit();
        manager.showRatingIfEligible(page, from);
        return prompt(page);
    }

    @Test
    public void eligibility() throws Exception {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        manager = counters(-1);
        // No start date: even three visits give no prompt.
        assertNull("the first visit starts the 30-day window", ask(false, 3, "home"));
        manager = counters(31);
        assertNull("two visits", ask(true, 1, "home"));
        // An error seen 3 days ago blocks the prompt; at 5 days ago the prompt shows with no new
        // visits, so earlier visits still count.
        manager.setSeenErrorTime(System.currentTimeMillis() - 3 * DAY);
        assertNull("an error 3 days ago", ask(false, 1, "home"));
        manager.setSeenErrorTime(System.currentTimeMillis() - 5 * DAY);
        RatingActivity rating = ask(false, 0, "home");
        SecurityActivityTest.tap(rating.findViewById(R.id.rating_thumbs_down));
        assertEquals(FeedbackActivity.class.getName(), shadowOf(rating).getNextStartedActivity().getComponent().getClassName());
        // One prompt per session: a different page in the same session gets nothing.
        assertNull("once a session", ask(false, 0, "package"));
        // Marks "orders" as rated now, so even a new session with two visits gives no prompt from
        // that page.
        manager.recordTimestamp("orders");
        assertNull("that page was rated this year", ask(true, 2, "orders"));
        // "package" in that same new session does get the prompt; Ask me later marks the session
        // dismissed.
        SecurityActivityTest.tap(ask(false, 0, "package").findViewById(R.id.ask_me_later));
        assertTrue("later", manager.getDismissedThisSession());
    }
}
