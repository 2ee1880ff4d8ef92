/*
 * Wraps a single TouchEvent that is fixed when the context is constructed.
 */
package input.touch;

/**
 * A gesture step as every widget of the shown tree sees it through handleTouch, before onTouch
 * goes to the one widget under the gesture.
 */
public class TouchContext {
    private final TouchEvent event;

    public TouchContext(TouchEvent event) {
        this.event = event;
    }
}
