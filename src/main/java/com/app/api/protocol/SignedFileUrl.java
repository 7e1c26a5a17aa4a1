/*
 * Parses a signed file location: the relative path, plus a required queryParams object turned into
 * SignedUrlParams, then logs the path with the signature and expiry values. A null JSON leaves
 * both fields null.
 */
package com.app.api.protocol;

import app.chat.event.SignedUrlParams;
import app.logging.LpLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedFileUrl {

    private static final String TAG = "c.c.a.e.b";
    public String relativePath;
    public SignedUrlParams queryParams;

    public SignedFileUrl(JSONObject jsonObject) throws JSONException {
        super();
        if (jsonObject!=null) {
            relativePath = jsonObject.optString("relativePath");
            queryParams = new SignedUrlParams(jsonObject.getJSONObject("queryParams"));
            LpLog.debug(TAG, "RELATIVE_PATH:" + relativePath
                    + " TEMP_URL:" + queryParams.tempUrlSig
                    + " EXPIRE_TIME:" + queryParams.tempUrlExpires);
        }
    }

}
