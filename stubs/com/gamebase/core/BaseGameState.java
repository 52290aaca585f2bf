// Stand-in for the maker's in-house base library (com.gamebase): the settings and rating state
// shared by the game's GameState and the library.
package com.gamebase.core;

/**
 * Process-wide settings. GameState extends this, loads the values from PrefStore and saves each
 * change.
 */
public class BaseGameState {

	/** Name of the preferences the game's PrefStore binds; set by CoreGame.initialize(). */
	public static String prefsName;

	public static boolean musicEnabled = true;
	public static boolean soundEnabled = true;
	/** 0..1, in steps of 0.2 from the options. */
	public static float volumeLevel = 1f;

	/** The player has chosen to rate the game. */
	public static boolean rated;
	/** Levels completed, counted at each level end. */
	public static int completions;
	/** The platform may show a rating prompt now (it is online). */
	public static boolean ratingPending;
	/** Set to never ask for a rating. */
	public static boolean rateBlocked;

	/** Ads have been removed; the ad placements and interstitials are skipped. */
	public static boolean adsDisabled = false;
}
