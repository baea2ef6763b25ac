/*
 * Lets a thread wait for a task to end: either outcome counts the single-count latch down and
 * releases any await on it, and neither the result nor the exception is kept. The constructor does
 * not store its argument.
 */
package app.tasks;

import java.util.concurrent.CountDownLatch;

public final class BlockingResultWaiter implements SuccessListener, FailureListener {

    public final CountDownLatch latch = new CountDownLatch(1);

    public BlockingResultWaiter(byte[] unusedBytes) {}

    @Override
    public final void onFailure(Exception exception) {
        this.latch.countDown();
    }

    @Override
    public final void onSuccess(Object o) {
        this.latch.countDown();
    }

}
