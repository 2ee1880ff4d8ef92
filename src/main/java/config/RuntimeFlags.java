/*
 * Read once at class load; it is true only when the property equals "true", ignoring case.
 */
package config;

/** Switches for test runs: skipTimers keeps the game clock and auto-resume off. */
public final class RuntimeFlags {
    private RuntimeFlags() {
    }

    public static boolean skipTimers = Boolean.getBoolean("app.skipTimers");
}
