/*
 * Keeps the adapter, its item count, the selection and a recycler of views for a carousel whose
 * subclass places the children in layoutChildren. setSelection only records the requested position
 * and asks for layout. handleDataChanged clamps that position after the adapter changes, and
 * checkSelectionChanged tells the listener by comparing with the last reported position and row
 * id. The adapter's observer sets dataChanged and the count and asks for layout, while touches are
 * mapped through each stop's inverted transform to find the front-most stop under them.
 */
package com.jalvador.android.carouselview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Adapter, selection and recycling state under CarouselView. The stops are laid out at 0,0 and
 * placed by their static transformation, so hit tests map the touch through each stop's matrix.
 */
public abstract class CarouselBase extends AdapterView<Adapter> {

    /** Views kept by adapter position between layout passes */
    class RecycleBin {
        /**
         * Keyed by adapter position, so a view is returned for the same item it last showed.
         */
        private final SparseArray<View> scrapHeap = new SparseArray<View>();

        void put(int position, View v) {
            scrapHeap.put(position, v);
        }

        /**
         * Removes the view as it hands it out, so one scrapped view is not given to two positions;
         * a position with no view gives null.
         */
        View get(int position) {
            View result = scrapHeap.get(position);
            if (result != null) {
                scrapHeap.delete(position);
            }
            return result;
        }

        void clear() {
            scrapHeap.clear();
        }
    }

    private Adapter carouselAdapter;
    private DataSetObserver dataSetObserver;

    /**
     * Adapter position of child 0; child i shows position firstPosition + i.
     */
    protected int firstPosition = 0;
    protected int itemCount;
    protected int selectedPosition = INVALID_POSITION;
    protected long selectedRowId = INVALID_ROW_ID;
    /**
     * The requested position; getSelectedItemPosition returns this one, so a setSelection is
     * visible before layout runs.
     */
    protected int nextSelectedPosition = INVALID_POSITION;
    protected boolean dataChanged;
    protected boolean inLayout;
    protected boolean needSync;
    protected final RecycleBin recycler = new RecycleBin();

    /**
     * The selection last reported to the listener; checkSelectionChanged compares against these.
     */
    private int oldSelectedPosition = INVALID_POSITION;
    private long oldSelectedRowId = INVALID_ROW_ID;

    public CarouselBase(Context context) {
        super(context);
    }

    public CarouselBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * As wide as it is given, and as tall as its tallest stop. A stop whose holder (its first child)
     * is match_parent wide takes the whole width; any other stop takes what its content needs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: 360 wide with 16 padding on each side leaves 328 for each stop; padding wider
        // than the view clamps this to 0.
        int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int height = 0;
        for (int i = 0; carouselAdapter != null && i < carouselAdapter.getCount(); i++) {
            // Every item is built afresh on each measure, with no view to reuse, and the tallest
            // one sets the height.
            View stop = carouselAdapter.getView(i, null, this);
            View holder = stop instanceof ViewGroup && ((ViewGroup) stop).getChildCount() > 0 ? ((ViewGroup) stop).getChildAt(0) : null;
            boolean full = holder != null && holder.getLayoutParams() != null && holder.getLayoutParams().width == LayoutParams.MATCH_PARENT;
            // A full-width holder is measured at exactly the inner width, others at most that;
            // height is left unspecified so each stop reports its natural height.
            stop.measure(MeasureSpec.makeMeasureSpec(inner, full ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, stop.getMeasuredHeight());
        }
        // resolveSize lets an exact or at-most spec from the parent limit or override the computed
        // sizes.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public Adapter getAdapter() {
        return carouselAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistered from the old adapter first, so its changes no longer reach this view.
        if (carouselAdapter != null && dataSetObserver != null) {
            carouselAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        resetList();
        carouselAdapter = adapter;
        oldSelectedPosition = INVALID_POSITION;
        oldSelectedRowId = INVALID_ROW_ID;

        if (adapter != null) {
            itemCount = adapter.getCount();
            dataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // dataChanged marks the count as new for the next layout, where
                    // handleDataChanged clamps the selection.
                    dataChanged = true;
                    itemCount = carouselAdapter.getCount();
                    requestLayout();
                }

                @Override
                public void onInvalidated() {
                    dataChanged = true;
                    // Invalidated data counts as empty.
                    itemCount = 0;
                    requestLayout();
                }
            };
            adapter.registerDataSetObserver(dataSetObserver);

            // A non-empty adapter starts with position 0 selected and requested; an empty one with
            // none.
            int position = itemCount > 0 ? 0 : INVALID_POSITION;
            setSelectedPositionInt(position);
            setNextSelectedPositionInt(position);
            if (itemCount == 0) {
                checkSelectionChanged();
            }
        } else {
            itemCount = 0;
            checkSelectionChanged();
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        if (itemCount > 0 && selectedPosition >= 0) {
            // The child index is relative to the first shown position: selected 5 with
            // firstPosition 3 gives child 2, and getChildAt gives null when that index is out of
            // range.
            return getChildAt(selectedPosition - firstPosition);
        }
        return null;
    }

