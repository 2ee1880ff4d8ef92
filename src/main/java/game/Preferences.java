/*
 * Keeps settings in a java.util.Properties table loaded once from the file in the constructor.
 * Getters parse strings on request and puts store strings, all in memory until flush rewrites the
 * whole file. Read and write errors are printed to standard error and otherwise ignored, so a
 * missing file simply starts empty.
 */
package game;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** Typed key/value settings kept in one properties file; flush() writes them. */
public class Preferences {
    private final File file;
    private final Properties values = new Properties();

    public Preferences(File file) {
        this.file = file;
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                System.err.println("Cannot read " + file + ": " + e);
            }
        }
    }

    public synchronized String getString(String key, String def) {
        return values.getProperty(key, def);
    }

    public synchronized int getInt(String key, int def) {
        String v = values.getProperty(key);
        try {
            // A missing or unparsable value, e.g. "abc", returns def.
            return v == null ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public synchronized long getLong(String key, long def) {
        String v = values.getProperty(key);
        try {
            return v == null ? def : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public synchronized boolean getBoolean(String key, boolean def) {
        String v = values.getProperty(key);
        // Any stored value other than "true" in any case reads as false, not def.
        return v == null ? def : Boolean.parseBoolean(v);
    }

    public synchronized void putString(String key, String value) {
        // A null value removes the key, so the getters return their defaults again.
        if (value == null) values.remove(key);
        else values.setProperty(key, value);
    }

    /**
     * The typed puts go through the synchronized putString, so they need no lock of their own.
     */
    public void putInt(String key, int value) {
        putString(key, Integer.toString(value));
    }

    public void putLong(String key, long value) {
        putString(key, Long.toString(value));
    }

    public void putBoolean(String key, boolean value) {
        putString(key, Boolean.toString(value));
    }

    /** Drops every value (flush() then empties the file). */
    public synchronized void clear() {
        values.clear();
    }

    /** Writes every value to the file. */
    public synchronized void flush() {
        // Creates the folder first, since the home folder may not exist yet on a first save.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            System.err.println("Cannot write " + file + ": " + e);
        }
    }
}
