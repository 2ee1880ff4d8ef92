/*
 * Supplies the Latin-script letter data shared by the Serbo-Croatian configurations, so subclasses
 * only add priority, code and title. The alphabet and frequency order both switch on the inherited
 * asciiOnly flag, so the two always change letter sets together.
 */
package app.language;

public abstract class AbstractSerboCroatianLanguage extends LanguageConfig {
  private static String lowercaseAlphabet = "abcčćdđefghijklmnopqrsštuvwxyzž";
  private static String frequencyOrder = "aionetrsjlkpvumdzbgčcšžhćfđwqyx";
  private static String frequencyOrderAscii = "aionetrsjlkpvumdzbgchfwqyx";
  private static char[] accentKeys = {'q', 'w', 'x', 'y'};
  private static byte[] letterCodes = new byte[] {97, 105, 111, 110, 101, 116, 114, 115, 106, 108, 107, 112, 118, 117, 109, 100, 122, 98, 103, -24, 99, -71, -66, 104, -26, 102, -16, 119, 113, 121, 120};
  private static byte[] letterIndexes = new byte[] {0, 11, 17, 16, 7, 23, 20, 21, 12, 14, 13, 18, 25, 24, 15, 5, 29, 1, 9, 3, 2, 22, 30, 10, 4, 8, 6, 26, 19, 28, 27};

  /**
   * In ASCII-only mode this uses the superclass alphabet instead of the 31 letters here. The ASCII
   * frequency order below has 26 letters, the full one minus č, ć, đ, š and ž.
   */
  @Override
  public String getAlphabet() {return asciiOnly ? super.getAlphabet() : lowercaseAlphabet;}
  @Override
  public char[] getAccentKeys() {return accentKeys;}
  @Override
  public String getFrequencyOrder() {return asciiOnly ? frequencyOrderAscii : frequencyOrder;}
  @Override
  public String getUpperFrequencyOrder() {return "AIROEKNLTJSVUPMDBCGZČŠŽHFĆ";}
  /**
   * "sh" is the same code that SerboCroatianLanguage returns as its language code.
   */
  @Override
  public String getFallbackCode() {return "sh";}
  @Override
  public String getLanguageName() {return "Srpskohrvatski";}
}
