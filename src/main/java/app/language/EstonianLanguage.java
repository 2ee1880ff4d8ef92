/*
 * Describes Estonian with a 32-letter lowercase alphabet that adds ä, ö, õ, ü, š and ž to a–z. It
 * also supplies an empty extra-letter set, five accent keys, lowercase and uppercase frequency
 * orders, priority 41, code "et" and a title id.
 */
package app.language;

import resources.LanguageIds;

public class EstonianLanguage extends LanguageConfig {

  private static int[] thresholds =
      {500,        1000,         2000,        3000,         4000,         8000,         12000,        18000,       30000};

  private static String lowercaseAlphabet = "aäbcdefghijklmnoöõpqrsštuüvwxyzž";
  private static String extraLetters = "";
  private static byte[] letterCodes = new byte[] {97, 105, 101, 115, 116, 108, 117, 107, 110, 114, 111, 109, 100, 112, 118, 104, 98, 103, 106, -28, -12, -4, -10, 102, -71, -66, 122, 99, 113, 119, 121};
  private static byte[] letterIndexes = new byte[] {0, 9, 5, 21, 23, 12, 24, 11, 14, 20, 15, 13, 4, 18, 26, 8, 2, 7, 10, 1, 17, 25, 16, 6, 22, 30, 29, 3, 19, 27, 28};
  private static char[] accentKeys = {'c', 'q', 'w', 'x', 'y'};

  @Override
  public String getAlphabet() {return lowercaseAlphabet;}
  @Override
  public String getExtraLetters() {return extraLetters;}
  @Override
  public int getPriority() {return 41;}
  @Override
  public String getLanguageCode() {return "et";}
  @Override
  public char[] getAccentKeys() {return accentKeys;}
  /**
   * Holds the same 32 letters as the alphabet, most frequent first, so every alphabet letter has a
   * rank.
   */
  @Override
  public String getFrequencyOrder() {return "aiestluknromdpvhbgjäõüöfšžzcqwyx";}
  /**
   * The uppercase order is a separate list of 23 letters in a different ranking, so it cannot be
   * derived by upper-casing the lowercase order.
   */
  @Override
  public String getUpperFrequencyOrder() {return "AIERKLSUTNOMPVDHGÄBJÕÜÖ";}
  @Override
  public int getTitleId() {return LanguageIds.ESTONIAN;}
}
