/*
 * Base for parsed protocol responses that keeps only the numeric code: 200 when the key is absent,
 * and 0 when the JSON itself is null.
 */
package com.app.api.protocol;

import org.json.JSONObject;

public abstract class AbstractResponse <T> {
    public int code;
    public AbstractResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            jsonObject.optString("kind","resp");
            jsonObject.optString("type", AbstractResponse.class.getSimpleName());
            jsonObject.optInt("reqId", -1);
            code = jsonObject.optInt("code", 200);
        }
    }
}
