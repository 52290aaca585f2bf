package com.telnonor.multiplayer.cat.vs.rat.war.level;

import com.badlogic.gdx.math.MathUtils;

/**
 * Keeps a sine-based offset that moves a value back and forth a little more each time advance() is
 * called.
 */
public final class SwayMotion {
    /** Update once per frame.
     *  Example to move along a Y axis value you want to decorate with sway:
     *  sway.advance();
     *  rat.y += sway.offset;
     */
    public float
        offset;		  // The offset to be applied to hook with sway.
    
    private float
        amplitude = 0.2f, // amplitude
        speed = 3f,		  // speed
        sine = 0f,		  // sine value
        angle;			  // angle value
    
    /** Create a new object.
     *  Defaults: amplitude = 0.2f, speed = 3f
     */
    public SwayMotion(float startDegreeAngle) {
        angle = startDegreeAngle;
        // Runs one step now, so offset is already valid before the first frame.
        advance();
    }
    
    public final void advance() {
        // The sine uses the angle before it is increased. Starting at 90 gives an offset of 0.2
        // and leaves the angle at 93.
        sine = (float) Math.sin(angle * MathUtils.degreesToRadians);
        angle += speed;
        angle %= 360f; // Wrap around at a full turn.
        offset = sine * amplitude; // Recalculate offset.
    }
}
