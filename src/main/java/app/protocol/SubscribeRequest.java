/*
 * Serialises a "SubscribeConversations" request and parses its reply. toJson copies the field and
 * state arrays into JSON arrays and puts them, with the brand, item limit and time values, into
 * the body given to Envelope.wrap. SubscribeResponse reads back the subscription id.
 */
package app.protocol;

import com.app.api.protocol.AbstractResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.requests.Envelope;

/**
 * Subscribes to the changes of the consumer's conversations.
 */
public class SubscribeRequest {
    private final String name;
    private final long startTime;
    private final long lastSyncTime;
    private final String[] fields;
    private final String brandId;
    private final int maxItems;
    private final String[] states;

    public SubscribeRequest(String name, long startTime, long lastSyncTime, String[] fields, String brandId, int maxItems, String[] states) {
        this.name = name;
        this.startTime = startTime;
        this.lastSyncTime = lastSyncTime;
        this.fields = fields;
        this.brandId = brandId;
        this.maxItems = maxItems;
        this.states = states;
    }

    public String toJson(long requestId) {
        try {
            JSONArray fieldList = new JSONArray();
            // fields and states must be non-null, since both loops iterate them directly; an empty
            // array yields an empty JSON array.
            for (String field : fields) {
                fieldList.put(field);
            }
            JSONArray stateList = new JSONArray();
            for (String state : states) {
                stateList.put(state);
            }
            // The states go out under the key "convState", not "states".
            JSONObject body = new JSONObject()
                    .put("name", name)
                    .put("startTime", startTime)
                    .put("lastSyncTime", lastSyncTime)
                    .put("fields", fieldList)
                    .put("brandId", brandId)
                    .put("maxItems", maxItems)
                    .put("convState", stateList);
            return Envelope.wrap("SubscribeConversations", requestId, body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The reply: body.subscriptionId.
     */
    public static class SubscribeResponse extends AbstractResponse<String> {
        private final Result result;

        public SubscribeResponse(JSONObject response) {
            super(response);
            // A missing body or a missing subscriptionId leaves subscriptionId null instead of
            // throwing, so callers must check it.
            JSONObject body = response.optJSONObject("body");
            result = new Result(body != null ? body.optString("subscriptionId", null) : null);
        }

        public Result getResult() {
            return result;
        }
    }

    public static class Result {
        public final String subscriptionId;

        /**
         * Package-private, so only code in app.protocol can create a Result.
         */
        Result(String subscriptionId) {
            this.subscriptionId = subscriptionId;
        }
    }
}
