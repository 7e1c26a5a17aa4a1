/*
 * Carries one push notification. Brand, sender and text are fixed at construction, while collapse
 * key, conversation id, backend service and priority are optional setters. Those three optional
 * strings have no getters and surface only through toString.
 */
package app.chat.model;

public class PushMessage {

    private String brandId;
    private String collapseKey;
    /**
     * -1 stands for a priority that was never set.
     */
    private int priority = -1;
    private String from;
    private String conversationId;
    private String message;
    private String backendService;

    public PushMessage(String brandId, String from, String message) {
        this.brandId = brandId;
        this.from = from;
        this.message = message;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setCollapseKey(String collapseKey) {
        this.collapseKey = collapseKey;
    }

    public String getFrom() {
        return from;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Unset optional fields print as null, and priority is not included.
        return "mBrandId: " + brandId +
                " from: " + from +
                " Message: " + message +
                " convId: " + conversationId +
                " mCollapseKey: " + collapseKey +
                " mBackendService: " + backendService;
    }

    public void setBackendService(String backendService) {
        this.backendService = backendService;
    }

    public int getPriority() {
        return priority;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
