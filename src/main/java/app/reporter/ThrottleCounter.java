/*
 * Counts events in fixed time windows and sets a throttled flag once a single window sees too
 * many; only reset clears that flag.
 */
package app.reporter;

public class ThrottleCounter {


    public boolean throttled = false;
    public long windowStart;
    public int countInWindow;
    public int maxCount;
    public long windowMillis;

    public ThrottleCounter(int maxCount, long windowMillis) {
        this.windowMillis = windowMillis;
        this.maxCount = maxCount;
    }


    public void recordEvent() {
        if (throttled) {
            return; // already throttled
        }

        long now = System.currentTimeMillis();
        // Windows are aligned to the epoch: with windowMillis at 60000, the index changes at each
        // whole minute. A windowMillis of 0 throws ArithmeticException.
        long theWindow = now / windowMillis;

        if (this.windowStart != theWindow) {
            this.windowStart = theWindow;
            this.countInWindow = 0;
        }

        // The comparison happens before the increment: with maxCount 3, counts 0 to 3 pass, and
        // the fifth event in a window sets throttled.
        if (countInWindow++ > maxCount) {
            throttled = true;
        }
    }

    /**
     * Starts counting afresh: clears the throttle and the current window.
     */
    public void reset() {
        throttled = false;
        windowStart = 0;
        countInWindow = 0;
    }
}
