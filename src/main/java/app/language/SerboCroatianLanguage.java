/*
 * Inherits all letter data and the "sh" fallback, and adds priority 24, code "sh" and a title id.
 */
package app.language;

import resources.LanguageIds;

public class SerboCroatianLanguage extends AbstractSerboCroatianLanguage {

  @Override
  public int getPriority() {return 24;}
  @Override
  public String getLanguageCode() {return "sh";}
  @Override
  public int getTitleId() {return LanguageIds.SERBO_CROATIAN;}
}
