/*
 * Builds a conversation from JSON alone; the null id makes the base constructor read convId from
 * the JSON.
 */
package app.chat.event;

import com.app.api.errors.ConversationException;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleConversation extends ConversationBase {
	public SimpleConversation(JSONObject convJson) throws JSONException, ConversationException {
		super(convJson, null);
	}

}
