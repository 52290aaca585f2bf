// Stand-in for the maker's in-house ad library (com.framework.ads): a full-screen placement (the
// interstitial and the more-games panel).
package com.framework.ads.placement;

import com.badlogic.gdx.Gdx;
import com.gamebase.ads.AdManager.Type;

/**
 * While a full-screen ad shows, the screens hold their music and input. With no feed there is
 * nothing to show, so a shown placement closes again before the next frame.
 */
public class FullscreenAd extends AdPlacement {

	private final Runnable close = new Runnable() {
		@Override
		public void run() {
			showing = false;
		}
	};

	public FullscreenAd(Type type) {
		super(type);
	}

	@Override
	public void show(boolean show) {
		super.show(show);
		if (showing) {
			if (Gdx.app != null) {
				Gdx.app.postRunnable(close);
			} else {
				showing = false;
			}
		}
	}
}
