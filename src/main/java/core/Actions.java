package core;

/** Actions that Analytics.dispatch hands to the desktop. */
public enum Actions {
    /** Open the first argument, a URL, in the browser. */
    FOLLOW_URL
}
