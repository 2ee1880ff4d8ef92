/*
 * Serves as the single access point to the desktop services. One instance, built at class load,
 * owns the event log, store, billing, consent, receipt validator, locale manager and screen
 * metrics, and hands them out through getters. The screen size starts from the app.size property
 * and follows the main window once setWindow is called. Timers are TimerHandle objects built from
 * a listener, a period and a repeat flag. dispatch logs every action before it hands FOLLOW_URL to
 * the system browser.
 */
package core;

import config.AppState;
import game.PlayerSettings;
import input.touch.Color;
import input.touch.Image;
import input.touch.TextStyle;
import java.awt.Component;
import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.util.Collections;
import java.util.Locale;
import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import resources.Resources;
import services.ReceiptValidator;

/**
 * The platform services of the desktop (Swing) build: texts, images, paints and colours, timers
 * and the UI thread, screen metrics, the event log, and the store services (stand-ins).
 */
public class Analytics {
    public static final Analytics instance = new Analytics();
    /** The same object under the names some callers use. */
    public static final Analytics context = instance, resources = instance;

    /** Runs tasks on the UI thread (the Swing event thread). */
    public static class Handler {
        public void post(Runnable task) {
            SwingUtilities.invokeLater(task);
        }
    }

    private final Handler mainHandler = new Handler();
    private final EventLog eventLog = new EventLog();
    /**
     * Store and billing receive this same event log that getEventLog returns.
     */
    private final Store store = new Store(eventLog);
    private final Billing billing = new Billing(eventLog);
    private final Consent consent = new Consent();
    private final ReceiptValidator receiptValidator = new ReceiptValidator();
    private final LocaleManager localeManager = new LocaleManager();
    private final DeviceInfo device;
    private Component window;
    private PlayerSettings settings;

    private Analytics() {
        // app.size must have the form WIDTHxHEIGHT, e.g. "1024x768" gives 1024 by 768; a value
        // without an x, or with non-numbers, throws at class load and makes Analytics unusable.
        String[] size = System.getProperty("app.size", "480x800").split("x");
        device = new DeviceInfo(Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()));
    }

    public Platform getPlatform() {
        return Platform.SWING;
    }

    /** The English text of a LanguageIds id. */
    public String getString(int id) {
        return Resources.getString(id);
    }

    public String getCountryCode() {
        String c = Locale.getDefault().getCountry();
        // A locale with only a language gives an empty country here, so the code falls back to
        // AppState.defaultCountryCode, itself "US" when the start-up region was empty.
        return c.isEmpty() ? AppState.defaultCountryCode : c;
    }

    /** True while a network interface other than loopback is up. */
    public boolean isOnline() {
        try {
            // Any interface the system lists that is up and not loopback counts, so this reports
            // whether the machine has a network link, not whether a server can be reached.
            for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (n.isUp() && !n.isLoopback()) return true;
            }
        } catch (SocketException e) {
            // no interfaces to read: offline
        }
        return false;
    }

    public Color colour(int a, int r, int g, int b) {
        return new Color(a, r, g, b);
    }

    public TextStyle newPaint() {
        return new TextStyle();
    }

    /**
     * An image scaled to width x height: from an asset path under assets/, image bytes, or an
     * image. Null when there is none.
     */
    public Image loadImage(Object source, int width, int height) {
        // Checked in order: an Image, then a byte array, then anything else taken by its toString
        // as an asset path.
        if (source instanceof Image) return ((Image) source).scaled(width, height);
        if (source instanceof byte[]) {
            try {
                java.awt.image.BufferedImage img = ImageIO.read(new ByteArrayInputStream((byte[]) source));
                // ImageIO.read returns null for bytes that no installed reader recognises, which
                // gives null here rather than an exception; read errors also give null.
                return img == null ? null : new Image(img).scaled(width, height);
            } catch (IOException e) {
                return null;
            }
        }
        return source == null ? null : Image.load(source.toString(), width, height);
    }

    // Timers: callbacks run on the UI thread; the handle's cancel() stops them.

    /** Runs the listener after delay ms, again every delay ms when repeat is set. */
    public TimerHandle schedule(RefreshListener listener, int delay, boolean repeat) {
        return new TimerHandle(listener, delay, repeat);
    }

    /** Runs the listener once, after delay ms. */
    public TimerHandle postDelayed(RefreshListener listener, int delay, boolean uiThread) {
        return new TimerHandle(listener, delay, false);
    }

    /** Runs the listener every period ms until cancelled. */
    public TimerHandle startTimer(RefreshListener listener, int period, boolean uiThread) {
        return new TimerHandle(listener, period, true);
    }

    /** Runs the listener every period ms until cancelled. */
    public TimerHandle scheduleRepeating(RefreshListener listener, int period, boolean uiThread) {
        // Gives the same repeating handle as startTimer, so the two names are interchangeable.
        return new TimerHandle(listener, period, true);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /** The main window, whose size gives the screen metrics. */
    public void setWindow(Component window) {
        this.window = window;
        // Reads the size at once; a window that is not laid out yet keeps the previous metrics
        // until updateDevice runs again.
        updateDevice();
    }

    void updateDevice() {
        // Width 0 means the window is not laid out yet; skipping it avoids the 1 by 1 metrics that
        // setSize's clamping would give.
        if (window != null && window.getWidth() > 0) device.setSize(window.getWidth(), window.getHeight());
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public EventLog getEventLog() {
        return eventLog;
    }

    public LocaleManager getLocaleManager() {
        return localeManager;
    }

    /** The current player's settings, set by the app when it starts. */
    public PlayerSettings getSettings() {
        // Null until setSettings is called.
        return settings;
    }

    public void setSettings(PlayerSettings settings) {
        this.settings = settings;
    }

    /** Hands an action to the desktop; FOLLOW_URL opens args[0] in the browser. */
    public void dispatch(Object context, Actions action, String[] args) {
        // Logged before any attempt, so actions the desktop cannot carry out still leave an entry;
        // with no arguments the value is empty.
        eventLog.logEvent("dispatch " + action, args.length > 0 ? args[0] : "");
        // Other actions, and desktops that cannot browse, are only logged. FOLLOW_URL needs at
        // least one argument.
        if (action == Actions.FOLLOW_URL && Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                // A malformed URI or a browser failure is printed to stderr and swallowed, so the
                // caller gets no signal.
                Desktop.getDesktop().browse(new URI(args[0]));
            } catch (Exception e) {
                System.err.println("Cannot open " + args[0] + ": " + e);
            }
        }
    }

    public Store getStore() {
        return store;
    }

    public Billing getBilling() {
        return billing;
    }

    public Consent consent() {
        return consent;
    }

    public boolean canShowConsent() {
        // Asks Consent on each call; nothing is cached.
        return consent.isAvailable();
    }

    public ReceiptValidator getReceiptValidator() {
        return receiptValidator;
    }
}
