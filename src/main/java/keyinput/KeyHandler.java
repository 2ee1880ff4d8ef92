/*
 * Interface for key press and release with a shift flag, plus repeat, flush, cancel and clear.
 */
package keyinput;

public interface KeyHandler {
    void cancel();

    void setRepeat(int i);

    void flush();

    void pressKey(char c, boolean shift);

    void releaseKey(char c, boolean shift);

    void clearAll();
}
