/*
 * Describes Arabic for LanguageConfig: each override returns a fixed number, a string literal or a
 * String built from a static array, and no method here keeps state between calls. The letter
 * tables are held as char and byte arrays, while the common letters and capitals come from
 * literals.
 */
package app.language;

import resources.LanguageIds;

public class ArabicLanguage extends LanguageConfig {
  /**
   * Thirty-two letters; getAlphabet copies them into a new String on each call, so callers never
   * receive the array itself.
   */
  private static char[] alphabet = new char[] {
    'ء', 'أ', 'ؤ', 'ئ', 'ا', 'ب', 'ت', 'ث', 'ج', 'ح', 'خ', 'د', 'ذ', 'ر', 'ز', 'س', 'ش', 'ص',
    'ض', 'ط', 'ظ', 'ع', 'غ', 'ف', 'ق', 'ك', 'ل', 'م', 'ن', 'ه', 'و', 'ي'};
  /**
   * Thirty-two letters, the same count as alphabet, in another order.
   */
  private static char[] sortOrder = new char[] {
    'ا', 'ل', 'ي', 'م', 'ر', 'ت', 'و', 'ن', 'ب', 'س', 'د', 'ف', 'ع', 'ق', 'ك', 'ج', 'ح', 'ه', 'ش', 'أ', 'ط', 'ز', 'ص',
    'خ', 'غ', 'ض', 'ث', 'ذ', 'ئ', 'ء', 'ظ', 'ؤ'};
  private static byte[] encodedAlphabet = new byte[] {
    (byte)-57, (byte)-28, (byte)-22, (byte)-27, (byte)-47, (byte)-54, (byte)-24, (byte)-26, (byte)-56, (byte)-45,
    (byte)-49, (byte)-31, (byte)-39, (byte)-30, (byte)-29, (byte)-52, (byte)-51, (byte)-25, (byte)-44, (byte)-61,
    (byte)-41, (byte)-46, (byte)-43, (byte)-50, (byte)-38, (byte)-42, (byte)-53, (byte)-48, (byte)-58, (byte)-63,
    (byte)-40, (byte)-60};
  private static byte[] encodedSortOrder = new byte[] {
    (byte)4, (byte)26, (byte)31, (byte)27, (byte)13, (byte)6, (byte)30, (byte)28, (byte)5, (byte)15, (byte)11, (byte)23,
    (byte)21, (byte)24, (byte)25, (byte)8, (byte)9, (byte)29, (byte)16, (byte)1, (byte)19, (byte)14, (byte)17, (byte)10,
    (byte)22, (byte)18, (byte)7, (byte)12, (byte)3, (byte)0, (byte)20, (byte)2};
  /**
   * Nine ascending limits, from 500 to 62000.
   */
  private static int[] thresholds =
    new int[] {500, 1000, 2000, 3500, 5000, 10000, 20000, 35000, 62000};

  @Override
  public String getAlphabet() {
    return new String(alphabet);
  }

  @Override
  public int getGroupSize() {
    return 4;
  }
  @Override
  public String getCommonLetters() {
    // Holds ة and إ, which alphabet lacks, and leaves out ء, ؤ, ذ and ظ.
    return "أإئابةتثجحخدرزسشصضطعغفقكلمنهوي";
  }

  @Override
  public int getLetterCount() {
    return 19;
  }

  @Override
  public String getLanguageCode() {
    return "ar";
  }

  @Override
  public String getUppercaseAlphabet() {
    // Arabic has no case, so this returns plain letters, among them ة, إ and ى.
    return "ايرلونبمةستكدفقجحعشطأزهغخصإذءثئضظى";
  }

  @Override
  public int getTitleId() {
    return LanguageIds.ARABIC;
  }
}
