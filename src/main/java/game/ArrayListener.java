/*
 * Fed by a Serializer. The index passed to onElement runs within the length given to onCount, and
 * a null return skips that element's fields.
 */
package game;

/**
 * Receives an array of objects read from a Serializer: onCount first, with the length, then
 * onElement for each element, which returns the object that the element's fields are read into
 * (null skips them).
 */
public interface ArrayListener {
    void onCount(byte tag, int length, boolean state);

    OptionListener onElement(byte tag, int index, boolean state);
}
