// Stand-in for the maker's in-house ad library (com.gamebase.ads): the callbacks it makes to the
// platform.
package com.gamebase.ads;

/**
 * What the ad library asks of the platform (ads/Platform extends this).
 */
public interface AdManager {

	/** The ad placements: banner, icon, more-games panel, full-screen ad. */
	enum Type { GBBanner, GBIcon, GBMore, GBFull }

	boolean isPackageInstalled(String packageName);

	void reportAdServed(Type type, String adName);

	void reportAdFailed(Type type, String adName);

	/** Opens the store page of the promoted game; false when it could not. */
	boolean openGameStore(Type type, AdItem ad);

	void reportAdClicked(Type type, AdItem ad);
}
