/*
 * Stores the key of the app a saved game belongs to and reports it as the header's label.
 */
package app.catalog;

/**
 * Header of a quiz saved game: the app it belongs to is its label (Record.getTitle), and the game
 * file gives the language layout (title), the pack code and the pack name.
 */
public class PackHeader extends Header {
	private final String appKey;

	/** A header of the current app. */
	public PackHeader() {
		// With no current app, the key, and so the label, is null.
		this(config.AppState.current() == null ? null : config.AppState.current().key);
	}

	public PackHeader(String appKey) {
		this.appKey = appKey;
	}

	@Override
	public String getLabel() {
		return appKey;
	}
}
