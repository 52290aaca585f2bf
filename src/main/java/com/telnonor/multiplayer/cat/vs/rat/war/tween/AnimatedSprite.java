package com.telnonor.multiplayer.cat.vs.rat.war.tween;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Cubic;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.engine.ui.IconButton;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;

public final class AnimatedSprite extends IconButton {
    private ValueHolder value = new ValueHolder();

    TweenCallback callback = new TweenCallback() {
        @Override
        public final void onEvent(int type, BaseTween<?> object) {
            AnimatedSprite.this.startTween();
        }
    };

    float delay;
    private boolean tweenStarted;

    public AnimatedSprite(TextureRegion texture, String name) {
        super(texture, name);
        // Random start delay in [0, 2), since 5 / 2.5f is 2.0.
        this.delay = MathUtils.random(5 / 2.5f);
    }

    private void startTween() {
        Timeline sequence =  Timeline.createSequence().push(Tween.set(this.value, ValueAccessor.VALUE).targetRelative(0.0F));
        Tween tween =  Tween.to(this.value, ValueAccessor.VALUE, 0.3f).target(0.0F);
        // adds a waypoint at -15 before reaching the target
        tween.waypoint(-15.0F);
        tween.ease(Cubic.OUT);
        // The 2 s wait is a pause at the end of each cycle, not a repeat delay: the tween engine loops
        // forever when a frame step rounds up to a non-zero repeat delay.
        sequence.push(tween).pushPause(2.0F).repeat(100, 0);
        // When fired, the callback calls startTween again, which builds a new timeline.
        sequence.setCallback(this.callback);
        sequence.start(GameAssets.instance.tweenManager);
    }

    @Override
    public final void draw() {
        if (!this.tweenStarted) {
            // Adds 0.016 per frame until 2.0 is reached. For example, a delay of 0.4 starts the
            // tween after 100 frames, so sprites begin staggered.
            if (this.delay < 5 / 2.5f) {
                this.delay += 0.016F;
            } else {
                this.tweenStarted = true;
                this.startTween();
            }
        }
        // Applies the value every frame, even before the tween starts, while it is still 0.
        this.setRotation(this.value.value);
        super.draw();
    }
}
