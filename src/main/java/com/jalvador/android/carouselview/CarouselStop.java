/*
 * Wraps one carousel item's content view in an inflated stop layout and holds the per-stop state
 * the carousel sets during layout and drawing: angle, position, progress, bounds, transform, focus
 * and draw order. The scales reported by content children implementing CarouselScalable are
 * captured once at construction. Each setProgress call then rescales those children and fades the
 * child marked by the alpha view id according to the new progress. A flag gates whether touches
 * reach the content, and stops sort by position.
 */
package com.jalvador.android.carouselview;

import android.content.Context;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A single stop on a Carousel -- <i>This Package-Private class is not intended to be used directly!</i>
 *
 */
class CarouselStop extends FrameLayout implements Comparable<CarouselStop> {
    /**
     * Shared by every stop: all instances use these same LayoutParams objects.
     */
    private static final LayoutParams wrapParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private static final LayoutParams matchParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private OnClickListener clickListener;
    private boolean touchEnabled;
    /**
     * Holds one entry per direct child of content, in the child order at construction time. It
     * stays null when content is not a ViewGroup, and updateScales then does nothing.
     */
    private float[] childScales;
    private float alpha = 1f;
    private float minScale;
    private int index;
    private int alphaViewId;

    private float position;
    private float angle;
    private float progress;
    private float minPosition;
    private float maxPosition;
    private float minAlpha;
    private boolean focused;
    private Matrix transform;
    private View content;

    /**
     * True only if some CarouselScalable child reported a scale other than 1; otherwise
     * updateScales does nothing, including the alpha fade.
     */
    private boolean hasScaledChildren;

    private boolean drawOrdered;

    CarouselStop(Context context, View content, int stopLayout, float minScale, int alphaViewId, float minAlpha) {

        super(context);

        this.minScale = minScale;
        this.alphaViewId = alphaViewId;
        this.minAlpha = minAlpha;

        init(context, content, stopLayout);

        // Children that do not implement CarouselScalable get 1, which updateScales leaves
        // unscaled.
        if (content instanceof ViewGroup) {
            ViewGroup children = (ViewGroup) content;
            childScales = new float[children.getChildCount()];
            for (int i = 0; i < children.getChildCount(); i++) {
                if (children.getChildAt(i) instanceof CarouselScalable) {
                    childScales[i] = ((CarouselScalable) children.getChildAt(i)).getCarouselScale();
                    if (childScales[i] != 1) hasScaledChildren = true;
                } else {
                    childScales[i] = 1;
                }
            }
        }
    }

    private void init(Context context, View content, int stopLayout) {
        this.content = content;

        setLayoutParams(wrapParams);

        setClipChildren(false);
        setClipToPadding(false);

        // With attachToRoot true, inflate returns this stop itself, so child 0 is the root of
        // stopLayout. That root must be a FrameLayout, and the content is added to it to fill it.
        View stopView = LayoutInflater.from(context).inflate(stopLayout, this, true);
        if (stopView instanceof ViewGroup && ((ViewGroup) stopView).getChildAt(0) instanceof FrameLayout) {
            FrameLayout wrapper = (FrameLayout) ((ViewGroup) stopView).getChildAt(0);
            wrapper.addView(content, matchParams);
        } else {
            throw new UnsupportedOperationException("Carousel stops must be a ViewGroup with a FrameLayout child");
        }
    }

    private void updateScales() {
        if (childScales != null && content instanceof ViewGroup && hasScaledChildren) {
            ViewGroup children = (ViewGroup) content;
            for (int i = 0; i < children.getChildCount(); i++) {
                View child = children.getChildAt(i);
                float scale = 1;
                // Scales of 1 or more leave the child untouched. For s between 0 and 1 the scale
                // is |p - (1-p)s|: p=0.5 and s=0.5 give 0.25, and p=1 gives 1. For s=0 it is 2(p -
                // minScale): p=1 with minScale 0.7 gives 0.6.
                if (childScales[i] < 1) {
                    scale = childScales[i];
                    if (childScales[i] > 0) scale = Math.abs(progress - (1 - progress) * childScales[i]);
                    else if (childScales[i] == 0) scale = 2 * (progress - minScale);
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
                if (alphaViewId != -1 && child.getId() == alphaViewId) {
                    // Uses the same formula with minAlpha: with minAlpha 0.4, the child is at 0.4
                    // alpha when progress is 0 and fully opaque at 1.
                    child.setAlpha(Math.abs(progress - (1 - progress) * minAlpha));
                }

            }
        }
    }

    @Override
    public int compareTo(CarouselStop pi) {
        // Sorts by descending position. The difference is truncated to int, so positions 2.5 and
        // 1.2 compare as 1, while 1.2 and 1.9 compare as equal.
        return (int) (pi.getPosition() - position);
    }

    void setAngle(float angle) {
        this.angle = angle;
    }

    void setTransform(Matrix transform) {
        this.transform = transform;
    }

    void setClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    void setProgress(float progress) {
        // The field is stored before updateScales runs, so the rescale uses the new progress.
        this.progress = progress;
        updateScales();
    }

    void setFocused(boolean focused) {
        this.focused = focused;
    }

    void setMinPosition(float minPosition) {
        this.minPosition = minPosition;
    }

    void setIndex(int i) {
        this.index = i;
    }

    void setMaxPosition(float maxPosition) {
        this.maxPosition = maxPosition;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When touch is disabled this returns false without passing the event to the content,
        // because the short-circuit skips super entirely.
        return touchEnabled && super.dispatchTouchEvent(ev);
    }

    /**
     * Stores an angle in radians; compareTo orders stops by this value.
     */
    void setPosition(float radians) {
        this.position = radians;
    }

    @Override
    public float getAlpha() {
        // Returns the field, which nothing in this class assigns, so it stays 1 whatever alpha is
        // set on the view.
        return alpha;
    }

    Matrix getTransform() {
        return transform;
    }

    float getAngle() {
        return angle;
    }

    int getIndex() {
        return index;
    }

    float getProgress() {
        return progress;
    }

    @Override
    public void offsetLeftAndRight(int offset) {
        super.offsetLeftAndRight(offset);
        // Redraws after the move so the shifted stop shows at once.
        invalidate();
    }

    float getMinPosition() {
        return minPosition;
    }

    float getMaxPosition() {
        return maxPosition;
    }

    double getPosition() {
        return position;
    }

    OnClickListener getClickListener() {
        return clickListener;
    }

    boolean isFocusedStop() {
        return focused;
    }

    void setDrawOrdered(boolean drawOrdered) {
        this.drawOrdered = drawOrdered;
    }

    boolean isDrawOrdered() {
        return drawOrdered;
    }
}
