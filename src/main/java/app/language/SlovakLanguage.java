/*
 * Slovak settings: alphabet, ordinal, code, accent keys, frequency orders, secondary code and
 * title id. The per-instance asciiOnly flag switches getAlphabet and getFrequencyOrder to their
 * ASCII forms.
 */
package app.language;

import resources.LanguageIds;

/**
 * Reports itself as Slovak ("sk", LanguageIds.SLOVAK), with "cs" returned as the secondary code.
 */
public class SlovakLanguage extends LanguageConfig {
  private static final String[] sectionHeaders = {"výslovnost", "dělení", "předchozí/následující", "etymologie", "překlady"};
  private static String lowercaseAlphabet = "aáäbcčdďeéfghiíjklĺľmnňoóôpqrŕsštťuúvwxyýzž";
  /**
   * The same 43 letters as lowercaseAlphabet, reordered.
   */
  private static String frequencyOrder =    "oaenirvtlskpdmucházjbyíýúčéšťžgfľňóxôwäďĺŕq";
  /**
   * frequencyOrder with every accented letter dropped, leaving 26 ASCII letters; returned when
   * asciiOnly is set.
   */
  private static String frequencyOrderAscii = "oaenirvtlskpdmuchzjbygfxwq";

  private static byte[] letterCodes     = new byte[] {111, 97, 101, 110, 105, 114, 118, 116, 108, 115, 107, 112, 100, 109, 117, 99, 104, -31, 122, 106, 98, 121, -19, -3, -6, -24, -23, -71, -69, -66, 103, 102, -75, -14, -13, 120, -12, 119, -28, -17, -27, -32, 113};
  private static byte[] letterIndexes   = new byte[] {23, 0, 8, 21, 13, 28, 36, 32, 17, 30, 16, 26, 6, 20, 34, 4, 12, 1, 41, 15, 3, 39, 14, 40, 35, 5, 9, 31, 33, 42, 11, 10, 19, 22, 24, 38, 25, 37, 2, 7, 18, 29, 27};
  /**
   * Returned as this same array by getAccentKeys; the other names of the slot get it as the String
   * "qw".
   */
  private static char[] accentKeys = {'q', 'w'};
  private static int[] thresholds =
      {500,        1500,         4000,        7000,          10000,      25000,        40000,        55000,       67000};

  @Override
  public String getAlphabet() {return asciiOnly ? super.getAlphabet() : lowercaseAlphabet;}
  /**
   * Any ordinal name, getOrdinal included, gives 27.
   */
  @Override
  public int getPriority() {return 27;}
  @Override
  public String getLanguageCode() {return "sk";}
  @Override
  public char[] getAccentKeys() {return accentKeys;}
  /**
   * Unlike getUpperFrequencyOrder, which ignores asciiOnly.
   */
  @Override
  public String getFrequencyOrder() {return asciiOnly ? frequencyOrderAscii : frequencyOrder;}
  /**
   * 38 capitals; Q, W, X, Ĺ and Ŕ have no place here.
   */
  @Override
  public String getUpperFrequencyOrder() {return "AKOERNILSTVÁPCBMDUHČYÍŠZJÝŽĽGÉŇFÚÓÔŤĎÄ";}
  /**
   * In the fallback slot, so getFallbackCode and getFallbackLanguage return "cs" too.
   */
  @Override
  public String getSecondaryCode() {return "cs";}
  @Override
  public int getTitleId() {return LanguageIds.SLOVAK;}
}
