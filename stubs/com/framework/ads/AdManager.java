// Stand-in for the maker's in-house ad library (com.framework.ads), which promotes the maker's
// other games from a feed on its server. Ads are a service here: no ad network or feed is called,
// the placements only keep their state and draw nothing.
package com.framework.ads;

import com.badlogic.gdx.utils.Array;
import com.framework.ads.placement.AdPlacement;
import com.framework.ads.placement.FullscreenAd;
import com.gamebase.ads.AdItem;
import com.gamebase.ads.AdManager.Type;

/**
 * The game's four in-house placements and the items they are loaded from.
 */
public final class AdManager {

	private static AdManager instance;

	/** The promoted games, as the feed would list them; empty, since no feed is fetched. */
	public final Array<AdItem> dataSource = new Array<AdItem>();

	public final AdPlacement banner = new AdPlacement(Type.GBBanner);
	public final AdPlacement icon = new AdPlacement(Type.GBIcon);
	public final FullscreenAd moreGames = new FullscreenAd(Type.GBMore);
	public final FullscreenAd fullscreen = new FullscreenAd(Type.GBFull);

	public static void createInstance() {
		instance = new AdManager();
	}

	public static AdManager getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}
}
