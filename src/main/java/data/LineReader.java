/*
 * Wraps an input stream in a buffered reader of the named charset and hands out its lines, turning
 * read errors into UncheckedIOException.
 */
package data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;

/**
 * Reads text one line at a time; readLine gives null at the end.
 */
public class LineReader {
	private final BufferedReader reader;

	public LineReader(InputStream in, String charset) {
		// Charset.forName throws for an unknown charset name, so a bad name fails here rather than
		// on the first read.
		reader = new BufferedReader(new InputStreamReader(in, Charset.forName(charset)));
	}

	public String readLine() {
		try {
			return reader.readLine();
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
