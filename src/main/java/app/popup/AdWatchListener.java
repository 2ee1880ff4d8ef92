/*
 * A callback with one method, called once a rewarded ad has been watched.
 */
package app.popup;

/** Told when a rewarded ad offered by a MessageDialog has been watched. */
public interface AdWatchListener {
    void onAdWatched(boolean rewardedInterstitial);
}
