package com.jalvador.android.carouselview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CarouselView extends CarouselBase implements GestureDetector.OnGestureListener {

    /**
     * Compared with the screen's densityDpi in dispatchToSelected. At that density the vertical
     * touch offset uses the absolute value of the panel's max position.
     */
    private static final int NO_DISPLAY_ADJUST = 213;

    /** Defines the attributes for the carousel widget */
    private CarouselAttributes config;

    /** The view currently selected in the carousel */
    private View selectedView;

    /** Used to detect single taps etc. */
    private GestureDetector gestureDetector;

    /** The rotator will turn through the carousel */
    private FlingRunnable flinger = new FlingRunnable();

    /** Width of the carousel in pixels */
    private int itemWidth = 100;

    /** Toggles visibility of carousel panels*/
    private boolean panelsHidden = false;

    /** Enable transform effects for carousel panels*/
    private boolean transformEnabled = true;

    /** Toggle gestures on/off */
    private boolean gesturesEnabled;

    /** Raises event when animations start and complete */
    private CarouselScrollListener scrollListener;

    /** Flag indicating that a tap is waiting to be dispatched as a click */
    private boolean pendingClick;

    /** Position of touched item before gesture is processed */
    private int touchedPosition;

    /** The view currently under touch */
    private View touchedView;

    /** Flag to detect if OnGestureListener has experienced a fling */
    private boolean flingPending;

    /** True if the current fling has been interrupted */
    private boolean flingInterrupted;

    /** Information about the requested context menu prior to displaying */
    private AdapterContextMenuInfo contextMenuInfo;

    /** Adapts CarouselStop objects to list items */
    private CarouselAdapter adapter;

    /** Holds the carousel panels for the view */
    private List<CarouselStop> items;

    /** Amends the size and location of the carousel widget in perspective */
    private ViewCoefficient viewCoefficient;

    /**
     * Interface definition for a callback when the underlying transforms are
     * applied to the carousel panels.
     */
    public interface CarouselScrollListener {

        /**
         * Fired only from performClickOnSelected, with the touched position, before the item's
         * click listener runs.
         */
        public void onScrollStarted(int position);

        /**
         * Fired when a snap lands within one degree of the front, with the index of the front
         * item.
         */
        public void onScrollSettled(int position);
    }

    /** Adapter class for carousel items */
    private class CarouselAdapter extends BaseAdapter {

        /** Carousel items to animate */
        private List<CarouselStop> items;

        /**
         * Create a new adapter
         * 
         * @param items The items to handle
         */
        public CarouselAdapter(List<CarouselStop> items) {
            // Keeps the view's own list rather than a copy, so items added by addStop show up
            // here.
            this.items = items;
        }

        private boolean isValidIndex(List<CarouselStop> items, int index) {
            return index >= 0 && index < items.size();
        }

        public int getCount() {
            // A null list counts as empty.
            return null == items ? 0 : items.size();
        }

        public CarouselStop getItem(int position) {
            // No bounds check here, so an out-of-range position throws from List.get.
            return null == items ? null : items.get(position);
        }

        public long getItemId(int position) {
            // An empty list gives id 0. Other positions are not range checked.
            if (null == items || items.size() == 0) {
                return 0;
            }

            // The id is the stop's index. addStop assigns items.size() to it, so the id equals
            // the stop's position in the list.
            return items.get(position).getIndex();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // An invalid position returns convertView unchanged. Callers in this class pass null,
            // so they get null back, and scrollToPosition depends on that.
            if (null == items || !(isValidIndex(items, position))) {
                return convertView;
            }

            return items.get(position);
        }
    }

    /**
     * This class takes over from the normal Android flinging motions by
     * creating its own rotator.
     * 
     * This runnable is posted to the view repeatedly, spinning the carousel by
     * forcing the rendering of the various views.
     */
    private class FlingRunnable implements Runnable {

        /** The last offset on the x-axis */
        private float lastOffset;

        /** Runs through the carousel at the speed specified */
        private CarouselScroller rotator = new CarouselScroller();

        /**
         * Removes any pending runs of this runnable.
         */
        private void cancelSpin() {
            // Only drops queued frames. The rotator keeps its state until stopSpin marks it
            // finished.
            removeCallbacks(this);
        }

        private void fling(float velocityX) {
            // Velocities below 1 start no spin and do not settle.
            if (Math.abs(velocityX) < 1) {
                return;
            }

            // Cancelling first keeps a single chain of posted frames.
            cancelSpin();
            lastOffset = 0;
            // lastOffset is reset to 0 so run() measures offsets from the start of this spin.
            rotator.startScroll(0, -velocityX, config.getAnimationDuration());
            post(this);
        }

        /**
         * Stops the spinning carousel immediately and settles as required.
         * 
         * @param settleUp Force items to settle.
         */
        private void stopSpin(boolean settleUp) {
            // Marking the rotator finished lets maybeSnap and setSelection treat the carousel as
            // at rest.
            rotator.setFinished(true);

            // Are we required to settle?
            if (settleUp) {
                // A snap can start another short fling, so settling may continue over further
                // frames.
                snapToNearestItem();
            }
        }

        /**
         * Kicks off the carousel at an adjusted speed within the allotted time.
         * 
         * @param velocityX The scroll velocity on the x-axis
         */
        private void spinBy(float velocityX) {
            if (velocityX == 0) {
                return;
            }

            // Caps the velocity by the item count. The clamped value is an int, so fractions are
            // dropped.
            velocityX = clampFling(velocityX);

            cancelSpin();
            lastOffset = 0;
            rotator.startFling(velocityX);
            post(this);
        }

        /**
         * Assures that the rotator is brought to a standstill and the carousel
         * contents are switched to a specified position.
         * 
         * @param settleUp Snap to nearest item if fling was interrupted
         */
        private void stopAndSettle(boolean settleUp) {
            // Disable awaiting runnables
            removeCallbacks(this);

            // Stop flinging
            stopSpin(settleUp);
        }

        /** Hooks the running of the flinger/rotator */
        public void run() {
            // Children are invalidated on every frame, even when no rotation follows.
            invalidateChildren();

            // With no children, snapToNearestItem returns at once, so the frame chain ends here.
            if (getChildCount() == 0) {
                stopSpin(true);
                return;
            }

            // Assume no interruption yet
            flingInterrupted = false;

            // Get next offset from rotator
            boolean more = rotator.computeScrollOffset();
            // Each frame turns the carousel by the change since the last frame. For example,
            // lastOffset -10 and current -25 rotate it by 15 degrees.
            float current = rotator.getCurrentValue();

            // If rotator is not done we adjust position accordingly
            float xDelta = lastOffset - current;

            // Rotate the carousel
            rotateCarousel(xDelta);

            // The next frame is posted only while the rotator reports more and flingInterrupted
            // stays false during rotateCarousel.
            if (more && !flingInterrupted) {
                lastOffset = current;
                postOnAnimation(this);
            } else {
                // stopSpin(true) snaps. If the front item is more than one degree off, this starts
                // another fling, so the chain repeats until it is within a degree.
                lastOffset = 0;
                stopSpin(true);
            }
        }
    }

    /**
     * Value holder for carousel coefficient of view based on perspective
     * requirements
     */
    private static class ViewCoefficient {

        /** Fraction of scrolling across a view */
        private final float xFactor;

        /** Fraction of scrolling up or down a view */
        private final float yFactor;

        /**
         * Holds the coefficient of the carousel view based on pre-defined
         * perspective
         */
        private ViewCoefficient(@SuppressWarnings("unused") float pTilt, float xFactor, float yFactor) {
            this.xFactor = xFactor;
            this.yFactor = yFactor;
        }
    }

    /*---------------------------------------------------- Constructors ------------------------------------------------------*/

    /**
     * Convenience constructor
     * 
     * @param context The activity or context associated with the carousel
     */
    public CarouselView(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * Convenience constructor
     * 
     * @param context The activity or context associated with the carousel
     * @param attributeSet The set of XML atrributes
     */
    public CarouselView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * XML inflater constructor
     * 
     * @param context The activity or context associated with the carousel
     * @param attributeSet The set of XML atrributes
     * @param defStyle The style currently being applied
     */
    public CarouselView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // config must exist before init(), which reads the tilt, scales and selection from it.
        config = new CarouselAttributes(getContext(), attributeSet);
        init();
    }

    /**
     * Reference constructor
     * 
     * @param context The activity or context associated with the carousel
     * @param config Custom attributes to associate with the carousel widget
     */
    public CarouselView(Context context, CarouselAttributes config) {
        super(context);
        this.config = config;
        init();
    }

    /*---------------------------------------------------- Methods ------------------------------------------------------*/

    /*---------------------------------------------------- Transform methods ------------------------------------------------------*/

    /**
     * Calculate the appropriate scale to give the panels.
     * 
     * @param depth The angle of the panel in radians
     * @return The scale to apply to the carousel panel.
     */
    private float computeScale(float depth) {
        // sin(depth/2) is 0 at the front and 1 at 180 degrees. With depthScale 0.5, the back panel
        // gets 1 - 0.5 = 0.5, raised to minScale if that is larger. The inner min keeps the
        // subtraction from going below 0.
        return Math.max(config.getMinScale(),
                1.0f - Math.min(1.0f, (float) Math.sin(depth / 2) * config.getDepthScale()));
    }

    /**
     * Computes the relative position and scale of a carousel panel before it is
     * drawn.
     * 
     * @param stop The item to be transformed
     * @param t The transformation matrix
     * @return Matrix holding the new x,y coordinates and scale of a carousel
     *         panel
     */
    private final Matrix computeTransformMatrix(CarouselStop stop, Transformation t) {
        // side is the scale that positionItem stored with setProgress.
        float side = stop.getProgress();

        // Keeps the scaled panel centred in its unscaled box. For width 200 and scale 0.6, the
        // shift is 100 * 0.4 = 40, and the 120 px panel sits in the middle.
        float offset = stop.getWidth() / 2.0f * (1.0f - side);

        // The next step shifts each panel horizontally by how far its centre lies from this
        // centre, times xFactor.
        float floatX = getWidth() / 2.0f;

        // Width adjustments and coefficients
        offset += ((stop.getMinPosition() + stop.getWidth() / 2) - floatX) * viewCoefficient.xFactor;

        Matrix m = t.getMatrix();
        // Scaling is applied before the translation, so panels shrink about their own top-left
        // corner and then move into place.
        m.setTranslate(stop.getMinPosition() + offset, stop.getMaxPosition());
        m.preScale(side, side);
        return m;
    }

    /*---------------------------------------------------- Carousel animation hooks ------------------------------------------------------*/

    /**
     * Returns a motion event to signify a touch cancellation.
     * 
     * @param original The original motion event to hijack
     * @return The cancelled motion event
     */
    private MotionEvent cancelEvent(MotionEvent original) {
        // The copy is cancelled, so the event given to onScroll keeps its action.
        MotionEvent event = MotionEvent.obtain(original);
        event.setAction(MotionEvent.ACTION_CANCEL);
        return event;
    }

    /**
     * Spins the carousel about the centre at a fixed velocity
     * 
     * @param velocity The delta vector to animate the carouse.
     */
    private void rotateCarousel(double velocity) {
        // Bail out if we don't have any children
        if (getChildCount() == 0) {
            return;
        }

        int newSelectedPos = selectedPosition;
        // Float.MAX_VALUE means no item has been seen yet.
        float newCarouselAngle = Float.MAX_VALUE;

        for (int i = 0; i < getAdapter().getCount(); i++) {
            // The adapter returns the stop itself, so changing its angle changes the live child.
            CarouselStop stop = (CarouselStop) getAdapter().getView(i, null, null);

            // Adjust position
            float newAngle = (float) (stop.getAngle() + velocity);
            // Wraps the angle into 0..360. For example, 370 becomes 10 and -15 becomes 345.
            while (newAngle > 360.0f) {
                newAngle -= 360.0f;
            }

            while (newAngle < 0.0f) {
                newAngle += 360.0f;
            }

            // Copy out new position
            stop.setAngle(newAngle);

            // Reposition
            positionItem(stop, newAngle);

            if (newCarouselAngle == Float.MAX_VALUE) {
                // Angular distance from the front: 350 degrees is 10 away, 90 degrees is 90 away.
                newCarouselAngle = Math.min(newAngle, 360.0f - newAngle);
                newSelectedPos = i;
            } else {
                float minDistToFront = Math.min(newAngle, 360.0f - newAngle);

                // An item is chosen only if it is closer to the front than the first item and than
                // the item currently picked.
                CarouselStop stopC = (CarouselStop) getAdapter().getView(newSelectedPos, null, null);
                float dist = Math.min(stopC.getAngle(), 360.0f - stopC.getAngle());

                // Select the item nearest the front
                if (minDistToFront < newCarouselAngle && minDistToFront < dist) {
                    newSelectedPos = i;
                }
            }
        }

        // Set new selected item
        setSelectedPositionInt(newSelectedPos);
        // The recycler is emptied so the next layout fetches stops from the adapter.
        recycler.clear();

        // Invoke drawing
        invalidate();
    }

    /**
     * Adjusts the next carousel view's position, angle and child details. Triggers the calculation of perspective and then calls the
     * layout method at the conclusion.
     * 
     * @param index The position of the view in the carousel
     * @param xPos The angle of the view
     */
    @SuppressWarnings("boxing")
    private void layoutItemAt(final int index, final float xPos) {
        CarouselStop stop = null;

        // Find the correct view
        if (!dataChanged) {
            // While data is unchanged, a recycled stop is reused by index, and the adapter is used
            // only if none was kept.
            stop = (CarouselStop) recycler.get(index);
            if (null != stop) {
                prepareItem(stop, stop.getIndex(), xPos);
            } else {
                stop = (CarouselStop) adapter.getView(index, null, this);
                prepareItem(stop, stop.getIndex(), xPos);
            }
        }

        else {

            // Fetch view
            stop = (CarouselStop) adapter.getView(index, null, this);

            // Prepare for layout
            prepareItem(stop, stop.getIndex(), xPos);
        }
    }

    /**
     * Performs custom drawing of carousel view.
     * 
     * @param canvas Reference to the canvas to draw
     */
    private void drawPanels(Canvas canvas) {
        // Hook the custom drawing code.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The selected position is used directly as a child index, so it is skipped here and
            // drawn last, on top.
            if (i != getSelectedItemPosition()) {
                drawChild(canvas, child);
            }
        }
        // Draw last element over rest of elements
        View child = getChildAt(getSelectedItemPosition());
        // getChildAt returns null for an index out of range, and then nothing is drawn on top.
        if (null != child) {
            drawChild(canvas, child);
        }
    }

    /**
     * Custom render a particular child view
     * 
     * @param canvas The canvas to render to
     * @param child The child view to render
     */
    private void drawChild(Canvas canvas, View child) {
        // The drawing cache supplies the bitmap for the custom draw, and it is switched off again
        // after drawing.
        child.setDrawingCacheEnabled(true);
        Bitmap cache = child.getDrawingCache();
        Paint bitmapPaint = new Paint();

        CarouselStop stop = ((CarouselStop) child);
        // getAlpha is on a 0..1 scale. 0.5 becomes paint alpha 127.
        bitmapPaint.setAlpha((int) (stop.getAlpha() * 255));
        canvas.drawBitmap(cache, stop.getTransform(), bitmapPaint);
        child.setDrawingCacheEnabled(false);
    }

    /*--------------------------------------------------------- Class methods --------------------------------------------------------------------------*/

    /** Perform calculation and initial placements of all panels. */
    private void positionItem(CarouselStop stop, float angle) {

        // Calculate new x-position
        int x = (getWidth() - itemWidth) / 2;

        // Angles are kept in degrees but computed in radians.
        float a = (float) Math.toRadians(angle);

        // Zoom and size properties for the current item
        float scale = computeScale(a);

        // Radius of the carousel
        float r = (itemWidth - stop.getWidth()) / 2.0f;

        // r is half the width left over beside the stop. With width 600 and a 200 px stop, r =
        // 200, and x + newX is 200 (centred) at 0 degrees, 0 at 90 degrees and 400 at 270 degrees.
        float newX = (1.0f - (float) Math.sin(a)) * r;
        // Front and back differ vertically by 2 * r * yFactor. Smaller panels are also lifted by a
        // quarter of their height times (1 - scale). getHeight() is an int, so the halving and
        // quartering truncate.
        float newY = (getHeight() - stop.getHeight()) / 2 + (viewCoefficient.yFactor) * (-(float) Math.cos(a) * r)
                - stop.getHeight() / 4 * (1.0f - scale); // Push items closer
                                                         // together

        // Copy these values
        stop.setMinPosition(x + newX);
        // The vertical position is stored as max position. computeTransformMatrix uses it as the y
        // translation.
        stop.setMaxPosition(newY);
        // Depth along the circle: -r at the front, +r at the back.
        stop.setPosition(-(float) Math.cos(a) * r);
        stop.setProgress(scale);

    }

    /**
     * Adjusts the next carousel view's position, angle and child details. Triggers the calculation of perspective and then calls the
     * layout method at the conclusion.
     * 
     * @param stop Reference to the view above to prepare
     * @param id The id of the view in the carousel
     * @param angle The angle of the view with respect to the centre of the circle
     */
    private void prepareItem(CarouselStop stop, int id, float angle) {
        // Prepare for layout if not added already
        if (stop.getParent() == null) {
            // addViewInLayout adds the child without requesting another layout pass while this one
            // runs.
            addViewInLayout(stop, -1, generateDefaultLayoutParams());
        }

        // Ensure proper selection
        stop.setSelected(id == selectedPosition);

        boolean layingOut = inLayout;
        int w0 = stop.getMeasuredWidth();
        int h0 = stop.getMeasuredHeight();

        // Re-measure using the current measured size
        int wnew = w0;
        int hnew = h0;
        // Each stop is measured and laid out at the origin. Its place on screen comes only from
        // the static transformation matrix.
        stop.measure(MeasureSpec.makeMeasureSpec(wnew, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(hnew, MeasureSpec.EXACTLY));

        // Layout child
        stop.layout(0, 0, wnew, hnew);

        // Only perform transformations if the carousel is not in rotation
        if (transformEnabled) {
            // transformEnabled is false during a touch, so a layout pass does not overwrite angles
            // being driven by the drag.
            stop.setAngle(angle);
            positionItem(stop, angle);
        }
    }

    /** 
     * Configure the Matrix for transformation
     * 
     * @param stop The current carousel panel 
     * @param m The matrix to apply
     */
    private final void applyMatrix(CarouselStop stop, Matrix m) {
        // Stores a copy because m belongs to the Transformation t, which the framework owns and
        // reuses.
        stop.setTransform(new Matrix(m));
        Matrix tx = stop.getTransform();
        stop.setTransform(null == tx ? new Matrix() : tx);
    }

    /**
     * Makes sure that the selected item and context menu information are synchronised.
     * 
     * @param selectedView The view to show the context menu for
     * @param position The touched position's ID
     * @param id The item's ID
     * @return true if the context menu can be shown immediately
     */
    private boolean showContextMenuFor(View selectedView, int position, long id) {
        // Prepare to show the context menu
        contextMenuInfo = new AdapterContextMenuInfo(selectedView, position, id);
        // Calls the superclass directly, so this class's override is not re-entered.
        // contextMenuInfo, set just above, is what getContextMenuInfo returns.
        boolean isShown = super.showContextMenuForChild(this);
        if (isShown) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        return isShown;
    }

    /**
     * Translate a drag event into a suitable carousel spin or halt
     * 
     * @param value The drag value
     * @return The adjusted drag value within a acceptable limit.
     */
    private int clampDelta(float value) {
        // Clamps to plus or minus the max scrolling distance and truncates to int. With a max of
        // 20, 35.6 gives 20 and -7.8 gives -7.
        return (int) (value > 0 ? Math.min(value, config.getMaxScrollingDistance()) : Math.max(value, -config.getMaxScrollingDistance()));
    }

    /**
     * Update the latest user touch position. This is currectly called by onDown and onTouch event handlers
     * 
     * @param event Motion event for which x,y coordinate to translate
     * @return the selected item position
     */
    private int updateTouchedPosition(MotionEvent event) {
        // A negative position means no item was hit. touchedView then keeps its previous view.
        int newTouchedPosition = pointToPosition((int) event.getX(), (int) event.getY());
        if (newTouchedPosition >= 0) {
            // Child indexes are offset from adapter positions by firstPosition.
            touchedView = getChildAt(newTouchedPosition - firstPosition);
        }
        return newTouchedPosition;
    }

    /**
     * Addition method with a specified index.
     * 
     * @param view The view to add in the agenda
     * @param motionListener The OnClick listener event
     * @param index The priority index for rendering of the item
     */
    private void addStop(View view, OnClickListener motionListener, int index) {
        CarouselStop stop = new CarouselStop(getContext(), view, index, config.getMinScale(), config.getChildAlphaId(), config.getChildMinAlpha());

        stop.setTag(view.getTag());
        // The index equals the stop's position in items. Adapter ids and drawing order rely on
        // this.
        stop.setIndex(items.size());
        // Stops ignore touches except for the short window in dispatchToSelected.
        stop.setTouchEnabled(false);

        // Register listener
        stop.setClickListener(motionListener);

        // Add to items and notify of changes
        items.add(stop);
    }

    private int clampFling(float value) {
        // The max velocity is shared out by item count. A max of 3000 with 6 items caps a fling at
        // plus or minus 500. With no items the result is 0.
        return getCount() == 0 ? 0 : (int) (value > 0 ? Math.min(value, config.getMaxScrollingVelocity() / getCount())
                : Math.max(value, -config.getMaxScrollingVelocity() / getCount()));
    }

    /**
     * Perform carousel spin/animation for release touch events. Called from onTouchEvent.
     * 
     * @param event The motion event to handle
     */
    private void handleTouchRelease(MotionEvent event) {
        // Transforms stay off for every touch event. They come back only on a release that ends
        // without a fling.
        transformEnabled = false;

        // Commit for user event
        int action = event.getAction();
        if (MotionEvent.ACTION_UP != action && MotionEvent.ACTION_CANCEL != action) {
            return;
        }

        // Check if fling was pending
        if (!flingPending) {
            // Gestures disabled by a vertical drag in onScroll are turned back on here, because
            // the detector is not fed while they are off.
            gesturesEnabled = true;

            // Snap to the nearest item if no spin is running
            maybeSnap();
            transformEnabled = true;
        } else {
            // Pending fling will reset flag once completed.
            flingPending = false;
        }
    }

    /**
     * Dispatch the touch event to the child view currently selected in the carousel view for further handling.
     * 
     * @param event The motion event to handle
     */
    private boolean dispatchToSelected(MotionEvent event) {
        if (itemCount == 0) {
            return false;
        }

        // Get current selected view
        CarouselStop stop = (CarouselStop) getSelectedView();
        if (null == stop) {
            return false;
        }

        // Child will not dispatch to active CarouselBase
        stop.setTouchEnabled(true);

        float xOffset = 0;
        float yOffset = 0;

        // The x offset is the same in both branches. Only the y offset treats the max position
        // differently.
        if (NO_DISPLAY_ADJUST == getResources().getDisplayMetrics().densityDpi) {
            xOffset = event.getX() - (int) stop.getMinPosition();
            yOffset = event.getY() - Math.abs(stop.getMaxPosition());
        } else {
            xOffset = event.getX() - (int) stop.getMinPosition();
            yOffset = event.getY() - (stop.getMaxPosition());
        }

        // This changes the caller's event. In onTouchEvent it runs after the gesture detector and
        // handleTouchRelease have seen the original coordinates.
        event.setLocation(xOffset, yOffset);

        // Redirect and dispatch event to the child under touch
        boolean result = stop.dispatchTouchEvent(event);

        // Take control once more
        stop.setTouchEnabled(false);

        return result;
    }

    /**
     * Calculates and returns the x,y factor used for screen calculations based on the selected perspective and user defined settings.
     * 
     * @return The computed and finalized x,y factor for the current screen
     */
    private ViewCoefficient getViewCoefficient() {
        // Compute xFactor based on screen density
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // The ratio of densityDpi to xdpi is scaled by 0.2. With both at 320 this gives 0.2.
        float xFactor = (metrics.densityDpi / metrics.xdpi) * 0.20f;

        // Return value
        return new ViewCoefficient(0, xFactor, config.getTilt());
    }

    /**
     * Initialise the adapter holding the carousel items.
     */
    private void initAdapter() {
        // Add items
        items = new ArrayList<CarouselStop>();

        // Setup adapter
        adapter = new CarouselAdapter(items);
        // Must run before restoreSelection, which reads the adapter count.
        setAdapter(adapter);
    }

    /** Set up carousel widget */
    private void init() {
        // Enable child ordering
        setChildrenDrawingOrderEnabled(true);

        // Compute view coefficient
        viewCoefficient = getViewCoefficient();

        // Detect gestures
        gestureDetector = new GestureDetector(getContext(), this);

        // Setup default position
        gesturesEnabled = true;

        // Add callback
        setStaticTransformationsEnabled(true);
        initAdapter();
        restoreSelection();
    }

    /**
     * Read the saved selection item from the carousel attributes and set it as the default
     */
    private void restoreSelection() {
        int selectedPos = config.getSelectedItem();
        // From init the list is still empty, so this sets position 0. A saved selection takes
        // effect only if items are already present.
        setNextSelectedPositionInt((selectedPos >= 0 && selectedPos < adapter.getCount()) ? selectedPos : 0);
    }

    /** Hook to the child views in the carousel and call invalidate to refresh the canvas */
    private void invalidateChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    /** Batch command which calls the onclick method for the selected view. */
    private void performClickOnSelected() {
        // The click listener is never null, because addItem rejects null and addView supplies a
        // no-op listener.
        if (null != scrollListener) {
            scrollListener.onScrollStarted(touchedPosition);
        }

        // Call the click event programmatically
        items.get(touchedPosition).getClickListener().onClick(getSelectedView());

        // Reset flag
        pendingClick = false;
    }

    /** Spin animation has concluded. */
    private void settle() {

        // Selection change is reported before the redraw.
        checkSelectionChanged();

        // Trigger invalidation
        invalidate();
    }

    /**
     * Sets the carousel to display panels or not
     * @param visible <code>true</code> to hide panels; <code>false</code> to show panels
     */
    private void setCarouselDrawingPanelsEnabled(boolean visible) {

        // The parameter is named visible, but true hides the children. Hidden children are skipped
        // by the normal pass, and draw() then paints them from their drawing caches.
        panelsHidden = visible;

        int len = getChildCount();
        for (int i = 0; i < len; i++) {
            View view = getChildAt(i);
            view.setVisibility(panelsHidden ? View.INVISIBLE : View.VISIBLE);
            view.invalidate();
        }
    }

    /**
     * Set selected view based on touched position
     *
     * @param event The motion event context
     */
    private void setSelection(MotionEvent event) {

        // A tap on another item spins to it only when no spin is running. Otherwise the tap is
        // ignored.
        boolean finished = flinger.rotator.isFinished();
        int currentlySelected = getSelectedItemPosition();
        int touched = touchedPosition; // Cache while gestures are
                                                // still active
        boolean changed = currentlySelected != touched;
        if (finished && changed) {
            scrollToPosition(touched);
        }
    }

    /** If carousel comes to a rest and is stopped at a non-zero angle, snap carousel panels to nearest item. */
    private void maybeSnap() {

        // Snapping waits until the rotator is finished, so a running fling is not disturbed.
        if (flinger.rotator.isFinished()) {
            snapToNearestItem();
        }
    }

    /**
     * Adjust the carousel panels so that the nearest panel is active.
     */
    private void snapToNearestItem() {

        // selectedView is set in updateSelectedView. Before the first layout there is nothing to
        // snap.
        if (getChildCount() == 0 || null == selectedView) {
            return;
        }

        // Calculate angle
        int index = 0;
        // Angles are folded to 0..180. The strict comparison keeps the lowest index on a tie.
        float smallest = 180.0f;

        for (int i = 0; i < getAdapter().getCount(); i++) {
            CarouselStop stop = (CarouselStop) getAdapter().getView(i, null, null);
            float a = (float) stop.getAngle();
            if (a > 180.0f) {
                a = 360.0f - a;
            }

            if (a < smallest) {
                smallest = a;
                index = i;
            }
        }

        // Find item with smallest angle size
        CarouselStop stop = (CarouselStop) getAdapter().getView(index, null, null);
        float a = (float) stop.getAngle();
        if (a > 180.0f) {
            // Converts to a signed offset. For example, 350 becomes -10 and 30 stays 30.
            a = -(360.0f - a);
        }

        // Fling if required
        if (Math.abs(a) > 1) {
            // The fling runs in the opposite direction to the offset. When it ends, run() snaps
            // again, so each pass brings the item closer to the front.
            flinger.fling(-a);
        } else {
            // Homed in
            int diff = stop.getIndex();
            // Within one degree the remaining fraction is left as it is, and the stop's index
            // becomes the selection.
            setSelectedPositionInt(diff);

            if (null != scrollListener) {
                scrollListener.onScrollSettled(diff);
            }

            // Select in view
            settle();
        }
    }

    /** Keeps internal view reference synchronized with the selected item */
    private void updateSelectedView() {
        // Store old info
        View oldView = selectedView;

        // Scale size appropriately
        selectedView = getChildAt(selectedPosition - firstPosition);

        // If no child matches, the old view keeps its selected and focusable state.
        if (null == selectedView) {
            return;
        }

        // Selected state colouring
        selectedView.setSelected(true);
        // Only the selected panel is focusable, so focus can only land on it.
        selectedView.setFocusable(true);
        if (this.hasFocus()) {
            selectedView.requestFocus();
        }

        if (null != oldView && oldView != selectedView) {
            oldView.setSelected(false);
            oldView.setFocusable(false);
        }
    }

    /*---------------------------------------------------- Override methods ------------------------------------------------------*/

    /**
     * Add a view item to the carousel using a specified index.
     * 
     * @param view The view to add in the agenda
     * @param motionListener The OnClick listener event
     * @param index The priority index for rendering of the item
     */
    public void addItem(View view, OnClickListener motionListener, int index) {
        // Invalid view?
        if (null == view || null == motionListener) {
            // Both the view and the listener are required.
            throw new NullPointerException("Child view cannot be null.");
        }

        // Add to items and notify of changes
        addStop(view, motionListener, index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addView(View view, int index) {
        if (null == view) {
            throw new NullPointerException("Child view cannot be null.");
        }
        // Views added through addView become carousel items with a no-op listener. The stop
        // becomes a child later, during layout, in prepareItem.
        addItem(view, noopClickListener, index);
    }

    private View.OnClickListener noopClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Make the selected item come to the front.
     * @param newSelectedPos The new position to highlight
     */
    public void scrollToPosition(int newSelectedPos) {
        // Out-of-range positions return null from the adapter and are ignored.
        final CarouselStop stop = (CarouselStop) getAdapter().getView(newSelectedPos, null, null);
        if (null == stop) {
            return;
        }

        // The spin is posted, so stopSpin below runs first, and the angle is read after that
        // settling.
        post(new Runnable() {

            public void run() {
                // Get angle in degrees
                float angle = stop.getAngle();
                // Angle 0 is already the front.
                if (angle == 0) {
                    return;
                }

                // Picks the shorter way round: 270 gives +90 and 90 gives -90, matching the sign
                // used by snapToNearestItem.
                if (angle > 180) {
                    angle = 360.0f - angle;
                } else {
                    angle = -angle;
                }

                // Spin the item to the front
                flinger.fling(angle);
            }
        });

        // Stop flinging and settle
        flinger.stopSpin(true);
    }

    @Override
    protected void layoutChildren(int newSelectedPos, boolean blockLayoutRequests) {
        // Clears out views that has been dropped
        if (dataChanged) {
            handleDataChanged();
        }

        // Update selection
        int count = getCount();
        if (count == 0) {
            // An empty adapter resets the list before any angle is divided by the count.
            resetList();
            return;
        }

        // A pending selection is applied first so the angles below put that item at the front.
        if (nextSelectedPosition >= 0) {
            setSelectedPositionInt(nextSelectedPosition);
        }

        // Perform layout
        recycleAllViews();
        // Layout each child.
        this.itemWidth = getMeasuredWidth();
        // Spaces items evenly. With 4 items, angleDiff is 90, and with selection 1 the items get
        // 270, 0, 90 and 180 degrees.
        float angleDiff = (360.0f / (getAdapter().getCount()));
        float currentAngle;

        float shift = selectedPosition * angleDiff;

        int len = getAdapter().getCount();

        for (int i = 0; i < len; i++) {
            currentAngle = (i * angleDiff) - shift;

            // One wrap is enough, since both terms are below 360.
            if (currentAngle < 0) {
                currentAngle = 360 + currentAngle;
            }

            // Layout into selected position
            layoutItemAt (i, currentAngle);
        }

        // Recycled stops not reused in this pass are dropped.
        recycler.clear();

        // Keeps the next position equal to the selection so a later layout does not jump.
        setNextSelectedPositionInt(selectedPosition);

        checkSelectionChanged();
        needSync = false;
        // Runs after the children exist, so the selected child can be found.
        updateSelectedView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Accepts any non-null LayoutParams.
        return p instanceof ViewGroup.LayoutParams;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int computeHorizontalScrollExtent() {
        // The scrollbar reports one item per position: extent 1, offset the selection, range the
        // item count.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int computeHorizontalScrollOffset() {
        return selectedPosition;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int computeHorizontalScrollRange() {
        // Scroll range is the same as item count
        return itemCount;
    }

    /**
     * Selects the given position, animating only when it is currently on display.
     */
    public void selectPosition(int newSelectedPos, boolean animate) {
        boolean needsToAnimate = animate;
        if (needsToAnimate) {
            // The name holds firstPosition. Animation is used only if the target lies between
            // firstPosition and the last child shown.
            int selectedPosition = firstPosition;

            // Don't animate if
            // - The selection modified is outside of the current display
            // - screen.
            if (newSelectedPos < selectedPosition || newSelectedPos > selectedPosition + getChildCount() - 1) {
                needsToAnimate = false;
            }
        }

        // Perform normal runnable switch
        super.setSelectionInt(newSelectedPos, needsToAnimate);
    }

    /*---------------------------------------------- Overriden touch handling ------------------------------------------------*/

    /**
     * Manually handle event dispatching for the current focused child view and to disable unnecessary calls.
     * 
     * @see View.dispatchKeyEvent
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key goes to this view's own callbacks and is not routed through focused children.
        return event.dispatch(this, null, null);
    }

    /**
     * @see ViewGroup.dispatchSetSelected()
     * {@inheritDoc}
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(Canvas canvas) {
        // Children go through the normal pass first. The custom pass runs only while panels are
        // hidden, which draws the invisible children from their caches.
        super.draw(canvas);

        if (panelsHidden)
            drawPanels(canvas);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.LayoutParams(getContext(), attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.LayoutParams(p);
    }

    /**
     * @see #setCarouselScrollListener(CarouselScrollListener)
     * @return The current scroll listener
     */
    public CarouselScrollListener getCarouselScrollListener() {
        return scrollListener;
    }

    /**
     * Returns the drawing order of the children, drawing the panels at the back first.
     * 
     * @param childCount The number of visible children on the carousel
     * @param i The current drawing iteration
     * @return The index of the next carousel panel to draw
     * {@inheritDoc}
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Needs setChildrenDrawingOrderEnabled(true) from init. Each call sorts a fresh list by
        // the stops' natural order and returns the first stop not yet drawn.
        List<CarouselStop> list = new ArrayList<CarouselStop>();
        for (int ik = 0; ik < childCount; ik++) {
            CarouselStop stop = (CarouselStop) getAdapter().getView(ik, null, null);
            // The first call of a pass clears every flag. This relies on i counting up from 0
            // within each draw.
            if (i == 0) {
                stop.setDrawOrdered(false);
            }
            list.add((CarouselStop) getAdapter().getView(ik, null, null));
        }

        // Sort
        Collections.sort(list);
        Iterator<CarouselStop> it = list.iterator();
        CarouselStop current;

        while (it.hasNext()) {
            current = it.next();

            // Returns the stop's index, which equals its adapter position.
            if (current.isDrawOrdered() == false) {

                current.setDrawOrdered(true);
                return current.getIndex();
            }
        }

        // Used only once every stop has been handed out.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // Called because init enables static transformations. Every child is assumed to be a
        // CarouselStop.
        CarouselStop stop = (CarouselStop) child;

        // Calculate the appropriate matrix
        Matrix matrix = computeTransformMatrix(stop, t);

        // Cleanse the transformation and apply it
        applyMatrix(stop, matrix);
        // Returning true makes the framework apply t when drawing the child.
        return true;
    }

    /** {@inheritDoc} */
    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return contextMenuInfo;
    }

    /**
     * @return The internal rotator
     */
    public CarouselScroller getRotator() {
        return flinger.rotator;
    }

    /**
     * Refresh the carousel adapter settings.
     */
    public void refreshAdapter() {
        // setAdapter is called again with the same adapter after notifying.
        adapter.notifyDataSetChanged();
        setAdapter(adapter);
    }

    /**
     * Recalculate the view coefficient and redraw.
     */
    public void refreshCoefficient() {
        // Needed after tilt or display metrics change, because the coefficient is computed once in
        // init.
        viewCoefficient = getViewCoefficient();
        invalidate();
    }

    /**
     * Removes all carousel items
     */
    public void clearItems() {
        if (null == items) {
            return;
        }
        // Only the list is emptied. Children stay attached until the next layout.
        items.clear();
    }

    /**
     * {@inheritDoc} This hook will stop a fling before it completes
     */
    @Override
    public boolean onDown(MotionEvent event) {
        // Stops a running spin without snapping, so a drag continues from the current angles.
        flinger.stopAndSettle(false);
        touchedPosition = updateTouchedPosition(event);

        // Event handled
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Set flag
        flingPending = true;

        // Fling 
        flinger.spinBy((int) velocityX);

        // flingPending makes handleTouchRelease skip its snap. The fling's own end snaps instead,
        // in run().
        return true;
    }

    /** {@inheritDoc} */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Focus changed?
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Never keep focus beyond what is selected
        if (gainFocus && null != selectedView) {
            // Focus is passed to the selected panel.
            selectedView.requestFocus(direction);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // inLayout is read by prepareItem through layingOut.
        inLayout = true;

        // Call parent to invoke and render carousel
        layoutChildren(0, false);

        inLayout = false;
    }

    /** {@inheritDoc} */
    @Override
    public void onLongPress(MotionEvent event) {
        // A touch that hit no item shows no menu.
        if (touchedPosition < 0) {
            return;
        }

        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        long id = getItemIdAtPosition(touchedPosition);
        showContextMenuFor(touchedView, touchedPosition, id);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Both distances are measured from the start of the gesture, e1, not from the last move.
        float totalDistance = e2.getY() - e1.getY(); // Use y vector for
                                                     // greater accuracy - touch
                                                     // can be vertically
                                                     // shifted
        if (Math.abs(e2.getX() - e1.getX()) > Math.abs(totalDistance)) {
            // distanceX is the previous x minus the current x, so a drag to the left rotates by a
            // positive amount.
            gesturesEnabled = true;

            // Get child that is currently selected and dispatch event
            dispatchToSelected(cancelEvent(e1));

            // Stop the parent from intercepting the gesture
            getParent().requestDisallowInterceptTouchEvent(true);

            // Perform carousel rotation
            rotateCarousel(clampDelta(distanceX));

            // Event is handled
            return true;
        }

        // A vertical drift over 150 px switches gestures off until the next release.
        if (Math.abs(totalDistance) > 150) {
            gesturesEnabled = false;
        }

        // Event is handled
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onShowPress(MotionEvent e) {
        // Do nothing
    }

    /**
     * {@inheritDoc} This event will only fire after the completion of a gesture (no fling, no touch release one-shot). If the single tap lies
     * on the currently selected child, a click event will be
     * fired, otherwise, the carousel will spin immediately to that position.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Check here if a tap up event has ocurred and to see if this is not a
        // gesture
        if (getSelectedItemPosition() == touchedPosition) {
            // A hitTest result of 0 on the selected item gives no click.
            if (hitTest((int) event.getX(), (int) event.getY()) == 0) {
                return false;
            }

            // Dispatch tap up event to a normal click event later
            pendingClick = true;

            // Event is handled
            return true;
        } else {
            // Select item that is tapped
            setSelection(event);
        }

        // Return false to continue processing of event
        return false;
    }

    /**
     * {@inheritDoc} Overriden access redirects the event flow to the running CarouselView. Essentially, CarouselStops should never receive
     * motion events whilst the carousel is active.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Disabled views do not handle touch
        if (!isEnabled()) {
            // A disabled carousel does not consume touches.
            return false;
        }

        // Aquire touched position for click event
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The position is taken before the detector runs, so onSingleTapUp and onLongPress see
            // this touch.
            touchedPosition = updateTouchedPosition(event);
        }

        // Queue event to gesture detector
        if (gesturesEnabled) {
            // The detector must run before handleTouchRelease, because onFling sets flingPending,
            // which that method reads.
            gestureDetector.onTouchEvent(event);
        }

        // Handle tap release
        handleTouchRelease(event);

        // Propagate invalidations
        invalidateChildren();

        // Dispatch the event to the current child for further handling
        if (getSelectedItemPosition() == touchedPosition) {
            // Handle the event and use the event's return status
            if (dispatchToSelected(event)) {
                // A child that consumes the event cancels the pending click.
                pendingClick = false;
                return true;
            }

            // Execute pendingClick if available
            if (pendingClick) {
                // The click set by onSingleTapUp fires within the same up event.
                performClickOnSelected();
            }
        }

        // Finished and passive - event is handled.
        return true;
    }

    /**
     * Adds custom listener to the Carousel view.
     * 
     * @param listener The listener to add
     */
    public void setCarouselScrollListener(CarouselScrollListener listener) {
        scrollListener = listener;
    }

    /** {@inheritDoc} */
    @Override
    protected void setSelectedPositionInt(int position) {
        // Super incorporates carousel style background settings
        super.setSelectedPositionInt(position);
        // Keeps the next position in step so a layout keeps this selection.
        super.setNextSelectedPositionInt(position);
        updateSelectedView();
    }

    /** {@inheritDoc} */
    @Override
    public boolean showContextMenu() {
        // Only while pressed and with a selection.
        if (isPressed() && selectedPosition >= 0) {
            int index = selectedPosition - firstPosition;
            View v = getChildAt(index);
            return showContextMenuFor(v, selectedPosition, selectedRowId);
        }

        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean showContextMenuForChild(View originalView) {
        // A negative position means the view is not a carousel item.
        final int longPressPosition = getPositionForView(originalView);
        if (longPressPosition < 0) {
            return false;
        }

        // The id is the stop's index, from CarouselAdapter.getItemId.
        final long longPressId = adapter.getItemId(longPressPosition);
        return showContextMenuFor(originalView, longPressPosition, longPressId);
    }
}
