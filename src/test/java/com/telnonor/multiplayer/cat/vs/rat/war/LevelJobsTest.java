package com.telnonor.multiplayer.cat.vs.rat.war;

import static com.telnonor.multiplayer.cat.vs.rat.war.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.engine.core.Layer;
import com.engine.ui.SpriteButton;
import com.framework.ads.AdManager;
import com.gamebase.core.BaseGameState;
import com.gamebase.core.Social;
import com.telnonor.multiplayer.cat.vs.rat.war.level.LevelController;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.BattleScreen;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.LevelScreen;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.LevelSelectScreen;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.ModeSelectScreen;
import com.telnonor.multiplayer.cat.vs.rat.war.screen.HelpScreen;
import com.telnonor.multiplayer.cat.vs.rat.war.screen.ShareScreen;

/**
 * The level selects, playing level 0 (data/newtilemap/level_0.tmx: the
 * player at column 7 row 2, cheese at 7,4, home at 8,5, a blue rat from 1,1), sharing, ads and
 * prompts, the desktop platform and a restart.
 */
public class LevelJobsTest {
	static final int START = 0, ACTIVE = 1, PAUSED = 2, WON = 3, LOST = 4;
	GameState state;

	@Before
	public void startGame() {
		start();
		state = GameState.getInstance();
	}

	/** From the main menu: play, then world 0 (or 1 after one "next"). */
	static void toWorld(int world) {
		tap(587, 180);
		if (world == 1)
			tap(613, 55);
		tap(492, 240);
	}

	static int state() {
		return field(screen(), "state");
	}

	static LevelController controller() {
		return field(screen(), "controller");
	}

	/** On a level's start: closes its help page with the page's close button and presses play. */
	static void play() {
		Layer help = game.layers.get(game.layers.size() - 1);
		assertTrue(help instanceof HelpScreen);
		tap(642, 370);
		assertTrue(game.layers.isEmpty());
		tap(427, 240);
		assertTrue(until(() -> state() == ACTIVE, 300));
	}

	/** Moves with a key (or, with dpad, by pressing that arrow button) and waits for the step. */
	static void move(int key, int dpad) {
		if (dpad < 0) {
			key(key);
		} else {
			SpriteButton[] arrows = field(screen(), "dpadButtons");
			float[] v = arrows[dpad].getSprite().getVertices();
			tap((v[0] + v[10]) / 2, (v[1] + v[11]) / 2);
		}
		frames(1);
		assertTrue(until(() -> !controller().player.moving, 300));
	}

	/** Level 0 won by the shortest way: up, up (the cheese opens home), right, up. */
	static void winLevel0() {
		move(Keys.UP, -1);
		move(Keys.W, -1);
		move(Keys.RIGHT, -1);
		move(Keys.DPAD_UP, -1);
		assertTrue(until(() -> state() == WON, 300));
	}

	@Test
	public void levelSelectJarsPopupPoseSwipeScrollAndBack() {
		state.maxPlayLevel[0] = 5; // six jars in two rows
		state.recordCheeseCount(0, 0, 2); // enough for level 2, not level 3
		toWorld(0);
		LevelSelectScreen select = (LevelSelectScreen) screen();
		assertEquals(6, ((SpriteButton[]) field(select, "levelButtons")).length);
		assertEquals(2, ((Object[][]) field(select, "cheeseSprites"))[0].length);
		tap(567, 120); // the third jar
		assertTrue((boolean) field(select, "popupOpen"));
		tap(427, 170); // ok
		assertFalse((boolean) field(select, "popupOpen"));
		tap(570, 410); // the rat, above the last column
		assertTrue((boolean) field(select, "busy"));
		drag(540, 400, 640, 400, 2); // swiped
		assertTrue((boolean) field(select, "rightSwipePending"));
		Camera camera = field(select, "camera");
		drag(300, 250, 300, 150, 2); // pan and fling
		frames(10);
		assertTrue(camera.position.y > 300);
		key(Keys.BACK);
		assertTrue(screen() instanceof ModeSelectScreen);
		state.cheesesPerWorld[0] = 10; // the second jar and the fifth above it are both open
		tap(492, 240);
		SpriteButton[] jars = field(screen(), "levelButtons");
		Rectangle second = jars[1].getBounds(), fifth = jars[4].getBounds();
		assertTrue(fifth.y < second.y + second.height);
		tap(field(screen(), "camera"), 427, (second.y + second.height + fifth.y) / 2); // where they overlap
		assertTrue(screen() instanceof LevelScreen);
		assertEquals(1, (int) field(screen(), "levelIndex"));
		assertEquals(1, prefs().getInteger("LAST_LEVEL_PLAYED_0"));
		// help: the items of level_1.tmx (ice, invisibility, twin) each bring their help page the first time
		assertEquals(3, game.layers.size());
		for (String item : new String[] { "LEVELHELPNO00", "LEVELHELPNO10", "LEVELHELPNO20" })
			assertEquals(item, 1, prefs().getInteger(item));
	}

