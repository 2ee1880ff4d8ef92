/*
 * Single-method callback that receives one typed character per call.
 */
package input;

/** Listener of the typed characters (AppHolder's char input). */
public interface CharListener {
    void onChar(char ch);
}
