/*
 * Lets callers reach the letter picker an object owns.
 */
package app.quiz;

public interface HasLetterPicker {
    LetterPicker getLetterPicker();
}
