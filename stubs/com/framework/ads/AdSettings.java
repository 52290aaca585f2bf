// Stand-in for the maker's in-house ad library (com.framework.ads): its settings.
package com.framework.ads;

/**
 * Settings of the ad library.
 */
public final class AdSettings {

	/** Seconds between banner refreshes. */
	public static int refreshInterval = 60;

	private AdSettings() {
	}
}
