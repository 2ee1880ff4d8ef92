package input;

/** Listener of the typed characters (AppHolder's char input). */
public interface Logger {
    void onChar(char ch);
}
