package app.game.files;

import java.util.ArrayList;

import app.catalog.ConnectionOptions;
import app.catalog.Header;
import app.catalog.ListView;
import app.catalog.PackDescriptor;
import app.catalog.RankedItem;
import app.catalog.Record;
import app.catalog.GameSession;
import app.catalog.Shelf;
import app.catalog.Table;
import dialogs.DialogListener;
import dialogs.DialogResult;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.TextStyle;
import input.touch.PaintStyle;
import language.Language;
import pack.PackRecord;
import panels.CommandBar;
import panels.NavBar;
import layout.LinearPanel;
import core.Analytics;
import resources.LanguageIds;
import core.DeviceInfo;
import resources.Styles;
import config.AppState;
import config.GameConfig;
import core.StringHash;
import config.AppTypes;
import game.DataStream;
import tables.ColumnLayout;
import tables.DataRow;
import tables.DataTable;
import app.game.view.AppHolder;
import app.game.view.BaseGameView;
import widgets.ActionEvent;
import widgets.ActionItem;
import widgets.ActionListener;
import widgets.Button;
import app.ui.Divider;
import app.ui.TextLabel;
import widgets.Widget;

/**
 * UI for viewing, loading, archiving, and reviewing saved game entries.
 */
public class GameFilesPanel extends LinearPanel
{
   /////////////////////////////////////////////

  /** Panel - Singleton Instance */
  private static GameFilesPanel instance;

  /** Panel - File List UI Mode  */
  private static final int MODE_LIST    = 1;

  /** Panel - Viewer UI Mode  */
  private static final int MODE_VIEWER  = 2;

  /** Panel - Concise Report UI Mode  */
  private static final int MODE_DETAIL  = 3;

  /////////////////////////////////////////////



  /** The current UI mode */
  private int mode = MODE_DETAIL;

  /** The most recently opened working set */
  private ArrayList activeRows;

  /** The most recently opened archive content */
  private ArrayList trashRows;

  /** Panel - Navigation Buttons  */
  private NavBar navButtons;

  /** The list of rows for the currently opened list */
  private GameFileRow[] rows;

  /** Panel - File Detail Pane  */
  private TextLabel detailPane;

  /** Panel - Container for the file details and navigation  */
  private LinearPanel listPanel;

  /** Panel - Archived Report Pane  */
  private TextLabel trashPane;

  /** Archive Mode Indicator  */
  private boolean archiveMode;

  /** Panel - Main Action Bar  */
  private CommandBar commandBar;

  /** The currently active game - referenced by file list */
  private Record selectedFile;

  /** Parent screen for this view  */
  private LoadGamePage parentScreen;

  /** Panel - Row Colors  */
  private TextStyle rowStyle;

  /** Panel - Main List Table  */
  private GameFileTable table;

  /** Config Instance  */
  private GameConfig config = AppState.current();

  /** The current game wrapper - attached after launching this panel   */
  private BaseGameView gameSession;

  /** The game view opened by the open-file action   */
  private BaseGameView attachedGame;

  /** The most recent sorting preference - used to detect changes and auto-refresh  */
  private int lastSortMode;

  /** The most recent active language - used to detect language changed and auto-refresh    */
  private String lastLanguage;

  /** The debug flag at the last refresh */
  private boolean lastDebug;

  /** The current locale - used to detect locale changes and auto-refresh  */
  private String lastLocale;

  /** Listener for file list requests */
  private ListView fileListener;

  /** Boolean describing whether the next "load" operation should restore from the archive
   * instead of the working set */
  private boolean restoreArchive;

  /** Boolean describing whether the details of a selected file are shown  */
  private boolean reviewMode;

  /** Boolean describing whether a pending load opens the details of the selected file  */
  private boolean silent;

  /** Pending list to assign to the user when the grid is refreshed */
  private ArrayList pendingRows;

  /** Whether games of other apps are left out */
  private boolean currentAppOnly;

  /////////////////////////////////////////////






  /////////////////////////////////////////////

  /**
   * Creates a game file from the specified score entry
   *
   * @param game the current game wrapper
   * @param item the file score entry
   */
  private Record createGameFile(BaseGameView game, RankedItem item)
  {
    Record file = game.createGame(game.createSavedGame());
    file.setLevel(item.rank);
    file.setType(item.weight);
    file.setDepth(item.depth);
    ((GameSession) file).commit();
    return file;
  }




  /**
   * Launches the panel with the appropriate resources
   *
   * @param parent the parent widget
   * @param list the asynchronous listener
   * @param game the session object
   */
  private GameFilesPanel(Widget parent, ListView list, BaseGameView game)
  {
    //------------------------------------------------// Panel Initialization

    super(parent, true);
    DeviceInfo m = Analytics.instance.getDevice();
    parentScreen = (LoadGamePage) parent;

    // Row Styling
    rowStyle = Analytics.instance.newPaint();
    rowStyle.setColor(Styles.ACCENT);
    rowStyle.setStyle(PaintStyle.STROKE);
    // The stroke width is scaled by the UI metrics. drawRow derives its inset from that width.
    rowStyle.setWidth(m.scale(3));

    //------------------------------------------------// Game Files Panel

    table = new GameFileTable(this);
    fileListener = list;
    gameSession = game;
    add(table, 100, 1);

    // Content Panels (Homepage + Trash Report, both sharing common Button Bar)
    initPanels(m);

    // Trash Panel
    if (AppState.current().id == 33)
      initTrashPanel();

    // Tracking States
    lastLanguage = Analytics.instance.getLocaleManager().getLocale();
    lastLocale =  Language.getCode();
    lastDebug = AppState.debug;

    //-----------------------------------------------// Actions/Button Bar

    int[] actionLabels = new int[] {
        LanguageIds.LABEL_LOAD_GAME, LanguageIds.LABEL_TRASH, LanguageIds.LABEL_LIST,
        LanguageIds.LABEL_INFO, LanguageIds.LABEL_ARCHIVE_SHOW, LanguageIds.LABEL_ARCHIVE_IN,
        LanguageIds.LABEL_ARCHIVE_OUT, LanguageIds.LABEL_INFO_ALT };

    String[] actionIcons = new String[] {
        "game/load_game.png", "base/trash.png", "game/list.png", "base/info.png",
        "game/archive_show.png", "game/archive_in.png", "game/archive_out.png",
        "base/info.png" };

    // Each callback lines up with the label and icon at the same position. updateButtons enables
    // them by that position.
    ActionListener[] callbacks = new ActionListener[] {
        new OpenFileAction(), new ConfirmDeleteAction(), new DeselectAction(),
        new DetailsAction(), new ArchiveModeAction(), new MoveAction(),
        new MoveAction(), new ReviewAction() };

    commandBar = new CommandBar(parent, actionLabels, actionIcons, callbacks);

    //------------------------------------------------// Final Assembly

    // Assemble Panel
    add(listPanel, 100, 1);

    if (trashPane != null)
      add(trashPane, 100, 1);

    add(commandBar, m.unit() * 2, 2);
  }




