/*
 * Round-trips quiz items through Serializer. Content is built from tag and value pairs by fields,
 * read into a QuizItem, and then changed through the question accessors. Both content and state
 * are written again and read into a fresh item, and every value is compared. The write and read
 * helpers wrap one object under tag 1, followed by the closing tag 0. The second test builds a
 * whole pack with descriptors, items, country codes and play orders, and checks which item order a
 * country gets.
 */
package question;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.catalog.PackDescriptor;
import app.quiz.PackBody;
import app.quiz.PackComponents;
import app.quiz.PlayOrder;
import app.quiz.QuizItem;
import core.StringHash;
import game.DataStream;
import game.OptionListener;
import game.Serializer;
import keyinput.KeyRecord;
import org.junit.Test;
import stats.StatsComponent;
import tagging.Tag;

public class QuestionStreamTest {
    /** An object whose fields are the given (tag, value) pairs, as a pack file holds them. */
    private static OptionListener fields(final Object... tagsAndValues) {
        return new OptionListener() {
            public void onSelect(Serializer out, boolean state) {
                // Values go out in pairs. The tag may be any Number, narrowed to a byte, and the
                // value's runtime type picks the write call. Anything not matched is cast to
                // OptionListener and written as a nested object.
                for (int i = 0; i < tagsAndValues.length; i += 2) {
                    byte tag = ((Number) tagsAndValues[i]).byteValue();
                    Object v = tagsAndValues[i + 1];
                    if (v instanceof Integer) out.writeInt(tag, (Integer) v);
                    else if (v instanceof Byte) out.writeByte(tag, (Byte) v);
                    else if (v instanceof String) out.writeString(tag, (String) v);
                    else if (v instanceof String[]) out.writeStringArray(tag, (String[]) v);
                    else if (v instanceof byte[]) out.writeBytes(tag, (byte[]) v);
                    else if (v instanceof short[]) out.writeShorts(tag, (short[]) v);
                    else if (v instanceof OptionListener[]) out.writeObjects(tag, (OptionListener[]) v, state);
                    else out.writeTaggedObject(tag, (OptionListener) v, state);
                }
            }

            // The reading side does nothing, so these objects are only ever written.
            public void onToggle(Serializer in, byte tag, boolean state) {
            }
        };
    }

    /**
     * The state flag goes to writeTaggedObject, which passes it on to onSelect. It chooses whether
     * the content part or the state part of an object is written.
     */
    private static byte[] write(OptionListener item, boolean state) {
        DataStream ds = new DataStream(16);
        new Serializer(ds, false).writeTaggedObject((byte) 1, item, state);
        return ds.toByteArray();
    }

    private static void read(byte[] data, OptionListener item, boolean state) {
        Serializer in = new Serializer(new DataStream(data), false);
        // The stream must hold exactly one object under tag 1 and then the end tag 0, so trailing
        // data fails the test.
        assertEquals(1, in.nextTag());
        in.readObject(item, state);
        assertEquals(0, in.nextTag());
    }

