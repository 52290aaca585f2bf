/*
 * Moves three flake sprites upward in y until they pass height, then respawns each at y = -1 at a
 * random x within twenty flake widths of offsetX.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

import java.util.Random;

public final class SnowEffect {
	
	private Sprite flakes[] = new Sprite[3];
	Random rng = new Random();
	private float fallSpeed;
	final float height;
	float flakeWidth;
	public float offsetX;

	public SnowEffect(Sprite sprite, float height, float width) {
		this.height = height;
		this.flakeWidth = width;
		this.offsetX = 0;

		for (int i = 0; i < flakes.length; i++) {
			flakes[i] = new Sprite(sprite);

			// The starting spread ignores offsetX, and a flake may start up to one flake width
			// below zero.
			flakes[i].setPosition(rng.nextFloat() * width * 20, rng.nextFloat() * (height+1) - (1 * width));
			flakes[i].setScale(MathUtils.random(0.3f, 1));
		}

		this.fallSpeed = 1.5f;
	}

	public final void update(float deltatime) {
		for (int i = 0; i < flakes.length; i++) {
			if (flakes[i].getY() > height) {
				flakes[i].setPosition(
						offsetX + MathUtils.random(0f, 1f) * flakeWidth * 20,
						-1);
				flakes[i].setScale(MathUtils.random(0.4f, 1));
			} else {
				// The step is fallSpeed × deltatime × flakeWidth: with width 0.5 at 0.016 s that
				// is 1.5 × 0.016 × 0.5 = 0.012 per frame.
				flakes[i].setPosition(flakes[i].getX(), flakes[i].getY()
						+ (fallSpeed * deltatime * flakeWidth));
			}
		}
	}

	public final void draw(SpriteBatch batch) {
		for (int i = 0; i < flakes.length; i++) {
			flakes[i].draw(batch);
		}
	}
}
