// Stand-in for the maker's in-house base library (com.gamebase): saved settings and progress,
// kept in libGDX Preferences.
package com.gamebase.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Constructing a PrefStore binds the named preferences; the static getters and setters then work
 * on them. Every put is flushed at once, so nothing is lost when the game is closed.
 */
public class PrefStore {

	private static Preferences prefs;

	public PrefStore(String name) {
		prefs = Gdx.app.getPreferences(name);
	}

	public static int getInt(String key, int defValue) {
		return prefs.getInteger(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	/** With nothing saved yet this gives 1, full volume, for the first run. */
	public static float getFloat(String key) {
		return prefs.getFloat(key, 1f);
	}

	public static void putInt(String key, int value) {
		prefs.putInteger(key, value);
		prefs.flush();
	}

	public static void putBoolean(String key, boolean value) {
		prefs.putBoolean(key, value);
		prefs.flush();
	}

	public static void putFloat(String key, float value) {
		prefs.putFloat(key, value);
		prefs.flush();
	}
}
