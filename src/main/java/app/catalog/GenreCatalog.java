/*
 * Builds the genre picker: an OptionGrid of genre codes with label ids and icon paths, wrapped in
 * a MultiSelectSetting stored under the player's key prefix plus preferences.selectedGenres. Two
 * variants are cached in static fields: the full one, with extra genres, and the basic one, with a
 * help entry. The most recently built grid stays in genreList, which getGenreList returns and
 * applyScale sizes for the device. genreTitle turns a genre code back into its localized label.
 */
package app.catalog;

import config.AppState;
import core.Analytics;
import resources.LanguageIds;
import core.DeviceInfo;
import game.MultiSelectSetting;
import game.OptionGrid;
import game.PlayerSettings;

public abstract class GenreCatalog {
  /**
   * Null until the first createGenreSettings call, and applyScale dereferences it, so a grid must
   * be built before scaling.
   */
  private static OptionGrid genreList;
  public static MultiSelectSetting genreSettingsFull;
  public static MultiSelectSetting genreSettings;

  /**
   * Cached results are keyed only by add_extra, so the count and settings of later calls are
   * ignored while a cached value exists. Under app state 33 the cache is bypassed, and a new grid
   * and setting are built on every call.
   */
  public static MultiSelectSetting createGenreSettings(boolean add_extra, int count, PlayerSettings settings)
  {
    if (AppState.current().id != 33) {
      if (add_extra) {
        if (genreSettingsFull != null) return genreSettingsFull;

      }
      else if (genreSettings != null) return genreSettings;
    }

    // Rebuilding replaces the shared grid, so getGenreList afterwards returns this newest one.
    genreList = new OptionGrid();
    genreList.addOption(LanguageIds.genreArchitecture, 15, "genre/architecture.jpg");
    genreList.addOption(LanguageIds.genreArt, 1, "genre/art.jpg");
    genreList.addOption(LanguageIds.genreEntertainment, 2, "genre/entertainment.jpg");
    genreList.addOption(LanguageIds.genreFashion, 16, "genre/fashion.jpg");
    genreList.addOption(LanguageIds.genreFoodDrink, 17, "genre/food&drink.jpg");
    // The full list gains foreign word (13) and society (21) and drops help (18), giving 20
    // options against the basic list's 19.
    if (add_extra)
      genreList.addOption(LanguageIds.genreForeignWord, 13, "genre/foreign_word.jpg");
    if (!add_extra)
      genreList.addOption(LanguageIds.genreHelp, 18, "base/help.png");
    genreList.addOption(LanguageIds.genreGeography, 3, "genre/geography.jpg");
    genreList.addOption(LanguageIds.genreHistory, 4, "genre/history.jpg");
    genreList.addOption(LanguageIds.genreHousehold, 19, "genre/household.jpg");
    genreList.addOption(LanguageIds.genreLeisure, 20, "genre/leisure.jpg");
    genreList.addOption(LanguageIds.genreLiterature, 6, "genre/literature.jpg");
    genreList.addOption(LanguageIds.genreMilitary, 7, "genre/military.jpg");
    genreList.addOption(LanguageIds.genreMusic, 8, "genre/music.jpg");
    genreList.addOption(LanguageIds.genreNature, 9, "genre/nature.jpg");
    genreList.addOption(LanguageIds.genrePolitics, 10, "genre/politics.jpg");
    genreList.addOption(LanguageIds.genreScience, 11, "genre/science.jpg");
    if (add_extra)
      genreList.addOption(LanguageIds.genreSociety, 21, "genre/society.jpg");
    genreList.addOption(LanguageIds.genreSport, 12, "genre/sport.jpg");
    genreList.addOption(LanguageIds.genreTransport, 22, "genre/transport.jpg");

    applyScale(Analytics.instance.getDevice());

    if (add_extra) {
      // Both variants persist under the same key string, built from the settings prefix.
      String path = settings.getKeyPrefix() + "preferences.selectedGenres";
      genreSettingsFull = new MultiSelectSetting(count, path, genreList);
      return genreSettingsFull;
    }
    genreSettings = new MultiSelectSetting(count, settings.getKeyPrefix() + "preferences.selectedGenres", genreList);
    return genreSettings;
  }

  public static OptionGrid getGenreList()
  {
    return genreList;
  }

  /**
   * Codes 5 and 14 have labels here although neither grid offers them, and 18 maps to the help
   * entry. A code with no case returns a fixed literal instead of a localized string.
   */
  public static String genreTitle(int code) {
    switch (code) {
    case 1:
      return Analytics.instance.getString(LanguageIds.genreArt);
    case 2:
      return Analytics.instance.getString(LanguageIds.genreEntertainment);
    case 3:
      return Analytics.instance.getString(LanguageIds.genreGeography);
    case 4:
      return Analytics.instance.getString(LanguageIds.genreHistory);
    case 5:
      return Analytics.instance.getString(LanguageIds.genreUnlisted);
    case 6:
      return Analytics.instance.getString(LanguageIds.genreLiterature);
    case 7:
      return Analytics.instance.getString(LanguageIds.genreMilitary);
    case 8:
      return Analytics.instance.getString(LanguageIds.genreMusic);
    case 9:
      return Analytics.instance.getString(LanguageIds.genreNature);
    case 10:
      return Analytics.instance.getString(LanguageIds.genrePolitics);
    case 11:
      return Analytics.instance.getString(LanguageIds.genreScience);
    case 12:
      return Analytics.instance.getString(LanguageIds.genreSport);
    case 14:
      return Analytics.instance.getString(LanguageIds.genreExtraUnlisted);
    case 13:
      return Analytics.instance.getString(LanguageIds.genreForeignWord);
    case 15:
      return Analytics.instance.getString(LanguageIds.genreArchitecture);
    case 16:
      return Analytics.instance.getString(LanguageIds.genreFashion);
    case 17:
      return Analytics.instance.getString(LanguageIds.genreFoodDrink);
    case 18:
      return Analytics.instance.getString(LanguageIds.genreHelp);
    case 19:
      return Analytics.instance.getString(LanguageIds.genreHousehold);
    case 20:
      return Analytics.instance.getString(LanguageIds.genreLeisure);
    case 21:
      return Analytics.instance.getString(LanguageIds.genreSociety);
    case 22:
      return Analytics.instance.getString(LanguageIds.genreTransport);
    }
    return "TODO";
  }

  public static void applyScale(DeviceInfo screenClass)
  {
    // The grid is always two columns by three rows; only the scale depends on the device.
    genreList.setColumnCount(2);
    screenClass.measure();
    genreList.setRowCount(3);
    // Small phones shrink to 0.8, large phones grow to 1.25 and both tablet classes go to 2.5. Any
    // other size class keeps the grid's existing scale.
    switch (screenClass.sizeClass)
    {
    case SMALL_PHONE:
      genreList.setScale(0.8D);
      break;
    case LARGE_PHONE:
      genreList.setScale(1.25D);
      break;
    case SMALL_TABLET:
      genreList.setScale(2.5D);
      break;
    case LARGE_TABLET:
      genreList.setScale(2.5D);
    }
  }
}
