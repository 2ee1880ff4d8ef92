/*
 * Block question (type 4) that gives each answer its choice text in one of two forms: parallel
 * arrays of choice start indexes and lengths, or a single text or mode that applies to every
 * answer. onToggle fills whichever form the stream carries, and onSelect writes that same form
 * back, but only in non-optimized output. The getters fall back from the array form to the single
 * form when the arrays are absent.
 */
package question;

import app.language.LanguageConfig;
import game.Serializer;

public class BlockQuestion extends Question {
    private String[] choices;
    private String text;
    private byte mode; // 1 = textual, 2 = sequential
    private byte[] startIndexes;
    private byte[] lengths;

    @Override
    public int getType() {
        return 4;
    }

    /**
     * Replaces each space with an underscore and swaps the first character for
     * languageConfig.titleCase of it, so "ab cd" becomes "ab_cd" with its first letter
     * title-cased. The text must be non-empty because charAt(0) is read.
     */
    private String asTitle(String text, LanguageConfig languageConfig) {
        text = text.replace(' ', '_');
        char ch = text.charAt(0);
        char newCh = languageConfig.titleCase(ch);
        if (ch != newCh) {
            text = newCh + text.substring(1);
        }

        return text;
    }

    /**
     * An index of -1 means no choice and returns null. An index of -2 means the choice comes from
     * the solution, as a title. Any other value indexes choices.
     */
    private String choiceAt(int index, String solution, LanguageConfig languageConfig) {
        if (index == -1) {
            return null;
        } else if (index == -2) {
            return asTitle(solution, languageConfig);
        }
        return choices[index];
    }

    @Override
    public void onToggle(Serializer ser, byte sType, boolean optimizeStoredData) {
        switch (sType) {
            case 1: // StringArray
                choices = ser.readStrings();
                break;
            case 2: // ByteArray - starts
                startIndexes = ser.readBytes();
                break;
            case 3: // ByteArray - lengths
                lengths = ser.readBytes();
                break;
            case 4:
                text = ser.readString();
                break;
            case 5:
                mode = ser.readByte();
                break;
        }
    }

    @Override
    public void onSelect(Serializer ser, boolean optimizeStoredData) {
        if (optimizeStoredData) {
            return;
        }

        // The array form wins: when start indexes are present, text and mode are not written at
        // all.
        if (startIndexes != null) {
            ser.writeStringArray((byte) 1, choices);
            ser.writeBytes((byte) 2, startIndexes);
            ser.writeBytes((byte) 3, lengths);
        } else {
            if (text != null) {
                ser.writeString((byte) 4, text);
            }
            if (mode > 0) {
                ser.writeByte((byte) 5, mode);
            }
        }

    }

    public String getChoiceText(int index, String solution, LanguageConfig languageConfig) {
        if (choices == null) {
            return getBaseText(solution, languageConfig);
        }
        // The byte stored at the answer's position selects the choice, so a stored -1 yields null
        // and a stored -2 yields the titled solution.
        return choiceAt(startIndexes[index], solution, languageConfig);
    }

    public String getBaseText(String solution, LanguageConfig languageConfig) {
        if (text != null) {
            return text;
        } else if (mode != 1 && mode != 2) {
            return null;
        }
        return asTitle(solution, languageConfig);
    }

    public boolean isTextual() {
        return text != null || mode == 1 || mode == 2;
    }

    public boolean isStartSet(int index) {
        // Without arrays every answer is treated alike: starts count as set for textual questions,
        // and lengths count as set for sequential ones.
        return startIndexes == null ? isTextual() : startIndexes[index] != -1;
    }

    public boolean isSequential() {
        return mode == 2;
    }

    public boolean isLengthSet(int index) {
        return lengths == null ? isSequential() : lengths[index] != 0;
    }
}
