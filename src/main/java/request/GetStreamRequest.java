package request;

import okhttp3.Response;

/**
 * This class is to handle Get requests with streamed response -
 * the response itself is handed to the callback without reading its body.
 */
public class GetStreamRequest extends GetRequest{

    public GetStreamRequest(String url) {
        super(url);
    }

    /**
     * Passes the unread Response on, so the callback must consume or close it. A null response
     * becomes a failure.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void deliverBody(Response response) {
        if (callback != null)
        {
            if (response == null)
            {
                onFailure(new Exception("No Stream Available!"));
            }
            else {
                callback.onSuccess(response);
            }
        }

    }

}
