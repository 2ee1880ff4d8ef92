/*
 * Describes Finnish with a 29-letter alphabet ending in å, ä and ö, an alternate alphabet,
 * frequency orders, priority 36 and code "fi".
 */
package app.language;

import resources.LanguageIds;

public class FinnishLanguage extends LanguageConfig {

  @Override
  public String getAlphabet() {return "abcdefghijklmnopqrstuvwxyzåäö";}
  @Override
  public int getPriority() {return 36;}
  @Override
  public String getLanguageCode() {return "fi";}
  /**
   * Picks out q, w, x, z and å from the main alphabet.
   */
  @Override
  public String getAlternateAlphabet() {return "qwxzå";}
  @Override
  public String getFrequencyOrder() {return "sarnetilkogdmpufväböhåycjxzqw";}
  @Override
  public String getUpperFrequencyOrder() {return "AIKTULNRSOEPMHVÄYJDBGÖFC";}
  @Override
  public int getTitleId() {return LanguageIds.FINNISH;}
}
