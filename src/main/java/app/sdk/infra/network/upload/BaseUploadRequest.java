package app.sdk.infra.network.upload;

import app.api.requests.BaseRequest;

/**
 * Base of the requests that send a socket request's body over REST instead.
 */
public abstract class BaseUploadRequest {

    /**
     * The JSON the request would send over the socket.
     */
    protected String serialize(BaseRequest request) {
        return request.getBody();
    }
}
