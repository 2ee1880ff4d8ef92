/*
 * Describes Spanish with a 27-letter alphabet that inserts ñ after n, the extra letters áéíóúü,
 * the accent keys k and w, frequency orders, priority 3 and code "es".
 */
package app.language;

import resources.LanguageIds;

public class SpanishLanguage extends LanguageConfig {
  private static String lowercaseAlphabet = "abcdefghijklmnñopqrstuvwxyz";
  private static String extraLetters = "áéíóúü";
  private static String frequencyOrder = "aesrointcdlmupbgvfzhjqxñykw";
  private static char[] accentKeys = {'k', 'w'};

  @Override
  public String getAlphabet() {return lowercaseAlphabet;}
  @Override
  public String getExtraLetters() {return extraLetters;}
  /**
   * Puts each accented capital right after its base letter and Ñ after N.
   */
  @Override
  public String getUpperAlphabet() {return "AÁBCDEÉFGHIÍJKLMNÑOÓPQRSTUÚVXYZ";}
  @Override
  public int getPriority() {return 3;}
  @Override
  public String getLanguageCode() {return "es";}
  @Override
  public char[] getAccentKeys() {return accentKeys;}
  /**
   * Ranks the same 27 letters as lowercaseAlphabet, from most to least frequent.
   */
  @Override
  public String getFrequencyOrder() { return frequencyOrder; };
  /**
   * Interleaves accented capitals and Ñ with the plain letters by frequency.
   */
  @Override
  public String getUpperFrequencyOrder() {return "AOERLNICTSDUPMBGHÓFJVZÍÁÉÚQÑYX";}
  @Override
  public int getTitleId() {return LanguageIds.SPANISH;}
}
