/*
 * Looks up the environment name in system properties, the per-key property first and the general
 * one after it; the result is null when neither is set.
 */
package env;

/** The server environment a session key is served by: the setting app.env.KEY, else app.env. */
public final class Environments {
    private Environments() {
    }

    public static String resolve(String key) {
        // A null key skips the per-key lookup.
        String env = key == null ? null : System.getProperty("app.env." + key);
        return env != null ? env : System.getProperty("app.env");
    }
}
