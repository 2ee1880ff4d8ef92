/*
 * Keeps one Shelf per game code in a static registry. Each shelf holds pack records parsed from
 * tab-separated lines, an index by id, and lists of selected and displayed records. Item ids carry
 * their type in the millions digit, which codeForType, categoryOfType and markItem read. Ids that
 * arrive before the records are queued by queueIds and replayed by setItems, which then links
 * records into series chains. Under app state 29, displayed and pendingSelected are separate
 * lists; otherwise displayed is the same list as selected.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import config.AppState;
import config.GameConfig;
import config.AppTypes;
import core.Analytics;
import core.Platform;
import data.LineReader;
import pack.Handler;
import pack.PackFormat;
import pack.PackRecord;

public class Shelf {
  /**
   * Maps a game code string to its shelf; allShelves holds the same shelves in creation order so
   * refreshAll can visit each one.
   */
  protected static HashMap registry = new HashMap();
  protected static ArrayList allShelves = new ArrayList();

  protected GameConfig config;
  protected int[] pendingIds;
  protected ArrayList items;
  protected int[] pendingAltIds;
  protected boolean ready;
  protected HashMap itemsById = new HashMap();
  protected ArrayList selected = new ArrayList();
  protected ArrayList pendingSelected;
  protected ArrayList displayed;
  /**
   * Millions digit of the ids that markItem accepts; it is -1 when the config id has no index,
   * which matches no non-negative id.
   */
  protected int typeCode = 999;

  protected Shelf(GameConfig cfg)
  {
    config = cfg;
    typeCode = indexForCode(cfg.id);
    if ( AppState.current().id == 29 )
    {
      pendingSelected = new ArrayList();
      displayed = new ArrayList();
    }
    else displayed = selected;
  }

  public static void refreshAll() {
    for (int i = 0; i < allShelves.size(); i++) {
      Shelf b = (Shelf)allShelves.get(i);
      b.refresh();
    }
  }

  /**
   * Keeps lst in ascending id order if it already is. An id not below the last one is appended;
   * otherwise it goes before the first larger id, so inserting 5 into [3, 7] gives [3, 5, 7].
   */
  private void insertSorted(ArrayList lst, PackRecord item) {
    if (lst.size() == 0) {
      lst.add(item);
      return;
    }

    PackRecord last = (PackRecord)lst.get(lst.size() - 1);
    if (item.getId() < last.getId()) {
      for (int i = 0; i < lst.size(); i++) {
        PackRecord ic = (PackRecord)lst.get(i);
        if (item.getId() < ic.getId()) {
          lst.add(i, item);
          break;
        }
      }
    }
    else
      lst.add(item);
  }

  public static String codeForType(int i)
  {
    // Integer division picks the millions digit: 2000123 gives 2 and so QZ, and digits outside 1
    // to 6 give null.
    switch (i / 1000000) {
    case 1:
      return "UC";
    case 2:
      return "QZ";
    case 3:
      return "AA";
    case 4:
      return "WC";
    case 5:
      return "HM";
    case 6:
      return "KQ";
    }
    return null;
  }

  public static Shelf getOrCreate(String code) {
    Shelf b = (Shelf)registry.get(code);
    if (b == null) {
      GameConfig cfg = AppState.getConfig(code);
      // Configs that have a pack loader get the PackLoader subclass.
      if (AppTypes.hasPackLoader(cfg.id)) b = new PackLoader(cfg);
      else b = new Shelf(cfg);
      registry.put(code, b);
      allShelves.add(b);
    }
    return b;
  }

  public static Shelf forId(int id) {
    return getOrCreate(codeForType(id));
  }

  public static PackRecord findItem(String code, int typeId) {
    Shelf b = (Shelf)registry.get(code);
    if (b != null) {
      return b.findById( typeId);
    }
    return null;
  }

  public static ArrayList getAll() {
    return allShelves;
  }

  public static int categoryOfType(int type) {
    // Only type digit 2 gives category 5: 2000500 gives 5, and 1000001 gives 1.
    return categoryOfCode(type / 1000000);
  }

  private static int categoryOfCode(int code) {
    if (code != 2) {
      return 1;
    }
    return 5;
  }

  public static int indexForCode(int code) {
    // Config ids 29 to 39 map to 1 to 6, the same digits that codeForType handles.
    switch (code) {
    case 29:
      return 1;
    case 31:
      return 2;
    case 33:
      return 3;
    case 35:
      return 4;
    case 37:
      return 5;
    case 39:
      return 6;
    } return -1;
  }

  public static boolean setItemFlag(int itemCode, boolean alternate)
  {
    Shelf b = forId(itemCode);
    if (b != null) {
      return b.markItem(itemCode, alternate);
    }
    return false;
  }

  /**
   * Rebuilds the selection from status alone. Records with status 0 go into selected, and also
   * into displayed when it is a separate list, while all other records are deselected;
   * pendingSelected is only emptied.
   */
  public void refresh()
  {
    if (items == null) return;
    selected.clear();
    if (displayed != selected) { displayed.clear(); pendingSelected.clear(); }
    for (int i = 0; i < items.size(); ++i) {
      PackRecord item = (PackRecord)items.get(i);
      if (item.getStatus() == 0) {
        selected.add(item);
        if (selected != displayed) displayed.add(item);
      }
      else {
        item.setSelected(false);
      }
    }
  }

  /**
   * A new id goes into extra when one is given, else into items, and is indexed either way. A
   * duplicate only copies its amount and status onto the existing record and returns false.
   */
  public boolean addItem(PackRecord item, ArrayList extra)
  {
    PackRecord existing = (PackRecord)itemsById.get(item.getId());

    if (existing == null) {
      if (extra != null) extra.add(item);
      else items.add(item);
      itemsById.put(item.getId(), item);
      return true;
    }
    existing.setAmount(item.getAmount());
    existing.setStatus(item.getStatus());
    return false;
  }

  public PackRecord findById(int id) {
    return (PackRecord)itemsById.get(id);
  }

  public void setName(String name) {
  }

  public String getName() {
    return config.key;
  }

  public PackRecord getItemByCode(int code) {
    // With grouping by tens the code rounds down, so 1234 looks up record 1230.
    if (config.groupsByTens)
      code = (code / 10) * 10;
    return (PackRecord)itemsById.get(code);
  }

  public boolean isReady() {
    return ready;
  }

  public boolean isSelected(int id) {
    PackRecord item = (PackRecord)itemsById.get(id);
    return (item != null) && (item.isSelected());
  }

  public ArrayList getItems() {
    return items;
  }

  public ArrayList getSelected() {
    return selected;
  }

  public ArrayList getDisplayList(boolean mode)
  {
    // Outside state 29 the false list is an empty one, so owned-pack lists can be read from it.
    if (!mode && pendingSelected == null) return new ArrayList();
    return mode ? displayed : pendingSelected;
  }

  /**
   * Skips the header and blank lines, and returns only records with new ids, because addItem puts
   * those into results. Every record is marked built in on App Engine or when packs_builtin is
   * all.
   */
  public ArrayList parseItems(LineReader reader, LineReader secondary, GameConfig primary, GameConfig altConfig)
  {
    ArrayList results = new ArrayList();

    String line = reader.readLine();
    String[] header = line.split("\t");

    String buildType = (String)AppState.settings.get("packs_builtin");
    boolean override = false;

    if ((Analytics.instance.getPlatform() == Platform.APP_ENGINE) || ((buildType != null) && (buildType.equals("all")))) {
      override = true;
    }

    while ((line = reader.readLine()) != null) {
      if (line.length() == 0) {
        continue;
      }
      String[] fields = line.split("\t");

      int col = 1;

      PackRecord item = (PackRecord)Handler.create(config.format);
      item.setId(Integer.parseInt(fields[0]));

      if (config.format == PackFormat.FULL) {
        item.setTitle(fields[col]); col++;
        item.setSubtitle(fields[col]); col++;
        item.setDescription(fields[col]); col++;
        item.setAuthor(fields[col]); col++;
      }

      // In FULL files, title, subtitle, description and author take columns 1 to 4, so order is
      // column 5, the counts are 6 to 8 and code is 9. In other formats, order is column 1 and
      // code is column 2.
      item.setOrder(Integer.parseInt(fields[col])); col++;

      if (config.format == PackFormat.FULL) {
        item.setPrimaryCount(Integer.parseInt(fields[col])); col++;
        item.setSecondaryCount(Integer.parseInt(fields[col])); col++;
        item.setTertiaryCount(Integer.parseInt(fields[col])); col++;
      }

      item.setCode(fields[col]); col++;

      // In files of config 33 some columns sit one place further along
      if (config.format == PackFormat.FULL) {
        item.setLabel(fields[col]); col++;
        item.setVersion(Integer.parseInt(fields[col])); col++;
        item.setAmount(Integer.parseInt(fields[primary.id == 33 ? col + 1 : col]));
        col += 2;
      }

      // Status sits in column 14 for FULL and 3 otherwise, one further along when primary's id is
      // 33. Compact values are converted by TierTables first.
      int num = Integer.parseInt(fields[primary.id == 33 ? col + 1 : col]);
      if (config.format == PackFormat.COMPACT)
        num = TierTables.toStatus(num);
      item.setStatus(num);

      // The built-in flag sits two columns past that base, or three for id 33, and extra columns
      // start four past it: 18 for FULL, 7 otherwise.
      int builtInCol = primary.id == 33 ? col + 3 : col + 2;
      item.setBuiltIn(override || fields[builtInCol].equals("true"));
      col += 4;

      item.readExtraColumns(config, header, fields, col);

      addItem(item, results);
    }

    return results;
  }

  public void linkItems() {
    // After sorting, each record points to the one before it unless that one has series and group
    // set and differs in series, group or edition. A previous record that lacks a series or group
    // is always linked.
    Collections.sort(items);

    if (items.size() > 0)
      ((PackRecord)items.get(0)).setPrevious(null);
    for (int i = 1; i < items.size(); i++) {
      PackRecord it = (PackRecord)items.get(i);
      PackRecord prev = (PackRecord)items.get(i - 1);
      it.setPrevious(null);
      if ((prev.getSeries() != null) && (prev.getGroup() != null) && (
        ((!prev.getSeries().equals(it.getSeries())) || (!prev.getGroup().equals(it.getGroup())) || (prev.getEdition() != it.getEdition()))))
        continue;
      it.setPrevious(prev);
    }
  }

  public void setReady(boolean r)
  {
    ready = r;
  }

  public void setItems(ArrayList result) {
    // Only the first non-null list is taken, and later calls leave items unchanged. Queued ids are
    // replayed after the index is filled, and linking runs last.
    if ((items == null) && (result != null)) {
      items = result;
      for (int i = 0; i < result.size(); i++) {
        PackRecord item = (PackRecord)result.get(i);
        itemsById.put(item.getId(), item);
        if (item.isSelected()) {
          selected.add(item);
          if (selected != displayed) displayed.add(item);
        }
      }
      if (pendingIds != null) {
        queueIds(pendingIds, false);
        pendingIds = null;
      }
      if (pendingAltIds != null) {
        queueIds(pendingAltIds, true);
        pendingAltIds = null;
      }
      linkItems();
    }
  }

  public boolean markItem(int itemId, boolean alternate)
  {
    boolean result = false;

    // With typeCode 2, id 2000042 is handled but 3000042 is ignored. An already selected record
    // returns false and leaves every list unchanged.
    if (itemId / 1000000 == typeCode) {
      PackRecord item = (PackRecord)itemsById.get(itemId);
      if (item != null)
      {
        if (item.isSelected()) {
          return false;
        }

        item.setSelected(true);
        item.setAlternate(alternate);
        result = true;

        // Under app state 29, alternate picks go into displayed and the rest into pendingSelected;
        // every new pick also enters selected.
        if (pendingSelected != null) {
          if (alternate) insertSorted(displayed, item);
          else insertSorted(pendingSelected, item);
        }

        insertSorted(selected, item); }
    }
    return result;
  }

  public boolean queueIds(int[] ids, boolean alternate)
  {
    if (items == null) {
      // Before items are loaded, the array is kept for setItems and replaces any array queued
      // earlier with the same flag.
      if (alternate) pendingAltIds = ids;
      else pendingIds = ids;
      return false;
    }

    for (int i = 0; i < ids.length; i++) markItem(ids[i], alternate);

    return true;
  }
}
