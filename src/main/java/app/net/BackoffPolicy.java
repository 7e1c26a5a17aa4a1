/*
 * Computes retry delays that grow by a multiplier with each attempt. The constructor copies the
 * Builder settings and calls reset, which starts the elapsed-time clock. Callers call advance and
 * then read getNextDelay: a non-negative value is the next wait, and -1 means retries are over,
 * after which reset is needed to start again. State lives in plain fields without synchronization.
 */
package app.net;

public class BackoffPolicy implements InitGuard {
    private final int initialInterval;
    private final double randomFactor;
    private final double multiplier;
    private final int maxInterval;
    private final int maxElapsedTime;
    private int attempts;
    private long startNanos;
    private int currentInterval;
    /**
     * 0 after reset, the computed delay after advance, or -1 once stopping.
     */
    private long nextDelay;

    private BackoffPolicy(Builder builder) {
        this.initialInterval = builder.initialInterval;
        this.randomFactor = builder.randomization;
        this.multiplier = builder.multiplier;
        this.maxInterval = builder.maxInterval;
        this.maxElapsedTime = builder.maxElapsedTime;
        this.attempts = 0;
        this.reset();
    }

    /**
     * Gets the time elapsed (in ms) since backoff attempts has started.
     *
     * @return elapsed time (in ms).
     */
    private long elapsedMillis() {
        // get time in ms
        return (System.nanoTime() - startNanos) / 1000000;
    }

    public void advance() {
        // stop reconnection attempts after max elapsed time is reached.
        long elapsedMillis = this.elapsedMillis();
        // Once the time since the last reset passes maxElapsedTime, attempts are cleared and -1 is
        // reported.
        if (elapsedMillis > maxElapsedTime) {
            this.attempts = 0;
            this.nextDelay = -1;
            return;
        }
        this.nextDelay = randomize(this.randomFactor, Math.random(), currentInterval);
        // A delay at or above maxInterval also ends the sequence instead of being capped.
        if (this.nextDelay >= this.maxInterval) {
            this.attempts = 0;
            this.nextDelay = -1;
            return;
        }

        // Attempts and the interval grow only when a delay was issued.
        this.attempts++;
        this.growInterval();
    }

    public long getNextDelay() {
        return this.nextDelay;
    }

    public int getAttempts() {
        return this.attempts;
    }

    public void reset() {
        this.currentInterval = this.initialInterval;
        this.startNanos = System.nanoTime();
        this.attempts = 0;
        this.nextDelay = 0;
    }

    private long randomize(double randomFactor, double rand, int interval) {
        double delta = randomFactor * interval;
        double min = interval - delta;
        double max = interval + delta;

        // Spreads interval by plus or minus randomFactor, truncates to int and multiplies by 1000.
        // For example, interval 10, factor 0.5 and rand 0.5 give 5 + 0.5 * 11 = 10.5, then 10,
        // then 10000.
        return (int) (min + (rand * (max - min + 1))) * 1000;
    }

    private void growInterval() {
        // Caps the interval when multiplying would pass maxInterval. With 60000 and 1.5 the
        // threshold is 40000, so 30000 becomes 45000 and 45000 becomes 60000.
        if (currentInterval >= this.maxInterval / this.multiplier) {
            currentInterval = this.maxInterval;
        } else {
            this.currentInterval = (int) (this.currentInterval * this.multiplier);
        }

    }

    public static class Builder {
        int initialInterval = 500;
        /**
         * Builder offers no setter for this, so it stays 0 unless set directly within the package.
         */
        double randomization = 0;
        double multiplier = 1.5;
        int maxInterval = 60000; // maxInterval = 1min
        int maxElapsedTime = 15 * 60000; // maxElapsedTime = 15min

        public BackoffPolicy build() {
            return new BackoffPolicy(this);
        }

        public Builder setMaxElapsedTime(int maxElapsedTime) {
            this.maxElapsedTime = maxElapsedTime;
            return this;
        }

        public Builder setMaxInterval(int maxInterval) {
            this.maxInterval = maxInterval;
            return this;
        }

        public Builder setInitialInterval(int initialInterval) {
            this.initialInterval = initialInterval;
            return this;
        }

        public Builder setMultiplier(double multiplier) {
            this.multiplier = multiplier;
            return this;
        }

    }
}
