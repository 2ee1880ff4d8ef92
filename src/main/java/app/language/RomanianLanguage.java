/*
 * Describes Romanian with five diacritic extra letters, the accent keys k, q, w and y, priority
 * 20, code "ro", an uppercase frequency order and a title id. The lowercase alphabet comes from
 * LanguageConfig.
 */
package app.language;

import resources.LanguageIds;

public class RomanianLanguage extends LanguageConfig {

  private static String extraLetters = "âăîșț";
  private static final String[] sectionHeaders = {"Etimologie", "Pronunție", "Traduceri"};
  private static char[] accentKeys = {'k', 'q', 'w', 'y'};

  private static char[] letterOrder = {
      'i', 'e', 'a', 'r', 't', 'n', 'o', 'c',
      'l', 'u', 's', 'm', 'p', 'd', 'z', 'b',
      'g', 'v', 'f', 'h', 'j', 'x', 'k', 'w',
      'y', 'q'};

  @Override
   public String getExtraLetters() {return extraLetters;}
  @Override
    public int getPriority() {return 20;}
  @Override
    public String getLanguageCode() {return "ro";}
  @Override
    public char[] getAccentKeys() {return accentKeys;}
  /**
   * Writes the non-ASCII capitals as Unicode escapes, so this string does not depend on the source
   * file's encoding. The escapes sit at their frequency rank among the plain letters.
   */
  @Override
    public String getUpperFrequencyOrder() {return "AERI\u0102CTNOLUPSMDBGVFH\u0218Z\u021a\u00c2J\u00ceX";}
  @Override
    public int getTitleId() {return LanguageIds.ROMANIAN;}
}
