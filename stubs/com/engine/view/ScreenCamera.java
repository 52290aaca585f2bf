// Stand-in for the maker's in-house framework (com.engine): the camera of a screen or a level.
package com.engine.view;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * An orthographic camera over a view of the given size, looking at its centre: position starts at
 * (width / 2, height / 2).
 */
public class ScreenCamera extends OrthographicCamera {

	public ScreenCamera(float width, float height) {
		setToOrtho(false, width, height);
	}

	/** Resizes the view and looks at its centre again. */
	public void setSize(float width, float height) {
		setToOrtho(false, width, height);
	}
}
