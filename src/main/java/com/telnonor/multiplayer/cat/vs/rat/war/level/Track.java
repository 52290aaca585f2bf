/*
 * Sets up a sprite centred on the start x and works out how long its vertical trip to end takes at
 * the given speed.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;

public final class Track {
	public float distance;
	public float duration;
	public float speed = 4;
	public Vector2 start;
	public Vector2 end;
	public final float baseHeight = 5;
	public Sprite sprite;
	public Sprite popFrame;
	public Rectangle hitArea;
	public GameAssets assets = GameAssets.instance;
	public boolean popped;
	ArrivalListener listener;
	public boolean carrying;
	public boolean popAnimating = false;

	public interface ArrivalListener {
		public void onArrive();
	}

	public Track(Vector2 start, Vector2 end) {
		this.start = start;
		this.end = end;

		this.sprite = new Sprite(assets.ballonSprite);
		this.sprite.setPosition(start.x - this.sprite.getWidth()/2,  start.y); 

		// vertical distance to travel
		distance = end.y - start.y;
		// Covers the lower half of the sprite's height, shifted down one unit.
		hitArea = new Rectangle(this.sprite.getX(), this.sprite.getY() - 1, this.sprite.getWidth(), this.sprite.getHeight()/2);
		// Computed once here: a distance of 20 at speed 4 gives 5. Changing speed later leaves
		// duration unchanged, and an end below the start gives a negative value.
		duration = distance / speed;
	}
}
