/*
 * Serializable game header holding a title, a subtitle, an int code and a kind. read fills the
 * title, code and subtitle from a DataStream in a fixed order. The kind is set only through
 * setKind, and because it is transient it is not serialized.
 */
package app.catalog;

import game.DataStream;

import java.io.Serializable;

public class Header implements Serializable {
    protected String title;
    protected String subtitle;
    private int code;
    /**
     * Kind 0 is basic, 1 primary and 5 special; it defaults to 0, so a header whose kind was never
     * set counts as basic.
     */
    private transient int kind;

    public String getLabel() {
        // Returns null here; Record.getTitle passes this value through.
        return null;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayTitle() {
        return title;
    }

    public boolean isPrimary() {
        return kind == 1;
    }

    public boolean isBasic() {
        return kind == 0;
    }

    public boolean isSpecial() {
        return kind == 5;
    }

    public void read(DataStream in) {
        // Fields are read in a fixed order and the unused ones are discarded, so this sequence
        // must match the layout of the stream.
        in.readInt();
        title = in.readString();
        code = in.readInt();
        subtitle = in.readString();
        in.readString();
        in.readInt();
        in.readInt();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public final void setInfo(int code, String subtitle) {
        this.code = code;
        this.subtitle = subtitle;
    }

    /** Headers of the same game compare equal: same layout, code and subtitle. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Header))
            return false;
        Header h = (Header) o;
        return code == h.code && java.util.Objects.equals(title, h.title) && java.util.Objects.equals(subtitle, h.subtitle);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields that equals compares, so headers that are equal also hash
        // alike.
        return java.util.Objects.hash(title, subtitle, code);
    }
}
