/*
 * Unpacks the envelope around one chat event: the sequence (-1 when absent), originator, server
 * timestamp, dialog id, event id and the event itself. originatorMetadata is parsed only when an
 * event object is present; otherwise event and originatorMetadata stay null.
 */
package com.app.api.protocol.notification;

import android.text.TextUtils;

import com.app.api.errors.EventException;
import app.chat.event.ChatEvent;
import app.chat.event.OriginatorMetadata;

import org.json.JSONException;
import org.json.JSONObject;

public class EventEnvelope {
    public String eventId;
    public int sequence;
    public String originatorId;
    public OriginatorMetadata originatorMetadata;
    public long serverTimestamp;

    public String dialogId;

    public ChatEvent event;

	public EventEnvelope(JSONObject bodyJson) throws JSONException, EventException {
        sequence = bodyJson.optInt("sequence", -1);
        originatorId = bodyJson.optString("originatorId");
        // isNull is true for a missing key as well as an explicit null, so only a present,
        // non-empty originatorPId replaces originatorId.
        String originatorPId = bodyJson.isNull("originatorPId") ? null :
        	bodyJson.optString("originatorPId");
        if (!TextUtils.isEmpty(originatorPId)) {
        	originatorId = originatorPId;
        }

        serverTimestamp = bodyJson.optLong("serverTimestamp");
        dialogId = bodyJson.optString("dialogId");
        // A missing key or an explicit null both leave eventId null instead of producing a string.
        eventId = bodyJson.isNull("eventId") ? null : bodyJson.optString("eventId");

        JSONObject eventJson = bodyJson.optJSONObject("event");
        if (eventJson == null) {
            event = null;
        } else {
            event = new ChatEvent(eventJson);
            originatorMetadata = OriginatorMetadata.fromJson(bodyJson.optJSONObject("originatorMetadata"));
        }
    }

    @Override
    public String toString() {
        return event.toString();
    }
}
