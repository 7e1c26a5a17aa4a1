/*
 * A GET request with no body: setBody() discards its argument and getBody() always returns null.
 */
package request;

import body.HttpBody;

public class GetRequest extends HttpRequest {

    public final static HttpMethod METHOD = HttpMethod.GET;

    public GetRequest(String url) {
        super(url, METHOD);
    }

    @Override
    public void setBody(HttpBody body) {

    }

    @Override
    public HttpBody getBody() {
        return null;
    }
}
