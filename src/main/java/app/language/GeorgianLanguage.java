/*
 * Describes Georgian with default index 12, priority 44, code "ka" and an uppercase frequency
 * order in Georgian script.
 */
package app.language;

import resources.LanguageIds;

public class GeorgianLanguage extends LanguageConfig {
  @Override
  public int getDefaultIndex() {return 12;}
  @Override
  public int getPriority() {return 44;}
  @Override
  public String getLanguageCode() {return "ka";}
  @Override
  public String getUpperFrequencyOrder() {return "იაერნოლსმუვკტბდთგხპფზშქჯჩცღწყჰძჭჟ";}
  @Override
  public int getTitleId() {return LanguageIds.GEORGIAN;}
}