  /**
   * Initializes the detail rows for the supplied panel
   *
   * @param m the ui metrics
   */
  private void initPanels(DeviceInfo m)
  {
    //-----------------------------------------------// List Panel

    listPanel = new LinearPanel(getContext(), true);

    //-----------------------------------------------// Pagination Controls

    ArrayList items = new ArrayList();
    items.add(new ActionItem(LanguageIds.LABEL_PREV, null, new NavigateAction(false)));
    items.add(new ActionItem(LanguageIds.LABEL_NEXT, null, new NavigateAction(true)));
    navButtons = new NavBar(listPanel, items);
    navButtons.setStyle(Styles.DEFAULT);
    navButtons.setCircular(true);
    navButtons.setGap(10);
    listPanel.add(navButtons, m.unit(), 2);
    Widget divider = new Divider(listPanel);
    divider.setStyle(Styles.MUTED);
    listPanel.add(divider, 1, 2);

    //-----------------------------------------------// Detail Row

    detailPane = new TextLabel(this);
    detailPane.setFocusable(false);
    detailPane.setWrap(true);
    listPanel.add(detailPane, 100, 1);

    //-----------------------------------------------// Switcher Row

    divider = new Divider(listPanel);
    divider.setStyle(Styles.MUTED);
    listPanel.add(divider, 1, 2);
  }




  /**
   * Initializes the trash panel
   */
  private void initTrashPanel()
  {
    //-----------------------------------------------// Detail Report
    trashPane = new TextLabel(getContext());
    trashPane.setFocusable(false);
    trashPane.setVisible(false);
  }




  /**
   * Gets the singleton instance
   *
   * @param parent the parent context
   * @param list the asynchronous listener
   * @param game the current game wrapper
   */
  public static GameFilesPanel getInstance(Widget parent, ListView list, BaseGameView game)
  {
    // Only the first call constructs the instance. Later calls ignore their arguments, so attach
    // is the way to rebind the listener, game and parent.
    if (instance == null)
      instance = new GameFilesPanel(parent, list, game);
    return instance;
  }





  /**
   * Deletes items from the listing
   */
  private void deleteSelected()
  {
    //------------------------------------------------// Compute Changes

    GameFileLists items = collectRows(true);
    if (items == null)
      return;

    //------------------------------------------------// Update List/Trash

    if (archiveMode)
      trashRows = items.unmatched;
    else
      activeRows = items.unmatched;

    // Report the removal
    fileListener.startRow(AppState.current().key, null,
        items.matched, archiveMode, false);

    // Update saved games outside the archive
    if (!archiveMode)
      BaseGameView.removeSavedGames(items.matched);

    //------------------------------------------------// Update Display

    // Update Display Rows, List, and Mode Indicator
    rows = (GameFileRow[]) items.rows.toArray(new GameFileRow[0]);
    table.setRows(rows);
    // The next pending load goes to the list that matches the current mode, either trash or
    // working set.
    restoreArchive = archiveMode;
    showList(); // Return to the list
  }




  /**
   * Displays game report, loading a list if Rows param is supplied
   *
   * @param rows the rows to display, post-selection
   * @param replacement the replacement text
   * @param titleId the title
   * @param index the index
   */
  private void showFileDetails(DataRow[] rows, String replacement, int titleId, int index)
  {
    //------------------------------------------------// Set status and select state
    
    parentScreen.setTitleId(titleId);

    //------------------------------------------------// Display Elements

    table.setVisible(false);
    listPanel.setVisible(true);

    if (trashPane != null)
    {
      trashPane.setVisible(false);
      parentScreen.setActive(false);
    }

    //------------------------------------------------// Setup List and Command Bar

    navButtons.setVisible(rows != null);
    detailPane.setText(replacement);

    if (rows != null)
      updateNavigation(rows, index);

    updateButtons();

    //------------------------------------------------// Display Summary

    AppHolder.instance.repaint();
  }




  /**
   * Splits the rows into selected entries and rows that stay in the listing
   *
   * @param removeAll whether advanced games are selected in archive mode too
   * @return the split lists, or <code>null</code> if nothing is selected
   */
  private GameFileLists collectRows(boolean removeAll)
  {
    //------------------------------------------------// Create Lists

    GameFileLists out = new GameFileLists();

    //------------------------------------------------// Add New Rows / Align

    for (int i = 0; i < rows.length; i++)
    {
      RankedItem current = rows[i].data;
      Record game = rows[i].file;

      // Keep rows that are not selected or cannot be moved
      if (!table.isRowAllowed(i) || current.flagged ||
          current.weight != 0  || (archiveMode && !removeAll && game.isAdvanced()))
      {
        out.unmatched.add(rows[i].data);
        out.rows.add(rows[i]);
      }
      else
      {
        // Collect selected item
        out.matched.add(rows[i].data);
      }
    }

    //------------------------------------------------// Return Result

    if (out.matched.size() <= 0)
      return null;
    return out;
  }




