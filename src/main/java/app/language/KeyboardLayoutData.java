/*
 * Holds one keyboard's code, letter and symbol keys and the row sizes that split each into rows.
 * The constructor stores every list and array as given and the getters return those same objects,
 * so a change made through any reference shows to every reader.
 */
package app.language;

import java.util.ArrayList;

/**
 * A keyboard for a language: letter keys and symbol keys, each split into rows of the given
 * sizes. isLetterCase marks the layouts whose keys follow the letter case (German and French).
 */
public class KeyboardLayoutData {
    private final String code;
    private final ArrayList<Character> letters;
    private final int[] letterRows;
    private final ArrayList<Character> symbols;
    private final int[] symbolRows;
    private final boolean letterCase;

    public KeyboardLayoutData(String code, ArrayList<Character> letters, int[] letterRows,
            ArrayList<Character> symbols, int[] symbolRows, boolean isLetterCase) {
        // Nothing is checked here; nulls or row sizes not summing to the key count are stored as
        // is.
        this.code = code;
        this.letters = letters;
        this.letterRows = letterRows;
        this.symbols = symbols;
        this.symbolRows = symbolRows;
        this.letterCase = isLetterCase;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<Character> getLetters() {
        return letters;
    }

    public int[] getLetterRows() {
        return letterRows;
    }

    public ArrayList<Character> getSymbols() {
        return symbols;
    }

    public int[] getSymbolRows() {
        return symbolRows;
    }
}
