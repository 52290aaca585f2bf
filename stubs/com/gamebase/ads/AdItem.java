// Stand-in for the maker's in-house ad library (com.gamebase.ads): one promoted game.
package com.gamebase.ads;

/**
 * A promoted game as the ad feed lists it: the placement it is for, its name and its package.
 */
public class AdItem {

	public final AdManager.Type type;
	public final String name;
	public final String packageName;

	public AdItem(AdManager.Type type, String name, String packageName) {
		this.type = type;
		this.name = name;
		this.packageName = packageName;
	}
}
