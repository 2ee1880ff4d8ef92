/*
 * A square board widget that shows either a digit grid for a text question or a centred message,
 * plus a small corner popup that opens a hint dialog when tapped. loadBoard decides which view is
 * activeView for each item, and the layout, touch and paint methods do nothing for the content
 * until activeView is set. Grid taps add a digit to the current Tag, and commitMove finishes the
 * Tag, refreshes the grid and advances the session. setAllowedDigits must run before loadBoard
 * needs a starting digit, because chosenDigits is only created there.
 */
package app.quiz2;

import app.catalog.AbstractPackList;
import app.catalog.GameSession;
import app.catalog.PackCurrency;
import app.game.files.HintDialog;
import app.game.view.AnswerListener;
import app.game.view.AppHolder;
import app.game.view.PurchaseTable;
import app.quiz.HasLetterPicker;
import app.quiz.LetterPicker;
import app.quiz.PackComponents;
import app.quiz.ScoredItem;
import core.Analytics;
import core.Anchors;
import core.Platform;
import core.DeviceInfo;
import resources.Styles;
import input.touch.Align;
import input.touch.TouchContext;
import input.touch.TouchEvent;
import widget.GridView;
import widget.MessageView;
import widget.PopupView;
import widgets.Widget;
import puzzle.DigitModes;
import tagging.Tag;
import puzzle.Interactive;
import runtime.Flags;
import question.QuestionFactory;
import question.TextQuestion;

public class PuzzleBoard extends Widget implements Interactive {
  
  /**
   * Digit values that setAllowedDigits picks from, indexed by the position of each allowed flag.
   */
  private static int[] DIGIT_ORDER = { 2, 4, 8, 9, 5, 10, 3, 7 };
  
  private int minHeight;
  private int maxHeight;
  private int padding;

  /**
   * Side length of the square active view, set in setSize; it is also passed to digitAt as the
   * grid's width and height.
   */
  private int inset; 


  private int chosenDigits[];
  private GameSession parentPanel;
  protected AnswerListener controller;
  private AbstractPackList gameData;

  private TextQuestion selectedTile;
  protected PurchaseTable frame; 
  
  private GridView gridView;
  private MessageView messageView;
  private PopupView popupView;
  private HintDialog dialog;

  protected PackCurrency currency;

  private Widget activeView;
  
  public PuzzleBoard(Widget parent, 
		             Widget frame, AnswerListener controller) {
    super(parent);
    
    this.controller = controller;
    this.frame = (PurchaseTable) frame;
    currency = app.catalog.PackCurrency.getInstance();
    
    setStyle(Styles.BOARD);

    gridView = new GridView(this);
    gridView.setStyle(Styles.GRID);
    gridView.setListener(this);
    
    messageView = new MessageView(this);
    messageView.setTouchable(false);
    messageView.setHorizontalAlignment(Align.CENTER);
    messageView.setVerticalAlignment(Align.CENTER);

    popupView = new PopupView(this);
    popupView.setWrap(true);
    popupView.setHorizontalAlignment(Align.RIGHT);
    popupView.setStyle(null);
    
    dialog = new HintDialog(this);
    loadSettings();
  }
  
  /**
   * Values are device-scaled: a tablet gets 48 and 5 for the popup cap and padding, other devices
   * get 32 and 3.
   */
  private void loadSettings() {
    DeviceInfo settings = Analytics.instance.getDevice();
    minHeight = settings.scale(10);
    maxHeight = settings.scale(settings.isTablet() ? 48 : 32);
    padding = settings.scale(settings.isTablet() ? 5 : 3);
  }
  
  /**
   * Finishes the tag, redraws the grid and advances the session in that order; the repaint request
   * is made only when play is true.
   */
  private void commitMove(Tag selection, boolean play) {
    selection.finish();
    gridView.refresh();
    parentPanel.advance(true);
    if (play)
      AppHolder.instance.invalidate(this);
  }
  
 
  /**
   * Clears the grid selection as well, so no Tag from an earlier question stays selected behind
   * the message.
   */
  private void showMessage(String message) {
    messageView.setText(message);
    activeView = messageView;
    gridView.setSelection(null);    
  }
  
  private void showDialog() {
    dialog.setQuestion(selectedTile);
    AppHolder.instance.showDialog(dialog);
  }

  /*-------- widget methods ----------*/
  
  @Override
  public void handleTouch(TouchContext tc) {
    if (activeView == null)
      return;
    super.handleTouch(tc);
    activeView.handleTouch(tc);
    // The popup receives touches only while it is visible and shows non-empty text.
    if (popupView.isVisible() && popupView.getText() != null && popupView.getText().length() > 0)
      popupView.handleTouch(tc);
  }
  
  @Override
  public void setPosition(int x, int y) {
    super.setPosition(x, y);
    if (activeView == null)
      return;

    // Centres the square view; for example width 400, height 300 and padding 5 give inset 290, so
    // the offsets are 55 and 5.
    activeView.setPosition(
        x + (width - inset) / 2, y + (height - inset) / 2);
    
    if (popupView.isVisible()) {
      if (gridView.getSelection() != null) {
        // Modes 5 and 6 anchor below, mode 9 above, and every other mode or no selection anchors
        // right.
        switch (gridView.getSelection().getMode()) {
        case 5 :
        case 6 :
          popupView.setAnchor(Anchors.BELOW);
          break;
        case 9 :
          popupView.setAnchor(Anchors.ABOVE);
          break;
        default :
          popupView.setAnchor(Anchors.RIGHT);
        }
      }
      else
        popupView.setAnchor(Anchors.RIGHT);
      // Places the popup so that its bottom-right corner meets the bottom-right corner of the
      // active view.
      x = activeView.getX() + inset - popupView.getWidth();
      y = activeView.getY() + inset - popupView.getHeight();
      popupView.setPosition(x, y);
    }
    
 }

