/*
 * Wraps a BufferedImage, making scaled copies and loading classpath assets. load reads the
 * resource stream with ImageIO and passes the result through scaled. scaled returns the same
 * object when no resize is needed, and otherwise draws into a new ARGB image with bilinear
 * interpolation.
 */
package input.touch;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * A picture in memory. Assets are classpath resources under assets/.
 */
public class Image {
    private final BufferedImage image;

    public Image(BufferedImage image) {
        this.image = image;
    }

    public Image(int width, int height) {
        // Both sides are raised to at least 1, because BufferedImage rejects a zero or negative
        // size.
        this(new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB));
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public BufferedImage getImage() {
        return image;
    }

    /** A copy scaled to width x height (a size below 1 keeps that side). */
    public Image scaled(int width, int height) {
        int w = width > 0 ? width : getWidth(), h = height > 0 ? height : getHeight();
        // Returns this rather than a copy when the size already matches, so callers must not
        // assume they get a fresh image.
        if (w == getWidth() && h == getHeight()) {
            return this;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        return new Image(out);
    }

    /**
     * The asset at path (relative to assets/) scaled to width x height, or null when there is no
     * such asset or it cannot be read.
     */
    public static Image load(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        try (InputStream in = Image.class.getResourceAsStream("/assets/" + path)) {
            // A missing resource gives a null stream, and ImageIO.read returns null for data it
            // cannot decode; both end as a null result.
            BufferedImage img = in == null ? null : ImageIO.read(in);
            return img == null ? null : new Image(img).scaled(width, height);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
