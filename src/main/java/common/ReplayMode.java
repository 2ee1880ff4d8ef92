/*
 * Plain static flag, false until some caller sets it.
 */
package common;

/** While a finished game is replayed (reviewed), nothing of it is saved, redrawn or advanced. */
public final class ReplayMode {
    private ReplayMode() {
    }

    public static boolean active;
}
