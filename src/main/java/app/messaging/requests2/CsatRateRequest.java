/*
 * Submits a customer satisfaction rating for a conversation through UpdateConversationField and
 * only logs the reply. The constructor derives a CsatFillStatus from the two rating values, and
 * buildRequestBody sends the values together with that status under the CSATRate field.
 */
package app.messaging.requests2;

import chat.model.CsatFillStatus;
import app.api.requests.BaseRequest;
import app.api.requests.StringResponse;
import app.api.requests.UpdateConversationField;
import app.logging.LpLog;
import app.infra.socket.parsing.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CsatRateRequest extends BaseRequest<StringResponse, CsatRateRequest> {
    private static final String TAG = "e";
    private String csatConversationId;
    private int ratingFilled;
    private int ratingTotal;
    CsatFillStatus ratingState;

    public CsatRateRequest(String host, String conversationId, int ratingFilledValue, int ratingTotalValue) {
        super(host);
        this.csatConversationId = conversationId;
        this.ratingFilled = ratingFilledValue;
        this.ratingTotal = ratingTotalValue;
        // -1 for both values means the survey was skipped
        if (ratingFilledValue <= 0 || ratingTotalValue <= 0) {
            // Any zero or negative value leads here: (-1, -1) gives SKIPPED, while (0, 5), (-1, 5)
            // or (3, 0) give PARTIALLY_FILLED.
            if (ratingFilledValue == -1 && ratingTotalValue == -1) {
                this.ratingState = CsatFillStatus.SKIPPED;
            } else {
                this.ratingState = CsatFillStatus.PARTIALLY_FILLED;
            }
        } else {
            // Both values positive, such as (4, 5) or (5, 5), give FILLED.
            this.ratingState = CsatFillStatus.FILLED;
        }
    }

    @Override
    protected String buildRequestBody() {
        // The raw rating values are sent alongside the derived state, so a skipped survey still
        // sends -1 and -1.
        return new UpdateConversationField(this.csatConversationId, "CSATRate", this.ratingFilled, this.ratingTotal, this.ratingState).toJson(getRequestId());
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected ResponseParser createResponseHandler() {
        return new ResponseParser<StringResponse, CsatRateRequest>() {
            @Override
            public String getResponseName() {
                return "StringResponse";
            }

            @Override
            protected StringResponse parseResponse(JSONObject response) throws JSONException {
                return new StringResponse(response);
            }

            @Override
            protected boolean handleResponse(StringResponse response) {
                // The reply body is logged and true is returned for any code.
                LpLog.debug(CsatRateRequest.TAG, "Got resolve response: " + response.getBody());
                return true;
            }
        };
    }
}
