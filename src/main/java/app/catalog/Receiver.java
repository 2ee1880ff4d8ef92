/*
 * Callback that takes an int code, a string key and a value of any type.
 */
package app.catalog;

public interface Receiver {
    void receive(int code, String key, Object value);
}