  /**
   * Retrieves the selected index
   *
   * @return the index of the selected row
   */
  private int findSelectedIndex()
  {
    if (selectedFile != null)
    {
      for (int i = 0; i < rows.length; i++)
        if (rows[i].file == selectedFile)
          return i;
    }
    return -1;
  }




  /**
   * Retrieves the game associated with the specified label
   *
   * @param appId the game label
   * @return the game view, or <code>null</code> if none found
   */
  private BaseGameView findGame(String appId)
  {
    BaseGameView gameSandbox = gameSession;

    // Retrieve subgame for multi-game app
    if (AppState.current().id == 33)
      gameSandbox = ((BaseGameView) AppHolder.instance.getHomeScreen()).getViewForApp(appId);

    // Done
    return gameSandbox;
  }




  /**
   * Checks whether any entry has a positive weight
   *
   * @param pending the list of entries
   */
  private boolean hasPositiveCount(ArrayList pending)
  {
    //------------------------------------------------// Iterate and Return on Match

    for (RankedItem item : (ArrayList<RankedItem>) pending)
      if (item.weight > 0)
        return true;

    //------------------------------------------------// No Match

    return false;
  }




  /**
   * Describes whether the selected file can be loaded back from the level list
   *
   * @param index the checked file index
   */
  private boolean isPlayable(int index)
  {
    // Only type 33 can mark a saved game as current. Every other type reports false.
    if (AppState.current().id == 33)
      return ((BaseGameView) AppHolder.instance.getHomeScreen()).isSavedGameCurrent(rows[index].data);
    return false;
  }




  /////////////////////////////////////////////



  /////////////////////////////////////////////
  // Title: Column State Logic/Handlers
  /////////////////////////////////////////////


  /**
   * Builds the table columns for the specified sort index
   *
   * @param index the new sort index
   */
  private void buildMenu(int index)
  {
    //------------------------------------------------// Initialization

    int[] hiddenIds = new int[] {
        LanguageIds.COLUMN_STATE, LanguageIds.COLUMN_SCORE, LanguageIds.COLUMN_EXTRA,
        LanguageIds.COLUMN_PROGRESS, LanguageIds.COLUMN_FLAG, LanguageIds.COLUMN_COUNT,
        LanguageIds.COLUMN_DETAIL, LanguageIds.COLUMN_PRIORITY,
        LanguageIds.COLUMN_NAME, LanguageIds.COLUMN_TITLE };

    ArrayList items = new ArrayList();

    //------------------------------------------------// File Statistics

    // File Label
    if (config.premium)
      DataTable.addColumn(items, LanguageIds.COLUMN_NAME, Align.LEFT, null, 0);

    // Package Status (multi-game)
    if (AppTypes.isMulti(config.id))
      DataTable.addColumn(items, LanguageIds.COLUMN_STATUS, Align.LEFT, null, 0);

    // Load Counts
    if (config.id != 31)
    {
      // Column id 10000 has no LanguageIds constant. GameFileRow and updateMenu use the same
      // literal, so all three places must agree.
      DataTable.addColumn(items, 10000, Align.RIGHT, "#", 0);
      DataTable.addColumn(items, LanguageIds.COLUMN_DETAIL, Align.LEFT, null, 2);
      DataTable.addColumn(items, LanguageIds.COLUMN_COUNT, Align.RIGHT, null, 1);
    }

    // Common Columns
    DataTable.addColumn(items, LanguageIds.COLUMN_TITLE, Align.LEFT, null, 0);
    DataTable.addColumn(items, LanguageIds.COLUMN_PRIORITY, Align.RIGHT, null, 0);
    DataTable.addColumn(items, LanguageIds.COLUMN_PROGRESS, Align.RIGHT, null, 0);
    if (config.flagged)
      DataTable.addColumn(items, LanguageIds.COLUMN_FLAG, Align.RIGHT, null, 0);

    //------------------------------------------------// File Metrics

    // Single Player Columns
    if (AppTypes.isSingle(config.id) || config.premium)
    {
      DataTable.addColumn(items, LanguageIds.COLUMN_SCORE, Align.LEFT, null, 0);
      DataTable.addColumn(items, LanguageIds.COLUMN_STATE, Align.LEFT, null, 0);
      DataTable.addColumn(items, LanguageIds.COLUMN_EXTRA, Align.RIGHT, null, 0);
    }

    //-----------------------------------------------// Status

    // Other Game State
    else if (config.id != 31)
      DataTable.addColumn(items, LanguageIds.COLUMN_STATE, Align.LEFT, null, 0);

    //------------------------------------------------// Apply Columns

    int[] visibleIds = gameSession.filterIds(items, hiddenIds);
    ColumnLayout cols = new ColumnLayout(items);
    cols.setVisibleIds(visibleIds);
    table.setColumns(cols);

    //------------------------------------------------// Update State

    updateMenu(index);
  }




  /**
   * Concatenates two allowed lists
   *
   * @param listA the first list, or <code>null</code>
   * @param listB the second list
   * @return the concatenation of the allowed lists
   */
  private ArrayList concatLists(ArrayList listA, ArrayList listB)
  {
    if (listA == null)
      return null;
    ArrayList out = new ArrayList(listA);
    out.addAll(listB);
    return out;
  }
  
  
  
  
  /** Moves the selected rows into or out of the archive */
  private void moveSelected()
  {
    //------------------------------------------------// Collect Changed Rows

    GameFileLists items = collectRows(false);
    if (items == null)
      return;

    //------------------------------------------------// Update List/Trash

    if (archiveMode)
    {
      trashRows = items.unmatched;
      // concatLists keeps a null target null. A list that has never been fetched stays unfetched,
      // so ArchiveModeAction still requests it instead of showing only the moved entries.
      activeRows = concatLists(activeRows, items.matched);
    }
    else
    {
      activeRows = items.unmatched;
      trashRows = concatLists(trashRows, items.matched);
    }

    // Report the move
    fileListener.updateList(AppState.current().key, null, items.matched, !archiveMode);

    // Update Saved Games
    if (archiveMode)
      BaseGameView.addSavedGames(items.matched);
    else
      BaseGameView.removeSavedGames(items.matched);

    //------------------------------------------------// Update Display

    rows = (GameFileRow[]) items.rows.toArray(new GameFileRow[0]);
    table.setRows(rows);
    updateButtons();
  }




