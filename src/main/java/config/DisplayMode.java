/*
 * Global static switch, false by default, which readers check directly.
 */
package config;

/** compact: smaller bars and content on the Swing quiz screen. */
public final class DisplayMode {
    private DisplayMode() {
    }

    public static boolean compact;
}
