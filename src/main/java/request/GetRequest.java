package request;

import body.RequestBody2;

public class GetRequest extends HttpRequest {

    public final static HttpMethod METHOD = HttpMethod.GET;

    public GetRequest(String url) {
        super(url, METHOD);
    }

    /**
     * GET carries no body, so this ignores its argument and getBody returns null.
     */
    @Override
    public void setBody(RequestBody2 body) {

    }

    @Override
    public RequestBody2 getBody() {
        return null;
    }
}
