/*
 * Reads the pack server list from the system property afresh on every call, so getUrl and getCount
 * always follow the current setting.
 */
package files;

import java.io.File;

/**
 * Base URLs of the pack servers, tried in order: -Dapp.packServer as a comma-separated list,
 * default a file: URL of the local pack folder "packs". No trailing "/".
 */
public class Servers {
	private static String[] urls() {
		String setting = System.getProperty("app.packServer");
		if (setting == null || setting.length() == 0)
			setting = new File("packs").getAbsoluteFile().toURI().toString();
		String[] urls = setting.split(",");
		for (int i = 0; i < urls.length; i++) {
			// Each entry is trimmed and loses one trailing slash, so callers can append "/" and a
			// path.
			urls[i] = urls[i].trim();
			if (urls[i].endsWith("/"))
				urls[i] = urls[i].substring(0, urls[i].length() - 1);
		}
		return urls;
	}

	public static String getUrl(int index) {
		// An index outside 0 to getCount() - 1 throws ArrayIndexOutOfBoundsException.
		return urls()[index];
	}

	public static int getCount() {
		return urls().length;
	}
}
