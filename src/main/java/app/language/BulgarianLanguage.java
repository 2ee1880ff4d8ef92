/*
 * Bulgarian settings over CyrillicLanguage: alphabet, ordinal, code, rare letters, lowercase and
 * uppercase frequency orders and title id; only these values are set here.
 */
package app.language;

import resources.LanguageIds;

public class BulgarianLanguage extends CyrillicLanguage {
  /**
   * The 30 Bulgarian letters, then the Latin i, x and v as in RussianLanguage; frequencyOrder and
   * alternateAlphabet end in the same three.
   */
  private static String cyrillicAlphabet = "абвгдежзийклмнопрстуфхцчшщъьюяixv";
  /**
   * The same 33 letters as cyrillicAlphabet, reordered by frequency.
   */
  private static String frequencyOrder = "аоеитнрсвлкдпмзяубгъчжйцшхщфюьixv";
  /**
   * The Latin tail alone, returned as the rare letters.
   */
  private static String alternateAlphabet = "ixv";

  @Override
  public String getAlphabet() {return cyrillicAlphabet;}
  @Override
  public int getPriority() {return 22;}
  @Override
  public String getLanguageCode() {return "bg";}
  @Override
  public String getAlternateAlphabet() {return alternateAlphabet;}
  @Override
  public String getFrequencyOrder() {return frequencyOrder;}
  /**
   * Cyrillic capitals only; Ь and the Latin letters are left out.
   */
  @Override
  public String getUpperFrequencyOrder() {return "АОЕИТНРСВЛКДПМЗЯУБГЪЧЖЙЦШХЩФЮ";}
  @Override
  public int getTitleId() {return LanguageIds.BULGARIAN;}
}
