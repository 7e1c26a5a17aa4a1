/*
 * Sends an event: execute wraps the session, type, code and status in a CsatRateRequest and
 * enqueues it on the shared PushRegistry, with no callback or result.
 */
package chat.command;

import app.messaging.requests2.CsatRateRequest;
import app.sdk.core.network.socket.PushRegistry;
import sdk.core.Task;

public class SendEventCommand implements Task {

    private String session;
    private String type;
    private int status, code;


    public SendEventCommand(String session, String type, int code, int status) {
        this.session = session;
        this.type = type;
        this.code = code;
        this.status = status;
    }

    @Override
    public void execute() {

        CsatRateRequest csatRateRequest = new CsatRateRequest(session, type, code, status);
        PushRegistry.getInstance().enqueue(csatRateRequest);
    }
}
