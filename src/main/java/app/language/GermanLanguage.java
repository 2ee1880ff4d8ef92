/*
 * Describes German with extra letters äöüß and an uppercase alphabet that keeps ß as is. Its one
 * non-trivial method upper-cases text while leaving ß unchanged, so the text keeps its length.
 */
package app.language;

import resources.LanguageIds;

public class GermanLanguage extends LanguageConfig {
  private static boolean extendedAlphabetEnabled = false;
  private static String extraLetters = "äöüß";

  private static char[] letterOrder = {'e', 'n', 'r', 's', 't', 'i', 'a', 'l',
      'h', 'u', 'g', 'c', 'o', 'd', 'm', 'b', 'k', 'f', 'p', 'z', 'w', 'v', 'y', 'j', 'x', 'q'};

  private static char[] extendedLetterOrder = {'e', 'n', 'r', 's', 't', 'i', 'a', 'l',
      'h', 'u', 'g', 'c', 'o', 'd', 'm', 'b', 'k', 'f', 'p', 'z', 'w', 'v', 'ä', 'ö', 'ü', 'y', 'ß', 'j', 'x', 'q'};

  /**
   * Strings without ß take the fast path and are upper-cased in full with Locale.ROOT. Otherwise
   * each char except ß goes through toUpperChar, because String.toUpperCase turns ß into "SS" and
   * lengthens the string. The loop keeps every char at its index. For example, in "straße" the ß
   * stays at index 4 and the other five chars are mapped.
   */
  @Override
  public String toUpperCaseFolded(String lowered) {
    if (lowered.indexOf('ß') < 0) {
      return lowered.toUpperCase(java.util.Locale.ROOT);
    }

    char[] sourceArray = lowered.toCharArray();
    char t;
    for (int i = 0; i < sourceArray.length; i++) {
      t = sourceArray[i];
      if (t == 'ß') {
        // don't fold ß
        continue;
      }
      sourceArray[i] = toUpperChar(t);
    }
    return new String(sourceArray);
  }

  @Override
  public String getAlphabet() {
    return extendedAlphabetEnabled ? "abcdefghijklmnopqrstuvwxyzäöüß" : "abcdefghijklmnopqrstuvwxyz";
  }

  @Override
  public String getExtraLetters() {return extraLetters;}
  /**
   * Lists lowercase ß among the capitals, which matches toUpperCaseFolded leaving ß unchanged.
   */
  @Override
  public String getUpperAlphabet() {return "AÄBCDEFGHIJKLMNOÖPQRSßTUÜVWXYZ";}
  @Override
  public int getPriority() {return 2;}
  @Override
  public String getLanguageCode() {return "de";}
  @Override
  public String getUpperFrequencyOrder() {return "EARSNLITHOUCKBMGPDFWZÄVÜYÖJXßQ";}
  @Override
  public int getTitleId() {return LanguageIds.GERMAN;}
}
