// Stand-in for the maker's in-house framework (com.engine): a group of buttons moved as one.
package com.engine.ui;

import java.util.ArrayList;

import com.badlogic.gdx.math.Vector2;

/**
 * Buttons placed around one position: each button's anchor is the group's position, so its centre
 * is the position plus its offset. The group's own position is its anchor plus the offset given
 * to the constructor ((x, y) until Layout places it). The touch calls hit-test the buttons topmost
 * (last added) first and record the one hit in selectedIndex, its index in add order.
 */
public class ElementGroup {

	public Vector2 position;
	/** The index, in add order, of the button the last touch call hit. */
	public int selectedIndex = -1;

	private final Vector2 offset;
	private final ArrayList<SpriteButton> elements = new ArrayList<SpriteButton>();

	public ElementGroup(float x, float y) {
		position = new Vector2(x, y);
		offset = new Vector2(x, y);
	}

	public void add(SpriteButton element) {
		elements.add(element);
		element.setAnchor(position.x, position.y);
	}

	public void setPosition(Vector2 position) {
		this.position.set(position);
		place();
	}

	/** The point the constructor's offset is measured from (set by Layout). */
	public void setAnchor(float x, float y) {
		position.set(x + offset.x, y + offset.y);
		place();
	}

	private void place() {
		for (SpriteButton element : elements)
			element.setAnchor(position.x, position.y);
	}

	/** Draws the buttons in add order with BaseScreen.batch, which must be begun. */
	public void draw() {
		place();
		for (SpriteButton element : elements)
			element.draw();
	}

	public boolean touchDown() {
		place();
		boolean hit = false;
		for (int i = elements.size() - 1; i >= 0; i--) {
			if (hit) {
				elements.get(i).release();
			} else if (elements.get(i).touchDown()) {
				selectedIndex = i;
				hit = true;
			}
		}
		return hit;
	}

	public boolean touchDragged() {
		place();
		boolean hit = false;
		for (int i = elements.size() - 1; i >= 0; i--) {
			if (elements.get(i).touchDragged() && !hit) {
				selectedIndex = i;
				hit = true;
			}
		}
		return hit;
	}

	public boolean touchUp() {
		place();
		boolean hit = false;
		for (int i = elements.size() - 1; i >= 0; i--) {
			if (elements.get(i).touchUp() && !hit) {
				selectedIndex = i;
				hit = true;
			}
		}
		return hit;
	}
}
