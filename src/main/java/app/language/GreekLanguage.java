/*
 * Describes Greek with a 24-letter lowercase alphabet, accented extra letters, an uppercase
 * alphabet with accented capitals, default index 3, priority 16, code "el" and both frequency
 * orders.
 */
package app.language;

import resources.LanguageIds;

public class GreekLanguage extends LanguageConfig {
  private static final String[] sectionHeaders = {"Ετυμολογία", "Μεταφράσεις", "Προφορά"};
  private static String lowercaseAlphabet = "αβγδεζηθικλμνξοπρστυφχψω";
  private static String extraLetters = "άέήίόύώϊϋ";
  /**
   * Written as Unicode escapes; it holds 24 characters, the same count as lowercaseAlphabet.
   */
  private static String frequencyOrder = "\u03b1\u03bf\u03b5\u03c4\u03b9\u03bd\u03c3\u03c1\u03ba\u03bc\u03c5\u03c0\u03bb\u03b7\u03c9\u03b3\u03b4\u03c6\u03b8\u03c7\u03b6\u03b2\u03be\u03c8";

  @Override
  public String getAlphabet() {return lowercaseAlphabet;}
  @Override
  public int getDefaultIndex() {return 3;}
  @Override
  public String getExtraLetters() {return extraLetters;}
  /**
   * Places each capital with tonos or dialytika right after its base letter, while the lowercase
   * alphabet leaves the accented forms to extraLetters.
   */
  @Override
  public String getUpperAlphabet() {return "ΑΆΒΓΔΕΈΖΗΉΘΙΊΪΚΛΜΝΞΟΌΠΡΣΤΥΎΫΦΧΨΩΏ";}
  @Override
  public int getPriority() {return 16;}
  @Override
  public String getLanguageCode() {return "el";}
  @Override
  public String getFrequencyOrder() {return frequencyOrder;}
  /**
   * Ranks accented capitals such as Ά, Ί and Ό among the plain ones by frequency.
   */
  @Override
  public String getUpperFrequencyOrder() {return "ΑΟΣΙΡΤΝΚΛΠΜΆΕΊΌΥΓΔΈΒΗΎΦΧΖΉΩΘΞΏΪΨ";}
  @Override
  public int getTitleId() { return LanguageIds.GREEK; }
}