  /**
   * Updates the column state
   *
   * @param index the sort index of the column selection
   */
  private void updateMenu(int index)
  {
    //------------------------------------------------// Enable Columns

    int[] disabledItems = new int[] {
        LanguageIds.COLUMN_NAME, LanguageIds.COLUMN_STATUS, LanguageIds.COLUMN_DETAIL,
        LanguageIds.COLUMN_COUNT, LanguageIds.COLUMN_SCORE, LanguageIds.COLUMN_EXTRA,
        LanguageIds.COLUMN_STATE };

    // The listed columns are enabled only in list mode. List mode then disables the title column;
    // other modes enable the status column for type 31 and column 10000 otherwise.
    table.setColumnsEnabled(disabledItems, index == MODE_LIST);

    //------------------------------------------------// Update Visibility

    if (index == MODE_LIST)
    {
      table.setColumnEnabled(LanguageIds.COLUMN_TITLE, false);
      return;
    }
    table.setColumnEnabled(config.id == 31 ?
        LanguageIds.COLUMN_STATUS : 10000, true);
  }




  /**
   * Loads all row terms from the specified list
   *
   * @param pending the list of files to load
   * @param index the sort index
   */
  private void reloadRows(ArrayList pending, int index)
  {
      //-------------------------------------------------// Update Menu Options

      boolean updateColumns = table.getSelectedRow() == null;
      // Columns are rebuilt only when nothing is selected. With a selection, only the enabled
      // state is updated, and only if the sort mode changed, so the user's current selection
      // layout survives a language, locale or debug change.
      if (updateColumns || !Analytics.instance.getLocaleManager().getLocale().equals(lastLanguage) ||
            !lastLocale.equals(Language.getCode()) || lastSortMode != index ||
              lastDebug != AppState.debug)
      {

        // Recompute columns after menu changes
        if (updateColumns)
          buildMenu(index);
        else if (lastSortMode != index)
          updateMenu(index);

        // Update tracking states
        lastSortMode = index;
        lastLanguage = Analytics.instance.getLocaleManager().getLocale();
        lastLocale = Language.getCode();
        lastDebug = AppState.debug;
      }

      //-------------------------------------------------// Add New Rows / Align

      rows = null;
      if (pending != null)
      {
        // Update Package Visibility
        table.setColumnVisible(LanguageIds.COLUMN_STATUS, hasPositiveCount(pending));

        // Create Remaining Rows
        ArrayList out = new ArrayList();

        for (int i = 0; i < pending.size(); i++)
        {
          RankedItem current = (RankedItem) pending.get(i);

          // Filter out entries of invalid games
          if (!gameSession.isValidGame(current.label))
            continue;
          if (currentAppOnly && !current.label.equals(AppState.current().key))
            continue;

          // Create Game File
          Record game = null;

          // The selected file's Record is reused instead of rebuilt. findSelectedIndex,
          // updateButtons and drawRow all compare Records with ==, so a fresh copy would not be
          // recognised as the selected file.
          if (selectedFile != null && current.rank == selectedFile.getLevel())
            game = selectedFile;

          else try
          {
            BaseGameView gameSandbox = findGame(current.label);
            if (gameSandbox != null)
            {
              // Large weights - create a scored game file
              if (current.weight >= 2000000)
                game = createGameFile(gameSandbox, current);

              // Flagged entries
              else if (current.flagged)
              {
                Header header = gameSandbox.getGameState().newHeader();
                header.setKind(5);
                game = gameSandbox.createGame(header);
                game.setType(current.weight);
              }

              // Extract saved games
              else
              {
                // Create Header
                Header header = gameSandbox.createSavedGame();
                header.setKind(4);

                // Preview Data
                DataStream dataStream = null;
                // Only the first primary element is read. An empty primary array throws here, and
                // the catch below turns that into a row with a null file.
                if (current.primary != null && current.primary[0].data != null)
                {
                  dataStream = new DataStream(current.primary[0].data);
                  header.read(dataStream);
                }

                // Default Title
                else
                {
                  header.setTitle(AppState.DEFAULT_TITLE);
                  header.setInfo(AppState.DEFAULT_KIND, AppState.DEFAULT_SUBTITLE);
                }

                // Create Game Object
                game = gameSandbox.createGame(header);
                game.setType(current.weight);
                game.setDepth(current.depth);
                if (dataStream != null)
                    game.readSecondary(dataStream);
                if (current.secondary != null && current.secondary[0].data != null)
                  game.readPrimary(new DataStream(current.secondary[0].data));
              }

              // Update Score
              game.setLevel(current.rank);
            }
          }
          catch (Exception e)
          {
            // Any failure while building the Record still adds the row, just with a null file.
            // GameFileRow then shows the unknown status label for it.
            System.out.println("Game File with id " + current.rank + " is invalid");
            game = null;
          }

          // Create Menu Entry
          out.add(new GameFileRow(current, game));
        }

        rows = (GameFileRow[]) out.toArray(new GameFileRow[0]);
      }
      else
      {
        rows = new GameFileRow[0];
      }

      //-------------------------------------------------// Reload Table

      table.refreshRows(rows);
      table.setRows(rows);
      table.refresh();
  }




  /**
   * Calculates the next set of navigation targets
   *
   * @param rows the full list of rows
   * @param index the item currently active
   */
  private void updateNavigation(DataRow[] rows, int index)
  {
    //------------------------------------------------// Update State

    if (navButtons != null)
    {
      Button[] buttons = navButtons.getButtons();
      // Update Navigation Controls
      buttons[0].setEnabled(index != -1 && index != 0);
      buttons[1].setEnabled(index != -1 && index != (rows.length - 1));
    }
  }




