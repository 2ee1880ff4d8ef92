/*
 * Runs a quiz screen: it builds the panel layout, moves the score bar between two layouts as the
 * screen's width-to-height ratio changes, and shows earned points as coins before crediting them.
 * When an answer is scored, onAnswer works out base and bonus points and starts a PointBurst.
 * PointBurst is a timer-driven state machine: state 1 reveals coins, state 2 moves them to the
 * score counter, state 3 finishes the question. It is painted through paintContent while
 * pendingBurst is set. While animating is true, showScreen and isNavigationAllowed only record a
 * pendingAction, and the burst runs that action once the animation ends. initViews must run first,
 * since it creates the panels every other method uses.
 */
package app.quiz2;

import app.catalog.DefaultFactory;
import app.catalog.ListView;
import app.game.files.CacheScreen;
import app.game.files.ObscurementDialog;
import app.game.files.RefreshableScreen;
import app.game.files.ReviewAnswersPanel;
import app.game.view.AppHolder;
import app.game.view.GameScreen;
import app.game.view.PurchaseTable;
import app.quiz.HasLetterPicker;
import app.quiz.ScoredItem;
import config.AppState;
import config.DisplayMode;
import config.GameConfig;
import core.Analytics;
import core.ColorScheme;
import core.Colors;
import core.DeviceInfo;
import resources.LanguageIds;
import core.Platform;
import core.TimerHandle;
import core.RefreshListener;
import store.SessionStore;
import graphics.Painter;
import graphics.Point;

import input.touch.Canvas;
import input.touch.Image;

import java.util.ArrayList;

import layout.LinearPanel;

import question.QuestionFactory;

import pack.FactoryKey;
import pack.Handler;

import widgets.Button;
import widgets.ActionListener;
import widgets.ActionEvent;
import widgets.Widget;

/**
 * Base quiz screen handling layout, the scoring animation and menu actions
 * shared across quiz variants.
 */
public abstract class QuizScreen extends GameScreen implements QuizControl, PackBonusSource {

	/**
	 * Keeps the constructor's model with its SessionStore type, for the animation setting, the
	 * refresh flag and the obscurement dialog.
	 */
	private SessionStore quizModel;
	private ProblemScreen answerPanel;
	private PuzzleBoard questionPanel;
	private LinearPanel sideBar, topBar;
	private LinearPanel bodyPanel;

	/**
	 * True when the score bar sits in secondaryLayout rather than bodyPanel; layoutPanels compares
	 * it with isSmallScreen so the bar moves only when the ratio crosses the limit.
	 */
	private boolean isCompactLayout;
	/**
	 * bottomBarHeight sizes answerPanel inside sideBar and contentHeight sizes bodyPanel inside
	 * topBar; computeSizes sets both.
	 */
	private int bottomBarHeight;
	private int contentHeight;
	/**
	 * burstState is -1 before any burst, then 1, 2 or 3 as PointBurst advances; burstStep counts
	 * ticks within the current state.
	 */
	private int burstState = -1, burstStep = -1, pointCount, pointDelay;
	private int shrinkSteps;
	/**
	 * Set from the start of an animated burst until its state 3 runs.
	 */
	protected boolean animating;
	/**
	 * 0 for none, 1 for a deferred showInsufficientCoins, 2 for a deferred answer-panel reset.
	 */
	protected int pendingAction;
	/**
	 * One Point per coin, holding the coin's top-left corner; it is cast to Point where iterated.
	 */
	private ArrayList points = new ArrayList();
	private PointBurst pendingBurst;
	private Widget overlay;
	private Button trashButton;

	/**
	 * Animates the earned points moving from the question panel to the score bar
	 * before they are added.
	 */
	class PointBurst implements RefreshListener, Painter {
		int base, extra;
		TimerHandle timer;

		/**
		 * In state 1 only the first burstStep + 1 coins are drawn, so one more appears each tick;
		 * for example, step 2 of 10 draws three. Other states draw all.
		 */
		public void drawPoints(Canvas g) {
			Image coin = scoreBar.getCoinImage();

			int limit = burstState == 1 ? Math.min(burstStep + 1, points.size()) : points.size();
			for (int i0 = 0; i0 < limit; i0++) {
				Point p = (Point) points.get(i0);
				g.drawImage(coin, p.x, p.y);
			}
		}

