/*
 * Asks the server to subscribe to a brand's conversations in the OPEN, CLOSE and LOCKED states,
 * from the given last sync time. When the reply carries a non-empty subscription id, the
 * ConnectionManager maps the brand to that id and sets the brand's connection flag to true.
 * Otherwise only a warning is logged.
 */
package app.messaging.requests2;

import android.text.TextUtils;

import app.logging.LpLog;
import app.api.requests.BaseRequest;
import app.protocol.SubscribeRequest;
import app.protocol.SubscribeRequest.SubscribeResponse;
import app.session.ConnectionManager;
import app.infra.socket.parsing.ResponseParser;
import chat.model.ConversationStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeConversationsRequest
		extends BaseRequest<SubscribeResponse, SubscribeConversationsRequest> {

	public static final String TAG = "p";

	/**
	 * startTime stays -1 because nothing here assigns it; the constructor replaces lastSyncTime
	 * with syncTime.
	 */
	private long startTime = -1, lastSyncTime = -1;
	private String brandId, subscriptionName;
	private ConnectionManager subscriptionRegistry;
	/**
	 * fields and maxItems keep these defaults in every body, since no member changes them.
	 */
	private String[] fields = new String[]{""};
	private int maxItems = 0;

	public SubscribeConversationsRequest(
			ConnectionManager subscriptionRegistry,
			long syncTime,
			String brandId,
			String consumerAuthenticationToken,
			String subscriptionName) {
		super(consumerAuthenticationToken);
		this.subscriptionRegistry = subscriptionRegistry;
		this.lastSyncTime = syncTime;
		this.brandId = brandId;
		this.subscriptionName = subscriptionName;
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	protected ResponseParser<SubscribeResponse, SubscribeConversationsRequest> createResponseHandler() {
		return new ResponseParser<SubscribeResponse, SubscribeConversationsRequest>() {

			@Override
			protected SubscribeResponse parseResponse(JSONObject response) throws JSONException {
				return new SubscribeResponse(response);
			}

			@Override
			protected boolean handleResponse(SubscribeResponse response) {
				String subId = response.getResult().subscriptionId;
				// TextUtils.isEmpty is true for both null and empty, so either case leaves the
				// registry unchanged.
				if (TextUtils.isEmpty(subId)) {
					LpLog.warn(TAG, "No subscription Id! can't get updates!");
				} else {
					// Both registry calls are keyed by brandId, not by the subscription name sent
					// in the request.
					subscriptionRegistry.mapAlias(brandId, subId);
					subscriptionRegistry.setConnectionFlag(brandId, true);
				}
				return true;
			}

			@Override
			public String getResponseName() {
				return "cqm.SubscribeExConversationsResponse";
			}
		};
	}

	@Override
	protected String buildRequestBody() {
		// A new array is built on each call from the ConversationStatus constant names, so
		// renaming a constant changes what is sent.
		String[] states =
				new String[]{ConversationStatus.OPEN.name(),
						ConversationStatus.CLOSE.name(),
						ConversationStatus.LOCKED.name()};

		return new SubscribeRequest(
				subscriptionName,
				startTime, lastSyncTime,
				fields,
				brandId,
				maxItems,
				states)
				.toJson(getRequestId());
	}


}
