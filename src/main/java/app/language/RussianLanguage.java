/*
 * Describes Russian on top of CyrillicLanguage with 33 Cyrillic letters followed by the Latin i, x
 * and v. Those three Latin letters close both the alphabet and the frequency order and are also
 * returned as the alternate alphabet.
 */
package app.language;

import resources.LanguageIds;

public class RussianLanguage extends CyrillicLanguage {
  private static String cyrillicAlphabet = "абвгдеёжзийклмнопрстуфхцчшщъыьэюяixv";
  private static String frequencyOrder = "аоитенрсквльпдмйуыябзгчцшжхфёщэюъixv";
  private static String alternateAlphabet = "ixv";

  @Override
  public String getAlphabet() {return cyrillicAlphabet;}
  @Override
  public int getPriority() {return 6;}
  @Override
  public String getLanguageCode() {return "ru";}
  @Override
  public String getAlternateAlphabet() {return alternateAlphabet;}
  /**
   * Ranks the 33 Cyrillic letters by frequency and then appends ixv in the same order as the
   * alphabet's tail.
   */
  @Override
  public String getFrequencyOrder() {return frequencyOrder;}
  @Override
  public String getUpperFrequencyOrder() {return "АОРКИНЕЛТСДБПВУМЯГЬЙЧЗШЫФЖЦХЮЁЭЩ";}
  @Override
  public int getTitleId() {return LanguageIds.RUSSIAN;}
}
