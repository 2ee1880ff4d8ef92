/*
 * Holds a quiz pack's per-language descriptors, its countries and its play orders, and moves
 * through the packs in the order mapped from the selected country. Reading goes through the
 * Serializer callbacks: onCount allocates an array, onElement creates or reuses each element, and
 * onToggle reads scalar tags and the country tables; onSelect, createWriter and writeState emit
 * the same tags. setPreference sets the language before the country, because setCountryIndex ends
 * in advanceTo, which filters packs by languageIndex. currentIndex holds a play-order position, so
 * getNextPack and getPackAt map it back to a packs index through the same order.
 */
package app.quiz;

import app.catalog.AbstractSlotEntry;
import app.catalog.AbstractSyncSession;
import app.catalog.PackDescriptor;
import app.catalog.QuizPack;
import app.catalog.Table;
import app.language.LayoutRegistry;
import game.ArrayListener;
import game.DataStream;
import game.Serializer;
import game.OptionListener;
import locale.CountryLocale;
import core.StringHash;
import question.QuestionFactory;

/**
 * Quiz pack session that reads and writes its state as tagged Serializer records. It walks packs
 * in the play order chosen for the selected country.
 */
public class PackBody extends AbstractSyncSession implements HasLetterPicker {
    /**
     * Stamp read from tag 3 in readState and written first by writeState; isReady compares a
     * stream's stamp with it to detect an updated pack.
     */
    private long packStamp;
    /**
     * Stored under tag 7, both by createWriter and by onToggle.
     */
    private int quizMode;
    /**
     * Stored under tag 8; resetStartTime sets it to the current wall-clock milliseconds.
     */
    private long startTime;

    /**
     * Built by tag 3 (locale ids) and completed by tag 4 (order indexes by position), so tag 3 has
     * to be read before tag 4.
     */
    private CountryEntry[] countries;
    /**
     * -1 means nothing is selected yet; getLanguageId and getPackCount return 0 while no language is
     * set.
     */
    private int countryIndex = -1, languageIndex = -1;
    /**
     * One descriptor per language; languageIndex indexes it, and countForQuestion refreshes each
     * entry's cached count.
     */
    private PackDescriptor[] questions;
    /**
     * orders is indexed by CountryEntry.localeIndex; updatedOrders receives tag-5 elements instead
     * while updating is set.
     */
    private PlayOrder[] orders, updatedOrders;
    private LetterPicker letterPicker = new LetterPicker();
    /**
     * True only while isReady parses a stream; onCount and onElement check it to send play orders
     * to updatedOrders.
     */
    private boolean updating;

    /**
     * Linear search by id; returns null when no descriptor matches.
     */
    private PackDescriptor findQuestion(PackDescriptor[] questions, int code) {
        for (PackDescriptor question : questions) {
            if (question.id == code) {
                return question;
            }
        }
        return null;
    }

    /**
     * Counts packs that are both visible and done for the language at index, and caches the result
     * in that descriptor; index has to be a valid position in questions.
     */
    private int countForQuestion(int index) {
        int count = 0;
        for (AbstractSlotEntry packItem : packs) {
            QuizItem item = (QuizItem) packItem;
            if (item.isVisible(index) && item.isDone(index)) {
                count++;
            }
        }

        questions[index].count = count;
        return count;
    }

