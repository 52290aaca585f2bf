// Stand-in for the maker's in-house framework (com.engine): places things in the 854x480 UI view.
package com.engine.layout;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.engine.core.BaseScreen;
import com.engine.ui.ElementGroup;
import com.engine.ui.SpriteButton;
import com.framework.ui.widget.ProgressBar;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.TextLabel;

/**
 * Places a thing by an anchor and an offset. The anchor is a point of the UI view, or of a
 * reference sprite or button: its left edge, centre or right edge across and its bottom, centre or
 * top up. The two anchors may be given in either order; each is read by its value. The thing's
 * centre goes to the anchor plus the offset; a button's own offset (setOffset) and a group's
 * (its constructor's x, y) add to it.
 */
public class Layout {

	public enum Align {
		LEFT, RIGHT, TOP, BOTTOM, CENTER
	}

	private static final Layout instance = new Layout();

	public static Layout getInstance() {
		return instance;
	}

	// ---- sprites ----

	public static void align(Sprite target, Align first, Align second, float offsetX, float offsetY) {
		target.setCenter(viewX(first, second) + offsetX, viewY(first, second) + offsetY);
	}

	public static void align(Sprite target, Align first, Align second, Sprite reference, float offsetX,
			float offsetY) {
		target.setCenter(x(first, second, reference.getX(), reference.getWidth()) + offsetX,
				y(first, second, reference.getY(), reference.getHeight()) + offsetY);
	}

	/** Against a button the offset places the sprite's corner (its caller subtracts half the size). */
	public static void align(Sprite target, Align first, Align second, SpriteButton reference, float offsetX,
			float offsetY) {
		target.setPosition(buttonX(first, second, reference) + offsetX, buttonY(first, second, reference) + offsetY);
	}

	// ---- buttons ----

	public static void align(SpriteButton target, Align first, Align second) {
		target.setAnchor(viewX(first, second), viewY(first, second));
	}

	public static void align(SpriteButton target, Align first, Align second, Sprite reference) {
		target.setAnchor(x(first, second, reference.getX(), reference.getWidth()),
				y(first, second, reference.getY(), reference.getHeight()));
	}

	// ---- labels ----

	public static void align(TextLabel target, Align first, Align second, Sprite reference, float offsetX,
			float offsetY) {
		target.setPosition(x(first, second, reference.getX(), reference.getWidth()) + offsetX,
				y(first, second, reference.getY(), reference.getHeight()) + offsetY);
	}

	// ---- groups ----

	public static void align(ElementGroup target, Align first, Align second) {
		target.setAnchor(viewX(first, second), viewY(first, second));
	}

	// ---- bars ----

	/** The offset moves the bar up (or down). */
	public static void align(ProgressBar target, Align first, Align second, float offsetY) {
		target.setPosition(viewX(first, second) - target.getWidth() / 2,
				viewY(first, second) + offsetY - target.getHeight() / 2);
	}

	/**
	 * Along one axis of length span: the centre of a thing of the given size placed flush at align
	 * (LEFT/BOTTOM, RIGHT/TOP) or in the middle (CENTER), plus offset.
	 */
	public static float position(Align align, float span, float size, float offset) {
		switch (align) {
		case LEFT:
		case BOTTOM:
			return size / 2 + offset;
		case RIGHT:
		case TOP:
			return span - size / 2 + offset;
		default:
			return span / 2 + offset;
		}
	}

	// ---- anchors ----

	private static Align horizontal(Align first, Align second) {
		if (first == Align.LEFT || first == Align.RIGHT)
			return first;
		if (second == Align.LEFT || second == Align.RIGHT)
			return second;
		return Align.CENTER;
	}

	private static Align vertical(Align first, Align second) {
		if (first == Align.TOP || first == Align.BOTTOM)
			return first;
		if (second == Align.TOP || second == Align.BOTTOM)
			return second;
		return Align.CENTER;
	}

	/** The anchor along an axis from start to start + length. */
	private static float along(Align align, float start, float length) {
		switch (align) {
		case LEFT:
		case BOTTOM:
			return start;
		case RIGHT:
		case TOP:
			return start + length;
		default:
			return start + length / 2;
		}
	}

	private static float x(Align first, Align second, float left, float width) {
		return along(horizontal(first, second), left, width);
	}

	private static float y(Align first, Align second, float bottom, float height) {
		return along(vertical(first, second), bottom, height);
	}

	private static float viewX(Align first, Align second) {
		return x(first, second, 0, BaseScreen.camera != null ? BaseScreen.camera.viewportWidth : 854);
	}

	private static float viewY(Align first, Align second) {
		return y(first, second, 0, BaseScreen.camera != null ? BaseScreen.camera.viewportHeight : 480);
	}

	private static float buttonX(Align first, Align second, SpriteButton reference) {
		return x(first, second, reference.getCenterX() - reference.getWidth() / 2, reference.getWidth());
	}

	private static float buttonY(Align first, Align second, SpriteButton reference) {
		return y(first, second, reference.getCenterY() - reference.getHeight() / 2, reference.getHeight());
	}
}
