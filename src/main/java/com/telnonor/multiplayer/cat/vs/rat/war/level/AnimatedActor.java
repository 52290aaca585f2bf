package com.telnonor.multiplayer.cat.vs.rat.war.level;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;

public class AnimatedActor extends GridEntity {
    public com.a.a.j skeleton;
    public com.a.a.b animState;
    public boolean visible;
    
    public Vector2 position = new Vector2();
    private GameAssets game = GameAssets.instance;
    
    /**
     * Must run before update or draw, because both use skeleton and animState.
     */
    public final void setSkeletonData(com.a.a.k skeletonData) {
        skeleton = new com.a.a.j(skeletonData);
        animState = new com.a.a.b(new com.a.a.c(skeletonData));
    }
    
    /**
     * Moves the actor and applies it at once with a delta of 0.016 (about one 60 fps frame), so
     * the skeleton follows the same frame.
     */
    public final void moveTo(float x, float y) {
        position.set(x, y);
        update(0.016f);
    }
    
    public void update(float delta) {
        skeleton.k = position.x;
        // The skeleton sits 0.15 above the logical position.
        skeleton.l = position.y + 0.15f;
        skeleton.a();
        animState.a(skeleton);
        animState.a(delta);
    }
    
    public void draw(SpriteBatch batch) {
        game.skeletonRenderer.a(batch,skeleton);
    }
}