    @Test
    public void everyQuestionTypeAndKeyRecordComeBackFromContentAndState() {
        // The assertions show that tag 2 becomes getCorrect 7 and tag 3 becomes getTotal 9. Tag 9
        // is unknown and is skipped. Each following tag 4 value pairs with the tag 5 fields after
        // it, covering values 0 through 5, and the last has no fields at all.
        OptionListener content = fields(2, 7, 3, 9, 9, "unknown tags are skipped",
                4, 0, 5, fields(1, new String[] {"cat", "dog"}, 2, new byte[] {0, 1}),
                4, 1, 5, fields(2, (byte) 3, 4, "Clue", 5, "L"),
                4, 2, 5, fields(1, "img/a.png", 2, "A cat"),
                4, 3, 5, fields(1, new String[] {"red", "blue", "cat"}, 2, (byte) 2),
                4, 4, 5, fields(4, "big cat", 5, (byte) 1),
                4, 5, 5, fields());
        QuizItem a = new QuizItem();
        read(write(content, false), a, false);
        // Nothing hinted yet: the hint question's state is empty, and the item's state still saves.
        write(a, true);

        WordQuestion word = QuestionFactory.getAllQuestion(a);
        // Marking index 1 answered is later checked as answered, with index 0 still unanswered.
        word.markAnswered(1);
        KeyRecord c = new KeyRecord('C');
        c.setCode(0);
        c.setAltDown(true);
        // The 'X' record keeps its default code, which comes back as -1. Record c checks that a
        // code of 0 and the alt flag survive.
        word.getNameKeys(0, "cat", "CAT").setKeys(new KeyRecord[] {c, new KeyRecord('A'), new KeyRecord('T'), new KeyRecord('X')});
        Tag tag = QuestionFactory.getTextQuestion(a).getOrCreateTag(4);
        tag.add(2);
        tag.finish();
        // Choosing indices 0 and 2 gives a chosen count of 2 after the round trip.
        PackComponents.getStatsComponent(a).setChosen(0, true);
        PackComponents.getStatsComponent(a).setChosen(2, true);
        QuestionFactory.getHintQuestion(a).addHint(3, "a hint");
        // Index 7 gets an answer but no hint text, so it reads back as hinted with null text.
        QuestionFactory.getHintQuestion(a).addAnswer(7, true);

        QuizItem b = new QuizItem();
        // b gets content and state from two separate streams into the same item. The state pass
        // brings back what a gained after loading, such as answered words and keys.
        read(write(a, false), b, false);
        read(write(a, true), b, true);

        assertEquals(7, b.getCorrect());
        assertEquals(9, b.getTotal());
        WordQuestion w = QuestionFactory.getAllQuestion(b);
        assertEquals("dog", w.getWord(1, null));
        assertTrue(w.isAnswered(1));
        assertFalse(w.isAnswered(0));
        KeyRecord[] keys = w.getNameKeys(0, "cat", "CAT").getKeys();
        assertEquals(4, keys.length);
        assertEquals('C', keys[0].getKey());
        assertEquals(0, keys[0].getCode());
        assertTrue(keys[0].isAltDown());
        assertEquals(-1, keys[3].getCode());
        TextQuestion text = QuestionFactory.getTextQuestion(b);
        assertEquals(3, text.getLevel());
        assertEquals("L", text.getLabel());
        assertEquals(4, text.getTag().getMode());
        assertTrue(text.getTag().contains(2));
        assertEquals(3, text.getTag().getValue());
        assertEquals(3, text.getTag().getCount());
        assertEquals("img/a.png", QuestionFactory.getImageQuestion(b).getUrl());
        assertEquals("A cat", QuestionFactory.getImageQuestion(b).getMessage());
        StatsComponent stats = PackComponents.getStatsComponent(b);
        assertArrayEquals(new String[] {"red", "blue", "cat"}, stats.getWords());
        assertEquals(2, stats.getChosenCount());
        assertFalse(stats.isSolved());
        assertTrue(stats.isActive());
        // The stored text "big cat" is returned for the argument "x".
        assertEquals("big cat", QuestionFactory.getBlockQuestion(b).getBaseText("x", null));
        assertTrue(QuestionFactory.getBlockQuestion(b).isTextual());
        assertEquals("a hint", QuestionFactory.getHintQuestion(b).getHintText(3));
        assertTrue(QuestionFactory.getHintQuestion(b).isHinted(7));
        assertNull(QuestionFactory.getHintQuestion(b).getHintText(7));
    }

    @Test
    public void aCountryWithNoPlayOrderOfItsOwnPlaysThePacksFirstOrder() {
        QuizItem cat = new QuizItem(), dog = new QuizItem();
        read(write(fields(4, 0, 5, fields(1, new String[] {"cat"}, 2, new byte[] {0})), false), cat, false);
        read(write(fields(4, 0, 5, fields(1, new String[] {"dog"}, 2, new byte[] {0})), false), dog, false);
        PackDescriptor en = new PackDescriptor();
        // The descriptor's id is the hash of its own key, "en".
        en.id = StringHash.hash("en");
        en.key = "en";
        PlayOrder first = new PlayOrder();
        first.indices = new int[] {1, 0};
        // Country codes are stored as hashes narrowed to short.
        short us = (short) StringHash.hash("US"), gb = (short) StringHash.hash("GB");
        DataStream ds = new DataStream(16);
        // Unlike the helpers, this Serializer is built with true. Tags 1 to 5 hold the descriptor,
        // the two items, the country codes, one byte per country, and two play orders, of which
        // the second has no indices.
        new Serializer(ds, true).writeTaggedObject((byte) 1, fields(1, new OptionListener[] {en},
                2, new OptionListener[] {cat, dog}, 3, new short[] {us, gb}, 4, new byte[] {0, 1},
                5, new OptionListener[] {first, new PlayOrder()}), false);
        PackBody pack = new PackBody();
        assertTrue(pack.readState(new DataStream(ds.toByteArray())));
        pack.setPreference("en", "GB");
        // For GB, position 0 gives dog, stored index 1, and position 1 gives cat, stored index 0.
        // The items therefore follow the first order {1, 0} and not the stored order.
        assertEquals("dog", QuestionFactory.getAllQuestion(pack.getNextPack()).getWord(0, null));
        assertEquals("cat", QuestionFactory.getAllQuestion(pack.getPackAt(1)).getWord(0, null));
        // An index of -1 maps to -1.
        assertEquals("none answered", -1, pack.indexOfPack(-1));
    }
}
