/*
 * Animates one float value over time for the carousel views. startScroll moves it linearly by a
 * delta, and startFling moves it by a decelerating distance. The caller then calls
 * computeScrollOffset each frame and reads getCurrentValue while it returns true. Both modes share
 * the start time, duration and finished flag, so starting one replaces any running animation.
 */
package com.jalvador.android.carouselview;

import android.view.animation.AnimationUtils;

/**
 * Custom Scrolling helper for all the Carousel Views
 */
public class CarouselScroller {

    private int mode;

    private float startValue;

    private float currentValue;

    private long startTime;

    private long duration;

    private float delta;

    private float velocity;

    // Scale applied to the fling duration, in milliseconds
    private static final int FLING_DURATION = 250;

    // Deceleration applied while flinging
    private static final float DECELERATION = 240.0f;

    private boolean finished = true;

    static final int SCROLL_MODE = 0;

    static final int FLING_MODE = 1;

    CarouselScroller() {
    }

    /**
     * Fling distance is added to startValue, which this method leaves as the last startScroll set
     * it, or 0 if none has run.
     */
    void startFling(float velocity) {
        mode = FLING_MODE;
        finished = false;
        this.velocity = velocity;
        // Duration grows with the square root of speed. For example, velocity 2400 gives
        // sqrt(2400*0.1/240) = 1, times 250 = 250 ms. Velocity 0 gives 0 ms, so the fling ends on
        // the first computeScrollOffset call.
        duration = (int) (Math.sqrt(Math.abs(velocity) * 0.1f / DECELERATION) * FLING_DURATION);
        startTime = AnimationUtils.currentAnimationTimeMillis();
    }

    void startScroll(float startValue, float dx, int duration) {
        mode = SCROLL_MODE;
        finished = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startValue = startValue;
        delta = dx;
    }

    final void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Makes the calculations and updates the current value.
     *
     * @return true if the current animation is still continuing.
     */
    boolean computeScrollOffset() {
        if (finished) {
            return false;
        }

        long systemClock = AnimationUtils.currentAnimationTimeMillis();
        long sinceStart = systemClock - startTime;

        // A duration of 0 or less fails this test at once, so SCROLL_MODE never divides by zero.
        // When time runs out, currentValue keeps the last computed frame rather than the exact end
        // value.
        if (sinceStart < duration) {

            switch (mode) {
                case SCROLL_MODE:
                    float sc = (float) sinceStart / duration;
                    // startScroll(100, 50, 200) read at 100 ms gives sc 0.5 and a value of 125.
                    currentValue = startValue + (delta * sc);
                    break;

                case FLING_MODE:
                    final float timePassed = sinceStart / 1000.0f;
                    float distance = (velocity * 0.05f * timePassed)
                            - (DECELERATION * timePassed * timePassed / 2.0f);
                    currentValue = startValue + distance;
                    break;
            }

        } else {
            finished = true;
            return false;
        }

        return true;
    }

    final float getCurrentValue() {
        return currentValue;
    }

    public final boolean isFinished() {
        return finished;
    }
}
