/*
 * Draws its children inside a rounded outline and then strokes that outline as a border. Each
 * corner's radius is used only when its rounded flag is set; otherwise that corner is square. The
 * setters change the radii, flags or paint and then invalidate. On every dispatchDraw the outline
 * is rebuilt from the current size, stroke width, radii and flags.
 */
package com.evdedex.infra.ui.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that clips its children to the rounded corners chosen and draws a border round them.
 */
public class RoundedCornersLayout extends FrameLayout {

    // bottom left, top left, top right, bottom right
    private final float[] radii = new float[4];
    /**
     * Same corner order as radii; a false flag turns that corner's radius into 0.
     */
    private final boolean[] rounded = new boolean[4];
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundedCornersLayout(Context context) {
        this(context, null);
    }

    public RoundedCornersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Transparent by default, so a border only shows once setBorderColor is called.
        borderPaint.setColor(Color.TRANSPARENT);
        // Clears the will-not-draw flag that a FrameLayout starts with, so the view takes part in
        // its own draw pass.
        setWillNotDraw(false);
    }

    public void setCornerRadius(float bottomLeft, float topLeft, float topRight, float bottomRight) {
        radii[0] = bottomLeft;
        radii[1] = topLeft;
        radii[2] = topRight;
        radii[3] = bottomRight;
        invalidate();
    }

    public void setRoundedCorners(boolean bottomLeft, boolean topLeft, boolean topRight, boolean bottomRight) {
        rounded[0] = bottomLeft;
        rounded[1] = topLeft;
        rounded[2] = topRight;
        rounded[3] = bottomRight;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    private Path outline() {
        float bl = rounded[0] ? radii[0] : 0;
        float tl = rounded[1] ? radii[1] : 0;
        float tr = rounded[2] ? radii[2] : 0;
        float br = rounded[3] ? radii[3] : 0;
        // The rectangle is inset by half the stroke so the whole border falls inside the view.
        // Example: with a stroke of 4 on a 100 by 50 view, the rectangle is (2, 2, 98, 48).
        float inset = borderPaint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        path.reset();
        // addRoundRect takes x and y radius pairs clockwise from the top left, hence the reorder
        // from the stored bottom-left-first order.
        path.addRoundRect(rect, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        return path;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clipping is saved and restored around the children only, so the border drawn afterwards
        // is not cut by the clip.
        int save = canvas.save();
        canvas.clipPath(outline());
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
        // A stroke width of 0 skips the border. The path drawn is the one outline() just built in
        // this same call.
        if (borderPaint.getStrokeWidth() > 0) {
            canvas.drawPath(path, borderPaint);
        }
    }
}
