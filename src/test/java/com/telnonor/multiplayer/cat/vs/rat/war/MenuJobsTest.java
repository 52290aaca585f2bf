/*
 * Drives the start-up, main menu, options, help and mode select through GameTestSupport's taps,
 * key presses and frame steps, reading private state by reflection with field() and checking
 * platform, GL and app calls with Mockito's verify. Each test begins from a fresh start(), so the
 * mode a test leaves the game in does not carry over.
 */
package com.telnonor.multiplayer.cat.vs.rat.war;

import static com.telnonor.multiplayer.cat.vs.rat.war.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.engine.core.Layer;
import com.engine.ui.SlidingMenu;
import com.framework.ads.AdManager;
import com.telnonor.multiplayer.cat.vs.rat.war.layer.OptionsPopUp;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.LevelSelectScreen;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.MainMenuScreen;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.ModeSelectScreen;
import com.telnonor.multiplayer.cat.vs.rat.war.screen.HelpScreen;

/** Start, main menu, options, help and mode select, driven by touches and keys. */
public class MenuJobsTest {
	/**
	 * Read after start(), so it is the GameAssets instance built for this test's run.
	 */
	GameAssets assets;

	@Before
	public void startGame() {
		start();
		assets = GameAssets.instance;
	}

	/** Opens the main menu's slide-out menu and taps its entry n (1 achievements .. 6 help). */
	static void menuEntry(int n) {
		// Taps the toggle only when the menu is closed, since tapping it on an open menu would
		// close it; the 40 frames let the slide-out finish before an entry is tapped.
		if (!(boolean) field(screen(), "menuOpen")) {
			tap(829, 42);
			frames(40);
		}
		// Entries sit 80 apart from 299, so entry 3 is at 459 and entry 6 at 699.
		tap(299 + (n - 1) * 80, 42);
	}

	@Test
	public void splashLoadsEveryAssetThenMainMenuWithMusic() throws Exception {
		AssetManager loaded = field(assets, "assets");
		// No queued assets left means everything queued was loaded by the time the main menu
		// shows.
		assertEquals(0, loaded.getQueuedAssets());
		assertTrue(loaded.isLoaded("data/sfx/clockSound.wav") && loaded.isLoaded("data/mode_2/texture_1.jpg"));
		// Every public Sprite or Sprite[] field of GameAssets except spareSprites must be set, and
		// so must each element of an array.
		for (Field f : GameAssets.class.getFields())
			if ((f.getType() == Sprite.class || f.getType() == Sprite[].class) && !f.getName().equals("spareSprites")) {
				Object v = f.get(assets);
				assertNotNull(f.getName(), v);
				if (v instanceof Sprite[])
					for (Sprite s : (Sprite[]) v)
						assertNotNull(f.getName(), s);
			}
		assertTrue(screen() instanceof MainMenuScreen);
		assertTrue(assets.homeMusic.isPlaying());
		assertFalse(assets.gameMusic.isPlaying());
	}

	@Test
	public void mainMenuPlayExitSlideOutMenuAndBack() {
		tap(587, 180); // play
		assertTrue(screen() instanceof ModeSelectScreen);
		key(Keys.BACK);
		assertTrue(screen() instanceof MainMenuScreen);
		// Marking achievement 3 as pending makes opening the achievements also report it to the
		// platform.
		GameState.getInstance().achievementReported[3] = true;
		menuEntry(1);
		verify(CoreGame.platform).unlockAchievement(3);
		verify(CoreGame.platform).showAchievements();
		menuEntry(2);
		verify(CoreGame.platform).showLeaderboard();
		menuEntry(3);
		assertTrue(assets.promoAd.visible);
		key(Keys.BACK); // the rate prompt is the top layer
		assertFalse(assets.promoAd.visible);
		menuEntry(4);
		assertTrue(AdManager.getInstance().moreGames.showing);
		frames(1);
		menuEntry(5);
		OptionsPopUp options = field(screen(), "options");
		assertTrue(options.menu.visible);
		key(Keys.BACK); // closes the options
		// The options slide out over 60 frames; visible turns false only once that finishes.
		frames(60);
		assertFalse(options.menu.visible);
		key(Keys.BACK); // slides the menu in
		assertFalse((boolean) field(screen(), "menuOpen"));
		frames(40);
		key(Keys.BACK); // asks to quit
		assertTrue((boolean) field(screen(), "confirmOpen"));
		tap(427 + 160, 240 + 112); // cancel
		assertFalse((boolean) field(screen(), "confirmOpen"));
		tap(60, 60); // exit
		tap(427, 170); // ok
		// Quitting goes through both the platform's exit and Gdx.app.exit().
		verify(CoreGame.platform).exit();
		verify(Gdx.app).exit();
	}

