/*
 * Static report hooks: both report methods are empty, and getReporter returns null.
 */
package app.catalog;

public abstract class Telemetry {

    public static void reportGain(int layerCount, int level) {
    }

    public static void reportLoss(int layerCount, int level) {
    }

    public static core.Platform getReporter() {
        return null;
    }
}
