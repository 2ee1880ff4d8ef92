/*
 * Both fields are set once at class load; enabled is true whenever the property is present, even
 * when it is empty.
 */
package config;

/**
 * Test builds read every game (.hgf) and state (.hgs) from one folder: -Dapp.testFolder=DIR
 * turns it on.
 */
public class TestMode {
	public static String folder = System.getProperty("app.testFolder");
	public static boolean enabled = folder != null;
}
