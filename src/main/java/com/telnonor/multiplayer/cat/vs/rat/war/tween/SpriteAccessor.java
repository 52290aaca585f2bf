/*
 * Adapts a SpriteButton so tweens can move its centre or turn it. The count that getValues returns
 * tells the engine how many slots it filled.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.engine.ui.SpriteButton;

/**
 * POS_XY tweens two values through getCenterX() and getCenterY(). ROTATION tweens one through
 * getRotation().
 */
public class SpriteAccessor implements TweenAccessor<Object> {
	public static final int POS_XY = 1;
	public static final int ROTATION = 2;

	@Override
	public final int getValues(Object target, int tweenType, float[] returnValues) {
		SpriteButton sprite = (SpriteButton) target;
		switch (tweenType) {
		// Centre coordinates are used on both sides, matching setCenter below, so a tween starting
		// from the current values does not jump by half the sprite size.
		case POS_XY:
			returnValues[0] = sprite.getCenterX();
			returnValues[1] = sprite.getCenterY();
			return 2;
		// Rotation uses a single slot, so returnValues[1] is left untouched for this type.
		case ROTATION:
			returnValues[0] = sprite.getRotation();
			return 1;
		default:
			assert false;
			return -1;
		}
	}

	@Override
	public final void setValues(Object target, int tweenType, float[] newValues) {
		SpriteButton sprite = (SpriteButton) target;
		switch (tweenType) {
		case POS_XY:
			sprite.setCenter(newValues[0], newValues[1]);
			break;
		case ROTATION:
			sprite.setRotation(newValues[0]);
			break;
		default:
			assert false;
			break;
		}
	}

}
