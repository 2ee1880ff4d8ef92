/*
 * Constant character set with a private constructor, so it is never instantiated; LetterBoard
 * checks each answer character against it.
 */
package keyinput;

/**
 * Characters of an answer that the letter board shows in place, so they need no key: word
 * separators and punctuation.
 */
public final class KeyLetters {
    public static final char[] LETTERS = {' ', '-', '\'', '\u2019', '.', ',', '!', '?', ':', ';', '&', '/', '(', ')'};

    private KeyLetters() {
    }
}