		PointBurst(int base, int extra) {
			this.base = base;
			this.extra = extra;
			overlay = getQuestionPanel();

			// The first coin is revealed here and each later one on a tick in state 1, each with
			// one fillNextCell call.
			if (base > 0)
				fillNextCell();

			// Without animations the points are credited at once and animating stays false; the
			// single tick after 2000 ms (100 if an action waits) runs state 3.
			if (!quizModel.areAnimationsEnabled()) {
				burstState = 3;

				addPointsToScoreBar(base + extra);
				scheduleTick(pendingAction == 0 ? 2000 : 100);
				resetQuestionPanel();
				points.clear();
				return;
			}

			burstState = 1;
			burstStep = 0;
			animating = true;
			pointCount = base;
			// Spreads the reveal over about two seconds, with at most 400 ms between coins. For
			// example, base 10 gives 200 ms and base 2 gives 400 ms.
			pointDelay = 2000 / Math.max(5, base);
			points.clear();

			Image coin = scoreBar.getCoinImage();
			// Without a coin image nothing can be placed or drawn, so the points are credited and
			// the question is finished at once, with no tick scheduled.
			if (coin == null) {
				animating = false;
				addPointsToScoreBar(base + extra);
				finishQuestion(extra);
				return;
			}

			// Shifting by half a coin width makes cx, cy the corner that centres a coin on the
			// overlay; both axes use the width.
			int offset = -1 * (coin.getWidth() / 2);
			int cx = offset + overlay.getX() + overlay.getWidth() / 2;
			int cy = offset + overlay.getY() + overlay.getHeight() / 2;

			if (base == 1) {
				points.add(new Point(cx, cy));
			} else {
				// spread the points on a circle around the panel centre
				int radius = coin.getWidth();
				// Coins are spaced evenly on a circle one coin width in radius, starting at angle
				// pi, left of centre; for base 4 the angles are pi, 3pi/2, 2pi and 5pi/2.
				double step = (2 * Math.PI) / base;
				for (int i0 = 0; i0 < base; i0++) {
					double a = (Math.PI + i0 * step);
					int px = cx + (int) (radius * Math.cos(a));
					int py = cy + (int) (radius * Math.sin(a));
					points.add(new Point(px, py));
				}
			}

			scheduleTick(pointDelay);
		}

		public void scheduleTick(int delay) {
			// Every state change cancels the old handle before calling this, so one timer drives
			// the burst at a time.
			timer = Analytics.instance.schedule(this, delay, true);
		}

		@Override
		public void onTimer() {
			// A null timer means state 3 already ran, so later ticks do nothing.
			if (timer == null)
				return;
			burstStep++;

			if (burstState == 1) {
				// The reveal ends after pointCount ticks, or at once if an action waits; state 2
				// then gets 480/60 = 8 moves at 60 ms, or 100/60 = 1 when an action waits.
				if (burstStep >= pointCount || pendingAction != 0) {
					burstState = 2;
					burstStep = 0;
					resetQuestionPanel();

					shrinkSteps = (pendingAction == 0 ? 480 : 100) / 60;

					timer.cancel();
					scheduleTick(60);
				} else {
					fillNextCell();
				}
			} else if (burstState == 2) {
				if (burstStep < shrinkSteps) {
					// The fraction is 1 over the steps left, so each tick covers an equal share of
					// the remaining distance; with 8 steps, ticks 1 to 7 use 1/7, 1/6 and so on up
					// to 1/1, which lands the coins on the counter.
					double frac = 1D / (shrinkSteps - burstStep);
					Image coin = scoreBar.getCoinImage();
					Point corner = scoreBar.getCounter().getPosition();
					int half = coin.getWidth() / 2;

					AppHolder.instance.getCurrentScreen().refresh();

					for (Point p : (ArrayList<Point>) points) {
						// Moves the coin's centre toward the counter, then converts it back to a
						// corner.
						int absX = p.x + half;
						int absY = p.y + half;

						p.x = absX + (int) (frac * (corner.x - absX)) - half;
						p.y = absY + (int) (frac * (corner.y - absY)) - half;
					}
				} else {
					// The last tick snaps every coin onto the counter and clears pendingBurst and
					// the painter, which stops drawing. It credits base plus extra and waits 1000
					// ms (100 if an action waits) before state 3.
					Point corner = scoreBar.getCounter().getPosition();

					for (Point p : (ArrayList<Point>) points) {
						p.x = corner.x;
						p.y = corner.y;
					}

					burstState = 3;
					burstStep = 0;
					pendingBurst = null;
					overlay.setPainter(null);
					timer.cancel();
					addPointsToScoreBar(base + extra);
					scheduleTick(pendingAction == 0 ? 1000 : 100);
				}
			} else if (burstState == 3) {
				// Dropping the timer makes late ticks return early; setting animating to false
				// lets the block below run any deferred action.
				finishQuestion(extra);
				timer.cancel();
				timer = null;
				animating = false;
			}

			// A deferred action replaces this tick's repaint and is then cleared.
			if (!animating) {
				if (pendingAction != 0) {
					if (pendingAction == 1) {
						showInsufficientCoins();
					} else if (pendingAction == 2) {
						resetAnswerPanel();
					}
					pendingAction = 0;
					return;
				}
			}

			AppHolder.instance.repaint();
		}
	}

