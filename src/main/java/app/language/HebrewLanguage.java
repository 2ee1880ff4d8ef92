/*
 * Describes Hebrew with default index 10, priority 42, code "he" and an uppercase frequency order
 * in Hebrew letters.
 */
package app.language;

import resources.LanguageIds;

public class HebrewLanguage extends LanguageConfig {
  @Override
  public int getDefaultIndex() {return 10;}
  @Override
  public int getPriority() {return 42;}
  @Override
  public String getLanguageCode() {return "he";}
  @Override
  public String getUpperFrequencyOrder() {return "יורלהנאמקבסדפטגתןשחםעכצז";}
  @Override
  public int getTitleId() {return LanguageIds.HEBREW;}
}
