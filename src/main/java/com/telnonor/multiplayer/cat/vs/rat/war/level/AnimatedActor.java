/*
 * Grid entity drawn as a Spine skeleton; setSkeletonData must run before update or draw, since
 * both use the skeleton and animation state it creates. moveTo stores a position and at once runs
 * a 0.016 update so the skeleton follows it, while update copies the position onto the skeleton,
 * raised by 0.15, then poses and advances the animation.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.level;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

public class AnimatedActor extends GridEntity {
    public Skeleton skeleton;
    public AnimationState animState;
    public boolean moving;
    
    public Vector2 position = new Vector2();
    private GameAssets assets = GameAssets.instance;
    
    public final void setSkeletonData(SkeletonData skeletonData) {
        skeleton = new Skeleton(skeletonData);
        animState = new AnimationState(new AnimationStateData(skeletonData));
    }
    
    public final void moveTo(float x, float y) {
        position.set(x, y);
        update(0.016f);
    }
    
    public void update(float delta) {
        skeleton.setX(position.x);
        skeleton.setY(position.y + 0.15f);
        skeleton.updateWorldTransform();
        // The pose for the current animation time is applied before update advances the state by
        // delta.
        animState.apply(skeleton);
        animState.update(delta);
    }
    
    public void draw(SpriteBatch batch) {
        assets.skeletonRenderer.draw(batch,skeleton);
    }
}
