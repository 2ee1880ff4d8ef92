/*
 * Configures Ukrainian on CyrillicLanguage with its own alphabet, sort order and extra letters,
 * each held in a static string and returned as it is. The extra letters appear in both the
 * alphabet and the sort order, so the two tables cover the same characters.
 */
package app.language;

import resources.LanguageIds;

public class UkrainianLanguage extends CyrillicLanguage {
  /**
   * The 33 Ukrainian letters followed by э, ы, i, v and x, 38 chars in all.
   */
  private static String alphabet = "абвгґдеєжзиіїйклмнопрстуфхцчшщьюяэыivx";
  /**
   * The same 38 chars reordered, with ґ, э, ы, i, v and x as the last six.
   */
  private static String orderedLetters = "оанирвітеслумкпдзягьбчюхйшцжєїфщґэыivx";
  private static byte[] encodedAlphabet =
    new byte[] {(byte)-18, (byte)-32, (byte)-19, (byte)-24, (byte)-16, (byte)-30,
                (byte)-77, (byte)-14, (byte)-27, (byte)-15, (byte)-21, (byte)-13,
                (byte)-20, (byte)-22, (byte)-17, (byte)-28, (byte)-25, (byte)-1,
                (byte)-29, (byte)-4, (byte)-31, (byte)-9, (byte)-2, (byte)-11,
                (byte)-23, (byte)-8, (byte)-10, (byte)-26, (byte)-70, (byte)-65,
                (byte)-12, (byte)-7, (byte)-76, (byte)-3, (byte)-5, 105, 118, 120};
  private static byte[] encodedOrder = new byte[] {(byte)18, (byte)0, (byte)17, (byte)10, (byte)20, (byte)2, (byte)11,
                                                   (byte)22, (byte)6, (byte)21, (byte)15, (byte)23, (byte)16, (byte)14,
                                                   (byte)19, (byte)5, (byte)9, (byte)32, (byte)3, (byte)30, (byte)1,
                                                   (byte)27, (byte)31, (byte)25, (byte)13, (byte)28, (byte)26, (byte)8,
                                                   (byte)7, (byte)12, (byte)24, (byte)29, (byte)4, (byte)33, (byte)34,
                                                   (byte)35, (byte)36, (byte)37, (byte)38};
  /**
   * The same set as the last six chars of orderedLetters.
   */
  private static String extraLetters = "ґэыixv";

  @Override
  public String getAlphabet() {
    return alphabet;
  }

  @Override
  public int getLetterCount() {
    return 15;
  }

  @Override
  public String getLanguageCode() {
    return "uk";
  }

  @Override
  public String getExtraLetters() {
    return extraLetters;
  }

  @Override
  public String getSortedAlphabet() {
    return orderedLetters;
  }

  @Override
  public String getUppercaseAlphabet() {
    // Thirty-one capitals; Щ and Ґ are not among them.
    return "АІОНРКЛЕСТИВДПМЯБУГЬЙЧЗЖЦФШХЇЮЄ";
  }

  @Override
  public int getTitleId() {
    return LanguageIds.UKRAINIAN;
  }
}
