package core;

/** Stand-in for licence verification with an app store: the licence is never verified. */
public final class Licence {
    private Licence() {
    }

    public static boolean isVerified() {
        return false;
    }
}
