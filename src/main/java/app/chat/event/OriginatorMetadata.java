/*
 * Turns an originator JSON object into a holder of the participant role. It returns null instead
 * of throwing when the input is null, lacks "id" or "role", or names an unknown role.
 */
package app.chat.event;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.LpLog;

public class OriginatorMetadata {
    public static final String TAG = "l";

    public Participants.ParticipantRole role;

    public static OriginatorMetadata fromJson(JSONObject map) {
        if (null == map) {

            LpLog.debug(TAG, "fromJson: no OriginatorMetadata content");
            return null;
        }

        OriginatorMetadata oMeta = new OriginatorMetadata();

        try {
            // The id is fetched only so that its absence throws JSONException and rejects the
            // object; its value is not stored.
            map.getString("id");
            // The role must match an enum name exactly. An unknown role throws
            // IllegalArgumentException, which makes this method return null.
            oMeta.role = Participants.ParticipantRole.valueOf(map.getString("role"));

        } catch(JSONException e) {
            LpLog.debug(TAG, "fromJson: missing mandatory information", e);

            return null;
        } catch(IllegalArgumentException e) {
            LpLog.debug(TAG, "fromJson: unknown role", e);

            return null;
        }

        return oMeta;
    }
}
