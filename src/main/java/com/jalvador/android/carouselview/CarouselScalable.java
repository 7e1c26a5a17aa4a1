package com.jalvador.android.carouselview;

/**
 * Implement this interface for stop children that will allow outside scaling.
 */
public interface CarouselScalable {
    /**
     * Implement this method to return the desired scale for this view. Values below 1.0 are applied relative to the
     * progress of the stop, while a value of 0.0 scales the view with the distance of the progress from the minimum
     * scale. A value of 1.0 leaves the view unscaled.
     *
     * @return A scale to be applied to this view
     */
    public float getCarouselScale();
}
