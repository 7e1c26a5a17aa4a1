package app.messaging.requests2;

import com.app.api.protocol.ConversationListener;
import app.api.requests.GeneratePageUrl;
import conversation.control.ConversationController;

/**
 * Asks for a URL for a named page and page number. The reply reaches the listener through
 * BaseUrlRequest.
 */
public class PageViewRequest extends BaseUrlRequest {
    private static final String TAG = "h";
    private int pageNumber;
    private String pageName;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public PageViewRequest(ConversationController sdkContext, String accountId, int pageNumber, String pageName, ConversationListener responseListener) {
        super(sdkContext, accountId, responseListener);
        this.pageNumber = pageNumber;
        this.pageName = pageName;
    }

    /**
     * GeneratePageUrl takes the name first, then the number.
     */
    @Override
    protected String buildRequestBody() {
        return new GeneratePageUrl(this.pageName, this.pageNumber).toJson(getRequestId());
    }
}
