/*
 * Wraps a Swing Timer that calls a RefreshListener after delay milliseconds, once or repeatedly,
 * starting as soon as it is built.
 */
package core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.Timer;

/** A callback scheduled on the Swing event thread; cancel() stops it. */
public class TimerHandle {
    private final Timer timer;
    /**
     * volatile so that a cancel made on another thread is seen by the event thread.
     */
    private volatile boolean cancelled;

    TimerHandle(final RefreshListener listener, int delay, boolean repeat) {
        // A negative delay is clamped to 0.
        timer = new Timer(Math.max(0, delay), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The flag keeps a tick that is already queued from reaching the listener after
                // cancel.
                if (!cancelled) listener.onTimer();
            }
        });
        timer.setRepeats(repeat);
        timer.start();
    }

    public void cancel() {
        cancelled = true;
        timer.stop();
    }
}
