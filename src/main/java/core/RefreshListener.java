/*
 * Single callback a TimerHandle calls on each period, or once after a delay.
 */
package core;

/** A callback run on the UI thread by the timers of {@link Analytics}. */
public interface RefreshListener {
    void onTimer();
}
