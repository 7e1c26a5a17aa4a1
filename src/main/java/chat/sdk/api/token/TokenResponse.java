/*
 * Parses an upload-token reply into a nested Data.Token that holds the key and value read from
 * body.token.
 */
package chat.sdk.api.token;

import com.app.api.protocol.AbstractResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to an upload-token request: body.token{key, value}.
 */
public class TokenResponse extends AbstractResponse<TokenResponse.Data> {
    public final Data data;

    public TokenResponse(JSONObject response) throws JSONException {
        super(response);
        // A missing body or token object, or a missing key or value, makes the constructor throw
        // JSONException, so a TokenResponse that gets built always has its data set.
        JSONObject token = response.getJSONObject("body").getJSONObject("token");
        data = new Data(new Data.Token(token.getString("key"), token.getString("value")));
    }

    public static class Data {
        public final Token token;

        Data(Token token) {
            this.token = token;
        }

        public static class Token {
            public final String key;
            public final String value;

            Token(String key, String value) {
                this.key = key;
                this.value = value;
            }
        }
    }
}
