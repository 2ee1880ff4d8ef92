/*
 * Immutable packed ARGB int with value equality; the four-part constructor masks each part to its
 * low 8 bits and shifts it into place.
 */
package input.touch;

/**
 * An ARGB colour.
 */
public class Color {
    private final int argb;

    public Color(int argb) {
        this.argb = argb;
    }

    public Color(int r, int g, int b) {
        this(255, r, g, b);
    }

    public Color(int a, int r, int g, int b) {
        // Example: (255, 16, 32, 48) packs to 0xFF102030, while a part of 256 becomes 0.
        this((a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255));
    }

    public int getArgb() {
        return argb;
    }

    public java.awt.Color toAwt() {
        return new java.awt.Color(argb, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color && ((Color) o).argb == argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }
}
