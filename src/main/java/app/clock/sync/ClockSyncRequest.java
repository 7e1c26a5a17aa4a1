/*
 * Sends a GetClock request and turns the reply into an offset between this device's clock and the
 * server's. buildRequestBody serialises GetClock with the request id, and the inner
 * ClockSyncHandler parses the reply. The handler then records the offset in two places: the
 * ConnectionManager passed in, keyed by clientId, and the static ServerClock.
 */
package app.clock.sync;

import app.api.requests.BaseRequest;
import app.api.requests.GetClock;
import app.logging.LpLog;
import app.infra.socket.parsing.ResponseParser;
import app.session.ConnectionManager;
import app.messaging.timing.ServerClock;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockSyncRequest extends BaseRequest<GetClock.ClockResponse, ClockSyncRequest> {
    private static final String TAG = "a";

    public class ClockSyncHandler extends ResponseParser<GetClock.ClockResponse, ClockSyncRequest> {
        @Override
        public String getResponseName() {
            return GetClock.ClockResponse.RESPONSE_NAME;
        }

        @Override
        protected GetClock.ClockResponse parseResponse(JSONObject response) {
            try {
                return new GetClock.ClockResponse(response);
            } catch (JSONException exc) {
                LpLog.error(ClockSyncRequest.TAG, "Error parsing get clock response");
                // A parse failure is logged and yields null instead of throwing.
                return null;
            }
        }

        @Override
        protected boolean handleResponse(GetClock.ClockResponse response) {
            // Offset of the local clock from the server's clock
            long clockDiff = System.currentTimeMillis() - response.body.currentTime;
            LpLog.debug(ClockSyncRequest.TAG, "The clock diff is " + clockDiff);
            // Example: a local reading of 1000500 and a server currentTime of 1000000 give a diff
            // of 500. A positive diff means the local reading is the larger one; a negative diff
            // means the server's is.
            ClockSyncRequest.this.clockStore.setConnectionTimeout(clientId, clockDiff);
            ServerClock.setClockDiff(clockDiff);
            return true;
        }
    }

    private ConnectionManager clockStore;
    private final String clientId;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public ClockSyncRequest(ConnectionManager connectionManager, String host, String clientId) {
        super(host);
        this.clientId = clientId;
        this.clockStore = connectionManager;
    }

    @Override
    protected ResponseParser<GetClock.ClockResponse, ClockSyncRequest> createResponseHandler() {
        return new ClockSyncHandler();
    }

    @Override
    protected String buildRequestBody() {
        return new GetClock().toJson(getRequestId());
    }
}
