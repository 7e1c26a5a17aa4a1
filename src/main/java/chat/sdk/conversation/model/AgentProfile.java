package chat.sdk.conversation.model;

/**
 * The agent details shown to the app.
 */
public class AgentProfile {
    public String firstName;
    public String lastName;
    public String avatarUrl;
    public String title;
    public String description;
}