	@Test
	public void battleScreenSwaysScrollsSidewaysAndOpensWorldOneLevels() {
		state.maxPlayLevel[1] = 6;
		state.cheesesPerWorld[1] = 2;
		toWorld(1);
		BattleScreen battle = (BattleScreen) screen();
		SpriteButton[] jars = field(battle, "buttons");
		Camera camera = field(battle, "camera");
		float y = jars[0].getCenterY(), x = camera.position.x;
		frames(20);
		assertNotEquals(y, jars[0].getCenterY(), 0.01f);
		drag(600, 450, 480, 450, 15);
		assertTrue(camera.position.x > x);
		tap(camera, jars[2].getCenterX(), jars[2].getCenterY()); // locked
		assertTrue((boolean) field(battle, "menuOpen"));
		tap(427, 170);
		assertFalse((boolean) field(battle, "menuOpen"));
		clearInvocations(Gdx.gl);
		tap(camera, jars[1].getCenterX(), jars[1].getCenterY());
		assertTrue(screen() instanceof LevelScreen);
		verify(Gdx.gl).glDeleteProgram(anyInt()); // the left screen's batch is released
		assertEquals(1, prefs().getInteger("LAST_LEVEL_PLAYED_1"));
		assertTrue((boolean) field(screen(), "isModeOne"));
	}

	@Test
	public void playLevelToWinThenLoseWithPauseRetryAndMenu() {
		toWorld(0);
		tap(287, 120);
		play();
		move(0, 2); // the up arrow button
		move(Keys.DPAD_UP, -1);
		assertTrue(controller().homeUnlocked);
		move(0, 1); // the right arrow button
		move(Keys.Q, -1);
		assertTrue(until(() -> state() == WON, 300));
		assertEquals(1, (int) field(screen(), "starCount"));
		assertEquals(1, prefs().getInteger("MAX_PLAY_LEVEL0"));
		assertEquals(1, prefs().getInteger("NOCHEESE_AT_EACH_LEVEL00"));
		assertEquals(1, prefs().getInteger("CONWIN0"));
		assertEquals(1, state.cheesesPerWorld[0]);
		tap(527, 170); // next: level 2 needs two cheeses, so back to the jars
		assertTrue(screen() instanceof LevelSelectScreen);
		tap(287, 120);
		play();
		tap(814, 440); // pause
		assertEquals(PAUSED, state());
		tap(527, 170); // resume
		assertEquals(ACTIVE, state());
		assertTrue(until(() -> state() == LOST, 3000)); // the blue rat catches the player
		assertEquals(0, prefs().getInteger("CONWIN0"));
		tap(427, 170); // retry
		assertEquals(START, state());
		assertEquals(7, controller().player.cell.x); // the level starts over
		assertEquals(2, controller().player.cell.y);
		// next on the lost and on the won popup: the next level starts once
		play();
		controller().levelLost = true; // caught
		frames(1);
		assertEquals(LOST, state());
		int starts = prefs().getInteger("GENACHIV8");
		tap(527, 170);
		assertEquals(1, (int) field(screen(), "levelIndex"));
		assertEquals(starts + 1, prefs().getInteger("GENACHIV8"));
		while (!game.layers.isEmpty())
			key(Keys.BACK); // level 1's item help pages
		tap(427, 240);
		assertTrue(until(() -> state() == ACTIVE, 300));
		state.cheesesPerWorld[0] = 5;
		controller().levelWon = true; // home reached
		frames(1);
		assertEquals(WON, state());
		tap(527, 170);
		assertEquals(2, (int) field(screen(), "levelIndex"));
		assertEquals(starts + 2, prefs().getInteger("GENACHIV8"));
	}

