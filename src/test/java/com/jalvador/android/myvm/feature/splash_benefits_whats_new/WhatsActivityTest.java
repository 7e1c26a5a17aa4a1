/*
 * Robolectric test that a signed-in user who opens MainActivity is sent to WhatsActivity once.
 * whatsNew drains a MainActivity's started intents and returns the first one aimed at
 * WhatsActivity. The test swipes the pager with fake drags, checks each page's text, header and
 * pip, taps the dismiss button, then builds a fresh MainActivity and expects it to start no
 * WhatsActivity.
 */
package com.jalvador.android.myvm.feature.splash_benefits_whats_new;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvador.android.myvm.feature.main_activity.MainActivity;
import com.jalvador.android.myvm.feature.main_activity.SignInTest;
import com.jalvador.android.myvm.feature.security.SecurityActivityTest;
import com.jalvador.myvm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** WHATSNEW: a returning user who has not seen this version's pages gets them over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WhatsActivityTest {

    /**
     * Each getNextStartedActivity call removes the intent it returns, so intents ahead of
     * WhatsActivity's are discarded, later ones stay queued, and a queue without one ends with
     * null.
     */
    static Intent whatsNew(MainActivity main) {
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(WhatsActivity.class.getName())) return next;
        }
        return null;
    }

    @Test
    public void returningUserPagesThroughWhatsNewOnce() {
        // Signs the user in through SecurityActivityTest's helper, so the benefits screen forwards
        // to MainActivity as in BenefitsActivityTest.
        SecurityActivityTest.signedIn();
        BenefitsActivity benefits = Robolectric.buildActivity(BenefitsActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(benefits).getNextStartedActivity()).setup().get();
        WhatsActivity pages = Robolectric.buildActivity(WhatsActivity.class, whatsNew(main)).setup().get();
        assertTrue(SecurityActivityTest.texts(pages).contains("New look"));

        ViewPager pager = pages.findViewById(R.id.viewpager);
        pager.beginFakeDrag();
        // A negative offset moves toward the next page; 70% of the width, e.g. 252px on a 360px
        // pager.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        // 60 steps of 16ms give about 960ms of main-looper time; computeScroll is called by hand
        // each step to advance the settle animation.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        // Page indices are zero-based, so 1 is the second page.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(SecurityActivityTest.texts(pages).contains("Live chat"));
        // A swipe that carries page 3 all the way in: its own text, in full, and its pip.
        pager.beginFakeDrag();
        // No looper time passes after this swipe, so the header and pip must already show page 3
        // when endFakeDrag returns.
        pager.fakeDragBy(-pager.getWidth());
        pager.endFakeDrag();
        TextView header = pages.findViewById(R.id.whats_new_item_header);
        assertEquals("Track orders", header.getText().toString());
        // A delta of 0 demands exactly full opacity, not a value partway through a fade.
        assertEquals(1f, header.getAlpha(), 0f);
        // Child 2 of the pips group is the third pip.
        assertTrue(((RadioButton) ((RadioGroup) pages.findViewById(R.id.pips_layout)).getChildAt(2)).isChecked());

        assertTrue(SignInTest.click(pages.getWindow().getDecorView(), pages.getString(R.string.ok_got_it)));
        assertTrue(pages.isFinishing());
        // A MainActivity built with no intent starts no WhatsActivity, so dismissal is remembered.
        assertNull(whatsNew(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }
}
