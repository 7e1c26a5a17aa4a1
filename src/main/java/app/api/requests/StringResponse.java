package app.api.requests;

import com.app.api.protocol.AbstractResponse;

import org.json.JSONObject;

/**
 * A reply that carries only a code and a text body.
 */
public class StringResponse extends AbstractResponse<String> {
    private final String body;

    public StringResponse(JSONObject response) {
        super(response);
        body = response != null ? response.optString("body") : null;
    }

    public String getBody() {
        return body;
    }
}