  @Override
  public void setSize(int width, int height) {
    super.setSize(width, height);
    if (activeView == null)
      return;

    // On Swing the device settings are read again on every resize; on other platforms the values
    // from construction are kept.
    if (Analytics.instance.getPlatform() == Platform.SWING)
      loadSettings();
    
    int size = Math.min(width, height) - 2 * padding;
    inset = size;
    activeView.setSize(size, size);

    // popup size is a tenth of the height, clamped to [minHeight, maxHeight]
    size = (int) (height * .1);
    // For example, if the scaled limits are 10 and 32, a height of 600 gives 60, which is clamped
    // to 32.
    size = size < minHeight ? minHeight : (size > maxHeight ? maxHeight : size);
    popupView.setSize(size, size);
  }

  @Override
  public void onTouch(TouchEvent te) {
    if (activeView == null)
      return;

    // A tap on a visible popup with text opens the hint dialog; any other touch inside the board
    // goes to the active view with its consumed flag cleared.
    if (te.isTap() && popupView.isVisible() && 
          popupView.getText() != null && popupView.getText().length() > 0 &&
          popupView.hitTest(te)) {
      showDialog();
    }
    else if (hitTest(te)) {
      te.setConsumed(false);
      activeView.onTouch(te);
   }
  }
  
  @Override
  public void paintContent(input.touch.Canvas c) {
    if (activeView != null)
      activeView.paint(c);
    if (popupView.isVisible())
      popupView.paint(c);
  }

  /*----------- Interactive methods --------*/
  
  @Override
  public void onCellSelected(GridView source, int x, int y) {
    Tag selection = gridView.getSelection();
    if (selection == null || selection.getCount() <= 0)
      return;
    
    // In digit modes the tapped cell is mapped to a digit, and a digit already in the Tag is
    // ignored without a commit; other modes commit the Tag as it is.
    if (DigitModes.isDigitMode(selection.getMode())) {
      int digit = gridView.digitAt(selection.getMode(), x, y, inset, inset);
      if (!selection.contains(digit)) {
        selection.add(digit);
        commitMove(selection, true); 
      }
    }
    else
      commitMove(selection, true); 
   }

  public void fillNextCell(boolean doTrack) {
    // Uses the same guards as onCellSelected but needs no tap, and doTrack decides whether a
    // repaint is requested.
    Tag selection = gridView.getSelection();
    if (selection == null || selection.getCount() <= 0)
      return;
    
    if (DigitModes.isDigitMode(selection.getMode())) {
      // fill the first of the four digits not yet chosen, if any
      for (int i = 0; i < 4; i++) {
        if (!selection.contains(i)) {
          selection.add(i);
          commitMove(selection, doTrack);
          return;
        }
      }
    }
    else
      commitMove(selection, doTrack); 
  }
  
  public void clearSelection() {
    gridView.setSelection(null);
  }

  public void loadBoard(ScoredItem item, GameSession panel) {
    if (panel.getMaxValue() - panel.getCurrent() == 1)
      System.out.print("");
    parentPanel = panel;
    gameData = panel.getSession();
    // Text items show the grid; any other item hides the popup and shows the message of its timer
    // component.
    if (item.isTextItem()) {
      selectedTile = QuestionFactory.getTextQuestion(item);
      // The question's payload is handed to the grid and then cleared on the question.
      gridView.setPayload(selectedTile == null ? null : selectedTile.getPayload());
      if (selectedTile != null)
        selectedTile.setPayload(null);
      activeView = gridView;
      
      // No selection is made when the item is scorable or no question was built.
      if (selectedTile != null && !item.isScorable()) {
        Tag selection = selectedTile.getTag();
        if (selection == null) {
          // no stored selection: start from an allowed digit chosen by the picker's progress
          LetterPicker picker = ((HasLetterPicker) gameData).getLetterPicker();
          // For example, with chosenDigits {4, 8, 5} and progress 7, index 7 % 3 = 1 picks 8; an
          // empty chosenDigits would make this modulo divide by zero.
          int digit = chosenDigits[picker.progress % chosenDigits.length];
          selection = selectedTile.getOrCreateTag(digit);
        }
        gridView.setSelection(selection);
      }
      else
        gridView.setSelection(null);
      
      // The popup appears only when Flags.enabled is false and the question's level is not zero.
      if (selectedTile != null && !Flags.enabled) {
      	if (selectedTile.getLevel() != 0) {
          popupView.setText("\u00a9");
          popupView.setVisible(true);
      	}
      	else
      		popupView.setVisible(false);
      }
      else
        popupView.setVisible(false);
    }
    else {
      popupView.setVisible(false);
      selectedTile = null;
      showMessage(PackComponents.getTimerComponent(item).getMessage());
    }
    
 }
 
  /**
   * For example, flags {false, true, false, true} give two digits: DIGIT_ORDER[0] = 2 and
   * DIGIT_ORDER[2] = 8.
   */
  public void setAllowedDigits(boolean allowed[]) {
    int digitCount = 0;
    for (int i = 0; i < allowed.length; i++)
      if (allowed[i])
        digitCount++;
    chosenDigits = new int[digitCount];
    for (int i = 0, j = 0; i < allowed.length; i++)
      if (allowed[i])
        chosenDigits[j++] = DIGIT_ORDER[i - 1];  
  }
}
