/*
 * Configures Armenian by overriding group size, letter count, language code, capitals and title
 * id; the alphabet and every other setting come from LanguageConfig.
 */
package app.language;

import resources.LanguageIds;

public class ArmenianLanguage extends LanguageConfig {
  @Override
  public int getGroupSize() {
    return 11;
  }

  @Override
  public int getLetterCount() {
    return 43;
  }

  @Override
  public String getLanguageCode() {
    return "hy";
  }

  @Override
  public String getUppercaseAlphabet() {
    return "ԱՈՆԻՐԵԿՍՒԼՏՄԴՅՎԳԲԹՂՊՀՔՌԶՇՑԽՋԾՖՉՓՁՃՕԺ";
  }

  @Override
  public int getTitleId() {
    return LanguageIds.ARMENIAN;
  }
}
