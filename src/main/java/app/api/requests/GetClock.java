/*
 * Sends a clock request with an empty body, and parses the reply's currentTime into a nested value
 * object.
 */
package app.api.requests;

import com.app.api.protocol.AbstractResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for its clock.
 */
public class GetClock {

    public String toJson(long requestId) {
        // No parameters are needed, so the body is an empty object.
        return Envelope.wrap("GetClock", requestId, new JSONObject());
    }

    /**
     * The reply: body.currentTime in ms.
     */
    public static class ClockResponse extends AbstractResponse<Long> {
        public static final String RESPONSE_NAME = "GetClockResponse";

        public final Body body;

        public ClockResponse(JSONObject response) throws JSONException {
            super(response);
            // Unlike replies read through Envelope.body, a missing body or currentTime throws
            // JSONException here instead of falling back to a default.
            body = new Body(response.getJSONObject("body").getLong("currentTime"));
        }

        public static class Body {
            public final long currentTime;

            Body(long currentTime) {
                this.currentTime = currentTime;
            }
        }
    }
}