  /////////////////////////////////////////////



  /////////////////////////////////////////////
  // Title: Event Handling
  /////////////////////////////////////////////


  /** Updates the view to immediately display the selected game */
  private void showSelectedDetails()
  {
      showFileDetails(null, selectedFile.formatValue(selectedFile.getLevel()),
          LanguageIds.MESSAGE_LOAD, 0);
  }




  /**
   * Applies the pending list load
   */
  private void applyPendingLoad()
  {
    //------------------------------------------------// Store Pending List

    ArrayList pending = pendingRows;

    // Display Restored Trash
    if (restoreArchive)
    {
      // restoreArchive is consumed by one load. Later loads go back to the working set.
      trashRows = pending;
      restoreArchive = false;
    }

    // Display Restored Archive
    else
    {
      activeRows = pending;
    }

    //------------------------------------------------// Select Item

    reloadRows(pending, MODE_LIST);
    // With no selected table row after the reload, neither the details nor the list is switched.
    if (table.getSelectedRow() != null)
    {
      // Show Details of the Selected File
      if (silent)
      {
        // If the selected file is not among the new rows but the list is not empty, index 0 is
        // passed so the navigation buttons still work.
        int index = findSelectedIndex();
        if (index != -1)
          table.selectRow(index);
        String detailText = selectedFile == null ?
            "" : selectedFile.formatValue(
                selectedFile.getLevel());
        showFileDetails(rows, detailText, LanguageIds.MESSAGE_LOAD,
            index == -1 && pending.size() > 0 ? 0 : index);
        updateButtons();
      }

      // Default Mode - Show List
      else
      {
        showList();
      }
    }

  }




  //////////////////////////////

  /** Updates the view based on the current UI mode */
  @Override
  public void onRefresh()
  {
    //------------------------------------------------// Behavior By Mode

    if (mode == MODE_LIST)
      applyPendingLoad();

    else if (mode == MODE_VIEWER)
      reloadAll();

    else
      showSelectedDetails();
  }

  //////////////////////////////




  /**
   * Handles a resize of the panel
   *
   * @param w the width
   * @param h the height
   */
  @Override
  public void onResize(int w, int h)
  {
    super.onResize(w, h);
  }






  public boolean isReviewMode() {return reviewMode;}


  /////////////////////////////////////////////




  /////////////////////////////////////////////
  // Title: Menu Item Switching/Archiving
  /////////////////////////////////////////////


  /** Shows the home tab */
  public void resetToActive()
  {
    archiveMode = false;
    reloadRows(activeRows, MODE_LIST);
    parentScreen.setTitleId(LanguageIds.STATUS_IDLE);
    updateButtons();
  }






  public boolean isArchiveMode() {return archiveMode;}

  public boolean isListVisible() {return listPanel.isVisible();}

  public boolean isTrashVisible() {return trashPane != null && trashPane.isVisible();}






  /////////////////////////////////////////////



  /////////////////////////////////////////////
  // Title: Pending Reload Management
  /////////////////////////////////////////////



  /**
   * Stores the pending list and selected file for the next refresh in viewer mode
   *
   * @param pending the pending list to verify
   * @param selectedFile the specific file to apply
   */
  public void setPendingHistory(ArrayList pending, Record selectedFile)
  {
    this.selectedFile = selectedFile;
    pendingRows = pending;
    // MODE_VIEWER makes the next onRefresh call reloadAll.
    mode = MODE_VIEWER;
    refreshShown();
  }




  /** Handles re-assignment of the instance - used to update */
  public void attach(ListView list, BaseGameView game, LoadGamePage parent)
  {
    // Reset State
    fileListener = list;
    // attach rebinds attachedGame but not gameSession. gameSession stays the view passed on first
    // construction.
    attachedGame = game;
    // Clearing trashRows forces the next switch into archive mode to fetch the archive again for
    // the newly attached listener.
    trashRows = null;
    archiveMode = false;
    restoreArchive = false;
    reviewMode = false;

    // Update Parent
    parentScreen = parent;
  }




  /**
   * Stores the pending list and selected file for the next refresh in list mode
   *
   * @param pending the pending list to verify
   * @param selectedFile the specific file to apply
   */
  public void setPendingRefresh(ArrayList pending, Record selectedFile)
  {
    this.selectedFile = selectedFile;
    pendingRows = pending;
    // MODE_LIST makes the next onRefresh call applyPendingLoad.
    mode = MODE_LIST;
    refreshShown();
  }




  /**
   * Sets silent mode
   *
   * @param silent whether a pending load shows the details of the selected file
   */
  public void setSilent(boolean silent)
  {
    this.silent = silent;
  }


  /** Shows the shared panel on the load-game page of the game view that opens it. */
  public void attach(LoadGamePage page)
  {
    page.setContent(this);
  }


  /** Whether only the current app's games are listed (a hub lists every app's). */
  public void setCurrentAppOnly(boolean only)
  {
    currentAppOnly = only;
  }


  /** A list that arrives while the page shows is applied at once; otherwise when it is shown. */
  private void refreshShown()
  {
    if (AppHolder.instance.getCurrentScreen() == parentScreen)
      onRefresh();
  }




  /////////////////////////////////////////////



  /////////////////////////////////////////////
  // Title: History Management - Hot-Reloading
  /////////////////////////////////////////////


