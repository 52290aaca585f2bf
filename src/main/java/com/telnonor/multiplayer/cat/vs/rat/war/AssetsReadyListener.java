package com.telnonor.multiplayer.cat.vs.rat.war;

import com.b.a.a.g;

public final class AssetsReadyListener implements g.a_2 {

    final GameAssets gameAssets;

    public AssetsReadyListener(GameAssets gameAssets) {
        this.gameAssets = gameAssets;
    }

    /**
     * Calls the two hooks in a fixed order, onAssetsReady before afterAssetsReady.
     */
    @Override
    public final void a() {
        GameHooks.onAssetsReady();
        GameHooks.afterAssetsReady();
    }
}
