/*
 * Runs as a task that fetches an account's service base URIs over a GET and hands them to the
 * caller's callback as a map from service name to base URI. execute() builds the URL from the
 * domain and account id given to the constructor. It attaches the caller's headers and a 30-second
 * timeout, then sends the request. The inner callback parses the reply into the map. An empty
 * body, a missing or empty baseURIs array, or malformed JSON all become errors, and transport
 * errors are logged and forwarded unchanged.
 */
package config;

import android.text.TextUtils;

import sdk.core.ResultCallback;
import sdk.core.Task;
import app.logging.LpLog;
import app.net.http.HttpSender;
import request.GetRequest;
import request.HttpRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseUriRequest implements Task {
    private static final String TAG = "a";

    private String domain;
    private List<String> headers;

    private ResultCallback callback;
    private String accountId;

    @Override
    public void execute() {
        // Positional placeholders put the domain in the host and the account id in the path, so
        // account 123 gives the path /csdr/account/123/service/baseURI.json.
        String url = String.format("https://%1$s/csdr/account/%2$s/service/baseURI.json?version=1.0", domain, accountId);

        HttpRequest request = new GetRequest(url);
        request.setTimeout(30000);
        request.setHeaders(headers);
        request.setCallback(new ResultCallback<String, Exception>() {
            @Override
            public void onSuccess(String csdsString) {
                if (!TextUtils.isEmpty(csdsString)) {
                    JSONArray baseURISArray;
                    try {
                        baseURISArray = new JSONObject(csdsString).optJSONArray("baseURIs");
                        // A missing or empty array means the account was not found, and that is
                        // reported as an error.
                        if (baseURISArray == null || baseURISArray.length() == 0) {
                            callback.onError(new Exception("CSDS response: Brand not found. url = " + url));
                            return;
                        }
                        HashMap<String, String> baseURIs = parseBaseUris(baseURISArray);
                        callback.onSuccess(baseURIs);
                    } catch (JSONException e) {
                        callback.onError(e);
                    }
                } else {
                    callback.onError(new Exception("CSDS response: csdsString is empty"));
                }
            }
            @Override
            public void onError(Exception e) {
                LpLog.warn(TAG, "CSDS failed! url = " + url + ". error: " + e.getMessage());
                callback.onError(e);
            }
        });
        HttpSender.send(request);
    }

    public  BaseUriRequest(String domain, String accountId, List<String> headers, ResultCallback callback) {
        this.callback = callback;
        this.accountId = accountId;
        this.headers = headers;
        this.domain = domain;
    }

    /**
     * Copies each entry's service and baseURI strings into the map, where a missing key reads as
     * an empty string and a repeated service name keeps the later entry. Example: [{service:x,
     * baseURI:y}] yields {x=y}.
     */
    private HashMap<String, String> parseBaseUris(JSONArray baseURISArray) throws JSONException {
        HashMap<String, String> baseUris = new HashMap<>(baseURISArray.length());

        for(int i = 0; i < baseURISArray.length(); i++)
        {
            JSONObject current = baseURISArray.optJSONObject(i);
            String serviceName = current.optString("service");
            String baseUri = current.optString("baseURI");

            LpLog.debug(TAG, "serviceName: " + serviceName + " : " + baseUri);

            baseUris.put(serviceName, baseUri);
        }

        return baseUris;
    }
}
