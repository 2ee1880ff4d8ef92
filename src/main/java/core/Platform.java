/*
 * The platforms code can branch on; Analytics.getPlatform returns SWING.
 */
package core;

/** The platform the program runs on; this build always runs as SWING. */
public enum Platform {
    ANDROID, IOS, SWING, APP_ENGINE
}
