/*
 * Holds one global switch, read by the clue board.
 */
package runtime;

/** enabled: the clue board shows no clue popup (a copyright mark) on a selected tile. */
public final class Flags {
    private Flags() {
    }

    /**
     * False until some code sets it.
     */
    public static boolean enabled;
}
