/*
 * Immutable record of one language: its code, its numeric id derived from that code, and the
 * country variant.
 */
package common;

import core.StringHash;

/**
 * A language the packs are played in: its code, its id (the StringHash of the code, as pack
 * descriptors and sessions keep it) and the country (variant) whose play order is used.
 */
public class LanguageInfo {
    public final String code;
    public final int id;
    public final String variant;

    public LanguageInfo(String code, String variant) {
        this.code = code;
        // Derived from the code, so two infos with the same code always share an id.
        this.id = StringHash.hash(code);
        this.variant = variant;
    }
}
