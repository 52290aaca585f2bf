package com.telnonor.multiplayer.cat.vs.rat.war.tween;

import com.badlogic.gdx.math.Vector2;

/**
 * Tween accessor exposing the x and y of actor.b as one two-value tween type.
 */
public class PositionAccessor implements a.a.e {
	public static final int POS_XY = 1;

	@Override
	public final int a (Object target, int tweenType, float[] returnValues) {
		com.b.g.a_2 actor = (com.b.g.a_2) target;
		int i = 0;
		switch (tweenType) {
		case POS_XY:
			returnValues[i++] = actor.b.x;
			returnValues[i++] = actor.b.y;
			return i;

		default:
			assert false;
			return -1;
		}
	}

	@Override
	public final void b (Object target, int tweenType, float[] newValues) {
		com.b.g.a_2 actor = (com.b.g.a_2) target;

		switch (tweenType) {
		case POS_XY:
			// A new Vector2 is passed on every update.
			actor.a(new Vector2(newValues[0], newValues[1]));
			break;

		default:
			assert false;
			break;
		}
	}

}
