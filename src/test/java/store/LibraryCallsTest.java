/*
 * Runs three separate checks. The first covers ParamBuffer pooling and how a buffer replays its
 * parameters to a ParamTarget. The second covers the single-call caching of ScopedProvider and the
 * text from BuildInfo.describe. The third covers TimeFormat's duration and date text.
 */
package store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import binding.ParamTarget;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import javax.inject.Provider;
import scoping.ScopedProvider;

public class LibraryCallsTest {
    @Test
    public void aReleasedBufferIsReusedForASmallerRequestAndReplaysItsParameters() {
        // A buffer released at size 8 and then requested again at size 3 comes back as the same
        // instance, which now carries the new name "update".
        ParamBuffer first = ParamBuffer.obtain("insert", 8);
        first.release();
        ParamBuffer buffer = ParamBuffer.obtain("update", 3);
        assertSame(first, buffer);
        buffer.setLong(1, 7L);
        buffer.setNull(2);
        buffer.setBytes(3, new byte[] {1, 2});
        final ArrayList<Object> seen = new ArrayList<>();
        // writeTo calls the matching setter for each parameter in index order, so the target sees
        // 1=7, 2=null, 3=[1, 2].
        buffer.writeTo(new ParamTarget() {
            public void setNull(int param) { seen.add(param + "=null"); }
            public void setLong(int param, long value) { seen.add(param + "=" + value); }
            public void setDouble(int param, double value) { seen.add(param + "=" + value); }
            public void setString(int param, String value) { seen.add(param + "=" + value); }
            public void setBytes(int param, byte[] value) { seen.add(param + "=" + Arrays.toString(value)); }
        });
        assertEquals("update", buffer.getName());
        assertArrayEquals(new Object[] {"1=7", "2=null", "3=[1, 2]"}, seen.toArray());
    }

    @Test
    public void aScopedProviderAsksItsDelegateOnce() {
        final int[] calls = {0};
        Provider scoped = ScopedProvider.wrap(new Provider() {
            public Object get() {
                // The pre-increment makes the first call return "value 1". Any second call to the
                // delegate would show as "value 2".
                return "value " + ++calls[0];
            }
        });
        assertEquals("value 1", scoped.get());
        assertEquals("value 1", scoped.get());
        assertEquals(1, calls[0]);
        // Wrapping a provider that is already scoped returns it unchanged.
        assertSame(scoped, ScopedProvider.wrap(scoped));
        // The tests run from the jar: its manifest gives the version.
        String build = diag.BuildInfo.describe();
        // The built string is also the failure message, so a mismatch shows the whole text.
        assertTrue(build, build.startsWith("version 1.0, ") && build.endsWith(", Java " + System.getProperty("java.version")));
    }

    @Test
    public void durationsAndDatesAreWrittenOut() {
        // 125 seconds is 2 minutes and 5 seconds, and the expected text has a leading space before
        // the minutes.
        assertEquals(" 2:05", app.catalog.TimeFormat.formatDuration(125, true));
        // AppState.language is static and stays set to "de" for anything that runs later in the
        // same JVM.
        config.AppState.language = "de";
        // GregorianCalendar months start at 0, so month 0 is January. The expected German-style
        // text puts the day first, then the month, then a two-digit year.
        assertEquals("02.01.24", app.catalog.TimeFormat.formatDate(new java.util.GregorianCalendar(2024, 0, 2).getTimeInMillis()));
    }
}