	public QuizScreen(SessionStore model, GameConfig config) {
		super("Quiz", model, true, config);
		quizModel = model;
	}

	@Override
	public void onSizeChanged(int w, int h) {
		// Only Swing recomputes and moves panels here; on other platforms the sizes stay as
		// initViews set them.
		super.onSizeChanged(w, h);

		setBackgroundColor(Colors.screenBackground);
		AppState.colorScheme = ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND;

		AppState.applyColorScheme();

		if (Analytics.instance.getPlatform() == Platform.SWING) {
			computeSizes();
			layoutPanels();
			((SessionStore) gameState).refreshLayout();
		}
	}

	/**
	 * Moves the score bar between bodyPanel and secondaryLayout when the small-screen test flips,
	 * asking for a full relayout only on a move; otherwise it just resizes the bar where it is.
	 */
	private void layoutPanels() {
		DeviceInfo device = Analytics.instance.getDevice();
		boolean small = isSmallScreen(device);

		// Bar heights come from the device when screenOptions asks for it, otherwise from
		// computeBarHeight's fixed table.
		int topHeight = screenOptions.useDeviceBarSizes() ? device.getTopBarHeight() : computeBarHeight(false, device);
		int bottomHeight = screenOptions.useDeviceBarSizes() ? device.getBottomBarHeight() : computeBarHeight(true, device);

		if (small) {
			if (!isCompactLayout) {
				isCompactLayout = true;
				bodyPanel.remove(scoreBar);
				secondaryLayout.insert(0, scoreBar, topHeight, 2);
				AppHolder.instance.relayout();
			} else {
				secondaryLayout.setSize(scoreBar, topHeight, 2);
			}
		} else if (isCompactLayout) {
			isCompactLayout = false;
			secondaryLayout.remove(scoreBar);
			bodyPanel.insert(0, scoreBar, topHeight, 2);
			AppHolder.instance.relayout();
		} else {
			bodyPanel.setSize(scoreBar, topHeight, 2);
		}

		topBar.setSize(bodyPanel, contentHeight, 2);

		primaryLayout.setSize(scoreBar, bottomHeight, 2);
		sideBar.setSize(answerPanel, bottomBarHeight, 2);
	}

	protected Widget getQuestionPanel() {
		return questionPanel;
	}

	public void applyAnswerFlags() {
		boolean[] flags = ((SessionStore) gameState).getAnswerFlags();
		questionPanel.setAllowedDigits(flags);
	}

	/**
	 * Calls the superclass directly, past this class's empty addPoints override, so points reach
	 * the score bar only through this method.
	 */
	private void addPointsToScoreBar(int amount) {
		super.addPoints(amount);
	}

	/**
	 * Does nothing while advancingPacks is set. A ready session is laid out with the bonus and its
	 * display screen refreshed; otherwise the game advances.
	 */
	private void finishQuestion(int extra) {
		if (GameScreen.advancingPacks) {
			return;
		}
		if (currentGameSession.isReady()) {
			layoutScreen(extra);
			if (getDisplayScreen() instanceof RefreshableScreen)
				((RefreshableScreen) getDisplayScreen()).refresh();
		} else {
			advanceGame(false, true);
		}
	}

