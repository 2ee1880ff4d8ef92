/*
 * Single-method callback that draws onto the Canvas it is handed.
 */
package graphics;

import input.touch.Canvas;

/** Draws over a widget after its content (Widget.setPainter). */
public interface Painter {
    void drawPoints(Canvas g);
}
