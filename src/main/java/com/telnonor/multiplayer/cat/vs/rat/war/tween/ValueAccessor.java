/*
 * Lets the tween engine animate the single float in a ValueHolder under tween type VALUE, one slot
 * at a time.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.tween;

import aurelienribon.tweenengine.TweenAccessor;

/** Tween accessor for the value of a {@link ValueHolder}. */
public class ValueAccessor implements TweenAccessor<Object> {
	public static final int VALUE = 1;

	@Override
	public final int getValues(Object target, int tweenType, float[] returnValues) {
		ValueHolder holder = (ValueHolder) target;

		switch (tweenType) {
		case VALUE:
			returnValues[0] = holder.value;
			return 1;

		// For any other type, -1 is returned and the assert fails only when assertions are
		// enabled.
		default:
			assert false;
			return -1;
		}
	}

	@Override
	public final void setValues(Object target, int tweenType, float[] newValues) {
		ValueHolder holder = (ValueHolder) target;

		switch (tweenType) {
		case VALUE:
			holder.value = newValues[0];
			break;

		default:
			assert false;
			break;
		}

	}
}