	@Override
	public void handleGameOver() {
		answerPanel.activate();
	}

	@Override
	public void showInsufficientCoins() {
		showScreen(getScreenFor(currentGameSession.getTitle()), !currentGameSession.isAdvanced());
	}

	protected void fillNextCell() {
		questionPanel.fillNextCell(false);
	}

	@Override
	protected void addPoints(int count) {
		// Points are added through addPointsToScoreBar instead.
	}

	protected void resetQuestionPanel() {
		questionPanel.clearSelection();
	}

	protected void resetAnswerPanel() {
		answerPanel.refreshHints();
	}

	@Override
	public void startNextRound() {
		answerPanel.deactivate();
	}

	/**
	 * Computes the bottom bar and content heights from the screen size.
	 */
	private void computeSizes() {
		DeviceInfo device = Analytics.instance.getDevice();
		boolean small = isSmallScreen(device);

		if (Analytics.instance.getPlatform() == Platform.SWING) {
			// On Swing the bar is 24% (compact) or 27.5% of screen height and the content 44% or
			// 50% of screen width, each then scaled by the device; for example, a height of 800
			// gives 220 before scaling.
			double barScale = DisplayMode.compact ? .24D : .275D;
			bottomBarHeight = device.scaleY((int) (screenHeight * barScale));
			double sideScale = DisplayMode.compact ? .44D : .5D;
			contentHeight = device.scaleX((int) (screenWidth * sideScale));
		} else {
			// Elsewhere both come from referenceSize: for 1000 the bar is 275, or 343 on a small
			// phone after the 1.25 factor truncates, and the content is 460 or 500.
			int size = device.referenceSize;
			bottomBarHeight = (int) (size * .275D);
			if (device.sizeClass == DeviceInfo.SizeClass.SMALL_PHONE) {
				// larger bar on small phones
				bottomBarHeight = (int) (((double) bottomBarHeight) * 1.25D);
			}
			contentHeight = (int) (size * (small ? .46D : .5D));
		}
	}

	/**
	 * Fixed heights: 48 by default, 70 for a small tablet and 90 for a large one; for the top bar
	 * only, a phone with a small screen gets 65, and that test comes first.
	 */
	private int computeBarHeight(boolean bottom, DeviceInfo device) {
		if (bottom) {
			int value = 48;
			if (device.sizeClass == DeviceInfo.SizeClass.LARGE_TABLET) {
				value = 90;
			} else if (device.sizeClass == DeviceInfo.SizeClass.SMALL_TABLET) {
				value = 70;
			}
			return value;
		}
		int value = 48;
		if (device.isPhone() && isSmallScreen(device)) {
			value = 65;
		} else if (device.sizeClass == DeviceInfo.SizeClass.LARGE_TABLET) {
			value = 90;
		} else if (device.sizeClass == DeviceInfo.SizeClass.SMALL_TABLET) {
			value = 70;
		}
		return value;
	}

	/*
	 * returns true if the display width/height ratio is below the limit.
	 */
	private boolean isSmallScreen(DeviceInfo device) {
		// Swing uses the window size and other platforms the device size; a 1000 by 700 window has
		// a ratio near 1.43, small under the 1.6 limit but not under 1.4.
		double limit = screenOptions.useDeviceBarSizes() ? 1.6D : 1.4D;
		if (Analytics.instance.getPlatform() == Platform.SWING) {
			return (double) screenWidth / (double) screenHeight < limit;
		}
		return (double) device.width / (double) device.height < limit;
	}

	/**
	 * Loads the same item and session into both panels before relayout, so their sizes reflect the
	 * new content.
	 */
	public void showFeedback(ScoredItem item) {
		questionPanel.loadBoard(item, currentGameSession);
		answerPanel.loadGame(item, currentGameSession);
		AppHolder.instance.relayout();
	}

