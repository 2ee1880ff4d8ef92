/*
 * Configures Vietnamese: the common letters are Latin capitals plus some carrying Vietnamese
 * diacritics, and the longer capital list includes many tone-marked vowels.
 */
package app.language;

import resources.LanguageIds;

public class VietnameseLanguage extends LanguageConfig {
  private static final String[] labels = new String[] {"Cách phát âm"};

  @Override
  public String getCommonLetters() {
    return "AÀÁÂẠẢẦẬBCDĐEÊẾỆFGHIÍĨỊKLMNOÔƠỌỐỘPQRSTUƯỦVWXYZ";
  }

  @Override
  public int getLetterCount() {
    return 35;
  }

  @Override
  public String getLanguageCode() {
    return "vi";
  }

  @Override
  public String getUppercaseAlphabet() {
    return "NHCITGAUMBOÁRLĐYÀPSKƯEVÔDÂẢXÓƠÊỒẠĂỂQỐẦẾẮỜỘỆÒÚẤÍẬỀỚỤỔỢÙÈÉỌỎỰÌĨỬỦỪÃÝỨỊŨ";
  }

  @Override
  public int getTitleId() {
    return LanguageIds.VIETNAMESE;
  }
}
