/*
 * Checks ThrottleCounter with a limit of three events per window of 3,600,000 ms (one hour): the
 * throttled flag rises once events pass the limit in one window, stays up until reset, and a later
 * window counts from zero.
 */
package app.reporter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The flood limit that ReportSaveWorker counts stored reports against and ReportsSendWorker reads.
 */
public class ThrottleCounterTest {

    @Test
    public void eventsOverTheLimitInOneWindowThrottleUntilReset() {
        ThrottleCounter counter = new ThrottleCounter(3, 3_600_000L);
        for (int i = 0; i < 3; i++) {
            counter.recordEvent();
        }
        // Three events are still within the limit.
        assertFalse(counter.throttled);
        counter.recordEvent();
        counter.recordEvent();
        assertTrue(counter.throttled);
        counter.recordEvent();
        assertTrue(counter.throttled);
        counter.reset();
        assertFalse(counter.throttled);
    }

    @Test
    public void aNewWindowStartsCountingAgain() {
        ThrottleCounter counter = new ThrottleCounter(3, 3_600_000L);
        counter.countInWindow = 3;
        // windowStart holds a window number (milliseconds divided by the window length), here the
        // one before the current, so the three counted events belong to an old window.
        counter.windowStart = System.currentTimeMillis() / 3_600_000L - 1;
        counter.recordEvent();
        counter.recordEvent();
        assertFalse(counter.throttled);
        // The old count is dropped: two events in the new window give 2.
        assertTrue(counter.countInWindow == 2);
    }
}
