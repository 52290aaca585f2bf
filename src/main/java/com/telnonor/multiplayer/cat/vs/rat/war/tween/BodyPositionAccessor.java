/*
 * Lets the tween engine animate a TextLabel's position. POS_XY reads x then y and reports a count
 * of 2. setValues writes both back in a single setPosition call.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.tween;

import aurelienribon.tweenengine.TweenAccessor;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.TextLabel;

/**
 * Reads the position from label.position and writes it back through label.setPosition(x, y).
 */
public class BodyPositionAccessor implements TweenAccessor<Object> {
	public static final int POS_XY = 1;

	@Override
	public final int getValues(Object target, int tweenType, float[] returnValues) {
		TextLabel label = (TextLabel) target;
		int i = 0;
		switch (tweenType) {
		case POS_XY:
			returnValues[i++] = label.position.x;
			returnValues[i++] = label.position.y;
			return i;

		// An unknown tween type returns -1 and trips the assert only when assertions are enabled.
		default:
			assert false;
			return -1;
		}
	}

	@Override
	public final void setValues(Object target, int tweenType, float[] newValues) {
		TextLabel label = (TextLabel) target;
		switch (tweenType) {
		case POS_XY:
			label.setPosition(newValues[0], newValues[1]);
			break;

		default:
			assert false;
			break;
		}
	}

}
