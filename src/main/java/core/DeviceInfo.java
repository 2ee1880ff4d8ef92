/*
 * Keeps one set of screen metrics, recomputed by setSize whenever the window size is known, and
 * derives all scaled sizes from them. Three scalings exist. scale multiplies by the short side
 * over 480. scaleX uses width over 480 and scaleY height over 800, so they disagree unless the
 * screen has the reference proportions. Analytics creates the object, and measure asks it to
 * re-read the window.
 */
package core;

/**
 * Screen metrics computed from the window size: the size class, and sizes given for a 480 pixel
 * wide phone scaled to this screen.
 */
public class DeviceInfo {
    public enum SizeClass { SMALL_PHONE, LARGE_PHONE, SMALL_TABLET, LARGE_TABLET }

    /** Text sizes by level, for the reference phone. */
    private static final int[] TEXT_SIZES = {12, 14, 18, 24};

    public int width;
    public int height;
    /** The screen height, the base of the quiz's bar and content heights. */
    public int referenceSize;
    public SizeClass sizeClass;
    private double density;

    DeviceInfo(int width, int height) {
        setSize(width, height);
    }

    /** Recomputes the metrics for a new window size. */
    public synchronized void setSize(int width, int height) {
        // Clamped to at least 1, so a zero or negative size still gives a valid size class and a
        // positive density.
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        referenceSize = this.height;
        int shortSide = Math.min(this.width, this.height);
        // Chosen by the short side, e.g. 768x1024 has short side 768 and is a SMALL_TABLET, while
        // 480x800 is a LARGE_PHONE.
        sizeClass = shortSide < 400 ? SizeClass.SMALL_PHONE : shortSide < 600 ? SizeClass.LARGE_PHONE
                : shortSide < 900 ? SizeClass.SMALL_TABLET : SizeClass.LARGE_TABLET;
        // e.g. a short side of 720 gives 1.5, so scale(48) is 72.
        density = shortSide / 480.0;
    }

    /** Re-reads the size of the main window. */
    public void measure() {
        Analytics.instance.updateDevice();
    }

    public boolean isTablet() {
        return sizeClass == SizeClass.SMALL_TABLET || sizeClass == SizeClass.LARGE_TABLET;
    }

    public boolean isPhone() {
        return !isTablet();
    }

    public boolean isLandscape() {
        return width > height;
    }

    /** A size for the reference phone in pixels of this screen. */
    public int scale(int size) {
        return (int) Math.round(size * density);
    }

    /** A width for a 480 pixel wide screen, in proportion to this one. */
    public int scaleX(int size) {
        // Integer arithmetic truncates, e.g. width 1080 gives scaleX(100) = 225; very large
        // products can overflow int.
        return size * width / 480;
    }

    /** A height for an 800 pixel high screen, in proportion to this one. */
    public int scaleY(int size) {
        return size * height / 800;
    }

    /** The text size of a level: 0 small, 1 normal, 2 large, 3 title. */
    public int textSize(int level) {
        // Out-of-range levels are clamped, e.g. level 7 uses 24 and level -1 uses 12.
        return scale(TEXT_SIZES[Math.max(0, Math.min(TEXT_SIZES.length - 1, level))]);
    }

    /** The height of one row of controls. */
    public int unit() {
        return scale(48);
    }

    /** Whether the system's bars set the heights of the game's bars: not in a window. */
    public boolean useDeviceBarSizes() {
        // Always false in this build, since getPlatform returns SWING.
        return Analytics.instance.getPlatform() != Platform.SWING;
    }

    public int getTopBarHeight() {
        // e.g. a tablet with density 1.6 gets 70 × 1.6 = 112 pixels.
        return scale(isTablet() ? 70 : 48);
    }

    public int getBottomBarHeight() {
        return scale(isTablet() ? 90 : 60);
    }
}
