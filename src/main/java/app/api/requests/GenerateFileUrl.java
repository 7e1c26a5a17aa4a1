/*
 * Gives GenerateUrl its type name and a body holding only the relative path; GenerateUrl.toJson
 * puts both into the envelope.
 */
package app.api.requests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a signed URL of a hosted file.
 */
public class GenerateFileUrl extends GenerateUrl {
    private final String relativePath;

    public GenerateFileUrl(String relativePath) {
        this.relativePath = relativePath;
    }

    @Override
    protected String getType() {
        return "GenerateFileUrl";
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        // A null path leaves the key out of the body, because org.json's put removes a key when
        // the value is null.
        return new JSONObject().put("relativePath", relativePath);
    }
}
