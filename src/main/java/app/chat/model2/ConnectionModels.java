package app.chat.model2;

/**
 * The requests ConnectionHandler takes; it names no member of them.
 */
public final class ConnectionModels {
    private ConnectionModels() {
    }

    public static class RegisterRequest {
    }

    public static class LoadRequest {
    }
}
