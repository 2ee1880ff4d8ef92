package app.quiz2;

import app.catalog.GameSession;
import app.game.view.AnswerListener;
import app.game.view.BaseGameView;
import app.quiz.ScoredItem;
import core.Analytics;
import layout.LinearPanel;
import input.touch.TouchContext;
import input.touch.TouchEvent;
import widgets.Widget;
import config.AppState;

public abstract class BaseBoard extends HintMenuBase {

  protected LinearPanel overlay;

  public BaseBoard(Widget parent, BaseGameView gameView, Widget frame, AnswerListener controller,
			PackBonusSource gameData, int startId) {
    
    super(parent, gameView, frame, controller, gameData, startId);
    overlay = new LinearPanel(parent, true);   
  }
  
  @Override
  public void handleTouch(TouchContext tc) {
    super.handleTouch(tc);
    overlay.handleTouch(tc);
  }

  /*-------- widget methods ----------*/

  @Override
  public void setPosition(int x, int y) {
    super.setPosition(x, y);
    overlay.setPosition(x, y);
  }

  @Override
  public void setSize(int width, int height) {
    super.setSize(width, height);
    overlay.setSize(width, height);
  }

  @Override
  public void onTouch(TouchEvent te) {
    // Touch events go only to the overlay and are not passed to the superclass.
    overlay.onTouch(te);
  }

  /**
   * The coin price of a hint or a wrong pick: the base price times the difficulty. For example,
   * 25 at difficulty 2 gives 50: halved to 25 on a small screen, doubled to 100 on a large portrait
   * screen, and unchanged on a large landscape one.
   */
  public int computePrice(int basePrice, int level) {
    int price = basePrice * level;
    boolean scaleBy2 = !Analytics.instance.getDevice().isLandscape();
    if (!AppState.largeScreen)
      price /= 2;
    else if (scaleBy2)
      price *= 2;

    return price;
  }
    
  public abstract void loadGame(ScoredItem item, GameSession panel);

  @Override
  public void paintContent(input.touch.Canvas c) {
    overlay.paint(c);
  }
 }
