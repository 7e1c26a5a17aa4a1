/*
 * Wraps one change entry, reading its required type string and building a Conversation from its
 * required result object.
 */
package app.chat.event;

import com.app.api.errors.ConversationException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeItem {
	public Conversation result;
	public String type;
	
	public ChangeItem(JSONObject changeJson) throws JSONException, ConversationException {
		type = changeJson.getString("type");
		result = new Conversation(changeJson.getJSONObject("result"));
	}

}