	@Override
	public void initViews(ListView content) {
		super.initViews(content);

		setSavedState(5, 10, 4);
		
		gameOverDialog.setButton(2, LanguageIds.gameOverOption);

		Handler.register(FactoryKey.PRIMARY, new DefaultFactory());

		questionPanel = new PuzzleBoard(this, this, this);

		answerPanel = new ProblemScreen(this, this, this, this);

		sideBar = new LinearPanel(this, true);
		topBar = new LinearPanel(this, false);

		bodyPanel = new LinearPanel(this, true);

		primaryLayout.setBackgroundColor(Colors.panelBackground);

		DeviceInfo device = Analytics.instance.getDevice();

		// This must be set before the score bar is added, because it picks the layout that holds it.
		isCompactLayout = isSmallScreen(device);
		computeSizes();

		int bottomHeight = screenOptions.useDeviceBarSizes() ? device.getBottomBarHeight() : computeBarHeight(true, device);
		primaryLayout.add(scoreBar, bottomHeight, 2);
		primaryLayout.add(sideBar, 90, 1);
		
		int topHeight = screenOptions.useDeviceBarSizes() ? device.getTopBarHeight() : computeBarHeight(false, device);
		if (isCompactLayout) {
			secondaryLayout.add(scoreBar, topHeight, 2);
		} else {
			bodyPanel.add(scoreBar, topHeight, 2);
		}

		secondaryLayout.setBackgroundColor(Colors.panelBackground);

		secondaryLayout.add(topBar, 100, 1);
		topBar.add(questionPanel, -2, 2);
		topBar.add(bodyPanel, contentHeight, 2);
		topBar.setStretch(true);

		sideBar.setStretch(true);
		sideBar.add(questionPanel, -2, 2);
		sideBar.add(answerPanel, bottomBarHeight, 2);

		bodyPanel.add(answerPanel, 100, 1);

		boolean[] flags = ((SessionStore) gameState).getAnswerFlags();
		questionPanel.setAllowedDigits(flags);

		finishLayout();

		// Only profile 31 keeps this button, so onResume can enable it while the pack is not
		// empty.
		if (profile.id == 31) {
			trashButton = findButton(LanguageIds.trash);
		}
	}

	@Override
	public boolean canContinue() {
		return answerPanel.isComplete();
	}

	@Override
	public void advanceAlternate() {
		if (answerPanel.isSolved()) {
			GameScreen.advancingPacks = true;
			onAnswer();
			GameScreen.advancingPacks = false;
			advanceGame(false, false);
		}

		questionPanel.clearSelection();

		answerPanel.reset();
	}

	@Override
	public void assignAnswer(Object value) {
		// While the review panel or its answer editor is showing, the value goes there; otherwise
		// it is set on the next pack's text question and shown, or dropped when no pack remains.
		PurchaseTable screen = AppHolder.instance.getCurrentScreen();

		if (reviewPanel != null && (screen == reviewPanel || screen == reviewPanel.getAnswerEditor())) {
			reviewPanel.assignAnswer(value);
		} else {
			ScoredItem item = (ScoredItem) currentGameSession.getSession().getNextPack();
			if (item == null)
				return;

			QuestionFactory.getTextQuestion(item).setPayload(value);

			showFeedback(item);
		}
	}

	@Override
	public void showScreen(PurchaseTable screen, boolean animate) {
		// Creates the review panel on first use, aimed at the display screen when there is no
		// session. During an animation only the return screen is set, and pendingAction 1 later
		// calls showInsufficientCoins, which comes back here once animating is false.
		AppHolder.instance.dismissPopups();

		if (reviewPanel == null) {
			PurchaseTable targetScreen = currentGameSession == null ? getDisplayScreen() : getScreenFor(currentGameSession.getTitle());
			reviewPanel = new ReviewAnswersPanel(this, targetScreen);
		}

		reviewPanel.setReturnScreen(screen == null ? this : screen);

		if (animating) {
			pendingAction = 1;
		} else {
			AppHolder.instance.showScreen(reviewPanel);
			reviewPanel.loadAttempt(currentGameSession, animate, getGameManager());
		}
	}

	@Override
	public void paintContent(Canvas g) {
		super.paintContent(g);

		// Coins are drawn after the normal content so they sit on top, and only while the overlay
		// is visible.
		if (pendingBurst != null && overlay.isVisible()) {
			pendingBurst.drawPoints(g);
		}
	}

