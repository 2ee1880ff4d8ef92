/*
 * Pairs a label id with a preference key and a value. The constructor binds the value to that key,
 * so from then on the value reads and writes under it.
 */
package game;

/** One line of the options screen: a label (a string id) and a value kept under a preference key. */
public class OptionEntry {
    private final int labelId;
    private final String key;
    private final OptionValue value;

    public OptionEntry(int labelId, String key, OptionValue value) {
        this.labelId = labelId;
        this.key = key;
        this.value = value;
        value.bind(key);
    }

    public int getLabelId() {
        return labelId;
    }

    public String getKey() {
        return key;
    }

    public OptionValue getValue() {
        return value;
    }
}
