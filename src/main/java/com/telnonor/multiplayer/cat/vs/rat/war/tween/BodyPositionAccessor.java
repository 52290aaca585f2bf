package com.telnonor.multiplayer.cat.vs.rat.war.tween;

import aurelienribon.tweenengine.TweenAccessor;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.TextLabel;

/**
 * Reads the position from body.a and writes it back through body.a(x, y).
 */
public class BodyPositionAccessor implements TweenAccessor<Object> {
	public static final int POS_XY = 1;

	@Override
	public final int getValues(Object target, int tweenType, float[] returnValues) {
		TextLabel body = (TextLabel) target;
		int i = 0;
		switch (tweenType) {
		case POS_XY:
			returnValues[i++] = body.position.x;
			returnValues[i++] = body.position.y;
			return i;

		default:
			assert false;
			return -1;
		}
	}

	@Override
	public final void setValues(Object target, int tweenType, float[] newValues) {
		TextLabel body = (TextLabel) target;
		switch (tweenType) {
		case POS_XY:
			body.setPosition(newValues[0], newValues[1]);
			break;

		default:
			assert false;
			break;
		}
	}

}
