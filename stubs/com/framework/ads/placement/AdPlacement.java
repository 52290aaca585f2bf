// Stand-in for the maker's in-house ad library (com.framework.ads): one ad placement.
package com.framework.ads.placement;

import com.badlogic.gdx.utils.Array;
import com.engine.layout.Layout;
import com.framework.ads.AdLoader;
import com.gamebase.ads.AdItem;
import com.gamebase.ads.AdManager.Type;

/**
 * A placement (banner or icon) anchored on the 854x480 screen. It keeps its state and draws
 * nothing.
 */
public class AdPlacement implements AdLoader.Callback {

	public final Type type;
	public AdLoader loader;
	/** The loaded items. */
	public final Array<AdItem> items = new Array<AdItem>();

	/** A disabled placement never shows. */
	public boolean enabled = true;
	public boolean showing;

	public Layout.Align horizontal = Layout.Align.CENTER;
	public Layout.Align vertical = Layout.Align.CENTER;
	public float x, y;

	public AdPlacement(Type type) {
		this.type = type;
	}

	@Override
	public void onLoaded(Type type, Array<AdItem> loaded) {
		items.clear();
		items.addAll(loaded);
	}

	/** Where the placement sits: its anchor and its position. */
	public void setAnchor(Layout.Align horizontal, Layout.Align vertical, float x, float y) {
		this.horizontal = horizontal;
		this.vertical = vertical;
		this.x = x;
		this.y = y;
	}

	public void show(boolean show) {
		showing = show && enabled;
	}
}
