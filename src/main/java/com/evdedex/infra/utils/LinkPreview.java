/*
 * Holds the six link-preview fields as immutable strings. The constructor turns each null into "",
 * so a caller can call isEmpty() on any getter's result without a null check.
 */
package com.evdedex.infra.utils;

/**
 * What a web page tells about itself for a link preview. Every getter gives "" rather than null.
 */
public class LinkPreview {

    private final String url;
    private final String originalUrl;
    private final String title;
    private final String description;
    private final String siteName;
    private final String imageUrl;

    public LinkPreview(String url, String originalUrl, String title, String description, String siteName, String imageUrl) {
        // Normalising here, once, is what makes every getter null-free.
        this.url = orEmpty(url);
        this.originalUrl = orEmpty(originalUrl);
        this.title = orEmpty(title);
        this.description = orEmpty(description);
        this.siteName = orEmpty(siteName);
        this.imageUrl = orEmpty(imageUrl);
    }

    /**
     * Null becomes ""; any other string, including "", is kept as is.
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getUrl() {
        return url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
