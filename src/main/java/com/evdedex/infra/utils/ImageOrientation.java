package com.evdedex.infra.utils;

/** How far an image must be turned clockwise to stand upright. */
public enum ImageOrientation {
    ORIENTATION_0(0),
    ORIENTATION_90(90),
    ORIENTATION_180(180),
    ORIENTATION_270(270);

    private final int degrees;

    ImageOrientation(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }
}
