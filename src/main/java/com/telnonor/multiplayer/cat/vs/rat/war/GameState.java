/*
 * Keeps the player's progress and settings for both worlds in one singleton, loading it all from
 * PrefStore in the constructor and writing each change back under its key as it happens. Per-level
 * best cheese counts feed per-world cheese totals, which gate levels in hasEnoughCheese and unlock
 * the cheese achievements in recordCheeseCount. Counters for ten other activities unlock the
 * remaining achievements. Every unlock is remembered locally and forwarded to CoreGame.platform.
 * getInstance returns null until createInstance has run.
 */
package com.telnonor.multiplayer.cat.vs.rat.war;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.gamebase.core.BaseGameState;
import com.gamebase.core.PrefStore;
import com.gamebase.core.Social;
import com.telnonor.multiplayer.cat.vs.rat.war.ads.AdDisplay;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.LevelScreen;
import com.telnonor.multiplayer.cat.vs.rat.war.layer.MenuPopUp;
import com.telnonor.multiplayer.cat.vs.rat.war.screen.ShareScreen;

public final class GameState extends BaseGameState {

	public LevelScreen levelScreen;
	public boolean tutorialMode;

	/**
	 * worldCount sizes every per-world array, so world and mode indexes passed to this class must
	 * be 0 or 1.
	 */
	private final int worldCount = 2;
	public boolean isLoaded;
	/**
	 * Per-world sum of best cheese counts. The constructor builds it from levels below
	 * getMaxPlayLevel, and recordCheeseCount raises it when a level's best improves.
	 */
	public int[] cheesesPerWorld = new int[worldCount];

	private final int levelsPerWorld = 100;

	/**
	 * Raw stored values; read them through getMaxPlayLevel, which caps them at 99.
	 */
	public int[]  maxPlayLevel = new int[worldCount];
	private int[][] noCheeseAtLevel = new int[worldCount][levelsPerWorld]; // Last known cheese count for each level
	
	public int currentMode;

	public int[] lastLevelPlayed = new int[worldCount];
	
	/**
	 * Counters indexed by keys 0 to 9, the keys incrementGenericAchievement accepts.
	 */
	private int[] genericAchievementCounts = new int[10];
	
	public int[] winStreakLevel = new int[worldCount];
	public int[] winStreak = new int[worldCount];
	public int[] cheeseStreak = new int[worldCount];
	public int[] cheeseStreakLevel = new int[worldCount];
	/**
	 * One flag for each achievement key 0 to 22, set the first time unlockAchievement sees that
	 * key.
	 */
	public boolean[] achievementReported = new boolean[23];
	
	/**
	 * Entries with nothing stored under their key start at -100.
	 */
	public int[][] levelHelpNo = new int[9][2];

	public AdDisplay adDisplay = new AdDisplay();
	public String displayName = "Unknown";

	static private GameState instance;

	static {
		// Runs once when the class loads, so CoreGame is set up before the singleton or any static
		// setter here is used.
		CoreGame.initialize();
	}

	public static GameState getInstance() {
		return instance;
	}

	public static void createInstance() {
		
		// Only the first call builds the instance; later calls keep it, so stored state is not
		// read again.
		if (instance == null) {
			instance = new GameState();
		}
	}

	private GameState(){
		// Constructed before any of the static PrefStore reads below.
		new PrefStore(prefsName);
		currentMode = PrefStore.getInt("CURRENT_MODE", 0);
				
		for (int i = 0; i < maxPlayLevel.length; i++) {
			maxPlayLevel[i] = PrefStore.getInt("MAX_PLAY_LEVEL" + i, 0);
		}
		
	
		for (int i = 0; i < lastLevelPlayed.length; i++) {
			lastLevelPlayed[i] = PrefStore.getInt("LAST_LEVEL_PLAYED_" + i, 0);
		}
		
		for (int i = 0; i < worldCount; i++) {
			for (int j = 0; j < noCheeseAtLevel[i].length; j++) {
				noCheeseAtLevel[i][j] = PrefStore.getInt("NOCHEESE_AT_EACH_LEVEL" +  i + j, 0);
			}
		}
		
		for (int i = 0; i < achievementReported.length; i++) {
			achievementReported[i] = PrefStore.getBoolean("ACHIVE_TO_REPORT" + i, false);
		}
		
		for (int s=0; s<cheesesPerWorld.length; s++) {
			// Only levels below the capped max play level are summed: with a max of 5, levels 0 to
			// 4 of that world count.
			for (int t=0; t< getMaxPlayLevel(s); t++) {
				cheesesPerWorld[s] += noCheeseAtLevel[s][t];
			}
		}
		
		for (int i = 0; i < genericAchievementCounts.length; i++) {
			genericAchievementCounts[i] = PrefStore.getInt("GENACHIV" + i, 0);
		}
		
		for (int i = 0; i < winStreak.length; i++) {
			winStreak[i] = PrefStore.getInt("CONWIN" + i, 0);
		}
		for (int i = 0; i < winStreakLevel.length; i++) {
			winStreakLevel[i] = PrefStore.getInt("CONWIN_LVEL" + i, 0);
		}
		for (int i = 0; i < cheeseStreak.length; i++) {
			cheeseStreak[i] = PrefStore.getInt("CONWINWITH_ALLCHEESE" + i, 0);
		}
		for (int i = 0; i < cheeseStreakLevel.length; i++) {
			cheeseStreakLevel[i] = PrefStore.getInt("CONWINWITH_ALLCHEESE_LEVEL" + i, 0);
		}
		
		musicEnabled = (PrefStore.getBoolean("CAN_PLAY_MUSIC", true));
		soundEnabled = (PrefStore.getBoolean("CAN_PLAY_SOUND", true));

		// Read without a default, unlike the music and sound flags above.
		volumeLevel = PrefStore.getFloat("VOLUME_LEVEL");

				
		for (int i = 0; i < levelHelpNo.length; i++) {
			for (int j = 0; j < levelHelpNo[i].length; j++) {
				levelHelpNo[i][j] = PrefStore.getInt("LEVELHELPNO" + i + j, -100);
			}
		}
		
		rated = PrefStore.getBoolean("RATED", false);
		completions = PrefStore.getInt("NO_OF_COMPLETION", 0);
	}