	@Test
	public void optionsVolumeMusicSoundAndCreditsArePersisted() {
		menuEntry(5);
		OptionsPopUp options = field(screen(), "options");
		frames(60);
		// At 527, 60 plus two 20-wide steps right of centre, the tap sets the volume to 0.6.
		tap(427 + 60 + 2 * 20, 250); // the third volume bar
		assertEquals(0.6f, prefs().getFloat("VOLUME_LEVEL"), 1e-6);
		assertSame(assets.volumeSprites[0], options.volumeSprites[3]);
		// The music volume is the chosen level times the track's own volume.
		verify(assets.homeMusic.music).setVolume(0.6f * assets.homeMusic.volume);
		tap(527, 200); // music off, heard at once
		assertFalse(prefs().getBoolean("CAN_PLAY_MUSIC", true));
		assertFalse(assets.homeMusic.isPlaying());
		tap(527, 150); // sound off
		assertFalse(prefs().getBoolean("CAN_PLAY_SOUND", true));
		// Cleared here so the check below sees only what the credits tap itself plays, with sound
		// now off.
		clearInvocations(assets.clickSound.sound);
		tap(427 - 160, 352); // credits
		verify(assets.clickSound.sound, never()).play(anyFloat());
		SlidingMenu credits = options.credits.menu;
		assertTrue(credits.visible);
		frames(10);
		tap(427, 130); // ok
		frames(10);
		assertFalse(credits.visible);
		tap(587, 352); // close
		frames(60);
		assertFalse(options.menu.visible);
	}

	@Test
	public void helpPagesNextPreviousClose() {
		menuEntry(6);
		Layer help = game.layers.get(game.layers.size() - 1);
		assertTrue(help instanceof HelpScreen && help.visible);
		// Cleared so the texture deletions below are counted from this point; the counts are
		// cumulative: two after two pages forward, three after one back, five once the page and
		// background go on closing.
		clearInvocations(Gdx.gl);
		tap(727, 241); // next
		tap(727, 241);
		assertEquals(2, (int) field(help, "pageIndex"));
		verify(Gdx.gl, times(2)).glDeleteTexture(anyInt()); // each page turned away from is released
		tap(127, 240); // previous
		assertEquals(1, (int) field(help, "pageIndex"));
		verify(Gdx.gl, times(3)).glDeleteTexture(anyInt());
		tap(642, 370); // close
		assertFalse(game.layers.contains(help));
		verify(Gdx.gl, times(5)).glDeleteTexture(anyInt()); // and the page and background on closing
	}

	@Test
	public void modeSelectCyclesModesAndOpensWorldsAndStores() {
		tap(587, 180);
		ModeSelectScreen modes = (ModeSelectScreen) screen();
		float x = modes.iconOffset.x;
		frames(30);
		assertNotEquals(x, modes.iconOffset.x, 0.01f); // the icon moves on its square path
		tap(613, 55); // next
		tap(613, 55);
		tap(384, 53); // previous
		// From mode 0, two nexts reach 2 and one previous returns to 1.
		assertEquals(1, (int) field(modes, "selectedMode"));
		tap(384, 53);
		tap(384, 53);
		// Two more previous steps go 1, 0, then wrap round to the last mode.
		assertEquals(assets.modeSprites.length - 1, (int) field(modes, "selectedMode"));
		tap(492, 240); // the last mode: confirm, then its store page
		// The last mode asks for confirmation first; tapping 427,150 accepts and opens its store
		// page.
		tap(427, 150);
		verify(CoreGame.platform).openStore("com.gw.studioz.multi.tap.the.dog");
		// Next from the last mode wraps to 0; two more reach mode 2.
		tap(613, 55); // 0
		tap(613, 55);
		tap(613, 55);
		tap(492, 240); // 2: more games
		verify(CoreGame.platform).openMoreGames();
		tap(384, 53);
		tap(384, 53);
		tap(492, 240); // 0: level select
		assertTrue(screen() instanceof LevelSelectScreen);
		assertEquals(0, prefs().getInteger("CURRENT_MODE", -1));
		key(Keys.BACK);
		// Back returns to mode select with mode 0 still selected, so one next selects mode 1.
		tap(613, 55);
		tap(492, 240); // 1: world-1 level select
		assertEquals("BattleScreen", screen().getClass().getSimpleName());
		assertEquals(1, prefs().getInteger("CURRENT_MODE", -1));
	}
}
