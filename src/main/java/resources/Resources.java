/*
 * Loads strings.properties once into a map from each LanguageIds int constant to its text and
 * serves texts by id. Both methods are synchronized on the class, and getString calls init first,
 * so no explicit init is required.
 */
package resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Properties;

/** The English texts: strings.properties, each text keyed by its LanguageIds constant's name. */
public final class Resources {
    /**
     * Null until init has run; after that it is never replaced.
     */
    private static HashMap<Integer, String> texts;

    private Resources() {
    }

    /** Loads the texts; later calls keep what is loaded. */
    public static synchronized void init() {
        if (texts != null) return;
        Properties p = new Properties();
        try (InputStream in = Resources.class.getResourceAsStream("/strings.properties")) {
            // A missing resource is handled like a read error.
            if (in == null) throw new IOException("no strings.properties on the class path");
            p.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            // After a failure the properties stay empty, so every id maps to its constant's name.
            System.err.println("Cannot read the texts: " + e);
        }
        texts = new HashMap<Integer, String>();
        for (Field f : LanguageIds.class.getFields()) {
            // Only static int constants become ids; a constant without a property falls back to
            // its own name.
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
                try {
                    texts.put(f.getInt(null), p.getProperty(f.getName(), f.getName()));
                } catch (IllegalAccessException e) {
                    // getFields returns only public fields, so access is not expected to fail
                    // here.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The text of an id, or "#id" for an unknown id. */
    public static synchronized String getString(int id) {
        init();
        String s = texts.get(id);
        // Id 9999 with no constant gives "#9999".
        return s != null ? s : "#" + id;
    }
}
