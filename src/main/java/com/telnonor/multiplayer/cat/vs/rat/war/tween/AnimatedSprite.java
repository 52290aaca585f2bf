package com.telnonor.multiplayer.cat.vs.rat.war.tween;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;

public final class AnimatedSprite extends com.b.g.d {
    private ValueHolder value = new ValueHolder();

    a.a.f callback = new a.a.f() {
        @Override
        public final void a(a.a.a_2<?> object) {
            AnimatedSprite.this.startTween();
        }
    };

    float delay;
    private boolean tweenStarted;

    public AnimatedSprite(TextureRegion texture, String characterName) {
        super(texture, characterName);
        // Random start delay in [0, 2), since 5 / 2.5f is 2.0.
        this.delay = MathUtils.random(5 / 2.5f);
    }

    private void startTween() {
        a.a.c sequence =  a.a.c.j().a(a.a.d.a(this.value, 1).l());
        a.a.d tween =  a.a.d.a(this.value, 1, 0.3f).c(0.0F);
        // adds a waypoint at -15 before reaching the target
        if (tween.n == a.a.d.l) a.a.d.n();
        tween.o[tween.n] = -15.0F;
        tween.n += 1;
        tween.m =  a.a.a.a_2.b;
        a.a.c timeline = sequence.a(tween).a(100, 2.0F);
        // When fired, the callback calls startTween again, which builds a new timeline.
        timeline.h = this.callback;
        timeline.a(GameAssets.instance.frameHelper);
    }

    @Override
    public final void m() {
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
        this.b(this.value.value);
        super.m();
    }
}
