// Stand-in for the maker's in-house framework (com.engine): an overlay layer above the screen.
package com.engine.core;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * An overlay drawn above the current screen while it is on game.layers and visible. GameApp
 * updates and draws the visible layers after the screen (draw runs inside an open batch with the
 * UI camera) and offers them input before the screen, the topmost first.
 */
public abstract class Layer {

	public boolean visible;
	/** The batch draw() draws with: the screens' batch, already begun. */
	public SpriteBatch batch;
	public GameApp game;

	public Layer() {
		game = GameApp.game;
		batch = BaseScreen.batch;
	}

	/** Places the layer's parts in the view; runs on show() and on every resize. */
	public void layout() {
	}

	public void update(float delta) {
	}

	public void draw(float delta) {
	}

	/** The back key, while this is the topmost visible layer; true takes it. */
	public boolean onBack() {
		return false;
	}

	public boolean touchDown(int pointer) {
		return false;
	}

	public boolean touchDragged(int pointer) {
		return false;
	}

	public boolean touchUp(int pointer) {
		return false;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Puts the layer on top of game.layers (once), lays it out and makes it visible. */
	public void show() {
		if (!game.layers.contains(this))
			game.layers.add(this);
		batch = BaseScreen.batch;
		layout();
		setVisible(true);
	}
}
