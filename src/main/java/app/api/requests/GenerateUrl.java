/*
 * Subclasses supply a type name and a body, and toJson wraps them with the caller's request id
 * through Envelope. The nested Response parses the shared reply shape for both kinds of URL
 * request.
 */
package app.api.requests;

import com.app.api.protocol.AbstractResponse;
import com.app.api.protocol.SignedFileUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the requests for a signed file URL.
 */
public abstract class GenerateUrl {

    protected abstract String getType();

    protected abstract JSONObject getBody() throws JSONException;

    public String toJson(long requestId) {
        try {
            // The body is rebuilt on every call, so each toJson result reflects the subclass
            // fields at the time it is called.
            return Envelope.wrap(getType(), requestId, getBody());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The signed URL reply: body.relativePath and body.queryParams.
     */
    public static class Response extends AbstractResponse<SignedFileUrl> {
        private final SignedFileUrl data;

        public Response(JSONObject response) throws JSONException {
            super(response);
            // Envelope.body turns a missing body into an empty object, so a reply with no body
            // still builds a SignedFileUrl instead of throwing here.
            data = new SignedFileUrl(Envelope.body(response));
        }

        public SignedFileUrl getData() {
            return data;
        }
    }
}
