package com.telnonor.multiplayer.cat.vs.rat.war.tween;

import com.b.g.b_2;

/**
 * POS_XY tweens two values through i() and j(). ROTATION tweens one through d().
 */
public class SpriteAccessor implements a.a.e {
	public static final int POS_XY = 1;
	public static final int ROTATION = 2;

	@Override
	public final int a (Object target, int tweenType, float[] returnValues) {
		b_2 sprite = (b_2) target;
		switch (tweenType) {
		case POS_XY:
			returnValues[0] = sprite.i();
			returnValues[1] = sprite.j();
			return 2;
		case ROTATION:
			returnValues[0] = sprite.d();
			return 1;
		default:
			assert false;
			return -1;
		}
	}

	@Override
	public final void b (Object target, int tweenType, float[] newValues) {
		b_2 sprite = (b_2) target;
		switch (tweenType) {
		case POS_XY:
			sprite.a(newValues[0], newValues[1]);
			break;
		case ROTATION:
			sprite.b(newValues[0]);
			break;
		default:
			assert false;
			break;
		}
	}

}
