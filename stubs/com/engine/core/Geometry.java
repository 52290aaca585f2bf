// Stand-in for the maker's in-house framework (com.engine): geometry helpers.
package com.engine.core;

import com.badlogic.gdx.math.Rectangle;

public final class Geometry {

	private Geometry() {
	}

	/** Whether the point (x, y) lies inside the rectangle, edges included. */
	public static boolean contains(Rectangle rectangle, float x, float y) {
		return rectangle.contains(x, y);
	}
}
