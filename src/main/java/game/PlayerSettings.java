/*
 * Persists player preferences, current-game progress, purchases and high scores in the inherited
 * prefs store, and builds entries for the settings screens. Keys are strings built from
 * globalPrefix, gamePrefix, commonPrefix() or no prefix at all, and each getter must use the same
 * key and value type as its setter, such as putLong with getLong for the daily awards count. The
 * HighScores object is mirrored in prefs: saveHighScore writes a ranking after each accepted
 * score, and loadHighScores, run from applyLanguage and prepareState, reads every ranking back.
 * Some setters flush at once while others leave their writes unflushed. Subclasses supply the
 * timing, pack, flags and header settings.
 */
package game;

import app.catalog.Header;
import app.catalog.HighScores;
import app.catalog.Ranking;
import app.catalog.Shelf;
import app.catalog.Slot;
import app.game.view.AppHolder;
import app.game.view.TermsPrivacyHelper;
import codec.IntListCodec;
import config.AppState;
import config.GameConfig;
import core.Services;
import core.StringHash;
import input.touch.Color;
import pack.PackRecord;
import core.Analytics;
import core.Colors;
import core.DeviceInfo;
import resources.LanguageIds;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Player preferences and current game state. Global keys use the global prefix,
 * current game keys use the game prefix.
 */
