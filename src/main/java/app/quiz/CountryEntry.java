/*
 * Pairs a country locale with the index of its play order.
 */
package app.quiz;

import locale.CountryLocale;

public class CountryEntry
{
  public int localeIndex;
  public CountryLocale locale;
}
