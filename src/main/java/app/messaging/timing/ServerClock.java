package app.messaging.timing;

/**
 * The offset of the local clock from the server's (local minus server, in ms).
 */
public final class ServerClock {
    private static volatile long clockDiff;

    private ServerClock() {
    }

    public static void setClockDiff(long diff) {
        clockDiff = diff;
    }
}
