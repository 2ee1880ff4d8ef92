/*
 * Configures Belarusian on top of CyrillicLanguage, overriding letter count, language code,
 * capitals and title id, and giving "ru" as the alternate language code.
 */
package app.language;

import resources.LanguageIds;

public class BelarusianLanguage extends CyrillicLanguage {
  @Override
  public int getLetterCount() {
    return 39;
  }

  @Override
  public String getLanguageCode() {
    return "be";
  }

  @Override
  public String getUppercaseAlphabet() {
    return "АНРКІЛТСЫЕОЯДВМПЭУГБЗШЧЬЦЎЙФЖХЁЮ";
  }

  @Override
  public String getAltLanguageCode() {
    return "ru";
  }

  @Override
  public int getTitleId() {
    return LanguageIds.BELARUSIAN;
  }
}
