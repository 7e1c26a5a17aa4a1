package app.chat.event;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationDelay {
	
	/** The delay type */				
	public String type;
	
	/** Timestamp the delay lasts until */
	public long tillWhen;
	
	/**
	 * Both fields are required; a missing or mistyped one throws JSONException.
	 */
	public ConversationDelay(JSONObject json) throws JSONException{
		type = json.getString("type");
		tillWhen = json.getLong("tillWhen");
	}
}
