/*
 * Holds the null check used in this package.
 */
package scoping;

final class Checks {
    private Checks() {
    }

    /** Throws NullPointerException when value is null, else returns it. */
    static Object checkNotNull(Object value) {
        // The value comes back unchanged, so the check can wrap an expression.
        if (value == null)
            throw new NullPointerException();
        return value;
    }
}
