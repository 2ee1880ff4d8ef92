/*
 * Single-method callback that receives each TouchEvent routed to it.
 */
package input;

import input.touch.TouchEvent;

/** Receives the touch steps routed to it (common.InputRouter). */
public interface InputListener {
    void onInput(TouchEvent event);
}
