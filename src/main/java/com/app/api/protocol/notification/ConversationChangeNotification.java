/*
 * Parses a conversation-change notification: first the base response fields, then a required body
 * object holding a subscription id and a list of changes. Each change becomes a ChangeItem. A
 * change that fails with ConversationException is logged and its slot left null, while a
 * JSONException aborts the whole parse. The static helpers supply the notification's name and
 * create its ConversationChangeHandler parser.
 */
package com.app.api.protocol.notification;

import android.text.TextUtils;

import com.app.api.errors.ConversationException;
import com.app.api.protocol.AbstractResponse;
import app.chat.event.ChangeItem;
import app.logging.LpLog;
import app.infra.socket.parsing.ResponseParser;
import conversation.control.ConversationController;
import app.cqm.conversation.ConversationChangeHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationChangeNotification extends
		AbstractResponse<ConversationChangeNotification.ChangeNotificationBody> {

	public ChangeNotificationBody body;

	public ConversationChangeNotification(JSONObject jsonObject)
			throws JSONException {
		super(jsonObject);
		body = new ChangeNotificationBody(jsonObject.getJSONObject("body"));
	}

	public static String getNotificationName() {
		return "cqm.ExConversationChangeNotification";
	}

	/**
	 * Return a response parser for the "cqm.ExConversationChangeNotification"
	 * notification
	 */
	public static ResponseParser createResponseParser(
			ConversationController controller) {
		return new ConversationChangeHandler(controller);
	}

	public static class ChangeNotificationBody {
		private ChangeItem[] changes;
		private String subscriptionId;

		public ChangeNotificationBody(JSONObject bodyJson) throws JSONException {
			subscriptionId = bodyJson.optString("subscriptionId");
			// A missing or empty subscriptionId is reported as a JSONException.
			if (TextUtils.isEmpty(subscriptionId)) {
				throw new JSONException("no subscription id");
			}
			JSONArray jsonArray = bodyJson.optJSONArray("changes");
			if (jsonArray == null) {
				jsonArray = new JSONArray();
			}
			// A missing changes array gives a zero-length array, not null, so callers can iterate
			// getChanges directly but must skip null entries.
			changes = new ChangeItem[jsonArray.length()];

			for (int i = 0; i < changes.length; i++) {
				try {
					changes[i] = new ChangeItem(jsonArray.getJSONObject(i));
				} catch (ConversationException e) {
					LpLog.error("cqm.ExConversationChangeNotification",
							e.getMessage());
				}
			}
		}

		public ChangeItem[] getChanges() {
			return changes;
		}

		public String getSubscriptionId() {
			return subscriptionId;
		}
	}
}
