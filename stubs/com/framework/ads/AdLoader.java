// Stand-in for the maker's in-house ad library (com.framework.ads): loads a placement's items.
package com.framework.ads;

import com.badlogic.gdx.utils.Array;
import com.gamebase.ads.AdItem;
import com.gamebase.ads.AdManager.Type;

/**
 * Picks the items of one placement type out of the data source and hands them to the callback.
 */
public final class AdLoader {

	/** Takes the loaded items; the placements are their own callback. */
	public interface Callback {
		void onLoaded(Type type, Array<AdItem> items);
	}

	private final Array<AdItem> dataSource;

	public AdLoader(Array<AdItem> dataSource) {
		this.dataSource = dataSource;
	}

	public void load(Type type, Callback callback) {
		Array<AdItem> items = new Array<AdItem>();
		for (AdItem item : dataSource) {
			if (item.type == type) {
				items.add(item);
			}
		}
		callback.onLoaded(type, items);
	}
}
