/*
 * Configures Bosnian on AbstractSerboCroatianLanguage, overriding only letter count, language
 * code, title id and the alternate code "sh".
 */
package app.language;

import resources.LanguageIds;

public class BosnianLanguage extends AbstractSerboCroatianLanguage {
  @Override
  public int getLetterCount() {
    return 49;
  }

  @Override
  public String getLanguageCode() {
    return "bs";
  }

  @Override
  public String getAltLanguageCode() {
    return "sh";
  }

  @Override
  public int getTitleId() {
    return LanguageIds.BOSNIAN;
  }
}
