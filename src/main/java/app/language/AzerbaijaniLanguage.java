package app.language;

import resources.LanguageIds;

public class AzerbaijaniLanguage extends LanguageConfig {
  /**
   * Nine ascending values, from 500 to 30000.
   */
  private static int[] frequencies = new int[] {
    500, 1000, 2000, 3000, 4000, 8000, 12000, 18000, 30000};
  private static String alphabet = "abcçdeəfgğhxıijkqlmnoöprsştuüvyzw";
  private static String basicAlphabet = "abcdeəfghxijkqlmnoprstuvyzw";
  /**
   * The same 33 letters as alphabet in another order; getUppercaseAlphabet lists the capitals in
   * this same order.
   */
  private static String sortAlphabet = "aəirlmnqdtksyıuboüşzechvçxpgöfğjw";
  private static String basicSortAlphabet = "aəirlmnqdtksyubozechvxpgfjw";
  private static byte[] encodedAlphabet = new byte[] {(byte)97, (byte)-28, (byte)105, (byte)114,
                                                      (byte)108, (byte)109, (byte)110, (byte)113,
                                                      (byte)100, (byte)116, (byte)107, (byte)115,
                                                      (byte)121, (byte)-3, (byte)117, (byte)98,
                                                      (byte)111, (byte)-4, (byte)-2, (byte)122,
                                                      (byte)101, (byte)99, (byte)104, (byte)118,
                                                      (byte)-25, (byte)120, (byte)112, (byte)103,
                                                      (byte)-10, (byte)102, (byte)-16, (byte)106,
                                                      (byte)119};
  private static byte[] encodedOrder = new byte[] {(byte)0, (byte)6, (byte)13, (byte)23, (byte)17, (byte)18, (byte)19,
                                                   (byte)16, (byte)4, (byte)26, (byte)15, (byte)24, (byte)30,
                                                   (byte)12, (byte)27, (byte)1, (byte)20, (byte)28, (byte)25,
                                                   (byte)31, (byte)5, (byte)2, (byte)10, (byte)29, (byte)3,
                                                   (byte)11, (byte)22, (byte)8, (byte)21, (byte)7, (byte)9,
                                                   (byte)14, (byte)32};
  /**
   * getExtraChars returns this array itself, not a copy.
   */
  private static char[] specialLetters = new char[] {'j', 'w'};

  @Override
  public String upperCaseText(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = upperCaseChar(chars[i]);
    }
    return new String(chars);
  }

  @Override
  public String getAlphabet() {
    return basicMode ? basicAlphabet : alphabet;
  }

  @Override
  public int getLetterCount() {
    return 38;
  }

  @Override
  public String getLanguageCode() {
    return "az";
  }

  @Override
  public char[] getExtraChars() {
    return specialLetters;
  }

  @Override
  public String getSortedAlphabet() {
    return basicMode ? basicSortAlphabet : sortAlphabet;
  }

  @Override
  public String getUppercaseAlphabet() {
    // Follows sortAlphabet with i written as İ and ı as I, and does not change with basicMode.
    return "AƏİRLMNQDTKSYIUBOÜŞZECHVÇXPGÖFĞJW";
  }

  @Override
  public int getTitleId() {
    return LanguageIds.AZERBAIJANI;
  }

  @Override
  public char lowerCaseChar(char c) {
    if (c == "I".charAt(0))
      return "ı".charAt(0);
    if (c == "İ".charAt(0))
      return "i".charAt(0);
    return Character.toLowerCase(c);
  }

  @Override
  public char upperCaseChar(char c) {
    if (c == "ı".charAt(0))
      return "I".charAt(0);
    if (c == "i".charAt(0))
          return "İ".charAt(0);
    // Other chars go through String.toUpperCase and only the first char is kept, so a char whose
    // capital is longer, such as ß giving SS, still yields one char.
    char[] chars = {c};
    return new String(chars).toUpperCase().charAt(0);
  }
}