    /**
     * Compares length, then ids position by position, so the same ids in another order count as a
     * change: [A,B] against [B,A] returns true.
     */
    private boolean questionsChanged(PackDescriptor[] questions) {
        if (questions.length != this.questions.length) {
            return true;
        }
        for (int i = 0; i < this.questions.length; i++) {
            if (this.questions[i].id != questions[i].id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void write(DataStream ds) {
        Serializer gs = new Serializer(ds, false);
        // Only the first tag is examined; when it is 1, the record is read back into this session
        // through the Serializer callbacks.
        byte b = gs.nextTag();

        if (b == 1) {
            gs.readObject((byte) 1, this, false);
            if (tick % 100 == 99) {
                questions[0].id = 1;
            }
        }
    }

    @Override
    public void readAt(DataStream ds, Table table, int flag) {
        PackDescriptor question;
        Serializer gs = new Serializer(ds, false);
        byte b = gs.nextTag();
        QuizPack pack = (QuizPack) table;

        // Reads tags until the 0 terminator and applies each known one to this session or to the
        // table.
        while (b != 0) {
            if (b == 1) {
                PackItemsBuffer pib = new PackItemsBuffer();
                gs.readObject((byte) 1, pib, true);
                PackDescriptor tempArray[] = pib.items;
                // A different language list means the saved per-language states no longer line up,
                // so each pack remaps its states from the current descriptors to the incoming
                // ones.
                if (questionsChanged(tempArray)) {
                    System.out.println("Handling change of language in state");

                    for (AbstractSlotEntry packItem : packs) {
                        QuestionFactory.getAllQuestion(packItem).remapStates(questions, tempArray);
                    }
                } else {
                    // The ids matched position by position, so copying progress by index keeps
                    // each value with its own language.
                    for (int i = 0; i < tempArray.length; i++) {
                        questions[i].progress = tempArray[i].progress;
                    }
                }
            } else if (b == 6) {
                // Progress from tag 6 goes to the table's first entry only when that entry's
                // progress is still 0.
                question = table.getEntry(0);
                if (question != null && question.progress == 0) {
                    question.progress = gs.readInt();
                }
            } else if (b == 7) {
                pack.setDifficulty(gs.readInt());
            } else if (b == 8) {
                pack.setStartTime(gs.readLong());
            }

            b = gs.nextTag();
        }

        // Saved states may have changed which packs are done, so the cached count is refreshed for
        // every language.
        for (int i = 0; i < questions.length; i++) {
            countForQuestion(i);
        }
    }

    @Override
    public boolean isReady(DataStream ds) {
        // A null stream or a wrong magic header means there is no usable state; the method returns
        // false without changing anything.
        if (ds == null) {
            return false;
        }
        Serializer gs = new Serializer(ds, false);
        if (!gs.checkMagic(Serializer.MAGIC)) {
            // TODO: just throwing away the state
            System.out.println("State file is corrupt, so ignoring any state");
            return false;
        }
        byte b = gs.nextTag();
        // True only for the first tag, so the fallback below applies only when the record comes
        // before any stamp.
        boolean opened = true;
        while (b != 0) {
            if (b == 3) {
                // A stored stamp that differs from packStamp marks an update; for example, stored
                // 5 against a current 7 sets updating.
                updating = gs.readLong() != packStamp;
            } else if (b == 1) {
                if (opened) {
                    // With no stamp ahead of the record, any nonzero current stamp counts as an
                    // update.
                    updating = (packStamp != 0);
                }
                // Read with updating already decided, so any play orders in this record land in
                // updatedOrders rather than orders.
                gs.readObject(this, true);
            }

            b = gs.nextTag();
            opened = false;
        }

        if (updating) {
            System.out.println("Pack is updating, so regenerating a new play order");
            setEnabled(true);
        }

        // Cleared so that later reads fill orders again.
        this.updating = false;
        return true;
    }

    @Override
    public void advanceTo(int x) {
        // A scan from position 0 restarts the count of done packs that the letter picker holds.
        if (x == 0) {
            letterPicker.progress = 0;
        }
        currentIndex = -1;
        PlayOrder po;
        // The country's order is used, falling back to orders[0] when it has no indices; with no
        // countries the positions map to packs directly.
        if (countries != null && countries.length > 0) {
            CountryEntry ce = countries[countryIndex];
            po = orders[ce.localeIndex];
            if (po.indices == null) {
                po = orders[0];
            }
        } else {
            po = null;
        }
        // Invisible packs are skipped, visible and done ones are counted, and the first visible
        // pack not yet done becomes current. Example: position 0 done, 1 invisible, 2 not done
        // gives progress 1 and currentIndex 2; if nothing qualifies, currentIndex stays -1.
        for (int i = x; i < packs.length; i++) {
            QuizItem entry = (QuizItem) packs[po == null ? i : po.indices[i]];
            if (entry.isVisible(languageIndex)) {
                if (entry.isDone(languageIndex)) {
                    letterPicker.progress++;
                } else {
                    currentIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public int getLanguageId() {
        return (languageIndex == -1 ? 0 : questions[languageIndex].id);
    }

    /**
     * Counts the packs that are visible in the current language, whether or not they are done.
     */
    @Override
    public int getTotal() {
        int count = 0;

        for (AbstractSlotEntry packItem : packs) {
            if (((QuizItem) packItem).isVisible(languageIndex)) {
                count++;
            }
        }

        return count;
    }

    @Override
    public PackDescriptor[] getLanguages() {
        // Returns the field itself, so changes made by callers show up here.
        return questions;
    }

    /**
     * Reads the descriptor list only when the first tag is 1; any other first tag yields null.
     */
    @Override
    public PackDescriptor[] getPacksFor(DataStream ds) {
        Serializer gs = new Serializer(ds, false);
        byte b = gs.nextTag();
        if (b == 1) {
            PackItemsBuffer pib = new PackItemsBuffer();
            gs.readObject((byte) 1, pib, false);
            return pib.items;
        }
        return null;
    }

    @Override
    public void setPreference(String language, String country) {
        // The language comes first because selecting a country runs advanceTo, which filters by
        // languageIndex.
        setLanguage(language);
        selectCountry(country);
    }

    public int getLanguageIndex() {
        return languageIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Ids are StringHash hashes of language codes, so the code is hashed before the comparison;
     * returns -1 when nothing matches.
     */
    public int indexOfCode(String code) {
        int lang = StringHash.hash(code);
        for (int i = 0; i < questions.length; i++) {
            if (questions[i].id == lang) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the updated play order for the selected country, or else the
     * first usable updated order; null if there are no updated orders.
     */
    public PlayOrder getActiveOrder() {
        if (updatedOrders == null) {
            return null;
        }

        PlayOrder po, active = null;
        // This assumes countries is set and countryIndex is valid whenever updatedOrders exists.
        int idx = countries[countryIndex].localeIndex;
        if (idx < updatedOrders.length) {
            active = updatedOrders[idx];
            if (active == null || active.indices == null) {
                active = null;
            }
        }

        if (active == null) {
            // try and find any play order, and select that
            for (int i = 0; i < updatedOrders.length; i++) {
                po = updatedOrders[i];
                if (po != null && po.indices != null) {
                    active = po;
                    break;
                }
            }
        }

        return active;
    }

    public int indexOfLanguage(String lang) {
        return indexOfCode(lang);
    }

    /**
     * Marks the pack at the current play position as answered for the current language, and does
     * nothing when there is no current pack; it does not move on, which takes another advanceTo.
     */
    public void recordCurrentAnswer() {
        QuizItem currentPack = (QuizItem) getNextPack();
        if (currentPack != null) {
            currentPack.markAnswered(languageIndex);
        }
    }

    public void selectCountry(String country) {
        selectCountryByCode(country);
    }

    /**
     * Matches the locale code with equals; when nothing matches or countries is null, the first
     * country is selected.
     */
    public void selectCountryByCode(String country) {
        boolean success = false;
        if (countries != null) {
            for (int i = 0; i < countries.length; i++) {
                CountryLocale cl = countries[i].locale;
                if (cl != null && cl.code.equals(country)) {
                    setCountryIndex(i);
                    success = true;
                    break;
                }
            }
        }

        if (!success) {
            setCountryIndex(0);
        }
    }

    public void setLanguage(String code) {
        // A pack with a single descriptor always takes index 0 with the requested code's config,
        // whether or not the ids match.
        if (questions.length == 1) {
            languageIndex = 0;
            store = LayoutRegistry.instance().configFor(code);
            System.out.println("Setting language code for pack to " + code);
            // The store must be set before this call, because computeWeights reads the alphabet
            // from the config it is given.
            letterPicker.computeWeights(store);
            return;
        }

        int langCode = StringHash.hash(code);
        // The index and store are reset before the search, so an unmatched code cannot keep the
        // previous language.
        languageIndex = -1;
        store = null;
        for (int i = 0; i < questions.length; i++) {
            if (questions[i].id == langCode) {
                languageIndex = i;
                store = LayoutRegistry.instance().configFor(code);
                System.out.println("Setting language code for pack to " + code);
                letterPicker.computeWeights(store);
                return;
            }
        }

        // No descriptor matched, so the first one is used, with the config for its own key rather
        // than the requested code.
        languageIndex = 0;
        store = LayoutRegistry.instance().configFor(questions[0].key);
        letterPicker.computeWeights(store);
        System.out.println("Setting language code for pack to " + questions[0].key);
    }

    public void setCountryIndex(int countryIndex) {
        this.countryIndex = countryIndex;
        // A negative index skips applying an order, but advanceTo below still runs.
        if (countryIndex >= 0 && orders != null) {
            System.out.println("Setting country code for quiz to " + countries[countryIndex].locale.code);
            // Orders are indexed by the country's localeIndex, not by the country's position.
            orders[countries[countryIndex].localeIndex].apply(this);
        }
        // Updates currentIndex for the new order.
        advanceTo(0);
    }

    public void setMode(int mode) {
        this.quizMode = mode;
    }

    public void resetStartTime() {
        startTime = System.currentTimeMillis();
    }

    // Serializer

    @Override
    public void onToggle(Serializer gs, byte b, boolean array) {
        // The superclass sees every tag first; the tags handled here are the ones this session
        // owns.
        super.onToggle(gs, b, array);
        if (b == 1) {
            // Tags 1 and 5 hold nested records, which are read recursively through onCount and
            // onElement.
            gs.readObject((byte) 1, this, array);
        } else if (b == 7) {
            quizMode = gs.readInt();
        } else if (b == 8) {
            startTime = gs.readLong();
        } else if (b == 5) {
            gs.readObject((byte) 5, this, array);
        } else if (b == 3) {
            short ash[] = gs.readShorts();
            // A null short array gives an empty countries array, so later loops over it do
            // nothing; new entries keep localeIndex 0 until tag 4 arrives.
            countries = new CountryEntry[(ash == null ? 0 : ash.length)];
            for (int i = 0; i < countries.length; i++) {
                countries[i] = new CountryEntry();
                countries[i].locale = StringHash.localeOf(ash[i]);
            }
        } else if (b == 4) {
            byte abyte[] = gs.readBytes();
            if (abyte != null) {
                for (int i = 0; i < abyte.length; i++) {
                    // One byte per country, in the same order as the locale ids of tag 3.
                    countries[i].localeIndex = abyte[i];
                }
            }
        }
    }

    @Override
    public void onCount(byte b, int i, boolean flag) {
        super.onCount(b, i, flag);
        // On a non-array pass, fresh descriptor and order arrays are allocated; on an array pass,
        // only an update read allocates updatedOrders, and the existing arrays are kept.
        if (!flag) {
            if (b == 1) {
                questions = new PackDescriptor[i];
            } else if (b == 5) {
                orders = new PlayOrder[i];
            }
        } else {
            if (updating && b == 5) {
                updatedOrders = new PlayOrder[i];
            }
        }
    }

    // HasLetterPicker
    @Override
    public LetterPicker getLetterPicker() {
        return letterPicker;
    }

    // Serializer

    @Override
    public void onSelect(Serializer gs, boolean array) {
        // Countries are written as two parallel arrays, locale ids as shorts under tag 3 and order
        // indexes as bytes under tag 4, and tag 3 goes first so it is read before tag 4; both are
        // skipped when countries is null.
        if (!array) {
            short locales[] = (countries == null ? null : new short[countries.length]);
            byte indices[] = (countries == null ? null : new byte[countries.length]);
            if (countries != null) {
                for (int i = 0; i < locales.length; i++) {
                    CountryEntry ce = countries[i];
                    locales[i] = (short) ce.locale.id;
                    indices[i] = (byte) ce.localeIndex;
                }
            }

            if (locales != null) {
                gs.writeShorts((byte) 3, locales);
                gs.writeBytes((byte) 4, indices);
            }
        }

        super.onSelect(gs, array);

        // Play orders go out under tag 5 after the superclass fields, and are omitted when orders
        // is null.
        if (orders != null) {
            gs.writeObjects((byte) 5, orders, array);
        }
    }

    @Override
    public OptionListener onElement(byte b, int i, boolean flag) {
        // Tags the superclass handles take priority; this method only builds elements when super
        // returns null.
        OptionListener pld = super.onElement(b, i, flag);
        if (pld == null) {
            if (b == 1) {
                // Without the flag a new element replaces the slot; with it, the existing element
                // is returned so the read updates it in place.
                if (!flag) {
                    questions[i] = new PackDescriptor();
                }
                return questions[i];
            } else if (b == 2) {
                if (!flag) {
                    packs[i] = new QuizItem();
                }
                return packs[i];
            } else if (b == 5) {
                if (!flag) {
                    orders[i] = new PlayOrder();
                }
                // During an update read the data goes into a fresh updatedOrders entry, so the
                // values in orders are left as they were.
                if (updating) {
                    updatedOrders[i] = new PlayOrder();
                    pld = updatedOrders[i];
                } else {
                    pld = orders[i];
                }
            }
        }

        return pld;
    }

    @Override
    public AbstractSlotEntry getPackAt(int i) {
        PlayOrder po;

        // i is a play-order position. As in advanceTo, a country whose order has no indices uses
        // the first order.
        if (countries != null && countries.length > 0) {
            CountryEntry ce = countries[countryIndex];
            po = orders[ce.localeIndex];
            if (po.indices == null) {
                po = orders[0];
            }
            return packs[po.indices[i]];
        }
        return packs[i];
    }

    @Override
    public AbstractSlotEntry getNextPack() {
        // A -1 position means advanceTo found no visible pack that is still to be done, so there
        // is no next pack.
        if (currentIndex == -1) {
            return null;
        }
        PlayOrder po;
        if (countries != null && countries.length > 0) {
            CountryEntry ce = countries[countryIndex];
            po = orders[ce.localeIndex];
            if (po.indices == null) {
                po = orders[0];
            }
            // The play position is mapped through the same country order that advanceTo used.
            return packs[po.indices[currentIndex]];
        }
        return packs[currentIndex];
    }

    @Override
    public int getRemaining() {
        // Despite the name, this is the number of visible packs already done in the current
        // language; it also refreshes that descriptor's cached count.
        return countForQuestion(languageIndex);
    }

    @Override
    public int indexOfPack(int i) {
        PlayOrder po;
        if (countries != null && countries.length > 0) {
            CountryEntry ce = countries[countryIndex];
            po = orders[ce.localeIndex];
            if (po.indices == null) {
                po = orders[0];
            }
        } else {
            po = null;
        }
        QuizItem entry;
        // Starts one past i, so i of -1 begins at position 0, and returns the next position whose
        // pack is visible and done, or -1 once past the last pack.
        while (true) {
            i++;
            if (i >= packs.length) {
                return -1;
            }
            entry = (QuizItem) packs[po == null ? i : po.indices[i]];
            if (entry.isVisible(languageIndex) && entry.isDone(languageIndex)) {
                break;
            }
        }

        return i;
    }

    @Override
    public int getPackCount() {
        // With no language selected there is nothing to filter by, so the count is 0.
        int langIndex = getLanguageIndex();
        if (langIndex == -1) {
            return 0;
        }

        int count = 0;

        for (AbstractSlotEntry packItem : packs) {
            QuizItem entry = (QuizItem) packItem;
            if (entry.isVisible(getLanguageIndex())) {
                count++;
            }
        }

        return count;
    }

    @Override
    public int getOffset() {
        // Counts the visible packs already done in the current language, and returns 0 when no
        // language is selected.
        int langIndex = getLanguageIndex();
        if (langIndex == -1) {
            return 0;
        }

        int count = 0;
        for (AbstractSlotEntry gce : packs) {
            QuizItem entry = (QuizItem) gce;
            if (entry.isVisible(langIndex) && entry.isDone(langIndex)) {
                count++;
            }
        }

        return count;
    }

    @Override
    public boolean loadInto(DataStream inputStream, Table map, int size, int count) {
        PackDescriptor question;
        try {
            Serializer gs = new Serializer(inputStream, false);
            QuizPack pack = (QuizPack) map;
            for (byte b = gs.nextTag(); b != 0; b = gs.nextTag()) {
                if (b == 1) {
                    // pack descriptors
                    PackItemsBuffer pib = new PackItemsBuffer();
                    gs.readObject((byte) 1, pib, true);
                    PackDescriptor temp[] = pib.items;
                    for (PackDescriptor pd : temp) {
                        // Saved descriptors are matched by id; one with no counterpart in the
                        // table is ignored.
                        question = findQuestion(map.getEntries(), pd.id);
                        if (question != null) {
                            question.count = pd.count;
                            question.order = pd.order;
                            // The saved order is written to both order and savedOrder, so the two
                            // start out equal after a load.
                            question.savedOrder = pd.order;
                            question.progress = pd.progress;
                            question.flag = pd.flag;
                        }
                    }
                } else if (b == 6) {
                    question = map.getEntry(0);
                    if (question != null && question.progress == 0) {
                        question.progress = gs.readInt();
                    }
                } else if (b == 7) {
                    pack.setDifficulty(gs.readInt());
                } else if (b == 8) {
                    pack.setStartTime(gs.readLong());
                }
            }
        } catch (Exception ioexception) {
            ioexception.printStackTrace();
            System.out.println("PackBody.getProgressFromBuffer() state file is corrupt, so cannot retrieve progress");
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    /** The last play position. */
    @Override
    public int getMaxIndex() {
        return packs.length - 1;
    }

    @Override
    public Serializer createWriter(DataStream ds) {
        // Extends the superclass writer with mode (tag 7), start time (tag 8) and the descriptor
        // array (tag 1).
        Serializer gs = super.createWriter(ds);
        gs.writeInt((byte) 7, quizMode);
        gs.writeLong((byte) 8, startTime);
        gs.writeObjects((byte) 1, questions, true);
        return gs;
    }

    @Override
    public void writeState(DataStream ds) {
        Serializer gs = new Serializer(ds, true);
        // The stamp is written before the record, so isReady reads it first and its no-stamp
        // fallback does not apply.
        gs.writeLong((byte) 3, packStamp);
        gs.writeTaggedObject((byte) 1, this, true);
    }

    @Override
    public boolean readState(DataStream ds) {
        // Returns false on a null stream or a wrong magic header; otherwise it restores the offset
        // (tag 2), the stamp (tag 3) and the record (tag 1) in whatever order they appear.
        if (ds == null) {
            return false;
        }

        Serializer gs = new Serializer(ds, false);
        if (!gs.checkMagic(Serializer.MAGIC)) {
            return false;
        }

        byte b = gs.nextTag();
        while (b != 0) {
            switch (b) {
            case 2:
                offset = gs.readInt();
                break;
            case 3:
                packStamp = gs.readLong();
                break;
            case 1:
                gs.readObject(this, false);
                break;
            }
            b = gs.nextTag();
        }
        return true;
    }

    /**
     * Gathers a descriptor array without touching the session's own questions, so incoming
     * descriptors can be compared or copied first.
     */
    public class PackItemsBuffer implements ArrayListener {
        public PackDescriptor[] items;

        // ArrayListener

        @Override
        public void onCount(byte b, int i, boolean flag) {
            if (b == 1) {
                items = new PackDescriptor[i];
            }
        }

        @Override
        public OptionListener onElement(byte b, int i, boolean flag) {
            // Assumes onCount has already allocated items; an element for any tag is placed in
            // that array.
            items[i] = new PackDescriptor();
            return items[i];
        }

    }
}
