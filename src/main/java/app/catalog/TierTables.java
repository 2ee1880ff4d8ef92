/*
 * Holds the player's tier as static state and maps values through it: currentTier indexes three
 * 14-entry category tables, and each category picks a lookup table or a multiplier. initTier sets
 * the tier at startup, at random for a new player or from stored settings, and setTier may later
 * replace it; both can persist the tier and report it to analytics. currentTier must stay below 14
 * for the lookups to work.
 */
package app.catalog;

import config.AppState;
import game.PlayerSettings;
import java.util.Random;
import core.Analytics;

public abstract class TierTables {
	private static final int[] tierTableA = new int[] { 1, 1, 2, 3, 1, 1, 2, 1,
	        2, 2, 3, 3, 3, 4 };

	private static final int[] tierTableB = new int[] { 1, 1, 1, 1, 2, 3, 1, 1,
	        2, 2, 2, 2, 2, 2 };

	private static final int[] tierTableC = new int[] { 1, 1, 1, 1, 1, 1, 2, 3,
	        1, 2, 2, 2, 3, 2 };

	private static int forcedTier = 0;

	public static int currentTier = 0;

	public static double[] priceMultipliers = new double[] { 1.0d, 1.0d,
	        1.5d, 2.0d, 2.5d };

	public static double[] scaleMultipliers = new double[] { 1.0d, 1.0d,
	        0.6d, 0.3d };

	public static double[] countMultipliers = new double[] { 1.0d, 1.0d,
	        1.25d, 1.5d };

	public static double[] rewardMultipliers = new double[] { 1.0d, 1.0d,
			2.0d, 3.0d };

	/**
	 * tableJ and tableK take inputs 0 to 9; tableL through tableO take 0 to 5.
	 */
	private static final int[] tableJ = new int[] { 0, 1, 1, 2, 3, 3, 4, 5, 6, 7 };

	private static final int[] tableK = new int[] { 0, 1, 1, 1, 2, 2, 3, 3, 4, 5 };

	private static final int[] tableL = new int[] { 0, 1, 1, 2, 3, 4 };

	private static final  int[] tableM = new int[] { 0, 1, 1, 1, 2, 3 };

	private static final int[] tableN = new int[] { 0, 1, 1, 2, 2, 3 };

	private static final  int[] tableO = new int[] { 0, 1, 2, 2, 3, 4 };

	/**
	 * Example: tier 2 has category 2, so 4 maps through tableO to 3; tier 3 has category 3 and
	 * returns the number unchanged.
	 */
	public static final int tierIndexB(final int number) {
		switch (tierTableA[currentTier]) {
			case 1 :
				return tableN[number];
			case 2 :
				return tableO[number];
		}

		return number;
	}

	/**
	 * Example: tier 5 has category 3, so 4 maps through tableM to 2.
	 */
	public static final int tierIndexC(final int number) {
		switch (tierTableB[currentTier]) {
			case 1 :
				return number;
			case 2 :
				return tableL[number];
		}

		return tableM[number];
	}

	/**
	 * A level 0..9 from a compact pack list, as a pack status for the current tier: category 1
	 * keeps it, 2 maps it through tableJ and any other through tableK. Level 0 stays 0 (shown).
	 */
	public static final int toStatus(final int number) {
		switch (tierTableC[currentTier]) {
			case 1 :
				return number;
			case 2 :
				return tableJ[number];
		}

		return tableK[number];
	}

	/**
	 * Types 103 to 105 and category-1 tiers pass through; otherwise the amount is multiplied,
	 * rounded up and never left at 0. Example: tier 5 uses 0.3, so 7 becomes 3 and 0 becomes 1.
	 */
	public static final int scaleAmount(int given, final int type) {
		switch (type) {
			case 103 :
			case 104 :
			case 105 :
				return given;
		}
		final int catI = tierTableB[currentTier];

		if (catI == 1) {
			return given;
		}

		given = (int) Math.ceil(given * scaleMultipliers[catI]);

		if (given == 0) {
			return 1;
		}

		return given;

	}

	/**
	 * Example: tier 7 has category 3 in tierTableC, so 10 becomes 15.
	 */
	public static final int scaleByTierA(int num) {
		return (int) Math.ceil(num * countMultipliers[tierTableC[currentTier]]);
	}

	/**
	 * A forced tier wins; otherwise the tier changes only when the current one is above 1, and the
	 * new value is saved and reported.
	 */
	public static void setTier(final PlayerSettings userData, int tier) {

		if (forcedTier > 0) {
			currentTier = forcedTier;
		} else if (currentTier > 1) {
			System.out.println("T IMCOMPATIBILITY, SWAPPING FROM "
			        + currentTier + " to " + tier);
			currentTier = tier;
			userData.setPlayerReit(tier);
			Analytics.instance.getEventLog().setProperty("tier", Integer.toString(currentTier));
		}
	}

	public static void initTier(final PlayerSettings userData, boolean firstTime) {
		if (forcedTier > 0) {
			currentTier = forcedTier;
		} else {
			if (firstTime) {

				// App id 31 draws a tier from 1 to 10.
				if (AppState.current().id == 31) {
					currentTier = new Random().nextInt(10) + 1;
				} else {
					int r = new Random().nextInt(4);

					if (r < 2) {
						currentTier = 11;
					} else {
						currentTier = 10 + r;
					}
					

					currentTier = 13; // fixed tier overrides the random pick above
				}
				userData.setPlayerReit(currentTier);
				System.out.println("NEW USER, GENERATED T: " + currentTier);
			} else {
				currentTier = userData.getPlayerReit();

				if (!AppState.tiersEnabled && currentTier != 0) { // tiers disabled: reset to 0
					currentTier = 0;
					userData.setPlayerReit(0);
				}

				System.out.println("EXISTING USER, USING T: " + currentTier);
			}
			Analytics.instance.getEventLog().setProperty("tier", Integer.toString(currentTier));
		}
	}
}
