/*
 * Lets the tween engine animate a libGDX Vector2 in place. POS_XY moves both coordinates. ROTATION
 * turns the vector by angle while setAngle keeps its length.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;

public class Vector2Accessor implements TweenAccessor<Object> {
    public static final int POS_XY = 1;
    public static final int ROTATION = 2;

    @Override
    public final int getValues(Object target, int tweenType, float[] returnValues) {
        Vector2 vector = (Vector2) target;
        switch (tweenType) {
            case POS_XY: {
                returnValues[0] = vector.x;
                returnValues[1] = vector.y;
                return 2;
            }
            case ROTATION: {
                // angle() gives degrees in [0, 360), so a tween from 350 to 10 sweeps back through
                // 180 instead of taking the short 20-degree turn.
                returnValues[0] = vector.angle();
                return 1;
            }
            default: {
                assert false;
                return -1;
            }
        }
    }

    @Override
    public final void setValues(Object target, int tweenType, float[] newValues) {
        Vector2 vector = (Vector2) target;
        switch (tweenType) {
            case POS_XY: {
                vector.set(newValues[0], newValues[1]);
                break;
            }
            case ROTATION: {
                // The length is kept: (0, 2) at 90 degrees set to 180 becomes (-2, 0).
                vector.setAngle(newValues[0]);
                break;
            }
            default: {
                assert false;
                break;
            }
        }
    }

}
