/*
 * Checks how updateTtrValues works out the deadline it returns from its timing arguments. When the
 * third argument is set, it wins outright. Otherwise the second is counted from now, or from the
 * fourth when that is set. The fifth argument is always added on top, and -1 in all three timing
 * arguments gives -1.
 */
package app.chat.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdk.core.SdkManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TtrManagerTest {
    private TtrManager ttr;

    @Before
    public void setUp() {
        SdkManager.instance.setContext(RuntimeEnvironment.getApplication());
        ttr = new TtrManager("brand");
    }

    @Test
    public void manualTtrWinsAndIsShiftedByTheClockDiff() {
        // The third argument, 5,000, is set, so the second, 60,000, is ignored: 5,000 + 300 =
        // 5,300.
        assertEquals(5_000 + 300, ttr.updateTtrValues("brand", 60_000, 5_000, -1, 300));
    }

    @Test
    public void noTtrMeansNothingToShow() {
        assertEquals(-1, ttr.updateTtrValues("brand", -1, -1, -1, 0));
    }

    @Test
    public void ttrCountsFromNowOrFromAFutureDelay() {
        long before = System.currentTimeMillis();
        long fromNow = ttr.updateTtrValues("brand", 60_000, -1, -1, 0);
        // The result depends on the current time, so it is bounded by the clock read before and
        // after the call.
        assertTrue(fromNow >= before + 60_000 && fromNow <= System.currentTimeMillis() + 60_000);

        long delayTill = System.currentTimeMillis() + 3_600_000;
        // With a delay an hour ahead, the deadline is counted from that point: delayTill + 250 +
        // 60,000.
        assertEquals(delayTill + 250 + 60_000, ttr.updateTtrValues("brand", 60_000, -1, delayTill, 250));
    }
}
