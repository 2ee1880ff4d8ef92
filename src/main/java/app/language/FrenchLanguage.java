/*
 * Describes French by overriding only the extra letters, uppercase alphabet, priority, code,
 * uppercase frequency order and title id. The lowercase alphabet and frequency order are not
 * overridden, so they come from LanguageConfig.
 */
package app.language;

import resources.LanguageIds;

public class FrenchLanguage extends LanguageConfig {
  private static final String[] sectionHeaders = {"Étymologie", "Traductions", "Prononciation", "Références", "Anagrammes", "Voir aussi", "Traductions à classer suivant le sens\u00a0:"};

  private static final char[] letterOrder = {'e', 's', 'i', 'a', 'r', 'n', 't', 'o', 'l', 'u', 'c', 'm', 'p', 'd', 'g', 'b', 'f', 'h', 'z', 'v', 'q', 'y', 'x', 'j', 'k', 'w'};
  private static String extraLetters = "àâçèéêëîïôûüÿæœ";

  @Override
  public String getExtraLetters() {return extraLetters;}
  /**
   * Adds È, É and Ï to A–Z, each placed next to its base letter. The extra-letter string lists the
   * lowercase accented forms separately.
   */
  @Override
  public String getUpperAlphabet() {return "ABCDEÈÉFGHIÏJKLMNOPQRSTUVWXYZ";}
  @Override
  public int getPriority() {return 1;}
  @Override
  public String getLanguageCode() {return "fr";}
  /**
   * Ranks accented capitals such as É, È and À among the plain letters by frequency instead of
   * listing them after Z.
   */
  @Override
  public String getUpperFrequencyOrder() {return "EAROILTNUSCPDBMGHÉFVÈYQÀKJZX";}
  @Override
  public int getTitleId() {return LanguageIds.FRENCH;}
}
