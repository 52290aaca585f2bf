/*
 * A pickup placed on a grid cell whose sprite is chosen once from its type; draw skips it while
 * hidden.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;

public final class Item extends GridEntity {
  public Sprite sprite;
  public float halfWidth, halfHeight;
  public ItemType type;
  public boolean hidden; //if true, the item is not drawn.
  
  public enum ItemType {
    CHEESE, INVISIBLE, TWIN, FREEZE
  }
  
  public Item() {
  	this(ItemType.CHEESE);
  }
  
  /**
   * Each of the four types maps to its own sprite; a null type makes the switch throw
   * NullPointerException before any sprite is set.
   */
  public Item(ItemType type) {
  	this.type = type;
  	switch(this.type) {
  		case CHEESE:
  			this.sprite = new Sprite(GameAssets.instance.cheezSprites[2]);
  			break;
      case INVISIBLE:
      	this.sprite = new Sprite(GameAssets.instance.invisibleSprite);
      	break;
      case TWIN:
      	this.sprite = new Sprite(GameAssets.instance.mysteryBoxSprite);
      	break;
      case FREEZE:
    		this.sprite = new Sprite(GameAssets.instance.freezeIconSprite);
      	break;
  	}
  	
    
    // The half sizes are read from the chosen sprite, which works because every enum case assigns
    // one.
    this.halfWidth = sprite.getWidth()/2f;
    this.halfHeight = sprite.getHeight()/2f;
    this.hidden = false;
  }
  
  public final void draw(SpriteBatch batch) {
    if(!this.hidden) sprite.draw(batch);
  }
}
