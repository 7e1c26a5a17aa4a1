/*
 * Carries the two query parameters of a signed URL, read from JSON or from an existing Uri, and
 * appendTo adds them to a Uri.Builder.
 */
package app.chat.event;

import android.net.Uri;

import org.json.JSONObject;

public class SignedUrlParams {
    public String tempUrlSig;
    public String tempUrlExpires;

    /**
     * Absent keys become empty strings here, whereas the Uri constructor leaves absent parameters
     * null.
     */
    public SignedUrlParams(JSONObject map) {
        tempUrlSig = map.optString("temp_url_sig");
        tempUrlExpires = map.optString("temp_url_expires");
    }

    public void appendTo(Uri.Builder builder) {
        builder.appendQueryParameter("temp_url_sig", tempUrlSig);
        builder.appendQueryParameter("temp_url_expires", tempUrlExpires);
    }

    public SignedUrlParams(Uri uri) {
        tempUrlSig = uri.getQueryParameter("temp_url_sig");
        tempUrlExpires = uri.getQueryParameter("temp_url_expires");
    }
}
