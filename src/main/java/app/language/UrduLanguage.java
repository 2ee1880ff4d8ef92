/*
 * Configures Urdu with a group size of 4, a letter count of 48, the code "ur" and a fixed letter
 * list; the alphabet and remaining settings come from LanguageConfig.
 */
package app.language;

import resources.LanguageIds;

public class UrduLanguage extends LanguageConfig {
  @Override
  public int getGroupSize() {
    return 4;
  }

  @Override
  public int getLetterCount() {
    return 48;
  }

  @Override
  public String getLanguageCode() {
    return "ur";
  }

  @Override
  public String getUppercaseAlphabet() {
    return "یانورلکسمبٹہگڈتھپجدئچشفزڑآحطقخےغ";
  }

  @Override
  public int getTitleId() {
    return LanguageIds.URDU;
  }
}