	@Override
	public void onBack() {
		if (currentGameSession.getPack().isComplete())
			AppHolder.instance.showScreen(getDisplayScreen());
		else
			super.onBack();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clears stale review answers, reapplies answer flags when the model asks for it, and
		// enables the trash button only while the pack has entries.
		if (reviewPanel != null) {
			reviewPanel.clearAnswers();
		}

		if (quizModel.needsRefresh()) {
			quizModel.setNeedsRefresh(false);
			applyAnswerFlags();
		}

		if (currentGameSession != null && trashButton != null) {
			trashButton.setEnabled(!currentGameSession.getPack().isEmpty());
		}

		answerPanel.refresh();
	}

	@Override
	public boolean isNavigationAllowed() {
		// Blocks navigation during a burst and queues an answer-panel reset for when it ends.
		if (animating) {
			pendingAction = 2;
			return false;
		}
		return true;
	}

	@Override
	public void onAnswer() {
		super.onAnswer();

		// The cast needs the session to implement HasLetterPicker whenever the next pack uses a
		// letter picker.
		if (currentGameSession.getSession().getNextPack().usesLetterPicker()) {
			((HasLetterPicker) currentGameSession.getSession()).getLetterPicker().progress++;
		}

		// The answer value is read before a complete pack calls completeLevel; the bonus counts
		// only when the session is ready.
		int base = currentGameSession.getAnswerValue();

		if (currentGameSession.getPack().isComplete()) {
			currentGameSession.completeLevel();
			getHeader().update();
		}

		int extra = 0;
		if (currentGameSession.isReady()) {
			extra = currentGameSession.getBonus();
		}

		// Normally points go through a PointBurst painted on the question panel; while
		// advancingPacks is set they are credited directly, and finishQuestion returns at once.
		if (!GameScreen.advancingPacks) {
			PointBurst burst = new PointBurst(base, extra);
			pendingBurst = burst;
			overlay.setPainter(burst);
			AppHolder.instance.invalidate(getQuestionPanel());
		} else {
			addPointsToScoreBar(base + extra);
			finishQuestion(extra);
		}
	}

	@Override
	public void stepGame(boolean animate, boolean finalStep) {
		ScoredItem item = (ScoredItem) currentGameSession.getSession().getNextPack();

		if (item == null) {
			return;
		}

		// A text question only records a progress entry whose clue joins the level name and item
		// key, so group A and key k give A_k; other items are shown. Progress is saved only on the
		// final step.
		if (QuestionFactory.getTextQuestion(item) != null) {
			int index = currentGameSession.getSession().getCurrentIndex();
			String group = currentGameSession.getPack().getLevelName(currentGameSession.getLevel());
			String clue = group + "_" + item.getKey(index);
			getGameManager().addProgressEntry(profile.key, null, currentGameSession.getType(), currentGameSession.getLevel(), clue);
		} else {
			showFeedback(item);
		}

		if (finalStep) {
			saveProgress();
		}
	}

	@Override
	public void addMenuItems(ArrayList labels, ArrayList icons, ArrayList handlers) {
		// The three lists run in parallel, so each menu item adds one label, one icon and one
		// handler to keep the same index in all of them.
		super.addMenuItems(labels, icons, handlers);

		if (profile.id == 31) {
			labels.add(Integer.valueOf(LanguageIds.trash));
			handlers.add(new TrashHandler());
			icons.add("base/trash.png");
		}

		labels.add(Integer.valueOf(LanguageIds.obscurement));
		icons.add("quiz/obscurement.png");
		handlers.add(new ObscureHandler());
	}

	@Override
	public void restart(Object item, boolean clear) {
		// Only a clearing restart resets the answer panel; otherwise nothing changes.
		if (clear)
			answerPanel.reset();
	}

	@Override
	public boolean undoLastMove() {
		return answerPanel.undo();
	}

	public class ObscureHandler implements ActionListener {
		@Override
		public void onAction(ActionEvent item) {
			// Opens the dialog on the model's obscurement setting, with this screen as its owner.
			ObscurementDialog.show(SessionStore.obscurementOf(quizModel), QuizScreen.this);
		}
	}

	public class TrashHandler implements ActionListener {
		@Override
		public void onAction(ActionEvent item) {
			// Needs a session, and asks to confirm clearing the current level before returning to
			// the display screen.
			if (currentGameSession != null) {
				CacheScreen.confirmClearAll(getGameManager(), currentGameSession.getLevel(), getDisplayScreen());
			}
		}
	}
}
