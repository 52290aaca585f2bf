package com.telnonor.multiplayer.cat.vs.rat.war.ads;

import com.engine.core.BaseScreen;
import com.framework.ads.AdManager;
import com.engine.layout.Layout;
import com.gamebase.core.BaseGameState;
import com.telnonor.multiplayer.cat.vs.rat.war.CoreGame;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;

public final class AdDisplay {
	public int exitCount = 0;
	
	public final Platform platform = CoreGame.platform;
	public GameState gameState;
	
	private int placementKey;
	
	/**
	 * Passes the current placement key to the platform, then increments it. While adsDisabled is set,
	 * nothing is sent and the counter does not advance.
	 */
	public final void showInterstitial() {
		if (!BaseGameState.adsDisabled) {
			this.platform.showAdForPlacement(this.placementKey++);
		}
	}

	public static void moreGame() { AdManager.getInstance().moreGames.show(true); }
	/**
	 * Hiding ignores adsDisabled. An empty placement anchors RIGHT/TOP and any other anchors LEFT/TOP.
	 * When showing, placement must be non-null.
	 */
	public static void showIcon(boolean show, String placement) {
		if (!show)
			AdManager.getInstance().icon.show(false);
		else if (!BaseGameState.adsDisabled) {
			if (placement.equals(""))
				AdManager.getInstance().icon.setAnchor(Layout.Align.RIGHT,Layout.Align.TOP, BaseScreen.camera.viewportWidth / 2.0F,BaseScreen.camera.viewportHeight / 2.0F);
			else
				AdManager.getInstance().icon.setAnchor(Layout.Align.LEFT,Layout.Align.TOP, BaseScreen.camera.viewportWidth / 2.0F,BaseScreen.camera.viewportHeight / 2.0F);
			AdManager.getInstance().icon.show(show);
		}
	}
}
