/*
 * Word question (type 0) whose Words record holds answer texts, a per-answer index into those
 * texts, optional id-to-code pairs and per-answer answered bytes; a single CustomText can stand in
 * for all of these for every answer. It also keeps a lazily created list of NameKeys, each a named
 * set of key records tied to one word index. Non-optimized output writes the text content (tags 1
 * and 2, plus 3 and 4 when ids exist, or tag 7 alone). Optimized output writes the answered state
 * (tag 5 or 8) and every NameKeys entry under tag 6. onToggle must see tag 1 before tags 2–5, and
 * tag 7 before tag 8, because those first tags create the holders the others fill.
 */
package question;

import app.catalog.PackDescriptor;
import game.Serializer;
import keyinput.KeyLetters;
import keyinput.KeyRecord;
import selection.SelectedItem;

import java.util.ArrayList;
import java.util.Iterator;

public class WordQuestion extends Question {
    private Words words;
    private ArrayList nameKeys;
    private CustomText custom;

    @Override
    public int getType() {
        return 0;
    }

    private class Words {
        private byte[] wordIndexes;
        private String[] texts;
        private int[] ids;
        private byte[] codes;
        private byte[] answered;
    }

    private class CustomText {
        private byte flag;
        private String text;
    }

    /**
     * Walks the list in order and returns the code paired with the first id also found in
     * words.ids, or 0 when none match. With ids [10, 20], codes [3, 5] and list [99, 20], it
     * returns 5. List items must be Integers.
     */
    private int codeOfFirstId(ArrayList list) {
        Iterator iterator = list.iterator();
        do {
            if (!iterator.hasNext()) {
                return 0;
            }

            int id = (Integer) iterator.next();
            for (int i = 0; i < words.ids.length; i++) {
                if (words.ids[i] == id) {
                    return words.codes[i];
                }
            }
        } while (true);
    }

    private int indexOfPack(PackDescriptor[] packs, int id) {
        for (int i = 0; i < packs.length; i++) {
            if (packs[i].id == id) {
                return i;
            }

        }
        return -1;
    }

