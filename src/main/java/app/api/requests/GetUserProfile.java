/*
 * Sends the user id in an envelope and turns the reply body into a Participant. The constructor
 * fills the name first and each remaining field through a setter, and it fails as a whole if any
 * key is absent.
 */
package app.api.requests;

import com.app.api.protocol.AbstractResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.event.Participant;

/**
 * Asks for a user's profile.
 */
public class GetUserProfile {
    private final String userId;

    public GetUserProfile(String userId) {
        this.userId = userId;
    }

    public String toJson(long requestId) {
        try {
            // A null userId leaves the key out of the body, because put removes a key whose value
            // is null.
            return Envelope.wrap("GetUserProfile", requestId, new JSONObject().put("userId", userId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The reply: the profile in body (all of its fields are required).
     */
    public static class Response extends AbstractResponse<Participant> {
        private final Participant userProfile;

        public Response(JSONObject response) throws JSONException {
            super(response);
            // getJSONObject throws when the reply has no body object, so a reply without a body
            // never yields a half-built profile.
            JSONObject body = response.getJSONObject("body");
            // The third Participant argument is passed as null; the name comes from the two
            // getString calls, and each of them throws if its key is missing.
            userProfile = new Participant(body.getString("firstName"), body.getString("lastName"), null);
            userProfile.setUserId(body.getString("userId"));
            userProfile.setAvatarUrl(body.getString("avatarUrl"));
            userProfile.setRole(body.getString("role"));
            // The wire key is backgndImgUri, which differs from the setter's name, so renaming
            // either side breaks parsing.
            userProfile.setBackgroundImageUri(body.getString("backgndImgUri"));
            userProfile.setDescription(body.getString("description"));
        }

        public Participant getUserProfile() {
            return userProfile;
        }
    }
}
