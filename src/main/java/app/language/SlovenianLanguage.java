/*
 * Describes Slovenian with a 29-letter alphabet that adds č, š and ž to a–z, the accent keys q, w,
 * x and y, frequency orders, priority 26 and code "sl".
 */
package app.language;

import resources.LanguageIds;

public class SlovenianLanguage extends LanguageConfig {
  private static String lowercaseAlphabet = "abcčdefghijklmnopqrsštuvwxyzž";
  private static String frequencyOrder = "aeiontrmjlsvpdkzuščgbhcžfwyxq";
  private static char[] accentKeys = {'q', 'w', 'x', 'y'};
  private static byte[] letterCodes = new byte[] {97, 101, 105, 111, 110, 116, 114, 109, 106, 108, 115, 118, 112, 100, 107, 122, 117, -71, -24, 103, 98, 104, 99, -66, 102, 119, 121, 120, 113};
  private static byte[] letterIndexes = new byte[] {0, 5, 9, 15, 14, 21, 18, 13, 10, 12, 19, 23, 16, 4, 11, 27, 22, 20, 3, 7, 1, 8, 2, 28, 6, 24, 26, 25, 17};

  @Override
  public String getAlphabet() {return lowercaseAlphabet;}
  @Override
  public int getPriority() {return 26;}
  @Override
  public String getLanguageCode() {return "sl";}
  @Override
  public char[] getAccentKeys() {return accentKeys;}
  /**
   * Holds the same 29 letters as lowercaseAlphabet, most frequent first.
   */
  @Override
  public String getFrequencyOrder() {return frequencyOrder;}
  /**
   * Lists only 25 capitals in its own ranking, so it is not the lowercase order upper-cased.
   */
  @Override
  public String getUpperFrequencyOrder() {return "AEOIRLKNSTJVPMDBČGCŠUZŽHF";}
  @Override
  public int getTitleId() {return LanguageIds.SLOVENIAN;}
}
