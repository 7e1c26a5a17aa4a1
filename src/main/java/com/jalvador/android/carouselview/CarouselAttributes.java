/*
 * Reads the Carousel styleable attributes from XML once, in the constructor, and keeps them as
 * values that the carousel's package classes read through getters. Item bounds are clamped to
 * 3..17, and the scroll distance is lowered by an amount that depends on screen density. Any
 * attribute left unset in XML takes the default passed in readAttributes.
 */
package com.jalvador.android.carouselview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.jalvador.myvm.R;

/**
 * XML Attributes for Carousel
 */
public final class CarouselAttributes {
    private int maxItems = 1 + 16; // maximum 17 items
    private int minItems = 3; // minimum 3 items
    private int maxScrollingVelocity = 16000;
    private int maxScrollingDistance = 13; // reduced depending on the density
    private int animationDuration = 200;
    private int selectedItem = 0; // the initially selected stop
    private float minScale = 0.7f;
    private float tilt = CarouselDefaults.defaultTilt;
    private float depthScale = 0.5f;

    private int childAlphaId = -1;
    private float childMinAlpha = 0.4f;

    CarouselAttributes(Context ctx, AttributeSet attrs) {
        readAttributes(ctx, attrs);
    }

    /**
     * Returns how much to subtract from the scroll distance for the screen density: 0 for low and
     * medium, 3 for high, 4 for extra high and 8 for any other density value. So the default 13
     * becomes 9 on an extra-high screen and 5 on a density not listed.
     */
    private int densityAdjustment(Context ctx) {
        switch (ctx.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                return 3;
            case DisplayMetrics.DENSITY_LOW:
                return 0;
            case DisplayMetrics.DENSITY_MEDIUM:
                return 0;
            case DisplayMetrics.DENSITY_XHIGH:
                return 4;
            default:
                return 8;
        }
    }

    private void readAttributes(Context ctx, AttributeSet attr) {
        // The TypedArray must be recycled once all values are read, which the last step does.
        TypedArray typedArray = ctx.obtainStyledAttributes(attr, R.styleable.Carousel);

        selectedItem = typedArray.getInteger(R.styleable.Carousel_selectedItem, 0);

        int minItems = typedArray.getInteger(R.styleable.Carousel_minQuantity, 3);
        int maxItems = typedArray.getInteger(R.styleable.Carousel_maxQuantity, 17);
        // Out-of-range counts are clamped rather than rejected: a minQuantity of 1 becomes 3 and a
        // maxQuantity of 20 becomes 17.
        this.minItems = minItems < 3 ? 3 : minItems;
        this.maxItems = maxItems > 17 ? 17 : maxItems;
        // Compares the typed array's own length with the clamped bounds and throws when it falls
        // outside them, so construction fails in that case.
        if (typedArray.length() < this.minItems || typedArray.length() > this.maxItems) throw new IllegalArgumentException("Invalid set of items.");

        maxScrollingVelocity = typedArray.getInt(R.styleable.Carousel_maxScrollingVelocity, 16000);

        maxScrollingDistance = typedArray.getInt(R.styleable.Carousel_maxScrollingDistance, 13);
        // Applied after the XML value is read, so an explicit maxScrollingDistance is lowered too,
        // e.g. 20 on a high-density screen yields 17.
        maxScrollingDistance -= densityAdjustment(ctx);

        typedArray.getInt(R.styleable.Carousel_scrollToFlingUncertaintyTimeout, 100);
        animationDuration = typedArray.getInt(R.styleable.Carousel_animationDuration, 200);
        typedArray.getInt(R.styleable.Carousel_minAlpha, 30);

        minScale = typedArray.getFloat(R.styleable.Carousel_min_scale, 0.7f);

        tilt = typedArray.getFloat(R.styleable.Carousel_tilt, CarouselDefaults.defaultTilt);

        depthScale = typedArray.getFloat(R.styleable.Carousel_depth_scale, 0.5f);

        // -1 means no child alpha view is set; CarouselStop skips the alpha fade for that value.
        childAlphaId = typedArray.getResourceId(R.styleable.Carousel_child_alpha_id, -1);
        childMinAlpha = typedArray.getFloat(R.styleable.Carousel_child_min_alpha, 0.4f);


        typedArray.recycle();
    }

    public int getChildAlphaId() {
        return childAlphaId;
    }

    int getAnimationDuration() {
        return animationDuration;
    }

    public float getChildMinAlpha() {
        return childMinAlpha;
    }

    public float getDepthScale() {
        return depthScale;
    }

    int getMaxScrollingDistance() {
        return maxScrollingDistance;
    }

    int getMaxScrollingVelocity() {
        return maxScrollingVelocity;
    }

    public float getMinScale() {
        return minScale;
    }

    int getSelectedItem() {
        return selectedItem;
    }

    public float getTilt() {
        return tilt;
    }
}
