/*
 * Contract for a receiver of typed and deleted characters, with attach, detach and dismiss hooks.
 */
package keyinput;

public interface KeyTarget {
    void dismiss();

    void deleteChar();

    void onAttach();

    void onDetach();

    void typeChar(char c);
}
