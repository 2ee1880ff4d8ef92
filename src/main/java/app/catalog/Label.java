/*
 * Pairs a word with a length field the constructor leaves zero.
 */
package app.catalog;

public class Label {
    public int length;
    public String text;

    public Label(String word) {
        this.text = word;
    }
}
