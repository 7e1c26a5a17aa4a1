package request;

import body.RequestBody2;

public class PutRequest extends HttpRequest {
    public final static HttpMethod METHOD = HttpMethod.PUT;

    public PutRequest(String url) {
        super(url, METHOD);
    }

    /**
     * Stores the body for the sender; getBody returns the same object.
     */
    @Override
    public void setBody(RequestBody2 body) {
        this.body = body;
    }

    @Override
    public RequestBody2 getBody() {
        return this.body;
    }
}
