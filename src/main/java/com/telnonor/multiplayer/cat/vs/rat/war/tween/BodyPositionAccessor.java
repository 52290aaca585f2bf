package com.telnonor.multiplayer.cat.vs.rat.war.tween;

/**
 * Reads the position from body.a and writes it back through body.a(x, y).
 */
public class BodyPositionAccessor implements a.a.e {
	public static final int POS_XY = 1;

	@Override
	public final int a (Object target, int tweenType, float[] returnValues) {
		com.b.g.c body = (com.b.g.c) target;
		int i = 0;
		switch (tweenType) {
		case POS_XY:
			returnValues[i++] = body.a.x;
			returnValues[i++] = body.a.y;
			return i;

		default:
			assert false;
			return -1;
		}
	}

	@Override
	public final void b (Object target, int tweenType, float[] newValues) {
		com.b.g.c body = (com.b.g.c) target;
		switch (tweenType) {
		case POS_XY:
			body.a(newValues[0], newValues[1]);
			break;

		default:
			assert false;
			break;
		}
	}

}
