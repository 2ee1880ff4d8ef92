/*
 * Builds absolute folder paths under the data home, which is read from the app.home property on
 * every call.
 */
package files;

import java.io.File;

/**
 * A named storage folder under the data home (-Dapp.home, default "data"): <home>/<name>, with a
 * public twin <home>/public/<name>.
 */
public class StorageRoot {
	private final String name;

	public StorageRoot(String name) {
		this.name = name;
	}

	public static String home() {
		return new File(System.getProperty("app.home", "data")).getAbsolutePath();
	}

	public String getPath() {
		return home() + "/" + name;
	}

	public String getPublicPath(String publicName) {
		// Depends only on publicName, not on this root's name.
		return home() + "/public/" + publicName;
	}

	public boolean isAvailable() {
		File dir = new File(getPath());
		// Creates the folder if needed; the root counts as available when a directory exists there
		// afterwards.
		dir.mkdirs();
		return dir.isDirectory();
	}
}
