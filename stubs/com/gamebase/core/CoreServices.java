/*
 * Stand-in for the in-house framework's service core: the instance made current when the
 * framework starts. It is ready once libGDX's application and files are up.
 */
package com.gamebase.core;

import com.badlogic.gdx.Gdx;

public class CoreServices {

	/** The running instance; null until one is made. */
	public static CoreServices current;

	public CoreServices() {
		current = this;
	}

	public boolean isReady() {
		return Gdx.app != null && Gdx.files != null;
	}
}
