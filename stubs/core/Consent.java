package core;

/** Stand-in for the privacy consent form of an ad network: there is none to show. */
public class Consent {
    public boolean isAvailable() {
        return false;
    }

    public void showSettings() {
        System.out.println("Privacy consent settings are not available");
    }
}
