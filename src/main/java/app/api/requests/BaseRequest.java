package app.api.requests;

import java.util.concurrent.atomic.AtomicLong;

import app.infra.socket.parsing.ResponseParser;

/**
 * A request sent over the brand's socket. Its reply (same reqId) goes to the parser that
 * createResponseHandler() makes.
 *
 * @param <R> the response type
 * @param <Q> the request type
 */
public abstract class BaseRequest<R, Q> {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final String socketUrl;
    private final long requestId = NEXT_ID.getAndIncrement();

    /**
     * A new id from the same sequence the requests use.
     */
    public static long generateRequestId() {
        return NEXT_ID.getAndIncrement();
    }

    protected BaseRequest(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    public String getSocketUrl() {
        return socketUrl;
    }

    public long getRequestId() {
        return requestId;
    }

    protected abstract String buildRequestBody();

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    protected abstract ResponseParser<R, Q> createResponseHandler();

    public String getBody() {
        return buildRequestBody();
    }

    public ResponseParser<R, Q> getResponseHandler() {
        return createResponseHandler();
    }

    public String getTag() {
        return getLogTag();
    }
}
