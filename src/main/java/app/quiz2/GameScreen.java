/*
 * A quiz view that, on start, forces the layout language to "en", clears the ad callback, resets
 * its state, builds a PuzzleScreen over the session store and opens that screen's high-score view.
 * It also counts minutes of play: onResume starts a repeating one-minute timer whose ticks raise
 * minutesPlayed and report it to the host as a type 7 ServerRequest every ten minutes. onPause
 * stops the timer and sends any remaining minutes.
 */
package app.quiz2;

import app.catalog.ListView;
import app.catalog.SessionController;
import app.game.files.HighScoreScreen;
import app.game.view.PurchaseTable;
import app.game.view.QuizBaseView;
import app.language.LayoutRegistry;
import core.Analytics;
import core.RefreshListener;
import core.TimerHandle;
import game.PreferenceKeys;
import runtime.AdController;
import config.AppState;
import store.SessionStore;
import messages.ServerRequest;
import resources.Resources;

public class GameScreen extends QuizBaseView {
	private SessionStore session;
	private TimerHandle timer;
	private int minutesPlayed = 0;
	private ListView host;

	public GameScreen(ListView host, boolean exam) {
		super(host, exam);
		AppState.setScreenId(31);
		this.host = host;
	}

	@Override
	public void onStart() {
		LayoutRegistry.getInstance().setLanguage("en");
		AdController.getInstance().setCallback(null);
		resetState();
		ready = true;
		// session is only assigned in initPreferences, so it is null here unless that method has
		// already run.
		PuzzleScreen home = new PuzzleScreen(session, AppState.current());
		home.initViews(host);
		HighScoreScreen highScoreScreen = (HighScoreScreen) home.getHighScoreScreen(home);
		// Both screen and activeScreen point at the same high-score screen before it is attached
		// and opened.
		screen = highScoreScreen;
		activeScreen = highScoreScreen;
		attachScreen(home, null);
		highScoreScreen.open(2, false, false);
	}
	
	@Override
	public PreferenceKeys getPreferenceKeys() {
		return session;
	}

	@Override
	public ListView getListView() {
		return host;
	}

	@Override
	public PurchaseTable getScreen() {
		return ((QuizScreen)quizScreen).getDisplayScreen();
	}

	@Override
	public void initPreferences() {
		Resources.init();
		session = new SessionStore(null);
		super.initPreferences();
	}

	@Override
	public void onPause() {
		super.onPause();
		timer.cancel();
		// Sends the minutes that have not reached the ten-minute batch yet, then resets the count
		// so they are not sent a second time.
		if (minutesPlayed > 0) {
			host.handleMessage(new ServerRequest(
					SessionController.getInstance().getUserId(), 7, minutesPlayed, null));
			System.out.println("Sending mins played for onPause: " + minutesPlayed + " mins");
			minutesPlayed = 0;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The period is 60000 ms with repeat on, so each tick stands for one minute of play.
		timer = Analytics.instance.schedule(new MinuteTicker(), 60000, true);
	}

	public class MinuteTicker implements RefreshListener {

		@Override
		public void onTimer() {
			minutesPlayed++;
			// For example, the tenth tick sends 10 and resets to 0; if three more ticks pass and
			// onPause follows, it sends 3.
			if (minutesPlayed >= 10) {
				host.handleMessage(new ServerRequest(
						SessionController.getInstance().getUserId(), 7, minutesPlayed, null));
				minutesPlayed = 0;
			}		
		}
		
	}
}
