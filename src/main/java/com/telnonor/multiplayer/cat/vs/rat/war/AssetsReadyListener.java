package com.telnonor.multiplayer.cat.vs.rat.war;

import com.framework.ads.placement.PromoAd;

public final class AssetsReadyListener implements PromoAd.Listener {

    final GameAssets gameAssets;

    public AssetsReadyListener(GameAssets gameAssets) {
        this.gameAssets = gameAssets;
    }

    /**
     * Records that the player chose to rate the game.
     */
    @Override
    public final void onRate() {
        GameState.markRated();
    }
}
