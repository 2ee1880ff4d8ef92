/*
 * Describes Swedish with a 29-letter alphabet ending in å, ä and ö, the extra letters æøü, the
 * accent keys q and w, frequency orders, priority 17 and code "sv".
 */
package app.language;

import resources.LanguageIds;

public class SwedishLanguage extends LanguageConfig {
  private static final String[] sectionHeaders = {"Översättningar"};
  private static String extraLetters = "æøü";
  private static final char[] accentKeys = {'q', 'w'};

  @Override
  public String getAlphabet() {return "abcdefghijklmnopqrstuvwxyzåäö";}
  @Override
  public String getExtraLetters() {return extraLetters;}
  @Override
  public int getPriority() {return 17;}
  @Override
  public String getLanguageCode() {return "sv";}
  @Override
  public char[] getAccentKeys() {return accentKeys;}
  /**
   * Identical, character for character, to the Finnish frequency order.
   */
  @Override
  public String getFrequencyOrder() {return "sarnetilkogdmpufväböhåycjxzqw";}
  /**
   * The four constant pieces join into the single string "ARSLNTKEOGIDÄPBUVMHÖFJCÅYX", so
   * splitting it this way changes nothing in the result.
   */
  @Override
  public String getUpperFrequencyOrder() {return "ARSLNTKEOGID" + "ÄPBUVMH" + "ÖFJC" + "ÅYX";}
  @Override
  public int getTitleId() {return LanguageIds.SWEDISH;}
}
