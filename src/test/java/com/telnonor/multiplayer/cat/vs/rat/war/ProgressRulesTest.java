package com.telnonor.multiplayer.cat.vs.rat.war;

import static com.telnonor.multiplayer.cat.vs.rat.war.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.gamebase.core.Social.Network;
import com.telnonor.multiplayer.cat.vs.rat.war.ads.Platform;
import com.telnonor.multiplayer.cat.vs.rat.war.level.LevelController;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.LevelScreen;

/** Digging through the level screen, then the progress rules: cheese, achievements, streaks, sharing. */
public class ProgressRulesTest {
	GameState s;
	Platform platform;

	@Before
	public void startGame() {
		start();
		s = GameState.getInstance();
		platform = CoreGame.platform;
	}

	@Test
	public void digInWorldOneWithTheBreakerKey() {
		s.currentMode = 1;
		game.setScreen(new LevelScreen(0)); // mode_1/level_0.tmx: the player on column 6 row 2
		for (int i = 0; i < 5 && !game.layers.isEmpty(); i++)
			key(Keys.BACK); // the help pages
		assertTrue(game.layers.isEmpty());
		tap(427, 240); // play
		assertTrue(until(() -> (int) field(screen(), "state") == 1, 300));
		LevelController c = field(screen(), "controller");
		key(Keys.SPACE);
		assertTrue(until(() -> !c.player.moving, 300));
		assertEquals(6, c.player.cell.x);
		assertEquals(1, c.player.cell.y);
		assertTrue(c.board.cell(6, 2).destroyed); // the platform it stood on is gone
		assertEquals(1, prefs().getInteger("GENACHIV7"));
	}

	@Test
	public void cheeseCountsOnlyRiseUnlockAtEachHundredGateLevelsAndReloadBelowTheHighestLevel() {
		for (int k = 1; k <= 3; k++) {
			for (int l = 33 * k - 32; l <= 33 * k; l++)
				s.recordCheeseCount(0, l, 3);
			verify(platform, never()).unlockAchievement(7 + k); // 100k - 1
			s.recordCheeseCount(0, 0, k); // level 0 raised by one: exactly 100, 200, 300
			verify(platform).unlockAchievement(7 + k);
		}
		assertTrue(s.hasEnoughCheese(1, 0));
		assertFalse(s.hasEnoughCheese(1, 1)); // world 1's own count: level 1 needs 2.5 truncated, 2
		s.cheesesPerWorld[0] = 99; // the total one short of 100
		clearInvocations(platform);
		s.recordCheeseCount(1, 12, 2); // two cheeses take the total past 100 without landing on it
		verify(platform).unlockAchievement(8);
		assertEquals(2, prefs().getInteger("NOCHEESE_AT_EACH_LEVEL112"));
		assertTrue(s.hasEnoughCheese(1, 1));
		assertFalse(s.hasEnoughCheese(1, 2)); // 5
		s.recordCheeseCount(1, 12, 1); // never lowered
		assertEquals(2, s.getNoCheeseCount(1, 12));
		assertEquals(2, s.cheesesPerWorld[1]);
		Preferences saved = prefs();
		saved.putInteger("MAX_PLAY_LEVEL0", 120); // past the last level: counted up to the cap
		saved.flush();
		restart();
		s = GameState.getInstance();
		assertEquals(2, s.getNoCheeseCount(1, 12));
		assertEquals(3, s.getNoCheeseCount(0, 99));
		assertEquals(3 * 99, s.cheesesPerWorld[0]);
		assertEquals(0, s.cheesesPerWorld[1]); // no level of world 1 won yet: none counts
		assertTrue(s.achievementReported[10]);
	}

	@Test
	public void genericAchievementsUnlockOnceAtTheirThresholds() {
		int[][] keyThresholdAchievement = { { 0, 10, 11 }, { 1, 10, 12 }, { 2, 10, 13 }, { 3, 10, 14 }, { 4, 10, 15 },
				{ 5, 50, 16 }, { 5, 100, 17 }, { 6, 30, 18 }, { 7, 100, 19 }, { 8, 200, 20 }, { 8, 400, 21 }, { 9, 10, 22 } };
		int[] count = new int[10];
		for (int[] r : keyThresholdAchievement) {
			for (; count[r[0]] < r[1] - 1; count[r[0]]++)
				s.incrementGenericAchievement(r[0]);
			verify(platform, never()).unlockAchievement(r[2]);
			s.incrementGenericAchievement(r[0]);
			count[r[0]]++;
			verify(platform).unlockAchievement(r[2]);
		}
		s.incrementGenericAchievement(8);
		verify(platform).unlockAchievement(20); // still once
		assertEquals(401, prefs().getInteger("GENACHIV8"));
		assertTrue(prefs().getBoolean("ACHIVE_TO_REPORT22"));
	}

	/** A level of world 0 ended through the level screen with the given cheese. */
	static void win(int level, int cheese) {
		game.setScreen(new LevelScreen(level));
		LevelScreen screen = (LevelScreen) screen();
		screen.onCameraReturned(); // where the play button's pan ends
		LevelController c = field(screen, "controller");
		c.cheeseCollected = cheese;
		c.levelWon = true; // what the hole animation at home sets
		screen.update(0.016f);
		assertEquals(3, (int) field(screen, "state"));
	}

	@Test
	public void winStreaksRunOverConsecutiveLevelsAndUnlockAtFive() {
		s.winStreak[0] = s.cheeseStreak[0] = 4; // levels 0-3 won with all cheese
		win(4, 3);
		verify(platform).unlockAchievement(0);
		verify(platform).unlockAchievement(4);
		assertEquals(5, prefs().getInteger("CONWIN0"));
		win(2, 3); // not the next level: both runs start again at 2
		assertEquals(1, s.winStreak[0]);
		assertEquals(2, prefs().getInteger("CONWIN_LVEL0"));
		assertEquals(1, prefs().getInteger("CONWINWITH_ALLCHEESE0"));
		win(3, 2); // next level, but not all cheese
		assertEquals(2, prefs().getInteger("CONWIN0"));
		assertEquals(0, prefs().getInteger("CONWINWITH_ALLCHEESE0"));
	}

	@Test
	public void shareButtonsPickTheirNetworks() {
		s.cheesesPerWorld[0] = 7;
		Network[] networks = { Network.GMAIL, Network.TWITTER, Network.GOOGLE_PLUS, Network.WHATS_APP, Network.MESSENGER };
		for (int i = 0; i < networks.length; i++) {
			s.shareScore(); // what the cheese counter calls
			frames(100);
			assertTrue(GameAssets.instance.shareScreen.shareMenu.menu.visible);
			tap(427 - 230 + 115 * i, 240);
			verify(platform).share(networks[i], "1", "7");
		}
	}
}
