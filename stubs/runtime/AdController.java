package runtime;

/** Stand-in for the ad network: no ad is ever shown, so the callback is only kept. */
public class AdController {
    private static final AdController instance = new AdController();
    private Object callback;

    public static AdController getInstance() {
        return instance;
    }

    /** The object told when an ad closes; null for none. */
    public void setCallback(Object callback) {
        this.callback = callback;
    }
}
