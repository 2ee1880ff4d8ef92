/*
 * Gives one static call that always throws IllegalStateException, so a crash can be provoked on
 * demand.
 */
package data;

/** A deliberate failure, raised by test builds (GameConfig.testMode) to check crash reporting. */
public final class Failure {
    private Failure() {
    }

    public static void raise() {
        throw new IllegalStateException("Test failure raised");
    }
}
