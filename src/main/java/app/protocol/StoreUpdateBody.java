/*
 * Builds a "StoreUpdate" socket request whose body the profile fills in itself through
 * Participant.toJson, then wraps it with the given request id; a JSONException becomes
 * IllegalStateException.
 */
package app.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.requests.Envelope;
import app.chat.event.Participant;

/**
 * Stores the consumer's profile on the server.
 */
public class StoreUpdateBody {
    private final Participant profile;

    public StoreUpdateBody(Participant profile) {
        this.profile = profile;
    }

    public String toJson(long requestId) {
        try {
            JSONObject body = new JSONObject();
            profile.toJson(body);
            return Envelope.wrap("StoreUpdate", requestId, body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
