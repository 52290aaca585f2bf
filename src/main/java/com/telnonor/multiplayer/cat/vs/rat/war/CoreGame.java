package com.telnonor.multiplayer.cat.vs.rat.war;

import com.engine.core.GameApp;
import com.gamebase.core.BaseGameState;
import com.telnonor.multiplayer.cat.vs.rat.war.ads.Platform;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.SplashScreen;

/**
 * The game's start class. The launcher sets the platform before the game is created.
 */
public class CoreGame extends GameApp {
	public static Platform platform;

	/**
	 * Called once from GameState's static block, before any progress is read.
	 */
	public static void initialize() {
		BaseGameState.prefsName = "CatVsRatPrefs";
	}

	@Override
	public void create() {
		super.create();
		setScreen(new SplashScreen());
	}
}
