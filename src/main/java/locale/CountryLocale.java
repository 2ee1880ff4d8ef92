/*
 * Pairs a country code with its StringHash value, computed once when the object is built.
 */
package locale;

import core.StringHash;

/**
 * A country: its ISO code and that code's hash, which is how saved packs name it (as a short).
 */
public class CountryLocale {
	public final String code;
	public final int id;

	public CountryLocale(String code) {
		this.code = code;
		id = StringHash.hash(code);
	}
}
