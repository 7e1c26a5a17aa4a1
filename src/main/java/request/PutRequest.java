/*
 * A PUT request that stores the given body as is and returns it from getBody().
 */
package request;

import body.HttpBody;

public class PutRequest extends HttpRequest {
    public final static HttpMethod METHOD = HttpMethod.PUT;

    public PutRequest(String url) {
        super(url, METHOD);
    }

    @Override
    public void setBody(HttpBody body) {
        this.body = body;
    }

    @Override
    public HttpBody getBody() {
        return this.body;
    }
}
