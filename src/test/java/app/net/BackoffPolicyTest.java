/*
 * Walks BackoffPolicy through advance, getNextDelay, getAttempts and reset. The expected delays
 * show the interval kept in whole seconds. For example, 3 × 1.5 = 4.5 gives 4,000 ms, and 9 × 1.5
 * = 13.5 gives 13 s, past the 10 s cap. Stopping makes the delay -1 and the attempt count 0. Reset
 * restarts from the first interval, and passing the maximum elapsed time also stops the retries.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BackoffPolicyTest {

    @Test
    public void delaysGrowByTheMultiplierAndStopAtTheMaxInterval() {
        BackoffPolicy policy = new BackoffPolicy.Builder()
                .setInitialInterval(2).setMultiplier(1.5).setMaxInterval(10000).build();
        // Each delay is the one before times 1.5, with the fraction of a second dropped.
        long[] expected = {2000, 3000, 4000, 6000, 9000};
        for (int i = 0; i < expected.length; i++) {
            policy.advance();
            assertEquals(expected[i], policy.getNextDelay());
            assertEquals(i + 1, policy.getAttempts());
        }
        policy.advance(); // 13 s reaches the 10 s cap: retries stop
        assertEquals(-1, policy.getNextDelay());
        assertEquals(0, policy.getAttempts());
        policy.reset();
        policy.advance();
        assertEquals(2000, policy.getNextDelay());
    }

    @Test
    public void stopsOnceTheElapsedTimeIsOver() throws InterruptedException {
        BackoffPolicy policy = new BackoffPolicy.Builder().setInitialInterval(1).setMaxElapsedTime(5).build();
        // The sleep takes longer than the maximum elapsed time, so the first advance already
        // stops.
        Thread.sleep(20);
        policy.advance();
        assertEquals(-1, policy.getNextDelay());
    }
}
