/*
 * The only value that Colors.applyScheme treats specially; any other value selects the default
 * backgrounds.
 */
package core;

/** Values of AppState.colorScheme. */
public final class ColorScheme {
    private ColorScheme() {
    }

    public static final int COLOR_SCHEME_SOLID_BACKGROUND = 1;
}