    @Override
    public void setSelection(int position) {
        setNextSelectedPositionInt(position);
        requestLayout();
        invalidate();
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public int getSelectedItemPosition() {
        return nextSelectedPosition;
    }

    protected void setSelectedPositionInt(int position) {
        selectedPosition = position;
        // The row id follows the position; a negative position gives INVALID_ROW_ID.
        selectedRowId = getItemIdAtPosition(position);
    }

    protected void setNextSelectedPositionInt(int position) {
        nextSelectedPosition = position;
    }

    /**
     * Jumps to the given position by laying the carousel out again around it.
     */
    void setSelectionInt(int position, boolean animate) {
        // Compared with the last reported position, not the current one.
        if (position != oldSelectedPosition) {
            setNextSelectedPositionInt(position);
            // The delta is measured from the current selection: selected 2 and position 5 give a
            // delta of 3.
            layoutChildren(position - selectedPosition, animate);
        }
    }

    /** Tells the item-selected listener when the selection moved since the last call. */
    protected void checkSelectionChanged() {
        // A change in either position or row id counts, so a different item at the same position
        // is reported too.
        if (selectedPosition != oldSelectedPosition || selectedRowId != oldSelectedRowId) {
            OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null) {
                if (selectedPosition >= 0) {
                    listener.onItemSelected(this, getSelectedView(), selectedPosition, selectedRowId);
                } else {
                    listener.onNothingSelected(this);
                }
            }
            // Updated even without a listener, so one attached later is not told of earlier moves.
            oldSelectedPosition = selectedPosition;
            oldSelectedRowId = selectedRowId;
        }
    }

    /** Brings the selection back into range after the adapter's data changed. */
    protected void handleDataChanged() {
        // Only the requested position is clamped: 7 with 5 items becomes 4, and a negative one
        // becomes 0; an empty adapter clears both positions.
        if (itemCount > 0) {
            int position = nextSelectedPosition;
            if (position < 0) {
                position = 0;
            }
            if (position >= itemCount) {
                position = itemCount - 1;
            }
            setNextSelectedPositionInt(position);
        } else {
            setSelectedPositionInt(INVALID_POSITION);
            setNextSelectedPositionInt(INVALID_POSITION);
        }
        dataChanged = false;
    }

    /** Removes every child and clears the selection. */
    protected void resetList() {
        dataChanged = false;
        needSync = false;
        // removeAllViewsInLayout removes the children without requesting another layout.
        removeAllViewsInLayout();
        // Clearing the reported selection makes the next check report any selection made after the
        // reset.
        oldSelectedPosition = INVALID_POSITION;
        oldSelectedRowId = INVALID_ROW_ID;
        setSelectedPositionInt(INVALID_POSITION);
        setNextSelectedPositionInt(INVALID_POSITION);
        invalidate();
    }

    /** Keeps every child in the recycler under its adapter position. */
    protected void recycleAllViews() {
        for (int i = 0; i < getChildCount(); i++) {
            // Children stay attached; they are only recorded under their adapter positions for
            // reuse.
            recycler.put(firstPosition + i, getChildAt(i));
        }
    }

    protected abstract void layoutChildren(int delta, boolean animate);

    /**
     * The adapter position of the front-most child under the point, or INVALID_POSITION.
     */
    public int pointToPosition(int x, int y) {
        int found = INVALID_POSITION;
        float foundDepth = Float.MAX_VALUE;
        Matrix inverse = new Matrix();
        float[] point = new float[2];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hidden children are skipped unless they are animating.
            if (child.getVisibility() != View.VISIBLE && child.getAnimation() == null) {
                continue;
            }
            point[0] = x;
            point[1] = y;
            Matrix transform = child instanceof CarouselStop ? ((CarouselStop) child).getTransform() : null;
            if (transform != null) {
                // A stop whose transform cannot be inverted, such as one scaled to zero, cannot be
                // hit and is skipped.
                if (!transform.invert(inverse)) {
                    continue;
                }
                // Maps the touch into the stop's own coordinates, since stops are laid out at 0,0
                // and only drawn transformed.
                inverse.mapPoints(point);
            } else {
                // Plain children are tested against their laid-out box.
                point[0] -= child.getLeft();
                point[1] -= child.getTop();
            }
            if (point[0] >= 0 && point[0] < child.getWidth() && point[1] >= 0 && point[1] < child.getHeight()) {
                // The stop nearest the viewer has the smallest position and is drawn on top.
                float depth = child instanceof CarouselStop ? (float) ((CarouselStop) child).getPosition() : i;
                // Smaller depth wins, and on a tie the child found first keeps the hit; children
                // that are not stops use their child index as depth.
                if (found == INVALID_POSITION || depth < foundDepth) {
                    found = firstPosition + i;
                    foundDepth = depth;
                }
            }
        }
        return found;
    }

    /**
     * @return 1 when the point lies on the selected stop, else 0
     */
    public int hitTest(int x, int y) {
        int position = pointToPosition(x, y);
        // Returns 0 when the point misses every stop or when the stop under it is not the selected
        // one.
        return position != INVALID_POSITION && position == selectedPosition ? 1 : 0;
    }
}
