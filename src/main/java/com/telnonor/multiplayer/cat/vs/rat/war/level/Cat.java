/*
 * Player actor built on AnimatedActor: the constructor loads skeleton data from GameAssets and
 * loops the idle animation on track 0, and setDimmed fades the actor through skeleton alpha.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.level;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;

public final class Cat extends AnimatedActor {
    static ShapeRenderer shapeRenderer = new ShapeRenderer();
    private boolean dimmed;
    
    public Cat() {
        setSkeletonData(GameAssets.instance.ratAnimation);
        animState.setAnimation(0, "use_idle_pose", true);
    }
    
    public final void setDimmed(boolean state) {
        dimmed = state;
        
        // Dimmed draws at 0.4 alpha; undimmed restores full opacity of 1.
        if(dimmed) skeleton.getColor().a = 0.4f;
        else skeleton.getColor().a = 1f;
    }
    
    @Override
    public final void update(float delta) {super.update(delta);}
    
    @Override
    public final void draw(SpriteBatch batch) {super.draw(batch);}
}
