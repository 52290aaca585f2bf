/*
 * Lets the tween engine read and write a Sprite's position. For POS_XY, getValues fills x and y
 * and returns two as the value count, and setValues writes both back through setPosition.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Tween accessor for a plain {@link Sprite}. POS_XY tweens the sprite's x and y together.
 */
public class SpriteSerializer implements TweenAccessor<Object> {
	public static final int POS_XY = 2;

	@Override
	public final int getValues(Object target, int tweenType, float[] returnValues) {
		Sprite sprite = (Sprite) target;
		switch (tweenType) {
		case POS_XY:
			returnValues[0] = sprite.getX();
			returnValues[1] = sprite.getY();
			return 2;

		default:
			// assert false only throws when assertions are enabled; otherwise an unknown type
			// returns -1.
			assert false;
			return -1;
		}
	}

	@Override
	public final void setValues(Object target, int tweenType, float[] newValues) {
		Sprite sprite = (Sprite) target;
		switch (tweenType) {
		case POS_XY:
			sprite.setPosition(newValues[0], newValues[1]);
			break;

		default:
			assert false;
			break;
		}
	}

}
