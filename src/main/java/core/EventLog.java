/*
 * Records analytics by printing each event as one line to standard output, and keeps set
 * properties in an insertion-ordered map for later reads. Parameter maps are built with
 * createParams, filled with putParam and printed by logParams; the caller holds the map between
 * these calls. All printing goes through record, which is synchronized, so one line is printed at
 * a time.
 */
package core;

import java.util.LinkedHashMap;
import java.util.Map;

/** The analytics log: events, properties and game progress are recorded and printed. */
public class EventLog {
    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    public synchronized void logEvent(String name) {
        record(name);
    }

    public void logEvent(String name, String value) {
        record(name + " " + value);
    }

    public void logWarning(String name, String message) {
        record("WARNING " + name + " " + message);
    }

    public void trackCurrency(String reason, String item, int amount) {
        record("currency " + reason + " " + item + " " + amount);
    }

    public void setProperty(String name, String value) {
        synchronized (this) {
            properties.put(name, value);
        }
        // The map is updated under the lock, but the line is printed after the lock is released,
        // so a concurrent getProperty may see the new value before the line appears.
        record("property " + name + "=" + value);
    }

    public synchronized String getProperty(String name) {
        return properties.get(name);
    }

    /** Parameters of one event, filled by putParam and logged by logParams. */
    public Object createParams() {
        // Typed as Object so callers need no map type; putParam accepts only maps from here, and
        // any other object makes it throw ClassCastException.
        return new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    public void putParam(Object params, String name, Object value) {
        ((Map<String, Object>) params).put(name, value);
    }

    public void logParams(Object params, String name) {
        // The map prints through its toString in insertion order, e.g. "level {n=3, mode=1}".
        record(name + " " + params);
    }

    public void saveProgress(int originalLevel, int answered, int level) {
        record("progress level=" + level + " original=" + originalLevel + " answered=" + answered);
    }

    public void onAnswer() {
        record("answer");
    }

    public void onLayout() {
        record("layout");
    }

    public void onScreenShown() {
        record("screen_shown");
    }

    private synchronized void record(String event) {
        System.out.println("[event] " + event);
    }
}
