package core;

/**
 * Stand-in for the app store's player services: sign-in, rewarded and interstitial ads, the
 * banner and store offers. It answers as an unpaid player who is not signed in: no ad is ready,
 * nothing is shown, sign-in does not happen. Requests are recorded in the event log.
 */
public class Store {
    private final EventLog log;
    private Object pendingScreen;

    Store(EventLog log) {
        this.log = log;
    }

    public boolean isSignedIn() {
        return false;
    }

    public boolean isPremium() {
        return false;
    }

    public void signIn() {
        log.logEvent("store_sign_in_refused");
    }

    public boolean hasRewardedAd() {
        return false;
    }

    public void showRewardedAd(Object view, String placement) {
        log.logEvent("store_no_rewarded_ad", placement);
    }

    public boolean isInterstitialReady() {
        return false;
    }

    /** The screen to show once an interstitial closes (none is ever shown here). */
    public void setPendingScreen(Object screen) {
        pendingScreen = screen;
    }

    public void onGameExit(Object view) {
        log.logEvent("store_game_exit");
    }

    public void setBannerVisible(boolean visible) {
        log.logEvent("store_banner", Boolean.toString(visible));
    }

    /** Shows a store offer; there is none, so false. */
    public boolean showOffer(Object view, String placement, int kind) {
        log.logEvent("store_no_offer", placement);
        return false;
    }
}
