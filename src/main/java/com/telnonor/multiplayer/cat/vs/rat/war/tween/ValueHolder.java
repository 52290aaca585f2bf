package com.telnonor.multiplayer.cat.vs.rat.war.tween;

/** Holds a single float value that tweens animate. */
public class ValueHolder {
	/**
	 * Starts at 0, so readers see 0 until the first update.
	 */
	public float value = 0.0f;

	public ValueHolder() {}
}
