// Stand-in for the maker's in-house framework (com.engine): a button drawn as a sprite.
package com.engine.ui;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.engine.core.BaseScreen;
import com.engine.core.GameApp;

/**
 * A button drawn as a sprite (its own copy of the image). Its centre is its anchor (the point
 * Layout or its ElementGroup places it at; (0, 0) until then) plus its offset; the sprite's origin
 * sits on the centre and the sprite turns about it. The touch calls hit-test the current touch
 * point (GameApp.touchVector, in UI view coordinates): touchUp() is true for a click, a touch that
 * began on the button (or, with enableDrag(), slid onto it) and ends on it.
 */
public class SpriteButton {

	private final String name;
	private Sprite sprite;
	private Sprite pressedSprite;
	private float anchorX, anchorY;
	private float offsetX, offsetY;
	private float rotation;
	private boolean pressed;
	private boolean tracking;
	private boolean pressEffect;
	private boolean dragEnabled;

	public SpriteButton(TextureRegion image, String name) {
		this.name = name;
		this.sprite = copy(image);
		place();
	}

	private static Sprite copy(TextureRegion image) {
		if (image instanceof TextureAtlas.AtlasSprite)
			return new TextureAtlas.AtlasSprite((TextureAtlas.AtlasSprite) image);
		if (image instanceof Sprite)
			return new Sprite((Sprite) image);
		return new Sprite(image);
	}

	private void place() {
		float x = getCenterX(), y = getCenterY();
		sprite.setOriginBasedPosition(x, y);
		sprite.setRotation(rotation);
		if (pressedSprite != null) {
			pressedSprite.setOriginBasedPosition(x, y);
			pressedSprite.setRotation(rotation);
		}
	}

	private boolean hit() {
		return getBounds().contains(GameApp.touchVector.x, GameApp.touchVector.y);
	}

	// ---- touch ----

	/** A touch begins: true when it is on the button, which is then pressed. */
	public boolean touchDown() {
		tracking = hit();
		pressed = tracking;
		return pressed;
	}

	/** The touch moves: true while a touch that began on the button (or may slide on) is on it. */
	public boolean touchDragged() {
		boolean inside = hit();
		if (dragEnabled && inside)
			tracking = true;
		pressed = tracking && inside;
		return pressed;
	}

	/** The touch ends: true for a click. */
	public boolean touchUp() {
		boolean click = tracking && hit();
		tracking = false;
		pressed = false;
		return click;
	}

	/** Shows the button pressed, as if touched. */
	public void press() {
		pressed = true;
	}

	/** Shows the button released and forgets a touch in progress. */
	public void release() {
		pressed = false;
		tracking = false;
	}

	/** Without a pressed sprite, the button is drawn a little smaller while pressed. */
	public void enableTouch() {
		pressEffect = true;
	}

	/** A touch that began elsewhere presses the button when it slides onto it. */
	public void enableDrag() {
		dragEnabled = true;
	}

	// ---- drawing ----

	/** Draws the button with BaseScreen.batch, which must be begun. */
	public void draw() {
		if (pressed && pressedSprite != null) {
			pressedSprite.draw(BaseScreen.batch);
		} else if (pressed && pressEffect) {
			float scaleX = sprite.getScaleX(), scaleY = sprite.getScaleY();
			sprite.setScale(scaleX * 0.9f, scaleY * 0.9f);
			sprite.draw(BaseScreen.batch);
			sprite.setScale(scaleX, scaleY);
		} else {
			sprite.draw(BaseScreen.batch);
		}
	}

	public void setPressedSprite(Sprite image) {
		pressedSprite = copy(image);
		place();
	}

	/** Replaces the image. */
	public void setImage(Sprite image) {
		sprite = copy(image);
		place();
	}

	public Sprite getSprite() {
		return sprite;
	}

	public Sprite getPressedSprite() {
		return pressedSprite;
	}

	public void setSize(float width, float height) {
		sprite.setSize(width, height);
		sprite.setOriginCenter();
		if (pressedSprite != null) {
			pressedSprite.setSize(width, height);
			pressedSprite.setOriginCenter();
		}
		place();
	}

	public void setHeight(float height) {
		setSize(sprite.getWidth(), height);
	}

	// ---- placement ----

	/** The offset of the centre from the anchor. */
	public void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
		place();
	}

	/** The point the offset is measured from (set by Layout and by the button's ElementGroup). */
	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
		place();
	}

	/** Moves the button so that its centre is at (x, y), keeping its offset. */
	public void setCenter(float x, float y) {
		anchorX = x - offsetX;
		anchorY = y - offsetY;
		place();
	}

	public float getCenterX() {
		return anchorX + offsetX;
	}

	public float getCenterY() {
		return anchorY + offsetY;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
		place();
	}

	public float getRotation() {
		return rotation;
	}

	public float getWidth() {
		return sprite.getWidth();
	}

	public float getHeight() {
		return sprite.getHeight();
	}

	/** The area the button covers, turned as drawn. */
	public Rectangle getBounds() {
		return sprite.getBoundingRectangle();
	}

	/** The left edge. */
	public float getX() {
		return sprite.getX();
	}

	/** The top edge. */
	public float getTop() {
		return sprite.getY() + sprite.getHeight();
	}

	@Override
	public String toString() {
		return name;
	}
}