  /**
   * Updates the buttons based on table state
   */
  public void updateButtons()
  {
    //------------------------------------------------// Update Button Display Rows

    // Analyze Selection State
    int index = table.getSelectedIndex();
    // index is checked first, so rows is indexed only for a real selection.
    boolean selection = index != -1 && rows[index].file != null;

    // Update State
    commandBar.setEnabled(0, selection); // Open Game

    // Update Removal State
    boolean removal;
    // The removal rule has two tiers. With no selection, the selected open file, a Record that has
    // an index and a type, or a playable save, deletion needs an editable selection and a Record
    // with no type. Any other selected row can always be deleted.
    if (index == -1 || rows[index].file == selectedFile ||
          (rows[index].file != null && rows[index].file.getIndex() != -1 &&
            rows[index].file.hasType()) || isPlayable(index))
    {
      // Peak Records or Selected Open Game
      removal = table.isSelectionEditable() && rows[index].file != null &&
                !rows[index].file.hasType();
    }

    // Deletable History Item
    else
    {
      removal = true;
    }
    commandBar.setEnabled(1, removal);

    // Load Game
    boolean inspect = selection && !isListVisible() &&
        rows[index].file != null && rows[index].file.getIndex() != -1;

    // Button slots 0 to 7 follow the order of actionLabels in the constructor, so these indexes
    // must change with that array.
    commandBar.setEnabled(2, isListVisible() && mode != MODE_DETAIL); // List
    commandBar.setEnabled(3, inspect); // Info
    commandBar.setEnabled(4, archiveMode || isListVisible() ?
        false : config.id != 31);
    // Slots 5 and 6 share one MoveAction. Only archiveMode decides whether that action archives
    // or restores, so at most one of the two is enabled at a time.
    commandBar.setEnabled(5, removal && !isListVisible() && !archiveMode); // Archive
    boolean restorable = table.isSelectionEditable() || (index != -1 &&
        rows[index].file != null && !rows[index].file.isAdvanced());
    commandBar.setEnabled(6, removal && !isListVisible() && archiveMode &&
        restorable); // Restore
    // Short-circuit evaluation means selectedFile is dereferenced only in MODE_DETAIL. That mode
    // therefore needs a non-null selectedFile.
    commandBar.setEnabled(7, mode == MODE_DETAIL && selectedFile.isAvailable()); // Review Answers

    //------------------------------------------------// Update Visibility

    commandBar.setVisible(commandBar.countVisible() > 0);

    //------------------------------------------------// Done

    AppHolder.instance.repaint();
  }




  /////////////////////////////////////////////



  /////////////////////////////////////////////
  // Title: Instance Switching Methods
  /////////////////////////////////////////////


  /**
   * Shows the default table
   */
  public void showList()
  {
      parentScreen.setTitleId(archiveMode ? LanguageIds.STATUS_REVIEW : LanguageIds.STATUS_IDLE);
      table.setVisible(true);
      // The list view and the detail view swap visibility. showFileDetails sets the opposite pair.
      listPanel.setVisible(false);
      reviewMode = false;

      // Hide Trash Panel
      if (trashPane != null)
      {
        trashPane.setVisible(false);
        // The parent is made active again only while the trash pane is hidden. showFileDetails and
        // showTrash deactivate it.
        parentScreen.setActive(true);
      }

      updateButtons();
      AppHolder.instance.repaint();
  }




  /**
   * Shows the trash panel
   */
  public void showTrash()
  {
    //-----------------------------------------------// Update Active Flags

    table.setVisible(false);
    commandBar.setVisible(false);
    trashPane.setVisible(true);
    parentScreen.setActive(false);

    //-----------------------------------------------// Update Parent Status

    parentScreen.setTitleId(LanguageIds.STATUS_ARCHIVE);

    //-----------------------------------------------// Retrieve Trash Content

    String trashContent = ((BaseGameView)
        AppHolder.instance.getHomeScreen()).getSubtitle();
    trashPane.setText(trashContent);

    //-----------------------------------------------// Done
    AppHolder.instance.repaint();
  }






  /** Reloads the pending list in viewer mode */
  public void reloadAll()
  {
    //-----------------------------------------------// Initialization

    listPanel.setVisible(false);
    // The table must be showing before the rows reload into it.
    if (!table.isVisible())
      showList();
    // The selection is read before reloadRows, because reloadRows rebuilds the columns when
    // nothing is selected.
    boolean initialLoad = table.getSelectedRow() == null;

    //-----------------------------------------------// Load List

    reloadRows(pendingRows, MODE_VIEWER);

    //-----------------------------------------------// Unlock Menu Options on First Load

    if (initialLoad)
    {
      table.setColumnEnabled(LanguageIds.COLUMN_NAME, true);
    }

    // Update List
    table.refresh();
    updateButtons();
  }

  /////////////////////////////////////////////




  /////////////////////////////////////////////
  // Title: Table Configuration - Styling and Borders
  /////////////////////////////////////////////



  /**
   * Custom table class for the file listing
   */
  private class GameFileTable extends DataTable
  {
    /**
     * Launches the supplied table with the specified parent
     *
     * @param parent the parent object
     */
    public GameFileTable(Widget parent)
    {
      super(parent);
    }

    /**
     * Overrides the row to specially style the selection behavior of the table in this context
     *
     * @param g the current drawing context style
     * @param row the row number
     * @param y the y-coordinate
     */
    @Override
    protected void drawRow(Canvas g, int row, int y)
    {
      // Draw Row with Background, Text, and Border
      super.drawRow(g, row, y);

      // Outline the row of the selected file
      if (selectedFile != null && rows[row].file == selectedFile)
      {
        // The line is inset by half the stroke width so the stroke stays inside the row. For
        // example, a scaled width of 6 gives an inset of 3.
        int offset = rowStyle.getWidth() / 2;

        g.drawRect(left + offset, y + offset,
            width - rowStyle.getWidth(), rowHeight() - rowStyle.getWidth(), rowStyle);
      }
    }


    /**
     * Overrides the method to enable additional button behavior
     *
     * @param selection the current selection if one exists, -1 otherwise
     * @param position the new position index of the click (if successful)
     * @param type the type of click (on press/release)
     */
    @Override
    public void onSelectionChanged(int selection, int position, int type)
    {
      super.onSelectionChanged(selection, position, type);
      updateButtons();
    }