	@Test
	public void sharePanelSharesLevelAndCheeseThroughTheChosenNetwork() {
		state.cheesesPerWorld[0] = 7;
		toWorld(0);
		tap(754, 430); // the cheese counter
		Layer share = game.layers.get(game.layers.size() - 1);
		assertTrue(share instanceof ShareScreen && share.visible);
		frames(100);
		tap(427 + 115, 240); // the fourth network
		verify(CoreGame.platform).share(Social.Network.WHATS_APP, "1", "7");
		assertFalse(share.visible);
	}

	@Test
	public void adsAndPromptsAtLevelEndsAndOnLeaving() {
		toWorld(0);
		tap(287, 120);
		play();
		winLevel0();
		verify(CoreGame.platform).showAdForPlacement(0);
		tap(427, 170); // retry
		play();
		BaseGameState.completions = 4;
		winLevel0();
		assertTrue(GameAssets.instance.promoAd.visible); // the rate prompt
		tap(427 + 95, 240 - 55); // later
		assertFalse(GameAssets.instance.promoAd.visible);
		tap(427, 170);
		play();
		BaseGameState.completions = 7;
		winLevel0();
		assertTrue(AdManager.getInstance().moreGames.showing);
		tap(327, 170); // menu: the in-house full-screen ad
		assertTrue(AdManager.getInstance().fullscreen.showing);
		assertFalse(screen().isMusicEnabled());
		frames(1);
		assertTrue(screen().isMusicEnabled());
		tap(287, 120);
		key(Keys.BACK); // closes the help page
		key(Keys.BACK); // leaving again: the next interstitial
		verify(CoreGame.platform).showAdForPlacement(1);
		assertTrue(screen() instanceof LevelSelectScreen);
		assertEquals(8, prefs().getInteger("NO_OF_COMPLETION"));

		CoreGame.platform.setBannerVisible(true, "");
		CoreGame.platform.updateAdSession(true, "level");
		AdManager ads = AdManager.getInstance();
		assertTrue(ads.banner.showing && ads.icon.showing);
		CoreGame.platform.hideBanner();
		CoreGame.platform.closeAdSession();
		assertFalse(ads.banner.showing || ads.icon.showing);
	}

	@Test
	public void desktopPlatformOpensPagesInTheBrowserAndQuits() {
		BaseGameState.completions = 3; // three levels done, a rating pending: the rate prompt first
		tap(60, 60); // exit
		tap(427, 170); // ok
		assertTrue(GameAssets.instance.promoAd.visible);
		verify(Gdx.app, never()).exit();
		tap(427 + 95, 240 - 55); // later
		verify(Gdx.app).exit();
		tap(587, 352); // cancel: the test's Gdx.app does not really quit
		MenuJobsTest.menuEntry(3); // the rate prompt
		tap(427 - 95, 240 - 55); // rate
		verify(Gdx.net).openURI("http://play.google.com/store/apps/details?id=com.telnonor.multiplayer.cat.vs.rat.war");
		assertTrue(prefs().getBoolean("RATED"));
		CoreGame.platform.likeOnFacebook();
		verify(Gdx.net).openURI("http://social.example/studio-page");
	}

	@Test
	public void progressSettingsAndAchievementFlagsSurviveARestart() {
		toWorld(0);
		tap(287, 120);
		play();
		winLevel0();
		GameState.setMusicEnabled(false);
		GameState.setVolumeLevel(0.4f);
		state.unlockAchievement(4);
		restart();
		GameState again = GameState.getInstance();
		assertNotSame(state, again);
		assertEquals(1, again.maxPlayLevel[0]);
		assertEquals(1, again.getNoCheeseCount(0, 0));
		assertEquals(1, again.cheesesPerWorld[0]);
		assertEquals(1, again.winStreak[0]);
		assertTrue(again.achievementReported[4]);
		assertFalse(GameState.musicEnabled);
		assertEquals(0.4f, GameState.volumeLevel, 1e-6);
		assertFalse(GameAssets.instance.homeMusic.isPlaying());
		toWorld(0);
		assertEquals(2, ((SpriteButton[]) field(screen(), "levelButtons")).length);
	}
}
