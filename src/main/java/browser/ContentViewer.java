/*
 * A screen that fetches a page on a daemon thread and shows it as wrapped text. loadUrl and
 * showMessage set the title, the stored url and the text shown in the meantime. prepare then maps
 * addresses on the legal host to a configurable base, reads the page, strips its markup and posts
 * the result to the main handler, which sets the text and repaints. Without a url, prepare does
 * nothing and the message stays.
 */
package browser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import app.game.view.AppHolder;
import app.game.view.BaseScreen;
import app.game.view.PurchaseTable;
import app.ui.ContentView;
import app.ui.TextLabel;
import core.Analytics;

/**
 * A screen that shows a page under a title: the text of the page at a URL (read when prepared,
 * its markup left out) or a message given instead. Back returns to the return screen.
 */
public class ContentViewer extends BaseScreen {
    /** The host of the legal pages (TermsPrivacyHelper); the setting app.legalServer serves it. */
    private static final String LEGAL_HOST = "http://apps.quizware.example";
    private final Page page = new Page(this);
    private String url;

    /**
     * The label is the screen's whole content; its onRefresh is empty because the text is set
     * directly.
     */
    private static class Page extends TextLabel implements ContentView {
        Page(ContentViewer owner) {
            super(owner);
            setWrap(true);
        }

        @Override
        public void onRefresh() {
        }
    }

    private ContentViewer(PurchaseTable home) {
        super("ContentViewer", home);
        setContent(page);
    }

    public static ContentViewer create(PurchaseTable home) {
        return new ContentViewer(home);
    }

    /** The page at url, read by prepare. */
    public void loadUrl(String title, String url) {
        setTitle(title);
        this.url = url;
        // The address itself is shown until prepare's read finishes.
        page.setText(url);
    }

    /** A message in place of a page; link, when given, is read by prepare as the page. */
    public void showMessage(String title, String message, String link) {
        setTitle(title);
        url = link;
        page.setText(message);
    }

    public String getText() {
        return page.getText();
    }

    /**
     * The address this machine serves url from: a page of the legal pages' host is read under the
     * base URL the setting app.legalServer gives (default: a file: URL of the folder stubs/legal).
     */
    private static String served(String url) {
        if (!url.startsWith(LEGAL_HOST)) {
            return url;
        }
        String base = System.getProperty("app.legalServer");
        if (base == null || base.isEmpty()) {
            base = new java.io.File("stubs/legal").getAbsoluteFile().toURI().toString();
        }
        // Trailing slashes are removed from the base before the path after the host is appended,
        // so a base ending in / and a path starting with / join with a single slash.
        return base.replaceAll("/+$", "") + url.substring(LEGAL_HOST.length());
    }

    /** Reads the page away from the UI thread and shows its text, or why it could not be read. */
    public void prepare() {
        if (url == null) {
            return;
        }
        final String address = served(url);
        // Network reading stays off the UI thread, and setDaemon below lets the program exit while
        // a read is still hanging.
        Thread reader = new Thread(new Runnable() {
            public void run() {
                String text;
                try {
                    URLConnection c = new URL(address).openConnection();
                    // Connecting and reading each give up after ten seconds.
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    try (InputStream in = c.getInputStream()) {
                        // Script and style blocks go first, with their content. Line-ending tags
                        // become newlines, all other tags are removed, two entities are decoded,
                        // and runs of spaces and tabs collapse to one space.
                        text = new String(in.readAllBytes(), "UTF-8").replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
                                .replaceAll("(?i)<br\\s*/?>|</p>|</h\\d>|</li>", "\n").replaceAll("<[^>]*>", "")
                                .replace("&nbsp;", " ").replace("&amp;", "&").replaceAll("[ \\t]+", " ").trim();
                    }
                } catch (Exception e) {
                    // Any failure, timeouts included, becomes the page text, with the address and
                    // the exception message.
                    text = "The page could not be read: " + address + "\n" + e.getMessage();
                }
                final String shown = text;
                // The label change and the repaint are posted to the main handler, so they run
                // there rather than on the reader thread.
                Analytics.instance.getMainHandler().post(new Runnable() {
                    public void run() {
                        page.setText(shown);
                        AppHolder.instance.repaint();
                    }
                });
            }
        }, "page reader");
        reader.setDaemon(true);
        reader.start();
    }
}