    /**
     * Determines whether to show the detail column and fills it
     *
     * @param rows the complete list of rows
     */
    public void refreshRows(GameFileRow[] rows)
    {
      //---------------------------------------------// Initialization

      ConnectionOptions updateInfo = new ConnectionOptions();
      String defaultTitle = StringHash.format(config.id,
          AppState.DEFAULT_TITLE, AppState.DEFAULT_SUBTITLE);

      //---------------------------------------------// Collect Content State

      for (GameFileRow row : rows)
      {
        // Validate Game Pointer
        Record record = row.file;
        if (record == null)
          continue;

        // Entries without weight
        if (row.data.weight == 0)
          updateInfo.notified = updateInfo.notified && record.getName().equals(AppState.DEFAULT_TITLE);

        // Weighted Entries
        else
        {
          // Only Table caches go through pack descriptors. Any other cache falls back to the
          // header comparison below.
          if (record.loadCache() instanceof Table)
          {
            // Assess Content Achievements
            Table table = (Table) record.loadCache();

            if (!table.hasCompleted())
              table.getEntry(row.data.weight).applyTo(updateInfo);
          }

          else
          {
            // Compare with the default title
            updateInfo.notified = updateInfo.notified && record.getName().equals(AppState.DEFAULT_TITLE);
            // The default-title check compares the subtitle with the value formatted once above
            // the loop, for the configured type.
            updateInfo.pending = updateInfo.pending && (record.getHeader().getSubtitle().equals(
                defaultTitle));
          }
        }
      }

      //---------------------------------------------// Update Detail Completion

      boolean showDetail = !(updateInfo.notified && updateInfo.pending);
      setColumnVisible(LanguageIds.COLUMN_DETAIL, showDetail);

      if (showDetail)
      {
        // Pending selects sort key 2 for the detail column and anything else selects 5. The text
        // chosen below follows the same flag.
        int sortIndex = updateInfo.pending ? 2 : 5;
        // App 31 has no detail column (buildMenu).
        if (getColumn(LanguageIds.COLUMN_DETAIL) != null)
        getColumn(LanguageIds.COLUMN_DETAIL).setSortKey(sortIndex);

        //-------------------------------------------// Get Level Stats

        for (GameFileRow row : rows)
        {
          if (row.file == null)
            continue;
          // Process Level Load
          PackRecord nativeTable = row.file.loadCache();
          if (nativeTable != null && nativeTable instanceof Table)
          {
            Table table = (Table) row.file.loadCache();
            PackDescriptor descriptor = table.getEntry(row.data.weight);

            // Update Item Details or Summary
            if (updateInfo.pending || table.hasCompleted())
            {
              row.setText(LanguageIds.COLUMN_DETAIL, descriptor.getDescription());
            }
            else
            {
              row.setText(LanguageIds.COLUMN_DETAIL, descriptor.getName());
            }
          }

          // Process Game Data
          else
          {
            // Update Item Details or Summary
            if (updateInfo.pending)
            {
              row.setText(LanguageIds.COLUMN_DETAIL, row.file.getHeader().getTitle());
            }
            else
            {
              row.setText(LanguageIds.COLUMN_DETAIL, row.file.getHeader().getDisplayTitle());
            }
          }
        }
      }
    }

  }









  /////////////////////////////////////////////
  // Title: Nested Row Classes
  /////////////////////////////////////////////


  /**
   * Data row for each saved entry
   */
  private class GameFileRow extends DataRow
  {
    //------------------------------------------------// Datasources

    RankedItem data;
    Record file;


    /** Launches the supplied row with the desired data source and parent */
    public GameFileRow(RankedItem data, Record file)
    {
      //------------------------------------------------// Initialization
        super(GameFilesPanel.this.table);

        //-----------------------------------------------// Label

        String label = data.label.equals("AA") ? "PB" : data.label;
        setText(LanguageIds.COLUMN_NAME, label);

        //-----------------------------------------------// Level Pack Name

        // User-Created File
        if (file != null && data.weight <= 0)
          setCell(LanguageIds.COLUMN_STATUS, "", "ZZZ");

        // Missing File
        else if (file == null || data.weight <= 0)
          setCell(LanguageIds.COLUMN_STATUS, Analytics.instance.getString(
              LanguageIds.LABEL_UNKNOWN), "ZZZ");

        // Level Pack
        else
        {
          PackRecord pack = Shelf.findItem(data.label,
              data.weight);
          if (pack != null)
          {
            String name = pack.getDisplayName();
            setText(LanguageIds.COLUMN_STATUS, name);
          }
          else
          {
            setCell(LanguageIds.COLUMN_STATUS, Analytics.instance.getString(
                LanguageIds.LABEL_UNKNOWN), "ZZZ");
          }
        }

        //-----------------------------------------------// Load Metric

        if (data.label.equals("QZ"))
        {
          // Show Empty String
          if (config.id != 31)
            setCell(10000, "", data.rank);
        }
        else
        {
          // Enumerate Items (or Use Table Entry/Level Count)
          setCell(10000, Integer.valueOf(data.weight > 0 ? data.depth + 1 : data.rank).toString(), data.rank);
        }

        //---------------------------------------------// Save Game Name
        
        if (file != null)
          file.describe(this);

        //-----------------------------------------------// Load State

        this.data = data;
        this.file = file;
    }

  }









  /**
   * Opens the selected file when users press the "Load Game" button
   */
  private class OpenFileAction implements ActionListener
  {
    /**
     * Reports the selected file and opens the game
     *
     * @param e the event action
     */
    @Override
    public void onAction(ActionEvent e)
    {
      // Initialization
      int index = table.getSelectedIndex();
      GameConfig config = AppState.current();

      // Record Progress for Selected Game (if not active)
      if (index != -1 && rows[index].file != selectedFile)
      {
        // The status is 0 outside the archive, 2 for an advanced archived file and 1 for any other
        // archived file.
        int status = !archiveMode ? 0 :
                rows[index].file.isAdvanced() ? 2 : 1;

        fileListener.addPage(AppState.current().key,
            rows[index].data.label, null, rows[index].data.rank,
            rows[index].data.weight, status);
      }

      // Validate State
      if (index == -1 || (!gameSession.isOtherAppGame(config, rows[index].data) &&
          (!rows[index].data.label.equals("QZ") ||
          rows[index].file == selectedFile)))
      {
        AppHolder.instance.showScreen(attachedGame);
      }
    }

  }





