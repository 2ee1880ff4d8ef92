/*
 * Checks that a repeating callback scheduled through Analytics.instance runs on the Swing event
 * dispatch thread and stops for good once it cancels itself on its third tick. A later one-shot
 * callback serves as a probe, so the tick count is read only after enough time has passed for any
 * stray extra tick.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class TimersTest {
    @Test
    public void repeatingCallbackRunsOnUiThreadUntilCancelled() throws Exception {
        final AtomicInteger ticks = new AtomicInteger();
        final AtomicInteger offThread = new AtomicInteger();
        final CountDownLatch three = new CountDownLatch(3);
        // A one-slot array gives the anonymous callback a way to reach the handle, which exists
        // only after schedule has returned it.
        final TimerHandle[] handle = new TimerHandle[1];
        handle[0] = Analytics.instance.schedule(new RefreshListener() {
            public void onTimer() {
                if (!SwingUtilities.isEventDispatchThread()) offThread.incrementAndGet();
                // Cancelling from inside the third tick is the event under test, so the count must
                // stay at exactly 3 afterwards.
                if (ticks.incrementAndGet() == 3) handle[0].cancel();
                three.countDown();
            }
        }, 5, true);
        // await returns false after 10 seconds without three ticks, which fails the test instead
        // of hanging it.
        assertTrue(three.await(10, TimeUnit.SECONDS));

        // A one-shot callback due well after several more periods: once it has run, a repeating
        // timer that was still going would have ticked again.
        final CountDownLatch probe = new CountDownLatch(1);
        Analytics.instance.postDelayed(new RefreshListener() {
            public void onTimer() {
                probe.countDown();
            }
        }, 60, true);
        assertTrue(probe.await(10, TimeUnit.SECONDS));
        assertEquals(3, ticks.get());
        // Any tick that ran outside the event dispatch thread raised offThread, so zero means all
        // of them ran on it.
        assertEquals(0, offThread.get());
    }
}
