/*
 * Describes Serbian in Cyrillic script on top of CyrillicLanguage with 30 Cyrillic letters,
 * including ђ, ј, њ, љ, ћ and џ, followed by the Latin i, v and x. Those Latin letters also end
 * the frequency order and form the alternate alphabet, alongside priority 23 and code "sr".
 */
package app.language;

import resources.LanguageIds;

public class SerbianCyrillicLanguage extends CyrillicLanguage {
  private static String cyrillicAlphabet = "абвгдђежзијклмнњљопрстћуфхцчџшivx";
  private static String frequencyOrder = "аиеорнтсвклмпдјзгбцчњшфљжћђухџivx";

  private static byte[] upperCodes =      new byte[] {-48, -40, -43, -34, -32, -35, -30, -31, -46, -38, -37, -36, -33, -44, -8, -41, -45, -47, -26, -25, -6, -24, -28, -7, -42, -5, -14, -29, -27, -1, -18, -17, -21, -19, -39, -20, -23, 105, 118, 120};
  private static byte[] letterIndexes = new byte[] {0, 9, 6, 17, 19, 14, 21, 20, 2, 11, 12, 13, 18, 4, 10, 8, 3, 1, 26, 27, 15, 29, 24, 16, 7, 22, 5, 23, 25, 28, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39};
  private static String alternateAlphabet = "ivx";
  private static int[] thresholds =
      {500,        1500,         4000,        7000,        10000,         16000,        24000,       33000,        43000};


  @Override
  public String getAlphabet() {
    return cyrillicAlphabet;
  }

  @Override
  public int getPriority() {
    return 23;
  }

  @Override
  public String getLanguageCode() {
    return "sr";
  }

  /**
   * Repeats the trailing ivx of the alphabet and frequency order. Here the order is ivx, unlike
   * Russian's ixv.
   */
  @Override
  public String getAlternateAlphabet() {
    return alternateAlphabet;
  }

  /**
   * Lists the 30 Cyrillic letters by frequency and keeps ivx last, so the Latin letters always
   * rank below every Cyrillic one.
   */
  @Override
  public String getFrequencyOrder() {
    return frequencyOrder;
  }

  @Override
  public String getUpperFrequencyOrder() {
    return "АИРОЕКНТЛСВУЈМПДБГЦЧЗШЊХЉЏФЖЋ";
  }

  @Override
  public int getTitleId() {
    return LanguageIds.SERBIAN_CYRILLIC;
  }
}
