/*
 * Lets the tween engine move an ElementGroup. POS_XY reads position x and y, then writes them back
 * as a pair.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;
import com.engine.ui.ElementGroup;

/**
 * Tween accessor exposing the x and y of actor.position as one two-value tween type.
 */
public class PositionAccessor implements TweenAccessor<Object> {
	public static final int POS_XY = 1;

	@Override
	public final int getValues(Object target, int tweenType, float[] returnValues) {
		ElementGroup actor = (ElementGroup) target;
		int i = 0;
		switch (tweenType) {
		case POS_XY:
			returnValues[i++] = actor.position.x;
			returnValues[i++] = actor.position.y;
			return i;

		// With assertions off, an unknown type reports -1 values instead of failing.
		default:
			assert false;
			return -1;
		}
	}

	@Override
	public final void setValues(Object target, int tweenType, float[] newValues) {
		ElementGroup actor = (ElementGroup) target;

		switch (tweenType) {
		case POS_XY:
			// A new Vector2 is allocated on every tween update, once per frame for each running
			// position tween.
			actor.setPosition(new Vector2(newValues[0], newValues[1]));
			break;

		default:
			assert false;
			break;
		}
	}

}
