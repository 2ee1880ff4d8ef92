/*
 * Catalan settings: ordinal, code, accented letters, accent keys, frequency orders and title id.
 * With no alphabet of its own, LanguageConfig.getAlphabet lowers getFrequencyOrder, giving the 26
 * plain letters in frequency order.
 */
package app.language;

import resources.LanguageIds;

/**
 * Alphabet inherited; the accented letters are extra letters, as in GalicianLanguage.
 */
public class CatalanLanguage extends LanguageConfig {
  private static char[] accentKeys = {'k', 'w', 'y'};
  /**
   * Ï and Ü are here but not in getUpperFrequencyOrder.
   */
  private static String extraLetters = "àçéèíïóòúü";

  @Override
  public String getExtraLetters() {return extraLetters;}
  @Override
  public int getPriority() {return 40;}
  @Override
  public String getLanguageCode() {return "ca";}
  @Override
  public char[] getAccentKeys() {return accentKeys;}
  @Override
  public String getFrequencyOrder() {return "eastirnlocdumpbgqvfhxjyzkw";}
  /**
   * Like Galician's, this also ranks the accented capitals.
   */
  @Override
  public String getUpperFrequencyOrder() {return "EASTIRNLOCDUMPBGQVÀFÉHÈXÍÓJÒÇYÚZKW";}
  @Override
  public int getTitleId() {return LanguageIds.CATALAN;}
}
