/*
 * Drives a CarouselView of four text stops on the Robolectric main looper, moving the fake clock a
 * frame at a time. Setup adds the stops, refreshes the adapter once, records each position the
 * scroll listener reports as settled, and lays the carousel out. Both tests check the selected
 * position and that the last settled report matches it. One test selects and scrolls in code; the
 * other drags with touch events and lets the carousel snap.
 */
package com.jalvador.android.carouselview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalvador.myvm.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w400dp-h600dp-mdpi")
public class CarouselViewTest {

    private CarouselView carousel;
    /**
     * Filled by the listener in setUp, in the order the settle callbacks arrive.
     */
    private final List<Integer> settled = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        carousel = new CarouselView(activity);
        for (int i = 0; i < 4; i++) {
            TextView stop = new TextView(activity);
            stop.setText("Stop " + i);
            stop.setWidth(120);
            stop.setHeight(80);
            // Each stop goes in with the holder layout it is shown in. The adapter is refreshed
            // only once, after all four are added.
            carousel.addView(stop, R.layout.carousel_stop_holder);
        }
        carousel.refreshAdapter();
        carousel.setCarouselScrollListener(new CarouselView.CarouselScrollListener() {
            @Override
            public void onScrollStarted(int position) {
            }

            @Override
            public void onScrollSettled(int position) {
                // Only settled positions are kept, and the tests read the last one.
                settled.add(position);
            }
        });
        activity.setContentView(carousel);
        // One step: up to three tasks, then 16 ms on the clock, enough for the first layout to
        // run.
        idle(0);
    }

    /** Runs the posted frames 16 ms apart; idling at once would never let a spin end. */
    private void idle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t <= ms; t += 16) {
            // At most three tasks run in each frame, so work that each frame posts again spreads
            // over the steps that follow rather than running in one go.
            for (int i = 0; i < 3 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // The clock moves after the tasks, so a frame posted for the next 16 ms becomes due on
            // the next step.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
    }

    @Test
    public void selectingAStopBringsItToTheFront() {
        assertEquals(4, carousel.getChildCount());
        assertEquals(0, carousel.getSelectedItemPosition());

        // Passing false changes the selection at once: it is checked with no frames run.
        carousel.selectPosition(2, false);
        assertEquals(2, carousel.getSelectedItemPosition());
        // Child order matches adapter position, so the view at index 2 is the selected one.
        assertSame(carousel.getChildAt(2), carousel.getSelectedView());

        carousel.scrollToPosition(1);
        // scrollToPosition animates, so it needs three seconds of frames before its settle
        // callback comes.
        idle(3000);
        assertEquals(1, carousel.getSelectedItemPosition());
        assertEquals(Integer.valueOf(1), settled.get(settled.size() - 1));
    }

    @Test
    public void aDragSnapsToTheNearestStopAndTellsTheListener() {
        long down = SystemClock.uptimeMillis();
        float x = 300, y = 300;
        carousel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            // Eight moves of 15 px each give 120 px to the left in all, the width of one stop.
            x -= 15;
            idle(16);
            carousel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger rests for 500 ms before lifting, then the snap gets three seconds of frames.
        idle(500);
        carousel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(3000);

        int front = carousel.getSelectedItemPosition();
        // The drag must have moved the front stop away from position 0, and the settle report
        // names the same stop.
        assertNotEquals(0, front);
        assertEquals(Integer.valueOf(front), settled.get(settled.size() - 1));
    }
}
