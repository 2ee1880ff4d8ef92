/*
 * Serializable holder for one byte array, kept in a public field.
 */
package app.catalog;

import java.io.Serializable;

public class Blob implements Serializable {
    public byte [] data;

    public Blob(byte [] data) {
        this.data = data;
    }
    public Blob() {
    }
}
