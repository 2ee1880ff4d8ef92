/*
 * Starts the quiz on the Swing thread. main builds the quiz config and gives it a device id for
 * this installation, creating and storing one in the preferences the first time. It then registers
 * the config with AppState and runs start synchronously on the event dispatch thread. start
 * creates the game manager and the screen host, walks the host through its preferences, start and
 * resume steps, then opens the window. Closing, minimising and restoring that window become the
 * host's close, pause and resume.
 */
package app;

import app.game.storage.GameManager;
import app.game.view.AppWindow;
import app.quiz2.GameScreen;
import config.AppState;
import config.GameConfig;
import core.Analytics;
import game.Environment;
import game.Preferences;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.UUID;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the word quiz: java -Dapp.home=DIR -Dapp.size=WxH -jar word-quiz.jar. Sets up the
 * platform and the quiz's config, creates the game manager and the quiz host, runs its start
 * and opens the window.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        final GameConfig quiz = GameConfig.quiz();
        // This installation's id for the server, made once and kept in the preferences.
        Preferences prefs = Environment.getInstance().getPreferences();
        quiz.deviceId = prefs.getString("deviceId", null);
        // Only a first run finds no stored id; the immediate flush writes it out, so later runs
        // reuse the same id.
        if (quiz.deviceId == null) {
            quiz.deviceId = UUID.randomUUID().toString();
            prefs.putString("deviceId", quiz.deviceId);
            prefs.flush();
        }
        AppState.addConfig(quiz);
        // invokeAndWait blocks main until start has run, and any exception from start comes back
        // to main wrapped.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                start(quiz);
            }
        });
    }

    private static void start(GameConfig quiz) {
        final GameManager manager = new GameManager();
        final GameScreen host = new GameScreen(manager, false);
        // The host goes through preferences, start and resume in this order before the window
        // exists; a restore from the taskbar later repeats only onResume.
        host.initPreferences();
        host.onStart();
        host.onResume();
        JFrame frame = AppWindow.open(quiz.getTitle());
        Analytics.instance.setWindow(frame.getContentPane());
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                AppState.getInstance().finished = true;
                host.onClose();
                // The window closes once the saves begun are written (the worker is a daemon).
                manager.flush();
            }

            @Override
            public void windowIconified(WindowEvent e) {
                host.onPause();
            }

            @Override
            public void windowDeiconified(WindowEvent e) {
                host.onResume();
            }
        });
    }
}
