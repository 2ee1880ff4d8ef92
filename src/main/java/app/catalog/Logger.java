/*
 * One shared instance prints a line per recorded action to standard output and flushes it only
 * when asked.
 */
package app.catalog;

/**
 * Log of a game's actions, kept when the config has logging on (such records are not
 * interactive): one line per action on standard output.
 */
public class Logger {
	private static final Logger instance = new Logger();

	public static Logger getInstance() {
		return instance;
	}

	public void record(int widget, boolean shown, String kind, String text, boolean flush) {
		// Kind "tap", widget 3, shown and text "hi" print the line "log tap 3 shown: hi".
		System.out.println("log " + kind + " " + widget + (shown ? " shown: " : ": ") + text);
		if (flush)
			System.out.flush();
	}
}
