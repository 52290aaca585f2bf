package com.telnonor.multiplayer.cat.vs.rat.war.ads;

import com.gamebase.core.Social;

/**
 * The platform: the ad library's callbacks (AdManager), sharing (Social) and the calls below.
 */
public interface Platform extends com.gamebase.ads.AdManager, Social {
	void share(Social.Network network, String mode, String score);

	/** Called once at start: reports a stored referral and checks whether a rating may be asked. */
	void trackReferral();
	/** Quits the game (on Android through an interstitial when online). */
	void exit();
	boolean openRateAppPage();
	boolean likeOnFacebook();
	void closeAdSession();
	void updateAdSession(boolean show, String placement);
	void hideBanner();
	void setBannerVisible(boolean show, String placement);
	void openMoreGames();
	void showAchievements();
	void showLeaderboard();
	/** Shows the interstitial of the given slot in the placement cycle. */
	void showAdForPlacement(int key);
	void unlockAchievement(int achievementId);
	/** Opens the store page of the given package. */
	boolean openStore(String packageName);
}
