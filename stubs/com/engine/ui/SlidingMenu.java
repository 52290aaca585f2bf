// Stand-in for the maker's in-house framework (com.engine): a panel that slides in and out.
package com.engine.ui;

import com.engine.core.BaseScreen;

/**
 * Slides its group down into place from above the view and back up. toggle() opens a closed (or
 * closing) menu and closes an open (or opening) one; update(delta) moves it speed units per
 * 1/60 s. visible is true from the start of opening to the end of closing; animating while it
 * moves.
 */
public class SlidingMenu {

	public ElementGroup group;
	public float speed = 10f;
	/** Open, or still sliding out. */
	public boolean visible;
	/** Sliding. */
	public boolean animating;

	/** How far above its place the group is drawn. */
	private float shift;
	private float target;

	public SlidingMenu(ElementGroup group) {
		this.group = group;
		reset();
	}

	private static float closedShift() {
		return BaseScreen.camera != null ? BaseScreen.camera.viewportHeight : 480f;
	}

	/** Closed, out of view, not moving. */
	public void reset() {
		visible = false;
		animating = false;
		shift = target = closedShift();
	}

	public void toggle() {
		if (!visible || target != 0) {
			visible = true;
			target = 0;
		} else {
			target = closedShift();
		}
		animating = shift != target;
		if (!animating && target != 0)
			visible = false;
	}

	public void update(float delta) {
		if (!animating)
			return;
		float step = speed * 60f * delta;
		if (Math.abs(target - shift) <= step) {
			shift = target;
			animating = false;
			if (target != 0)
				visible = false;
		} else {
			shift += Math.signum(target - shift) * step;
		}
	}

	/** Draws the group where the slide has it, with BaseScreen.batch, which must be begun. */
	public void draw() {
		if (!visible)
			return;
		float y = group.position.y;
		group.position.y = y + shift;
		group.draw();
		group.position.y = y;
	}
}
