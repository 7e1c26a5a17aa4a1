package app.sdk.core.ui.view.utils;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Resolves an image address found in a web page against the page's own address.
 */
public final class ImageUrlHelper {

    private ImageUrlHelper() {
    }

    /**
     * Gives the absolute image URL, or "" when there is none that can be resolved.
     */
    public static String resolveImageUrl(String pageUrl, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        }
        try {
            if (TextUtils.isEmpty(pageUrl)) {
                return new URL(imageUrl).toString();
            }
            return new URL(new URL(pageUrl), imageUrl).toString();
        } catch (MalformedURLException e) {
            return "";
        }
    }
}
