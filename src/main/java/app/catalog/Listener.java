/*
 * Callback that receives either a text value or an int value.
 */
package app.catalog;

public interface Listener {
    void onText(String text);
    void onNumber(int value);
}
