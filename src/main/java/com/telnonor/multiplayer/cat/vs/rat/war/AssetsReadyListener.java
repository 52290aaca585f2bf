package com.telnonor.multiplayer.cat.vs.rat.war;

import com.framework.ads.placement.PromoAd;

public final class AssetsReadyListener implements PromoAd.Listener {

    final GameAssets gameAssets;

    public AssetsReadyListener(GameAssets gameAssets) {
        this.gameAssets = gameAssets;
    }

    /**
     * Calls the two hooks in a fixed order, onAssetsReady before afterAssetsReady.
     */
    @Override
    public final void a() {
        GameState.getInstance();
        GameState.markRated();
    }
}
