/*
 * Configures Japanese: the alphabet is a set of katakana, the common letters add a few kanji, and
 * getTitleId returns 0 instead of a LanguageIds constant, which this file does not import.
 */
package app.language;

public class JapaneseLanguage extends LanguageConfig {
  @Override
  public String getAlphabet() {
    return "アイウエオカガキギクグケゲコゴサシジス"
         + "セソタダチテデトドナニネ"
         + "ノハバパヒビピフブプヘベペ"
         + "ホボポマミムメモヤユヨラ"
         + "リルレロワヴ";
  }

  @Override
  public int getGroupSize() {
    return 7;
  }

  @Override
  public String getCommonLetters() {
    return "アイウエオカガキギコサジスセソタチテデドナバパビフブプベボマミメモラリルレ医国大女学政教生社神音";
  }

  @Override
  public int getLetterCount() {
    return 31;
  }

  @Override
  public String getLanguageCode() {
    return "ja";
  }

  @Override
  public String getUppercaseAlphabet() {
    // Japanese has no case; this mixes katakana, the long-vowel mark and some kanji.
    return "ーンスルトッリラアイク・ドウフカシロタバレチ" +
           "ィジグマブキコュパオテプニベャサハデナガダェビボムケピズツエメゴセネミモョワ" +
           "屋ソ州ペポノヒヴ子車計ギホ馬ヤ大ォ小ゲ";
  }

  @Override
  public int getTitleId() {
    return 0;
  }
}
