// Stand-in for the maker's in-house framework (com.engine): the base of every screen.
package com.engine.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector3;
import com.engine.audio.MusicPlayer;
import com.engine.view.ScreenCamera;

/**
 * A screen run by GameApp: each frame update(delta), then render(delta). GameApp routes input to
 * it after the overlay layers and the gesture handlers attached to inputMultiplexer; touchPoint
 * holds the touch unprojected with the UI camera when touchDown/touchDragged/touchUp(pointer)
 * run.
 */
public abstract class BaseScreen implements Screen, InputProcessor {

	/** The one sprite batch that screens, layers, buttons and labels draw with. */
	public static SpriteBatch batch;
	/** The 854x480 UI camera. */
	public static ScreenCamera camera;

	/** The centre of the UI view when the screen was made. */
	public float centerX, centerY;
	public String cursorSide = "";
	/** The screen's gesture detectors (GestureHandler.attach); filled again on each show(). */
	public InputMultiplexer inputMultiplexer = new InputMultiplexer();
	public GameApp screenManager;
	/** The last touch, in UI view coordinates. */
	public Vector3 touchPoint = new Vector3();

	/** Music started after this mark was made during this screen's construction. */
	final int musicMark = MusicPlayer.mark();

	public BaseScreen() {
		screenManager = GameApp.game;
		if (camera != null) {
			centerX = camera.position.x;
			centerY = camera.position.y;
		} else {
			centerX = 854 / 2f;
			centerY = 480 / 2f;
		}
	}

	// ---- hooks ----

	@Override
	public abstract void render(float delta);

	public void update(float delta) {
	}

	/** Places the screen's parts in the view; runs on show and on every resize. */
	public void drawLayout() {
	}

	/** Becoming the current screen: the gesture handlers are attached again (after super.show()). */
	@Override
	public void show() {
		inputMultiplexer.clear();
		drawLayout();
	}

	/** The back key; false lets GameApp leave the app when this is the home screen. */
	public boolean onBackPressed() {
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

	public void clearScreen() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/** After a state change: gestures in progress are dropped, so none carries over into it. */
	public void refresh() {
		for (InputProcessor processor : inputMultiplexer.getProcessors()) {
			if (processor instanceof GestureDetector)
				((GestureDetector) processor).reset();
		}
	}

	/** False while something covers the game (the full-screen ad): music is held, touches dropped. */
	public boolean isMusicEnabled() {
		return true;
	}

	/** A modal screen keeps running under a visible layer; any other waits until it closes. */
	public boolean isModal() {
		return false;
	}

	/** A screen that is not transparent gets the frame cleared before it renders. */
	public boolean isTransparent() {
		return false;
	}

	public boolean isInteractive() {
		return true;
	}

	/** On the home screen a back press that nothing takes leaves the app. */
	public boolean isHomeScreen() {
		return false;
	}

	/** A screen that is not idle is told onPause() when the app goes to the background. */
	public boolean isIdle() {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	public void onPause() {
	}

	public void volumeUp() {
	}

	public void volumeDown() {
	}

	// ---- libGDX Screen ----

	@Override
	public void resize(int width, int height) {
		drawLayout();
	}

	@Override
	public void pause() {
		if (!isIdle())
			onPause();
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}

	// ---- libGDX InputProcessor: the touch calls above, with touchPoint set first ----

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		camera.unproject(touchPoint.set(screenX, screenY, 0));
		return touchDown(pointer);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		camera.unproject(touchPoint.set(screenX, screenY, 0));
		return touchDragged(pointer);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		camera.unproject(touchPoint.set(screenX, screenY, 0));
		return touchUp(pointer);
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
