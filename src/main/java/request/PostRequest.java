/*
 * A POST request that stores whatever body is set, including null, and returns it from getBody().
 */
package request;

import body.HttpBody;

public class PostRequest extends HttpRequest {

    public final static HttpMethod METHOD = HttpMethod.POST;

    public PostRequest(String url) {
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