	public static void setVolumeLevel(float vol) {
		volumeLevel = vol;
		PrefStore.putFloat("VOLUME_LEVEL", volumeLevel);
	}


	public static void setMusicEnabled(boolean on) {
		musicEnabled = on;
		PrefStore.putBoolean("CAN_PLAY_MUSIC", musicEnabled);
	}

	public static void setSoundEnabled(boolean on) {
		soundEnabled = on;
		PrefStore.putBoolean("CAN_PLAY_SOUND", soundEnabled);
	}
	
	public int getMaxPlayLevel(int world) {
		// 99 is the last index of a 100-level world: a stored 120 reads as 99, and a stored 40
		// stays 40.
		return (maxPlayLevel[world] < 99 ?  maxPlayLevel[world] : 99);
	}
	
	public void recordCheeseCount(int world, int level, int cheeseCount) {
		// Worlds past the array size are ignored. A level is stored only when its new count beats
		// the old best, so totals never drop.
		if (world < worldCount) {
			if (noCheeseAtLevel[world][level] < cheeseCount) { // if cheeseCount is greater
				int total=0;
				// Adds only the improvement: an old best of 2 and a new count of 5 raise the world
				// total by 3.
				cheesesPerWorld[world] += cheeseCount - noCheeseAtLevel[world][level];
					for (int i=0; i<worldCount; i++) {
						total+=cheesesPerWorld[i];
					}
				// Unlocks fire when this raise takes the total over both worlds to or past 100, 200
				// or 300: the part of the total above its last hundred is then below the raise.
				switch (total % 100 < cheeseCount - noCheeseAtLevel[world][level] ? total - total % 100 : 0) {
					// Example: a raise of 8 that brings the total to 103 gives 103 % 100 = 3,
					// which is below 8, so the switch sees 100 and unlocks 8. The same raise
					// bringing the total to 150 gives 50, so the switch sees 0 and nothing
					// unlocks.
					case 100:
						unlockAchievement(8);
						break;
					case 200:
						unlockAchievement(9);
						break;
					case 300:
						unlockAchievement(10);
						break;
				}
	
				// Written only after the raise above has been measured against the old best.
				noCheeseAtLevel[world][level] = cheeseCount;
	
				// The key joins the world and level digits: world 1, level 7 gives
				// "NOCHEESE_AT_EACH_LEVEL17", the form the constructor reads.
				PrefStore.putInt("NOCHEESE_AT_EACH_LEVEL" + world + level, cheeseCount);
			}
		}
	}
	
	public int getNoCheeseCount(int world, int level) {
		return noCheeseAtLevel[world][level];
	}
	
	public boolean hasEnoughCheese(int mode, int levelNumber) {
		// Needs 2.5 cheeses per level number, truncated by the int cast: level 5 needs 12 and
		// level 4 needs 10.
		float requiredCheese = 2.5f * levelNumber;
		return cheesesPerWorld[mode] >= (int) requiredCheese;
	}
		
	public void setLastLevelPlayed(int mode, int levelNumber) {
		lastLevelPlayed[mode]=levelNumber;
		
		// Record last level played:
		PrefStore.putInt("LAST_LEVEL_PLAYED_" + mode, lastLevelPlayed[mode]);

	}
	
