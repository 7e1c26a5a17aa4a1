/*
 * Base for the HTTP request objects. Each holds a URL, method, timeout, headers and a callback,
 * and turns a received okhttp Response into a callback call. onResponse() treats only a non-null
 * successful response as success and hands it to deliverBody(), which subclasses may override.
 * Anything else, or an IOException while reading the body, goes through onFailure() to onError.
 */
package request;

import android.util.Pair;

import sdk.core.ResultCallback;
import app.logging.LpLog;
import body.HttpBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public abstract class HttpRequest {

    private static final String TAG = "e";

    public enum HttpMethod {
        GET, HEAD, POST, PUT
    }

    protected HttpBody body;

    private String url;
    private HttpMethod method;
    protected ResultCallback callback;
    private int timeout = 30 * 1000;
    private List<Pair<String, String>> headerPairs;
    private List<String> headers;
    private boolean enabled = true;

    public HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
        // User-Agent is always placed first, and addHeader() relies on that index to replace it.
        headerPairs = new ArrayList<Pair<String, String>>();
        headerPairs.add(Pair.create("User-Agent", "ANDROID"));
    }

    public abstract void setBody(HttpBody body);

    public abstract HttpBody getBody();

    /**
     * OkHttp counts status codes 200 to 299 as successful.
     */
    protected boolean isResponseSuccessful(Response response) {
        return response != null && response.isSuccessful();
    }

    public void onResponse(Response response) {
        try {

            if (isResponseSuccessful(response)) {
                LpLog.info(TAG, "onSuccess! " + response.code());
                if (callback != null) {
                    deliverBody(response);
                }

            }
            else {
                LpLog.info(TAG, "onResponseFailure " + response);
                if (callback != null) {
                    // The error text includes the status code and the body read as text. Reading
                    // the body can throw IOException, which the catch below turns into a failure.
                    onFailure(new Exception("On Response Error : " + (response == null ? "no Response" : " response code: " + response.code() + " body: " + response.body().string())));
                }
            }
        }
        catch (IOException ex){
            onFailure(ex);
        }
    }

    @SuppressWarnings("unchecked")
    protected void deliverBody(Response response) throws IOException {
        // string() reads and consumes the body, so it can be read only once per response.
        callback.onSuccess(response == null ? "" : response.body().string());
    }

    public HttpMethod getMethod() {
        return method;
    }

    public int getTimeout() { return timeout; }

    public String getUrl() {
        return url;
    }

    public void onFailure(Exception e) {
        LpLog.warn(TAG, " Error while sending http request :" + (e != null? " Error msg: " + e.getMessage() : ""));
        if (callback != null) {
            callback.onError(e);
        }
    }

    public List<Pair<String, String>> getHeaderPairs() {
        return headerPairs;
    }

    /**
     * A User-Agent name overwrites the default at index 0 rather than adding a second one; any
     * other name is appended, so duplicates are kept.
     */
    public void addHeader(String name, String value) {
        if (name.equals("User-Agent")) {
            headerPairs.set(0, Pair.create("User-Agent", value));
        }
        else {
            headerPairs.add(Pair.create(name, value));
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
}
