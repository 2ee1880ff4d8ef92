/*
 * Image question (type 2) holding a URL and an optional caption, read from tags 1 and 2 and
 * written back only in non-optimized output, with the caption left out when it is null.
 */
package question;

import game.Serializer;

public class ImageQuestion extends Question {
    private String url;
    private String caption;

    public String getUrl() {
        return url;
    }

    /** The caption, shown as the message of an image item; null when there is none. */
    public String getMessage() {
        return caption;
    }

    @Override
    public void onToggle(Serializer ser, byte sType, boolean optimizeStoredData) {
        switch (sType) {
            case 1:
                url = ser.readString();
                break;
            case 2:
                caption = ser.readString();
                break;
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void onSelect(Serializer ser, boolean optimizeStoredData) {
        // Nothing is written in optimized output, so a stream written that way restores neither
        // the URL nor the caption.
        if (optimizeStoredData) {
            return;
        }
        ser.writeString((byte) 1, url);
        if (caption != null) {
            ser.writeString((byte) 2, caption);
        }
    }
}
