/*
 * Hindi settings in Devanagari: a dictionary alphabet, a frequency ranking returned as the
 * uppercase list, ordinal, code and title id.
 */
package app.language;

import resources.LanguageIds;

public class HindiLanguage extends LanguageConfig {
  @Override
  public String getAlphabet() {
    // Independent vowels, then consonants, in dictionary order.
    return "अआइईउऊऋएऐओऔ" +
           "कखगघङचछजझञटठडढणतथदधनपफबभमयरलवशषसह";
  }

  @Override
  public int getGroupSize() {
    // In the script slot, so getVariantCount and getRowCount return it too; 8 is Devanagari in
    // LanguageConfig's key.
    return 8;
  }

  @Override
  public int getLetterCount() {
    return 32;
  }

  @Override
  public String getLanguageCode() {
    return "hi";
  }

  @Override
  public String getUppercaseAlphabet() {
    // Hindi has no case. This ranks the letters, most frequent first.
    return "करनसतमलहदपयवजबगअशचटडभएखथधइउओफघछआईऊषठढणझञऋऐऔङ";
  }

  @Override
  public int getTitleId() {
    return LanguageIds.HINDI;
  }
}
