/*
 * Connects the game's platform requests to the ad framework and to libGDX's app and network
 * services. Session and banner calls show or hide ad widgets. closeAdSession and hideBanner are
 * the hide forms of these and pass an empty placement. Rating and store requests build a store
 * page address and hand it to Gdx.net.openURI. Interstitial requests open the framework's
 * fullscreen ad.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.ads;

import com.engine.core.BaseScreen;
import com.gamebase.core.BaseGameState;
import com.badlogic.gdx.Gdx;
import com.engine.layout.Layout;
import com.gamebase.ads.AdItem;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;

/**
 * Implements every Platform callback. Several of them do nothing.
 */
public final class AdHandler implements Platform {
	public AdHandler(){}

	@Override
	public final void trackReferral() {
		// Only sets the rating-pending flag in GameState; no referral data is read or reported
		// here.
		GameState.setRatingPending(true);
	}
	@Override
	public final boolean openRateAppPage() { return this.openStore("com.telnonor.multiplayer.cat.vs.rat.war"); }
	@Override
	public final boolean likeOnFacebook() { return openUrl("http://social.example/studio-page"); }
    @Override
    public final void openMoreGames() {

    }
	@Override
	public final void exit() {	Gdx.app.exit();	}
	
	@Override
	public final boolean openStore(String packageName) {
		System.out.println("openUri " + packageName);
		// The package name becomes the id query parameter, so openRateAppPage and openGameStore
		// both land on a store details page.
		return openUrl("http://play.google.com/store/apps/details?id=" + packageName);
	}

	private static boolean openUrl(String url) {
		// The boolean returned by openURI is dropped, so every caller gets true even if nothing
		// could open the address.
		Gdx.net.openURI(url);
		return true;
	}

	@Override
	public final void closeAdSession() { this.updateAdSession(false, ""); }
	@Override
	public final void updateAdSession(boolean show, String placement) {
		AdDisplay.showIcon(show, placement);
	}
	
	@Override
	public final void hideBanner() { this.setBannerVisible(false, ""); }
	@Override
	public final void setBannerVisible(boolean show, String placement) {
		// Hiding bypasses adsDisabled, so a visible banner can still be removed; showing is
		// skipped entirely while adsDisabled is set.
		if (!show)
			com.framework.ads.AdManager.getInstance().banner.show(show);
		else if (!BaseGameState.adsDisabled) {
			// The anchor is set before show so the banner appears centred at the bottom, with
			// offsets of half the viewport size.
			com.framework.ads.AdManager.getInstance().banner.setAnchor(Layout.Align.CENTER,Layout.Align.BOTTOM, BaseScreen.camera.viewportWidth / 2.0F,BaseScreen.camera.viewportHeight / 2.0F);
			com.framework.ads.AdManager.getInstance().banner.show(show);
		}
	}

	@Override
	public final void showAdForPlacement(int key) {
        // The key is ignored, so every placement shows the same fullscreen ad; the adsDisabled
        // check lives in AdDisplay.showInterstitial.
        com.framework.ads.AdManager.getInstance().fullscreen.show(true);
	}


	@Override
	public final void unlockAchievement(int achievementId) {}
	@Override
	public final void showAchievements() {}
	@Override
	public final void showLeaderboard() {}
	
	@Override
	public final void share(Network network, String mode, String score) {}


    @Override
    public final void reportAdServed(Type type, String adName) {}
    /**
     * Returns false for every package.
     */
    @Override
    public final boolean isPackageInstalled(String packageName) { return false; }
    /**
     * Opens the store page of ad.packageName and returns true.
     */
    @Override
    public final boolean openGameStore(Type type, AdItem ad) { return this.openStore(ad.packageName); }
    @Override
    public final void reportAdClicked(Type type, AdItem ad) {}
	@Override
	public final void reportAdFailed(Type type, String adName) {}
}
