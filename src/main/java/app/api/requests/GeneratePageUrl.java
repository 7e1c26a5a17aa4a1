/*
 * Gives GenerateUrl its type name and a body made of the page name and number, which toJson wraps
 * into the envelope.
 */
package app.api.requests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a signed URL of a page.
 */
public class GeneratePageUrl extends GenerateUrl {
    private final String pageName;
    private final int pageNumber;

    public GeneratePageUrl(String pageName, int pageNumber) {
        this.pageName = pageName;
        this.pageNumber = pageNumber;
    }

    @Override
    protected String getType() {
        return "GeneratePageUrl";
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        // The page number is always written; a null page name drops only the pageName key.
        return new JSONObject().put("pageName", pageName).put("pageNumber", pageNumber);
    }
}
