/*
 * Holds one hole on the grid; its sprite comes from the asset table row for the current game mode,
 * column 0 for the primary hole and column 1 otherwise.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;

/**
 * One hole of the hole pair (the way in or the way out).
 */
public final class Hole extends GridEntity {
  public boolean active;
  public Sprite sprite;

  float halfWidth, yOffset;
  /**
   * Field initializers run before the constructor body, so mode is already set when the
   * constructor looks up the sprite.
   */
  private int mode = GameState.getInstance().currentMode;
  
  public Hole(boolean primary) {
    if(primary) {
    	sprite = new Sprite(GameAssets.instance.holeSprites[mode][0]);
    	halfWidth = sprite.getWidth()/2f;
    	yOffset = -0.2f;
    } else {
      sprite = new Sprite(GameAssets.instance.holeSprites[mode][1]);
    	halfWidth = sprite.getWidth()/2f;
      yOffset = -0.2f;
    }
  }

  public final void draw(SpriteBatch batch) {this.sprite.draw(batch); }
}
