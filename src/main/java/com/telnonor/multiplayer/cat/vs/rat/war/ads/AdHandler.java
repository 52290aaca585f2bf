package com.telnonor.multiplayer.cat.vs.rat.war.ads;

import com.engine.core.BaseScreen;
import com.gamebase.core.BaseGameState;
import com.badlogic.gdx.Gdx;
import com.engine.layout.Layout;
import com.gamebase.ads.AdItem;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;

/**
 * Implements every AdListener2 callback. Several of them do nothing.
 */
public final class AdHandler implements AdListener2 {
	public AdHandler(){}

	@Override
	public final void trackReferral() {
		GameState.getInstance();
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
		return openUrl("http://play.google.com/store/apps/details?id=" + packageName);
	}

	/**
	 * Always returns true, whatever openURI does.
	 */
	private static boolean openUrl(String url) {
		Gdx.net.openURI(url);
		return true;
	}

	@Override
	public final void closeAdSession() { this.updateAdSession(false, ""); }
	@Override
	public final void updateAdSession(boolean show, String placement) {
		AdDisplay display = GameState.getInstance().analytics;
		AdDisplay.showBanner(show, placement);
	}
	
	@Override
	public final void hideBanner() { this.setBannerVisible(false, ""); }
	@Override
	public final void setBannerVisible(boolean show, String placement) {
		AdDisplay display = GameState.getInstance().analytics;
		if (!show)
			com.framework.ads.AdManager.getInstance().banner.show(show);
		else if (!BaseGameState.adsDisabled) {
			com.framework.ads.AdManager.getInstance().banner.setAnchor(Layout.Align.CENTER,Layout.Align.BOTTOM, BaseScreen.camera.viewportWidth / 2.0F,BaseScreen.camera.viewportHeight / 2.0F);
			com.framework.ads.AdManager.getInstance().banner.show(show);
		}
	}

	@Override
	public final void showAdForPlacement(int viewId) {
        com.framework.ads.AdManager.getInstance().fullscreen.show(true);
	}


	@Override
	public final void unlockAchievement(int paramInt) {}
	@Override
	public final void showAchievements() {}
	@Override
	public final void showLeaderboard() {}
	
	@Override
	public final void onAdEvent(Network event, String packageName, String activity) {}


    @Override
    public final void reportAdServed(Type networkId, String placement) { new StringBuilder().append(networkId).append("adServed ").append(placement); }
    /**
     * Returns false for every uri.
     */
    @Override
    public final boolean isPackageInstalled(String uri) { return false; }
    /**
     * Treats ad.b as a package name, so this opens its store page and returns true.
     */
    @Override
    public final boolean openGameStore(Type networkId, AdItem ad) { return this.openStore(ad.packageName); }
    @Override
    public final void reportAdClicked(Type networkId, AdItem ad) { new StringBuilder().append(networkId).append("adClicked ").append(ad.packageName); }
	@Override
	public final void reportAdFailed(Type paramString1, String paramString2) { new StringBuilder().append(paramString1).append("failedToLoad ").append(paramString2); }
}
