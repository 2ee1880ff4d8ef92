package resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.Analytics;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Properties;
import org.junit.Test;

public class StringsTest {
    @Test
    public void getStringGivesTheTextOfAnId() {
        assertEquals("Not enough coins", Analytics.instance.getString(LanguageIds.NOT_ENOUGH_COINS));
        assertEquals("You need 20 more coins.", String.format(Analytics.instance.getString(LanguageIds.t6), 20));
    }

    @Test
    public void everyIdIsDistinctAndHasAText() throws Exception {
        Properties texts = new Properties();
        try (InputStream in = Resources.class.getResourceAsStream("/strings.properties")) {
            texts.load(in);
        }
        HashSet<Integer> values = new HashSet<Integer>();
        for (Field f : LanguageIds.class.getFields()) {
            assertTrue(f.getName(), values.add(f.getInt(null)));
            assertTrue(f.getName(), texts.getProperty(f.getName(), "").length() > 0);
        }
        assertEquals(values.size(), texts.size());
    }
}