public abstract class PlayerSettings extends PreferenceKeys
  {
  /**
   * Allowed page sizes in ascending order, from 8 to 60.
   */
  public static final int pageSizes[] = {8, 10, 11, 12, 14, 15, 16, 18, 20, 21, 22, 24, 26, 28, 30, 32, 36, 40, 45, 50, 60};
  /**
   * Replaced by a new empty set in reset, so callers still holding the object from getHighScores
   * keep the old one.
   */
  protected HighScores highScores;
  /**
   * Matched by index with colourNames; slots 4 and 5 stay null until the constructor builds them
   * through Analytics.
   */
  public Color colours[] =
    {
    Colors.BLACK,
    Colors.WHITE,
    Colors.ICE,
    Colors.BLUE,
    /* chestnut */null,
    /* gold */null,
    Colors.GREY,
    Colors.CREAM,
    Colors.YELLOW,
    Colors.GREEN
    };    
  public String colourNames[] =
    {
    "black",
    "white",
    "ice",
    "blue",
    "chestnut",
    "gold",
    "grey",
    "cream",
    "yellow",
    "green"
    };
  
  public abstract void setStartTime(long st);
  
  public abstract void setGameNumber(int number);
  
  public abstract void setPackId(int id);
  
  public abstract void onGameSaved();
  
  public abstract void onGameLoaded();
  
  public PlayerSettings(String saveName)
    {
    super(saveName);
    // Starts empty; stored scores are only read in by loadHighScores.
    highScores = HighScores.create();
    
    // Fills the two null slots, chestnut and gold by colourNames, from four component values each.
    colours[4] = Analytics.instance.colour(255, 176, 126, 89);
    colours[5] = Analytics.instance.colour(255, 212, 175, 55);
    }
  
  /**
   * Writes one value as two masked global ints so readChecksumPair can check them against each
   * other: each word is (value + offset) * multiplier, then XORed with a fixed constant. With
   * value 5, offsets 237 and 173 and multipliers 499 and 283, the words before XOR are 242 * 499 =
   * 120758 and 178 * 283 = 50374. Nothing is flushed here.
   */
  private void storeChecksumPair(String which1, String which2, int w1, int checksum2, int checksum1, int checksum3, int checksum22)
    {
    prefs.putInt(PreferenceKeys.globalPrefix + which1, (w1 + checksum2) * checksum1 ^ 0x106d643d);
    prefs.putInt(PreferenceKeys.globalPrefix + which2, (w1 + checksum3) * checksum22 ^ 0x332d3055);
    }

  /**
   * Saves the ids of every pack with at least one owned item across all shelves, taking each
   * shelf's display list for the given flag, as one IntListCodec string under a global key that
   * loadChecksums reads back. Nothing is flushed here.
   */
  private void storeChecksumList(String which, boolean display)
    {
    final ArrayList checksums = new ArrayList();
    for (Object s : Shelf.getAll())
      for (PackRecord p : (ArrayList<PackRecord>) ((Shelf) s).getDisplayList(display))
        if (p.getOwnedCount() > 0)
          checksums.add(p.getId());
    
    // Unboxes the ids into the int array the codec takes; with no owned packs the array is empty.
    final int pofArray[] = new int[checksums.size()];
    for (int i=0; i < checksums.size(); i++)
      pofArray[i] = (Integer) checksums.get(i);
    
    prefs.putString(PreferenceKeys.globalPrefix + which, IntListCodec.encode(pofArray));
    }
  
  /**
   * Gives the game name lowercased with a trailing dot when the config uses prefixes, e.g.
   * "Sudoku" becomes "sudoku.", otherwise the empty string, which leaves keys unprefixed.
   */
  public static String keyPrefix(GameConfig g, String game)
    {
    return g.hasPrefix() ? game.toLowerCase() + "." : "";
    }
  
  /**
   * Reads a list saved by storeChecksumList and echoes it to standard output, e.g. ids 3 and 7
   * print as Persisted Packs Purchased = [3,7]; a missing key prints [] and returns an empty array
   * rather than null.
   */
  private int[] loadChecksums(String which)
    {
    final String globalChecksums = prefs.getString(PreferenceKeys.globalPrefix + which, null);
    if (globalChecksums == null)
      {
      System.out.println("Persisted Packs Purchased = []");
      return new int[0];
      }
    else
      {
      final int[] temp = IntListCodec.decode(globalChecksums);
      System.out.print("Persisted Packs Purchased = [");
      boolean first = true;
      for (int i : temp)
        {
        if (first)
          first = false;
        else
          System.out.print(',');
        System.out.print(i);
        }
      System.out.println("]");
      return temp;
      }
    }
  
  /**
   * Both branches give the same key when gamePrefix is empty, as in the other current-game
   * getters; a missing value reads as difficulty 0.
   */
  public int getGameDifficulty()
    {
    return prefs.getInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.gameDifficulty" : "currentGame.gameDifficulty", 0);
    }
  
  public int getCurrentGameId()
    {
    return getGameId(gamePrefix);
    }
  
  public int getGameId(String game)
    {
    // Stored as a long and narrowed to int, keeping only the low 32 bits; 0 when missing. The
    // prefix is a parameter so other games' ids can be read too.
    return (int) prefs.getLong(game.length() > 0 ? game + "currentGame.gameId" : "currentGame.gameId", 0);
    }
  
  /**
   * Returns null, not an empty list, when the key is missing. Every non-empty comma-separated part
   * must parse as an integer or parseInt throws; an empty list is stored as "" and reads back empty.
   */
  public ArrayList loadIntList(String which)
    {
    final String result = prefs.getString(which, null);
    if (result != null)
      {
      final ArrayList messages = new ArrayList();
      final String messageIds[] = result.split(",");
      for (int i=0; i<messageIds.length; i++)
        if (messageIds[i].length() > 0)
          messages.add(Integer.parseInt(messageIds[i]));
      return messages;
      }
    else
      return null;
    }
  
  public int getGameNumInPack()
    {
    return prefs.getInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.gameNumInPack" : "currentGame.gameNumInPack", 0);
    }

  /**
   * Turns a comma list of 1-based indexes into flags, e.g. "2,5" with a count of 5 sets slots 2
   * and 5 of a six-slot array; a null or empty template falls back to the default list, which
   * leaves out 14 and 18.
   */
  public boolean[] parseEnabledIndices(String fromTemplate, int indexCount)
    {
    if (fromTemplate == null || fromTemplate.length() == 0)
      fromTemplate = "1,2,3,4,5,6,7,8,9,10,11,12,13,15,16,17,19,20,21,22";
    final String s_flags[] = fromTemplate.split(",");
    // The array has one slot per index plus the unused zero slot, so an index above
    // indexCount throws. The default list needs a count of at least 22. Empty parts, as in
    // "1,,3", are skipped.
    final boolean i_flags[] = new boolean[indexCount + 1];
    for (int i=0; i<s_flags.length; i++)
      if (s_flags[i].length() > 0)
        i_flags[Integer.parseInt(s_flags[i])] = true;
    return i_flags;
    }
  
  public abstract boolean[] getFlags();
  
  public int getGameTime()
    {
    return prefs.getInt(gamePrefix + "currentGame.gameTime", 0);
    }
  
  /**
   * The four constants must match those in getWordEncodingValue or the stored value no longer
   * decodes.
   */
  public void saveWordChecksums(int encodingPairValue)
    {
    storeChecksumPair("wordEncoding", "letterList", encodingPairValue, 237, 499, 173, 283);
    prefs.flush();
    }

  /**
   * Undoes storeChecksumPair on both words and returns the value only when the two agree:
   * Integer.MIN_VALUE when neither key holds a non-zero word, 0 when the halves disagree.
   * Continuing the example, 120758 / 499 - 237 and 50374 / 283 - 173 both give 5. The round trip
   * holds only while (value + offset) * multiplier stays inside int range, which with 237 and 499
   * means values up to about 4.3 million.
   */
  public int readChecksumPair(String which1, String which2, int checksum2, int checksum1, int checksum3, int checksum22)
    {
    final int word1 = prefs.getInt(PreferenceKeys.globalPrefix + which1, 0);
    final int word2 = prefs.getInt(PreferenceKeys.globalPrefix + which2, 0);
    // A pair of zeros is treated as never written.
    if (word1 != 0 || word2 != 0)
      {
      int check = ((word1 ^ 0x106d643d) / checksum1 - checksum2);
      if (check == ((word2 ^ 0x332d3055) / checksum22 - checksum3))
        return check;
      else
        return 0;
      }
    return Integer.MIN_VALUE;
    }
  
  public int getCurrentItemsFound()
    {
    return getItemsFound(gamePrefix);
    }
  
  /**
   * Sorts the caller's list in place and then writes it comma-joined and flushes, e.g. [3, 1, 2]
   * is stored as "1,2,3"; every element must be an Integer or the cast throws.
   */
  public void storeIntList(String which, ArrayList list)
    {
    Collections.sort(list);
    final StringBuilder state = new StringBuilder();
    for (int i=0; i<list.size(); i++)
      {
      if (i != 0)
        state.append(",");
      state.append(Integer.toString((Integer) list.get(i)));
      }
    prefs.putString(which, state.toString());
    prefs.flush();
    }

  public int getItemsFound(String game)
    {
    return prefs.getInt(game.length() > 0 ? game + "currentGame.items_found" : "currentGame.items_found", 0);
    }
  
  public int getCurrentItemsToFind()
    {
    return getItemsToFind(gamePrefix);
    }
  
  public void saveSpecialChecksums()
    {
    // Uses the display list for flag false; saveSpecialChecksums2 stores the list for flag true
    // under its own key.
    storeChecksumList("specialChecksums", false);
    }

  public int getItemsToFind(String game)
    {
    return prefs.getInt(game.length() > 0 ? game + "currentGame.items_to_find" : "currentGame.items_to_find", 0);
    }
  
  public void saveSpecialChecksums2()
    {
    storeChecksumList("specialChecksums2", true);
    }

  public long getLastPlayedTime()
    {
    final long res = prefs.getLong(gamePrefix.length() > 0 ? gamePrefix + "currentGame.lastPlayedTime" : "currentGame.lastPlayedTime", 0);
    // A missing or zero time is reported as now, so callers never see 0.
    return res == 0 ? System.currentTimeMillis() : res;
    }
  
  /**
   * Writes the four purchase fields under the global prefix plus the pack id and a dot, e.g. pack
   * 12 gives keys ending in 12.trans_id, which getPurchase reads back; flushed at once.
   */
  public void storePurchase(PurchaseRecord pr)
    {
    final String base = PreferenceKeys.globalPrefix + pr.packId + (".");
    prefs.putString(base + "trans_id", pr.transactionId);
    prefs.putString(base + "reason", pr.reason);
    prefs.putString(base + "price_paid", pr.pricePaid);
    prefs.putLong(base + "purchase_time_stamp", pr.timeStamp);
    prefs.flush();
    }
  
  public int getNumDailyAwards()
    {
    // Written with putLong by setNumDailyAwards, so it is read as a long and narrowed.
    return (int) prefs.getLong(gamePrefix.length() > 0 ? gamePrefix + "num_daily_awards" : "num_daily_awards", 0);
    }
  
  /**
   * Splits the pending products into four parallel global strings: ids and amounts through
   * IntListCodec, then one character per product for isReal (A or W) and one for the category.
   * getTempChecksums rebuilds products by position across all four, so they must be written
   * together. Nothing is flushed here.
   */
  public void storeTempChecksums(ArrayList tempFiles)
    {
    int t1[] = new int[tempFiles.size()],
        t2[] = new int[tempFiles.size()];
    final StringBuilder t3 = new StringBuilder(), t4 = new StringBuilder();
    for (int i=0; i<t1.length; i++)
      {
      UnackedProduct f = (UnackedProduct) tempFiles.get(i);
      t1[i] = f.productId;
      t2[i] = f.amount;
      t3.append(f.isReal ? "A" : "W");
      String fts = f.category;
      // Only the category's first character is kept, so "GAME" is kept as G; a null or empty
      // category is stored as P and comes back as PACK.
      if (fts != null && fts.length() > 0)
        t4.append(f.category.charAt(0)); // P=pack temp file, G=game temp file
      else
        t4.append("P");
      }
    final String ts1 = IntListCodec.encode(t1);
    final String ts2 = IntListCodec.encode(t2);
    prefs.putString(PreferenceKeys.globalPrefix + "tempChecksums1", ts1);
    prefs.putString(PreferenceKeys.globalPrefix + "tempChecksums2", ts2);
    prefs.putString(PreferenceKeys.globalPrefix + "tempChecksums3", t3.toString());
    prefs.putString(PreferenceKeys.globalPrefix + "tempChecksums4", t4.toString());
    }
  
  public int getTutorialRefusals()
    {
    return prefs.getInt(PreferenceKeys.globalPrefix + "tutorial_refusals", 0);
    }
  
  public void storeWorkingData(int pofArray[])
    {
    final String temp = IntListCodec.encode(pofArray);
    prefs.putString(PreferenceKeys.globalPrefix + "workingData1", temp);
    }
  
  /**
   * -1 when no pack is stored, unlike the 0 default of the other current-game getters.
   */
  public int getCurrentPackId()
    {
    return (int) prefs.getLong(gamePrefix.length() > 0 ? gamePrefix + "currentGame.packId" : "currentGame.packId", -1);
    }
  
  /**
   * Joins the reasons with commas and no escaping, so a reason that itself holds a comma reads
   * back from getReasons as two entries; nothing is flushed.
   */
  public void storeReasons(ArrayList reasonText)
    {
    final StringBuilder state = new StringBuilder();
    for (int i=0; i<reasonText.size(); i++)
      {
      if (i != 0)
        state.append(',');
      state.append((String) reasonText.get(i));
      }
    prefs.putString(PreferenceKeys.globalPrefix + "reasons", state.toString());
    }
  
  public int getPackViewFilter()
    {
    // Defaults to 4, which setPackViewFilter reports as work.
    return prefs.getInt(gamePrefix + "pack_view_filter", 4);
    }
  
  /**
   * Both values are written and flushed together; the getters treat an empty string as missing,
   * which is how clearExtraChecksums blanks them.
   */
  public void storeExtraChecksums(String append1, String append2)
    {
    prefs.putString(PreferenceKeys.globalPrefix + "extraChecksums1", append1);
    prefs.putString(PreferenceKeys.globalPrefix + "extraChecksums2", append2);
    prefs.flush();
    }
  
  public int getParTime()
    {
    return prefs.getInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.parTime" : "currentGame.parTime", 0);
    }
  
  /**
   * Submits the score and, when submit returns a non-negative result, rewrites the whole ranking
   * for that difficulty: each slot's score and packed stamp under high_score.<difficulty>.<index>,
   * then the insertion count and slot count, and flushes. These keys carry no prefix. The result
   * of submit is returned unchanged, and a negative one means nothing was written.
   */
  public int saveHighScore(int difficulty, int newScore)
    {
    final int n = highScores.submit(difficulty, newScore);
    if (n >= 0)
      {
      int count = 0;
      final Ranking rank = highScores.getRanking(difficulty);
      final Slot scoreStamps[] = rank.getSlots();
      // Stops at the first empty slot, so count holds the number of slots written before it.
      for (int p=0; p < scoreStamps.length; p++)
        {
        final Slot sp = scoreStamps[p];
        if (sp == null)
          break;
        else
          {
          prefs.putInt("high_score." + difficulty + "." + count, sp.score);
          prefs.putInt("high_score." + difficulty + "." + count + ".when", sp.stamp.getPacked());
          count++;
          }
        }
      // num tells loadHighScores how many slots to read back.
      prefs.putInt("high_score." + difficulty + ".num_games", rank.getInsertions());
      prefs.putInt("high_score." + difficulty + ".num", count);
      prefs.flush();
      }
    return n;
    }
  
  public int getPenaltyTimeAdded()
    {
    return prefs.getInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.penalty_time_added" : "currentGame.penalty_time_added", 0);
    }
  
  public String getExtraChecksums2()
    {
    final String check2 = prefs.getString(PreferenceKeys.globalPrefix + "extraChecksums2", null);
    // Returns null for both a missing and an empty value.
    return (check2 != null && check2.length() > 0) ? check2 : null;
    }
  
  public void setGameSource(boolean one)
    {
    // Stored as the string "1" or "2", which isGameSourceOne parses.
    prefs.putString(gamePrefix.length() > 0 ? gamePrefix + "preferences.gameSource" : "preferences.gameSource", one ? "1" : "2");
    }
  
  public String getExtraChecksums1()
    {
    String check1 = prefs.getString(PreferenceKeys.globalPrefix + "extraChecksums1", null);
    return (check1 != null && check1.length() > 0) ? check1 : null;
    }
  
  public int getPlayerReit()
    {
    return prefs.getInt(gamePrefix.length() > 0 ? gamePrefix + "player_reit" : "player_reit", 0);
    }
  
  public void setCurrentItemsFound(int items_found)
    {
    prefs.putInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.items_found" : "currentGame.items_found", items_found);
    }
  
  public int[] getSpecialChecksums2()
    {
    return loadChecksums("specialChecksums2");
    }
  
  public void setNumDailyAwards(int daily_awards)
    {
    prefs.putLong(gamePrefix.length() > 0 ? gamePrefix + "num_daily_awards" : "num_daily_awards", daily_awards);
    }
  
  public void setPlayerReit(int reit)
    {
    prefs.putInt(gamePrefix.length() > 0 ? gamePrefix + "player_reit" : "player_reit", reit);
    }
  
  public int[] getSpecialChecksums()
    {
    return loadChecksums("specialChecksums");
    }
  
  public void setNewVersionSeenTime(long tm)
    {
    prefs.putLong(PreferenceKeys.globalPrefix + "new_version_seen_time", tm);
    }
  
  public void setDoId(long do_id)
    {
    prefs.putLong(PreferenceKeys.globalPrefix + "do_id", do_id);
    }
  
  /**
   * Loads the high scores first, then sets the header title from the stored language code, default
   * en, and its info from the stored country code and its StringHash, defaulting to
   * AppState.defaultCountryCode.
   */
  public void applyLanguage(Header rs)
    {
    loadHighScores();
    final String lc = prefs.getString(gamePrefix.length() > 0 ? gamePrefix + "currentGame.langCode" : "currentGame.langCode", "en");
    rs.setTitle(lc);
    final String cc = prefs.getString(gamePrefix.length() > 0 ? gamePrefix + "currentGame.countryCode" : "currentGame.countryCode", AppState.defaultCountryCode);
    rs.setInfo(StringHash.hash(cc), cc);
    }
  
  /**
   * Kept per game through gamePrefix, unlike do_id and ec_id, which use the global prefix.
   */
  public void setExId(long ex_id)
    {
    prefs.putLong(gamePrefix + "ex_id", ex_id);
    }
  
  public Header applyDefaultLocale(Header rs)
    {
    // Ignores stored values and returns the same header for chaining.
    rs.setInfo(AppState.defaultCountry, AppState.defaultCountryCode);
    return rs;
    }
  
  public void setEcId(long ec_id)
    {
    prefs.putLong(PreferenceKeys.globalPrefix + "ec_id", ec_id);
    }
 
  public void setUserMessagesViewed(ArrayList messagesViewed)
    {
    // Goes through storeIntList, so the caller's list is sorted in place and the write is flushed.
    storeIntList(PreferenceKeys.globalPrefix + "user_messages_viewed", messagesViewed);
    }
  
  public void setVersionHappyToSkip(String version)
    {
    prefs.putString(PreferenceKeys.globalPrefix + "version_happy_to_skip", version);
    }
  
  public abstract Header getSettings(boolean startup);
  
  public PurchaseRecord getPurchase(int packId)
    {
    // Converts the id to a string so both overloads share the same keys.
    return getPurchase(Integer.toString(packId));
    }
  
  public PurchaseRecord getPurchase(String packId)
    {
    final String base = PreferenceKeys.globalPrefix + packId + (".");
    final String transactionId = prefs.getString(base + "trans_id", null);    
    // The transaction id alone decides whether a purchase exists; without it null is returned even
    // if other fields are stored, while other missing fields come back null or 0.
    if (transactionId == null)
      return null;
    final String reason = prefs.getString(base + "reason", null);
    final String pricePaid = prefs.getString(base + "price_paid", null);
    final long purchaseTimeStamp = prefs.getLong(base + "purchase_time_stamp", 0);
    return new PurchaseRecord(packId, transactionId, reason, pricePaid, purchaseTimeStamp);
    }
  
  public void initButtonColor()
    {
    // Writes Green only while no colour is stored, so a chosen colour is never overwritten; no
    // flush here.
    if (prefs.getString(PreferenceKeys.globalPrefix + "preferences.buttonColor", null) == null)
      prefs.putString(PreferenceKeys.globalPrefix + "preferences.buttonColor", "Green"); // Set default colour to green if not already set
    }
  
  public long getNewVersionSeenTime()
    {
    return prefs.getLong(PreferenceKeys.globalPrefix + "new_version_seen_time", 0);
    }
  
  public void setDoNotConfirmHintUse(boolean v)
    {
    prefs.putBoolean(PreferenceKeys.globalPrefix + "preferences.doNotConfirmHintUse", v);
    }
  
  public long getDoId()
    {
    return prefs.getLong(PreferenceKeys.globalPrefix + "do_id", 0);
    }
  
  public void setGameStarted()
    {
    prefs.putBoolean(gamePrefix.length() > 0 ? gamePrefix + "currentGame.game_started" : "currentGame.game_started", true);
    }
  
  public long getExId()
    {
    return prefs.getLong(gamePrefix + "ex_id", 0);
    }
  
  public void setHasOpenedCurrency()
    {
    prefs.putBoolean(PreferenceKeys.globalPrefix + "has_opened_currency", true);
    prefs.flush();
    }
  
  public long getEcId()
    {
    return prefs.getLong(PreferenceKeys.globalPrefix + "ec_id", 0);
    }
  
  public void setHasOpenedPackMenu()
    {
    prefs.putBoolean(PreferenceKeys.globalPrefix + "has_opened_pack_menu", true);
    prefs.flush();
    }
  
  /**
   * Rebuilds the list written by storeTempChecksums, reading position i of all four stored
   * strings: A marks isReal, and a category character of P or G maps to PACK or GAME while any
   * other character gives null. With no stored ids the result is an empty list.
   */
  public ArrayList getTempChecksums()
    {
    final ArrayList results = new ArrayList();
    final String tempChecksums = prefs.getString(PreferenceKeys.globalPrefix + "tempChecksums1", null);
    if (tempChecksums == null)
      return results;
    
    final int checks1[] = IntListCodec.decode(tempChecksums),
              checks2[] = IntListCodec.decode(prefs.getString(PreferenceKeys.globalPrefix + "tempChecksums2", null));
    final String
      anchors = prefs.getString(PreferenceKeys.globalPrefix + "tempChecksums3", null),
      fileTypes = prefs.getString(PreferenceKeys.globalPrefix + "tempChecksums4", null);
    for (int i=0; i<checks1.length; i++)
      {
      final String type = fileTypes != null ? ((fileTypes.charAt(i) == 'P') ? "PACK" : ((fileTypes.charAt(i) == 'G') ? "GAME" : null)) : null;
      results.add(new UnackedProduct(checks1[i], checks2[i], anchors.charAt(i) == 'A', type));
      }      
    return results;
    }
  
  public void setIosConsentDealtWith(boolean v)
    {
    prefs.putBoolean(PreferenceKeys.globalPrefix + "preferences.iosConsentDealtWith", v);
    }
  
  public int[] getWorkingData()
    {
    final String stored = prefs.getString(PreferenceKeys.globalPrefix + "workingData1", null);
    if (stored != null)
      return IntListCodec.decode(stored);
    // A missing key gives an empty array, never null.
    return new int[0];
    }
  
  /**
   * Stores and flushes the mode, then tags analytics with its name: 2 is shop, 4 is work and any
   * other value is done.
   */
  public void setPackViewFilter(int viewMode)
    {
    prefs.putInt(gamePrefix + "pack_view_filter", viewMode);
    prefs.flush();
    final String f = viewMode == 2 ? "shop" : viewMode == 4 ? "work" : "done";
    Analytics.instance.getEventLog().setProperty("filter", f);
    }
  
  public ArrayList getReasons()
    {
    final ArrayList reasonText = new ArrayList();
    final String rt = prefs.getString(PreferenceKeys.globalPrefix + "reasons", null);
    // Missing or empty text gives an empty list rather than null.
    if (rt != null && rt.length() != 0)
      {
      final String reasons[] = rt.split(",");
      for (String r : reasons)
        reasonText.add(r);
      }
    return reasonText;
    }

  /**
   * Only tags analytics; the stored value is written by setPackZoomView, which calls this after
   * flushing.
   */
  public void setZoomView(boolean value)
    {
    Analytics.instance.getEventLog().setProperty("zoom", value ? "big" : "small");
    }
  
  public ArrayList getUserMessagesViewed()
    {
    return loadIntList(PreferenceKeys.globalPrefix + "user_messages_viewed");
    }
  
  public void setPackZoomView(boolean value)
    {
    prefs.putBoolean(gamePrefix + "pack_zoom_view", value);
    prefs.flush();
    setZoomView(value);
    }
  
  /** @return Null if no version to skip has been stored */
  public String getVersionHappyToSkip()
    {
    return prefs.getString(PreferenceKeys.globalPrefix + "version_happy_to_skip", null);
    }
  
  public void setRemoteAccountDisabled(boolean value)
    {
    prefs.putBoolean(PreferenceKeys.globalPrefix + "remoteAccountDisabled", value);
    }
  
  public void addHintOption(OptionGroup options)
    {
    // The checkbox uses the same key as doNotConfirmHintUse and setDoNotConfirmHintUse.
    options.add(new OptionEntry(LanguageIds.HINT_CONFIRM, PreferenceKeys.globalPrefix + "preferences.doNotConfirmHintUse", new CheckboxOption()));
    }
  
  public boolean hasOpenedCurrency()
    {
    return prefs.getBoolean(PreferenceKeys.globalPrefix + "has_opened_currency", false);
    }

  /**
   * The layout service's tuner must be a GridLayoutTuner or the cast throws; it gets base 2 and a
   * limit of 3 on small phones, 4 on anything else.
   */
  public void configureDisplay(DeviceInfo info)
    {
    final LayoutTuner tuner = (GridLayoutTuner) Services.layout.tuner();
    tuner.setBase(2);
    tuner.setLimit(info.sizeClass == DeviceInfo.SizeClass.SMALL_PHONE ? 3 : 4);
    }
  
  protected OptionEntry addAnimationsOption(OptionGroup options)
    {
    // Uses the same key that areAnimationsEnabled reads with a default of true.
    final OptionEntry animationsOption = new OptionEntry(LanguageIds.ENABLE_ANIMATIONS, PreferenceKeys.globalPrefix + "enableAnimations", new CheckboxOption(true));
    options.add(animationsOption);
    return animationsOption;
    }
  
  public boolean hasOpenedPackMenu()
    {
    return prefs.getBoolean(PreferenceKeys.globalPrefix + "has_opened_pack_menu", false);
    }

  /**
   * AppState.newStyleUi is the inverse of the stored old-style flag; it is set once when the
   * option is built and again by the listener on every change, reading the flag back from prefs.
   */
  protected OptionEntry addUiStyleOption(OptionGroup options)
    {
    final CheckboxOption oldStyleOption = new CheckboxOption();
    AppState.newStyleUi = !prefs.getBoolean(PreferenceKeys.globalPrefix + "preferences.old_style_user_interface", false);
    oldStyleOption.setListener
    (new ValueListener()
      {
      @Override
      public void onChanged(OptionValue value)
        {
        AppState.newStyleUi = !PlayerSettings.this.prefs.getBoolean(PreferenceKeys.globalPrefix + "preferences.old_style_user_interface", false);
        }
      });
    final OptionEntry useOldStyle = new OptionEntry(LanguageIds.OLD_STYLE_UI, PreferenceKeys.globalPrefix + "preferences.old_style_user_interface", oldStyleOption);
    options.add(useOldStyle);
    return useOldStyle;
    }
  
  /**
   * Adds one to the stored count, starting from 0 when missing, without flushing.
   */
  public void incrementTutorialRefusals()
    {
    int current = getTutorialRefusals();
    prefs.putInt(PreferenceKeys.globalPrefix + "tutorial_refusals", current + 1);
    }

  /**
   * A missing value defaults to "2" and so reads false; a stored value that isn't a number makes
   * parseInt throw.
   */
  public boolean isGameSourceOne()
    {
    return Integer.parseInt
      (prefs.getString(gamePrefix.length() > 0 ? gamePrefix + "preferences.gameSource" : "preferences.gameSource", "2")) == 1;
    }
  
  /**
   * Adds a privacy group to the root, with a consent entry only when the app supports consent and
   * Analytics reports it available, followed by the privacy policy and terms entries.
   */
  public void addPrivacyOptions(OptionScreen root)
    {
    final OptionGroup legal = new OptionGroup(LanguageIds.PRIVACY);
    root.add(legal);
    if (AppState.consentSupported && Analytics.instance.consent().isAvailable())
      {
      class ConsentItem extends ActionValue
        {
        @Override
        public String getText()
          {
          return "";
          }

        /**
         * Checks canShowConsent at tap time rather than when the entry was built, and shows a
         * message when the settings can't open.
         */
        @Override
        public void activate()
          {
          System.out.println("Display Consent Manager Settings");
          if (Analytics.instance.canShowConsent())
            {
            Analytics.instance.consent().showSettings();
            }
          else
            {
            AppHolder.instance.showMessage(LanguageIds.CONSENT_UNAVAILABLE);
            }
          }
        }
      final ConsentItem consent = new ConsentItem();
      legal.add(new OptionEntry(LanguageIds.PRIVACY, "privacySettingsNotUsed", consent));
      }
    // The flag picks the document passed to showLegalDocument: false for the privacy policy entry,
    // true for the terms entry.
    class PolicyItem extends ActionValue
      {
      boolean terms;

      public PolicyItem(boolean terms)
        {
        this.terms = terms;
        }
      
      @Override
      public String getText()
        {
        return "";
        }

      @Override
      public void activate()
        {
        // Uses the context of whatever screen is current when tapped.
        TermsPrivacyHelper.showLegalDocument(AppHolder.instance.getCurrentScreen().getContext(), terms);
        }      
      }
    PolicyItem pp = new PolicyItem(false);
    legal.add(new OptionEntry(LanguageIds.PRIVACY_POLICY, "privacyPolicyNotUsed", pp));
    PolicyItem tc = new PolicyItem(true);
    legal.add(new OptionEntry(LanguageIds.TERMS_AND_CONDITIONS, "termsAndConditionsNotUsed", tc));
    }
  
  public boolean areAnimationsEnabled()
    {
    return prefs.getBoolean(PreferenceKeys.globalPrefix + "enableAnimations", true);
    }
  
  abstract public boolean isUsingNewUi();
  
  /**
   * Builds the menu option from this settings object, then tunes the grid layout for the current
   * device before adding the option.
   */
  protected OptionEntry addMenuOption(OptionGroup root)
    {
    final OptionEntry menuOption = Services.menus().createOption(this);
    configureDisplay(Analytics.instance.getDevice());
    root.add(menuOption);
    return menuOption;
    }
  
  public boolean doNotConfirmHintUse()
    {
    return prefs.getBoolean(PreferenceKeys.globalPrefix + "preferences.doNotConfirmHintUse", false);
    }
  
  /**
   * Stores empty strings rather than removing the keys; both getters treat empty as missing, so
   * isSyncEnabled then returns false. No flush here.
   */
  public void clearExtraChecksums()
    {
    prefs.putString(PreferenceKeys.globalPrefix + "extraChecksums1", "");
    prefs.putString(PreferenceKeys.globalPrefix + "extraChecksums2", "");
    }

  public boolean isGameCompleted()
    {
    return prefs.getBoolean(gamePrefix.length() > 0 ? gamePrefix + "currentGame.game_completed" : "currentGame.game_completed", false);
    }

  public boolean recoverStorageAutomatically()
    {
    return prefs.getBoolean(PreferenceKeys.globalPrefix + "recover_storage_automatically", true);
    }
  
  public boolean isGameStarted()
    {
    // A missing key reads as started, the opposite default to isGameCompleted.
    return prefs.getBoolean(gamePrefix.length() > 0 ? gamePrefix + "currentGame.game_started" : "currentGame.game_started", true);
    }
  
  public int getAidsUsed()
    {
    return prefs.getInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.aids_used" : "currentGame.aids_used", 0);
    }
 
  public boolean hideClock()
    {
    // Uses commonPrefix() rather than globalPrefix, as do getSelectedFont and migrateUiStyle.
    return prefs.getBoolean(PreferenceKeys.commonPrefix() + "preferences.hideClock", false);
    }

  public HighScores getHighScores()
    {
    return highScores;
    }
  
  public abstract Header getLanguageSettings();
  
  public boolean iosConsentDealtWith()
    {
    return prefs.getBoolean(PreferenceKeys.globalPrefix + "preferences.iosConsentDealtWith", false);
    }
  
  public int getCoinsEarned()
    {
    return prefs.getInt(gamePrefix.length() > 0 ? gamePrefix + "currentGame.coins_earned" : "currentGame.coins_earned", 0);
    }
  
  public boolean packZoomView()
    {
    return prefs.getBoolean(gamePrefix + "pack_zoom_view", true);
    }
  
  public long getCreationTime()
    {
    final long res = prefs.getLong(gamePrefix.length() > 0 ? gamePrefix + "currentGame.creationTime" : "currentGame.creationTime", 0);
    // A missing or zero time is reported as now.
    return res == 0 ? System.currentTimeMillis() : res;
    }

  public boolean remoteAccountDisabled()
    {
    return prefs.getBoolean(PreferenceKeys.globalPrefix + "remoteAccountDisabled", false);
    }
  
  /**
   * Falls back to the app's default encoding only when no pair is stored, multiplied by 4 when the
   * unprefixed formerIOSACUser flag is set; a pair whose halves disagree yields 0, which is
   * returned as it is.
   */
  public int getWordEncodingValue()
    {
    int encoding = readChecksumPair("wordEncoding", "letterList", 237, 499, 173, 283);
    if (encoding == Integer.MIN_VALUE)
      {
      encoding = AppState.current().defaultEncoding;
      boolean byPassPremiumCheck = prefs.getBoolean("aa.preferences.formerIOSACUser", false);
      if (byPassPremiumCheck)
        encoding *= 4;
      }
    return encoding;
    }
  
  /**
   * Reads back what saveHighScore writes, with each ranking's index as its difficulty: the
   * insertion count, then up to num slots. A missing num defaults to -1, so no slots are read.
   */
  public void loadHighScores()
    {
    final Ranking sets[] = highScores.getRankings();
    for (int difficulty=0; difficulty < sets.length; difficulty++)
      {
      final int gamesCount = prefs.getInt("high_score." + difficulty + ".num_games", 0),
                itemsCount = prefs.getInt("high_score." + difficulty + ".num", -1);
      final Ranking items = sets[difficulty];
      items.setInsertions(gamesCount);
      for (int p=0; p < itemsCount; p++)
        {
        final int score = prefs.getInt("high_score." + difficulty + "." + p, -1),
                  stamp = prefs.getInt("high_score." + difficulty + "." + p + ".when", 0);
        // A score of 0 or less, including the -1 default of a missing slot, ends that ranking.
        if (score > 0)
          items.updateSlot(p, score, stamp);
        else
          break;
        }
      }
    }
  
  public String getSelectedFont()
    {
    final String fontName = prefs.getString(PreferenceKeys.commonPrefix() + "preferences.selectedFont", null);
    // Null for both a missing and an empty font name.
    return (fontName != null && fontName.length() != 0) ? fontName : null;
    }
  
  /**
   * For any app whose id is not 33, the first call sets the migrated marker, switches the
   * old-style flag on and clears AppState.newStyleUi, so later calls do nothing. For id 33 the
   * marker is never set, and every call changes nothing.
   */
  public void migrateUiStyle()
    {
    if (!prefs.getBoolean(PreferenceKeys.commonPrefix() + "preferences.old_style_user_interface_migrated", false))
      {
      if (AppState.current().id != 33)
        {
        prefs.putBoolean(PreferenceKeys.commonPrefix() + "preferences.old_style_user_interface_migrated", true);
        prefs.putBoolean(PreferenceKeys.commonPrefix() + "preferences.old_style_user_interface", true);
        AppState.newStyleUi = false;
        }
      }
    }

  /** Clears every setting, as after a failed licence check, and the high scores with them. */
  public void reset()
    {
    prefs.clear();
    prefs.flush();
    highScores = HighScores.create();
    }

  /** True once a session of this game has been started, i.e. for a returning player. */
  public boolean isNewGame()
    {
    return prefs.getLong(gamePrefix + "session_started", 0) != 0;
    }

  public void startNewSession()
    {
    // Stores the current time as a non-zero marker, so isNewGame returns true from then on.
    prefs.putLong(gamePrefix + "session_started", System.currentTimeMillis());
    prefs.flush();
    }

  public void prepareState()
    {
    loadHighScores();
    }

  /** 1 while a level game is being played, 0 after it, -1 before any. */
  public int getPlayerMode()
    {
    return prefs.getInt(gamePrefix + "currentGame.player_mode", -1);
    }

  public void setPlayerMode(boolean levelGame)
    {
    prefs.putInt(gamePrefix + "currentGame.player_mode", levelGame ? 1 : 0);
    }

  /** Records that a content update is available and whether it is required. */
  public void setUpdateState(boolean available, boolean required)
    {
    prefs.putBoolean(PreferenceKeys.globalPrefix + "update_available", available);
    prefs.putBoolean(PreferenceKeys.globalPrefix + "update_required", required);
    }

  /** Syncing needs a server session that is not disabled. */
  public boolean isSyncEnabled()
    {
    return getExtraChecksums1() != null && !remoteAccountDisabled();
    }

  /** Synced once no purchase waits for the server's acknowledgement. */
  public boolean isSynced()
    {
    return getTempChecksums().isEmpty();
    }

  public boolean isSignedIn()
    {
    return Analytics.instance.getStore().isSignedIn();
    }

  public Header newHeader()
    {
    return getSettings(false);
    }

  /** Keeps the server session id, which debug builds record after identifying. */
  public void saveSpecialChecksums2(String sessionId)
    {
    prefs.putString(PreferenceKeys.globalPrefix + "debug_session_id", sessionId);
    prefs.flush();
    }
  }