  /** Listener - Confirms and deletes the selected files */
  private class ConfirmDeleteAction implements ActionListener
  {
    /**
     * Deletes the selected files after confirmation
     *
     * @param e the event action
     */
    @Override
    public void onAction(ActionEvent e)
    {
      AppHolder.instance.showConfirm(Analytics.instance.getString(
          LanguageIds.CONFIRM_RELOAD), new DialogListener()
      {
        @Override
        public void onResult(DialogResult type)
        {
          if (type == DialogResult.YES)
          {
            deleteSelected();
          }
        }
      });
    }
  }







  /**
   * Returns to the list
   */
  private class DeselectAction implements ActionListener
  {
    /**
     * Returns to the list
     *
     * @param e the event action
     */
    @Override
    public void onAction(ActionEvent e)
    {
        // Return to List Browser
        int index = table.getSelectedIndex();
        showList();
        if (index != -1)
          table.deselectRow(index);
    }
  }




  /**
   *  Listener - Shows the details of the selected file
   */
  private class DetailsAction implements ActionListener
  {
    /**
     * Enters review mode for the selected item
     *
     * @param e the event action
     */
    @Override
    public void onAction(ActionEvent e)
    {
        // Enter Review Mode
        int index = table.getSelectedIndex();
        if (index != -1)
        {
            GameFileRow row = rows[index];
            String status = row.file.formatValue(row.data.rank);
            showFileDetails(rows, status, LanguageIds.MESSAGE_LOAD, index);
            reviewMode = true;
            // The selection is cleared and then set again, so this row ends up as the only
            // selection.
            table.clearSelection();
            table.selectRow(index);
            AppHolder.instance.repaint();
        }
    }

  }







  /**
   * Gets archive listing
   */
  private class ArchiveModeAction implements ActionListener
  {
    /**
     * Switches the listing to the archive
     *
     * @param e the event action
     */
    @Override
    public void onAction(ActionEvent e)
    {
        //-------------------------------------------------// Show Archive

        // Reset Details Mode
        silent = false;

        // Update Status
        if (trashRows == null)
        {
          // With no cached trash list, the request is made and restoreArchive makes the next
          // applied load fill trashRows. The list shows empty until the reply.
          restoreArchive = true;
          fileListener.activateMessage(AppState.current().key, null, false, true);
          reloadRows(null, MODE_LIST);
        }
        else
        {
          reloadRows(trashRows, MODE_LIST);
        }
        // archiveMode is set only after the reload. The reload in this branch therefore runs while
        // archiveMode still holds its old value.
        archiveMode = true;
        parentScreen.setTitleId(LanguageIds.STATUS_REVIEW);
        updateButtons();
    }
  }







  /**
   * Moves the selected files into or out of the archive
   */
  private class MoveAction implements ActionListener
  {
    /**
     * Moves the selected files
     *
     * @param e the event action
     */
    @Override
    public void onAction(ActionEvent e)
    {
      moveSelected();
    }
  }






  /**
   * Launches the feedback view
   */
  private class ReviewAction implements ActionListener
  {
    /**
     * Launches the feedback view
     *
     * @param e the event action
     */
    @Override
    public void onAction(ActionEvent e)
    {
      // selectedFile must be non-null here. The review button is enabled only in MODE_DETAIL with
      // an available selected file.
      System.out.println("Reviewing Answers");
      fileListener.addPage(AppState.current().key, selectedFile.getHeader().getLabel(),
          null, selectedFile.getLevel(), selectedFile.getType(), 0);
    }
  }







  /**
   *  Listener - For updating the details pane when moving to the previous or next file
   */
  private class NavigateAction implements ActionListener
  {
    /** The direction of navigation */
    boolean forward;


    /** Launches the button with the specified direction */
    NavigateAction(boolean forward)
    {
      this.forward = forward;
    }


    /**
     * Responds to a press of the button, moving the selection forward or back
     *
     * @param e the event action
     */
    @Override
    public void onAction(ActionEvent e)
    {
        //-------------------------------------------------// Manipulate Selection

        // Initialization
        int selection = table.getSelectedIndex();
        // There is no bounds check here. The step relies on updateNavigation disabling the buttons
        // at the ends and when nothing is selected.
        int newSelection = selection + (forward ? 1 : -1);

        // Update Level List
        GameFileRow[] rows = GameFilesPanel.this.rows;
        GameFileRow row = GameFilesPanel.this.rows[newSelection];
        String replacement;

        // Prepare Display Description (Known or Missing File)
        if (row.file != null)
          replacement = row.file.formatValue(row.data.rank);
        else
          replacement = Analytics.instance.getString(LanguageIds.LABEL_ITEM) +
              " " + row.data.rank + ": <B>" + Analytics.instance.getString(
                  LanguageIds.LABEL_UNKNOWN) + "</B>";

        //-------------------------------------------------// Display Preview

        // Scroll the View
        if (selection > 0)
        {
          table.scrollTo(newSelection);
        }

        // Update Selections
        table.selectRow(newSelection);

        // Update Display Text
        detailPane.setText(replacement);
        updateNavigation(rows, newSelection);
        updateButtons();
    }
  }








  /////////////////////////////////////////////
  // Title: Nested File Position Details
  /////////////////////////////////////////////


  /** Data structure for holding the selected entries and the rows that stay */
  private class GameFileLists
  {
    //------------------------------------------------// Lists

    /** The selected entries */
    ArrayList matched = new ArrayList();

    /** The entries that stay in the listing */
    ArrayList unmatched = new ArrayList();

    /** The rows that stay in the listing */
    ArrayList rows = new ArrayList();
  }

}
