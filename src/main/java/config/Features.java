/*
 * Tests GameConfig.features as a whole.
 */
package config;

/** The optional features of an app, as bits in GameConfig.features. */
public final class Features {
    private Features() {
    }

    /** Any feature bit set turns on the extra columns of the cache table. */
    public static boolean isEnabled(int features) {
        // Any nonzero value counts, e.g. 4 enables; only 0 disables.
        return features != 0;
    }
}
