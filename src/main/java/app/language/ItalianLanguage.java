/*
 * Configures Italian with fixed overrides; getAccentedVowels hands back the shared accentedVowels
 * string as it is.
 */
package app.language;

import resources.LanguageIds;

public class ItalianLanguage extends LanguageConfig {
  private static final String[] labels = new String[] {"Pronuncia", "Sillabazione", "Traduzione", "Etimologia / Derivazione",
                                                 "Etimologia", "Derivazione"};
  private static final char[] letterOrder = new char[] {'i', 'a', 'e', 'r', 'o', 't', 's', 'n', 'c', 'm', 'l', 'g', 'p', 'd',
                                                  'v', 'u', 'b', 'z', 'f', 'h', 'q', 'k', 'x', 'y', 'w', 'j'};
  private static String accentedVowels = "àéíú";

  @Override
  public String getAccentedVowels() {
    return accentedVowels;
  }

  @Override
  public int getLetterCount() {
    // A fixed value, not derived from any letter table in this class.
    return 5;
  }

  @Override
  public String getLanguageCode() {
    return "it";
  }

  @Override
  public String getUppercaseAlphabet() {
    // Twenty-one capitals, without J, K, W, X and Y.
    return "AOIERTCLNSPGMDUBFVZHQ";
  }

  @Override
  public int getTitleId() {
    return LanguageIds.ITALIAN;
  }
}
