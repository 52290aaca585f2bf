/*
 * Starts the game on the desktop: an AdHandler becomes CoreGame.platform first, then an 854x480
 * window runs a new CoreGame.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.telnonor.multiplayer.cat.vs.rat.war.CoreGame;
import com.telnonor.multiplayer.cat.vs.rat.war.ads.AdHandler;

/**
 * The desktop start: AdHandler is the platform of every non-Android target.
 */
public final class DesktopLauncher {
	public static void main(String[] args) {
		CoreGame.platform = new AdHandler();
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Cat vs Rat");
		// The same 854x480 size is the UI view the headless test support drives.
		config.setWindowedMode(854, 480);
		new Lwjgl3Application(new CoreGame(), config);
	}
}
