package app.catalog;

public abstract class PackUtil extends Table
{
	/**
	 * Extracts the pack index from a composite pack code (packCode % 1_000_000 / 1000).
	 */
	public static int toPackIndex(int packCode)
	{
		// Example: code 12345678 gives 12345678 % 1000000 = 345678, and 345678 / 1000 = 345.
		return packCode % 1000000 / 1000;
	}
}