	/**
	 * Each key 0 to 9 bumps its own counter, saves it at once and unlocks when the count equals an
	 * exact threshold. Keys 0 to 4 and 9 unlock at 10, key 5 at 50 and 100, key 6 at 30, key 7 at
	 * 100, and key 8 at 200 and 400. Other keys change nothing. Because the tests use ==, each
	 * unlock fires once, as the count reaches that value.
	 */
	public void incrementGenericAchievement(int achievementkey) {
		switch(achievementkey) {
		
		case 0:
			genericAchievementCounts[achievementkey]++;						
			
			PrefStore.putInt("GENACHIV" + achievementkey, genericAchievementCounts[achievementkey]);
			if ( genericAchievementCounts[achievementkey] == 10) {
				unlockAchievement(11);
			}
			break;
		case 1:
			genericAchievementCounts[achievementkey]++;						
			
			PrefStore.putInt("GENACHIV" + achievementkey, genericAchievementCounts[achievementkey]);
			if ( genericAchievementCounts[achievementkey] == 10) {
				unlockAchievement(12);
			}
			break;
			
		case 2:
			genericAchievementCounts[achievementkey]++;						
			
			PrefStore.putInt("GENACHIV" + achievementkey, genericAchievementCounts[achievementkey]);
			if ( genericAchievementCounts[achievementkey] == 10) {
				unlockAchievement(13);
			}
			break;
			
		case 3:
			genericAchievementCounts[achievementkey]++;						
			
			PrefStore.putInt("GENACHIV" + achievementkey, genericAchievementCounts[achievementkey]);
			if ( genericAchievementCounts[achievementkey] == 10) {
				unlockAchievement(14);
			}
			break;
			
		case 4:
			genericAchievementCounts[achievementkey]++;						
			
			PrefStore.putInt("GENACHIV" + achievementkey, genericAchievementCounts[achievementkey]);
			if ( genericAchievementCounts[achievementkey] == 10) {
				unlockAchievement(15);
			}
			break;
			
		case 5:
			genericAchievementCounts[achievementkey]++;						
			
			PrefStore.putInt("GENACHIV" + achievementkey, genericAchievementCounts[achievementkey]);
			if ( genericAchievementCounts[achievementkey] == 50) {
				unlockAchievement(16);
			}
			
			if ( genericAchievementCounts[achievementkey] == 100) {
				unlockAchievement(17);
			}
			break;
			
		case 6:
			genericAchievementCounts[achievementkey]++;						
			
			PrefStore.putInt("GENACHIV" + achievementkey, genericAchievementCounts[achievementkey]);
			if ( genericAchievementCounts[achievementkey] == 30) {
				unlockAchievement(18);
			}
			break;
			
		case 7:
			genericAchievementCounts[achievementkey]++;						
			
			PrefStore.putInt("GENACHIV" + achievementkey, genericAchievementCounts[achievementkey]);
			if ( genericAchievementCounts[achievementkey] == 100) {
				unlockAchievement(19);
			}
			break;
			
		case 8:
			genericAchievementCounts[achievementkey]++;						
			
			PrefStore.putInt("GENACHIV" + achievementkey, genericAchievementCounts[achievementkey]);
			if ( genericAchievementCounts[achievementkey] == 200) {
				unlockAchievement(20);
			}
			
			if ( genericAchievementCounts[achievementkey] == 400) {
				unlockAchievement(21);
			}
			break;
			
		case 9:
			genericAchievementCounts[achievementkey]++;						
			
			PrefStore.putInt("GENACHIV" + achievementkey, genericAchievementCounts[achievementkey]);
			if ( genericAchievementCounts[achievementkey] == 10) {
				unlockAchievement(22);
			}
			break;
			

		}
	}

	public void unlockAchievement(int key) {
		// The flag is saved only the first time a key is seen, but the platform call below runs on
		// every call. The key must be within 0 to 22.
		if (!achievementReported[key]) {
			achievementReported[key] = true;
			PrefStore.putBoolean("ACHIVE_TO_REPORT" + key, achievementReported[key]);
		}
		CoreGame.platform.unlockAchievement(key);		
	}

	public static boolean shouldAskRating() {
		
		// ratingPending follows the latest network check made by PlatformServices, and rated is
		// saved by markRated.
		return (ratingPending && !rated && !rateBlocked);

	}

	public static void markRated() {
		rated = true;
		PrefStore.putBoolean("RATED", rated);
	}

	public static void incrementCompletions() {
		completions++;
		PrefStore.putInt("NO_OF_COMPLETION", completions);
	}

	public static void setRatingPending(boolean pending) {
		// Not written to PrefStore, unlike rated, so it lasts only for the current run.
		ratingPending = pending;
	}
	
	public void shareScore() {
		
		// On iOS the score is shared directly through the platform; elsewhere one ShareScreen is
		// created, cached in GameAssets and reused. currentMode must be 0 or 1 because it indexes
		// cheesesPerWorld.
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			// The mode and the world's cheese total are passed to the platform share as strings.
			CoreGame.platform.share(Social.Network.FACEBOOK, currentMode + "", "" + cheesesPerWorld[currentMode]);
		} else {
			GameAssets asset = GameAssets.instance;

			if (asset.shareScreen == null) {
				asset.shareScreen = new ShareScreen(new MenuPopUp());
			}

			

			asset.shareScreen.show();
		}
	}

}
