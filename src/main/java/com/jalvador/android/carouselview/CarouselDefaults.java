package com.jalvador.android.carouselview;

/**
 * Defaults for CarouselView
 */
class CarouselDefaults {
    // The tilt used for the carousel when no XML attribute sets it
    static float defaultTilt = -0.6f;
}
