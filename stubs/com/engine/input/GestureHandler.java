// Stand-in for the maker's in-house framework (com.engine): a screen's gesture listener.
package com.engine.input;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.input.GestureDetector;

/**
 * Gesture listener of a screen. attach() puts a GestureDetector over it into the screen's input
 * multiplexer, which GameApp feeds after the layers and before the screen itself. update() runs
 * once per frame from the screen's update, where a subclass lets a fling die down.
 */
public class GestureHandler extends GestureDetector.GestureAdapter {

	private final GestureDetector detector = new GestureDetector(this);

	/** Starts recognising gestures from the multiplexer's events (once, however often called). */
	public void attach(InputMultiplexer multiplexer) {
		multiplexer.removeProcessor(detector);
		multiplexer.addProcessor(detector);
	}

	/** Per-frame step; the base handler has no motion of its own to advance. */
	public void update() {
	}
}
