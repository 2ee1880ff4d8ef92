/*
 * Configures Korean from Hangul syllable literals for the alphabet, common letters and capitals,
 * with a group size of 6 and a title id of 0 rather than a LanguageIds constant.
 */
package app.language;

public class KoreanLanguage extends LanguageConfig {
  @Override
  public String getAlphabet() {
    return "가고교그나니다데도드라레로루리" +
           "마메모미바버베보브비" +
           "빌사세소스시아안알" +
           "에엘오요윌유이장제조존" +
           "천카케코크클토파페프피" +
           "하호후";
  }

  @Override
  public int getGroupSize() {
    return 6;
  }

  @Override
  public String getCommonLetters() {
    return "가고교국극기농대라리모미발비" +
           "사생선세수스시신아에여연영왕우" +
           "이인자장전정제조지체컴파프피해";
  }

  @Override
  public int getLetterCount() {
    return 28;
  }

  @Override
  public String getLanguageCode() {
    return "ko";
  }

  @Override
  public String getUppercaseAlphabet() {
    // Hangul has no case, so this is a longer list of syllables, split over several literals that
    // are joined into one string.
    return "스리이트아라기나드레비로마도프시바지자크사주오" +
           "가타수우니미무파르고다장어코구카버하소치조베피브티" +
           "인토대루노러전키디터테그일네린세해래개거계보양메발" +
           "차호모원당포배두클즈슬커케물끼산새플에운페관성쥐" +
           "속귀집글블의콜말화목랑간제방게체골초류부궁추와요웨" +
           "위유란랜";
  }

  @Override
  public int getTitleId() {
    return 0;
  }
}