    private boolean isLetter(char c) {
        // A zero-width non-joiner counts as a letter, alongside every character in
        // KeyLetters.LETTERS.
        if (c == '\u200C') {
            return true;
        }
        for (int i = 0; i < KeyLetters.LETTERS.length; i++) {
            if (c == KeyLetters.LETTERS[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks that every non-letter character of the answer gets its own key record. For each such
     * character it takes the first record with the same key that has shift up and is not yet
     * taken, and it returns false as soon as one character finds none. The enabled flags are reset
     * first and end up marking the records used. A record whose code points past the answer's end,
     * or at a position already claimed, has its code cleared to -1 and ctrl released, and still
     * counts as a match.
     */
    private boolean matchKeys(NameKeys nameKeys, String answer) {
        KeyRecord[] keys = nameKeys.getKeys();
        for (KeyRecord key : keys) {
            key.enabled = false;
        }

        int answerLength = answer.length();
        // Marks answer positions already claimed by a record's code, so two records cannot keep
        // the same position.
        boolean[] map = new boolean[answerLength];
        for (int i = 0; i < answerLength; i++) {
            char c = answer.charAt(i);
            if (!isLetter(c)) {
                keys = nameKeys.getKeys();
                boolean missing = true;
                for (KeyRecord key : keys) {
                    if (key.getKey() == c && !key.isShiftDown() && !key.enabled) {
                        missing = false;
                        key.enabled = true;
                        if (key.getCode() != -1) {
                          if (key.getCode() >= answerLength) {
                              key.setCode(-1);
                              key.setCtrlDown(false);
                              break;
                          }
                          if (map[key.getCode()]) {
                              key.setCode(-1);
                              key.setCtrlDown(false);
                              break;
                          } else {
                              map[key.getCode()] = true;
                          }
                        }
                        break;
                    }
                }
                if (missing) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void onToggle(Serializer ser, byte sType, boolean optimizeStoredData) {
        switch (sType) {
            case 1: // Sent as type StringArray:
                words = new Words();
                words.texts = ser.readStrings();
                break;
            case 2: // Sent as type ByteArray:
                words.wordIndexes = ser.readBytes();
                break;
            case 3: // Sent as type IntArray:
                words.ids = ser.readInts();
                break;
            case 4: // Sent as type ByteArray:
                words.codes = ser.readBytes();
                break;
            case 5: // Sent as type ByteArray:
                words.answered = ser.readBytes();
                break;
            case 6: // Sent as a type Serializable:
                if (nameKeys == null) {
                    nameKeys = new ArrayList();
                }
                NameKeys nk = new NameKeys();
                ser.readObject(nk, optimizeStoredData);
                nameKeys.add(nk);
                break;
            case 7: // Sent as a type String:
                custom = new CustomText();
                custom.text = ser.readString();
                break;
            case 8: // Sent as type Byte:
                custom.flag = ser.readByte();
                break;
        }
    }

    public boolean hasText(int wordIndex) {
        byte t = words.wordIndexes[wordIndex];
        return t != -1 && words.texts[t].length() > 0;
    }

    @Override
    public void onSelect(Serializer ser, boolean optimizeStoredData) {
        if (!optimizeStoredData) {
            if (custom != null) {
                ser.writeString((byte) 7, custom.text);
            } else {
                ser.writeStringArray((byte) 1, words.texts);
                ser.writeBytes((byte) 2, words.wordIndexes);
                if (words.ids != null) {
                    ser.writeInts((byte) 3, words.ids);
                    ser.writeBytes((byte) 4, words.codes);
                }
            }
        } else {
            if (custom != null) {
                ser.writeByte((byte)8, custom.flag);
            } else {
                ser.writeBytes((byte) 5, words.answered);
            }
            if (nameKeys != null) {
                Iterator iterator = nameKeys.iterator();
                while (iterator.hasNext()) {
                    NameKeys nk = (NameKeys) iterator.next();
                    ser.writeTaggedObject((byte) 6, nk, optimizeStoredData);
                }
            }
        }
    }

    /**
     * Returns the custom text when it is set. Otherwise a code linked to an id in the selected
     * item's index list takes priority, and a result of 0 is treated as no match and falls back to
     * the answer's word index. With wordIndexes [2, -1] and answer 1 with no matching id, the
     * result is "".
     */
    public String getWord(int answerIndex, SelectedItem selectedItem) {
        if (custom != null) {
            return custom.text;
        }

        int index = 0;
        if (words.ids != null && selectedItem != null) {
            index = codeOfFirstId(selectedItem.getIndex());
        }

        if (index == 0) {
            index = words.wordIndexes[answerIndex];
        }

        return index == -1 ? "" : words.texts[index];
    }

    public String getWordText(int answerIndex, SelectedItem selectedItem) {
        return getWord(answerIndex, selectedItem);
    }

    /**
     * Only the first entry whose kind equals the answer's word index is examined, and a custom
     * question always uses kind 0. If that entry's name equals guideWord and its keys cover word,
     * it is returned. Otherwise it is removed, and a new empty entry with that kind and name is
     * appended and returned.
     */
    public NameKeys getNameKeys(int answerIndex, String guideWord, String word) {
        int wordIndex = custom != null ? 0 : words.wordIndexes[answerIndex];
        if (nameKeys == null) {
            nameKeys = new ArrayList();
        }

        Iterator it = nameKeys.iterator();
        NameKeys nk = null;
        while (it.hasNext()) {
            nk = (NameKeys) it.next();
            if (nk.getKind() != wordIndex) {
                continue;
            }
            if (nk.getName().equals(guideWord)) {
                boolean valid = matchKeys(nk, word);
                if (valid) {
                    return nk;
                }
                
                System.out.println("Corrupt NameKeys cannot make answer!!! Creating a new set");
            }
            // Reached both for a differently named entry and for one whose keys failed to match,
            // and either way the old entry is dropped.
            nameKeys.remove(nk);
            break;
        }
        
        nk = new NameKeys();
        nk.setKind((byte) wordIndex);
        nk.setName(guideWord);
        nameKeys.add(nk);
        return nk;
    }

    /**
     * Reorders the answered bytes to follow packs, copying each byte and the pack state from the
     * loaded pack with the same id; loadedPacks positions index the old answered array, and packs
     * with no match get 0. With pack ids [7, 3] and loaded ids [3, 9], answered[1] takes the old
     * answered[0], and answered[0] becomes 0.
     */
    public void remapStates(PackDescriptor[] packs, PackDescriptor[] loadedPacks) {
        if (words.answered == null) {
            return;
        }

        byte[] answered = new byte[packs.length];
        int index;

        for (int i = 0; i < packs.length; i++) {
            index = indexOfPack(loadedPacks, packs[i].id);
            if (index >= 0) {
                answered[i] = words.answered[index];
                packs[i].state = loadedPacks[index].state;
            }
        }
        words.answered = answered;
    }

    public boolean hasKeysOfKind(int answerIndex) {
        int wordIndex = custom != null ? 0 : words.wordIndexes[answerIndex];
        if (nameKeys != null) {
            Iterator iterator = nameKeys.iterator();
            while (iterator.hasNext()) {
                NameKeys nk = (NameKeys) iterator.next();
                if (nk.getKind() == wordIndex) {
                    return true;
                }

            }
        }
        return false;
    }

    public boolean isAnswered(int answerIndex) {
        return words.answered != null ? words.answered[answerIndex] == 1 : false;
    }

    public boolean hasPendingKeys() {
        if (words.answered == null) {
            return false;
        }
        for (int i = 0; i < words.answered.length; i++) {
            if (words.answered[i] == 1) {
                return true;
            }
        }
        return false;
    }

    public void markAnswered(int answerIndex) {
        setAnswered(answerIndex, true);
    }

    /**
     * Creates the answered array on first use, sized to wordIndexes. It then removes the first
     * NameKeys entry whose kind equals this answer's word index, whether the answer is being set
     * or cleared. If that empties the list, the list is set to null, so optimized output then
     * writes no tag 6.
     */
    public void setAnswered(int answerIndex, boolean answer) {
        if (words.answered == null) {
            words.answered = new byte[words.wordIndexes.length];
        }
        words.answered[answerIndex] = (byte) (answer ? 1 : 0);
        byte wordIndex = words.wordIndexes[answerIndex];
        if (nameKeys != null) {
            for (int i = 0; i < nameKeys.size(); i++) {
                NameKeys nk = (NameKeys) nameKeys.get(i);
                if (nk.getKind() == wordIndex) {
                    nameKeys.remove(i);
                    if (nameKeys.size() == 0) {
                        nameKeys = null;
                    }
                    break;
                }
            }
        }
    }
}
