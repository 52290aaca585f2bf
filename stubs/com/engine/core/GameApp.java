// Stand-in for the maker's in-house framework (com.engine): the application that runs the screens.
package com.engine.core;

import java.util.ArrayList;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.engine.audio.MusicPlayer;
import com.engine.view.ScreenCamera;

/**
 * Runs the current screen and the overlay layers above it. Each frame: the screen's update(delta)
 * (a screen that is not modal waits while a layer is visible), its render(delta), then the visible
 * layers' update and draw. Input goes through one InputMultiplexer: the layers first (top first),
 * then the screen's gesture handlers, then the screen. Back goes to the topmost visible layer's
 * onBack(), else to the screen's onBackPressed(); the volume keys to volumeUp()/volumeDown().
 * The start class extends this and, in create(), calls super.create() and then setScreen(...).
 */
public abstract class GameApp implements ApplicationListener {

	/** The running application. */
	public static GameApp game;
	/** The last touch, unprojected with the UI camera before any layer or screen sees it. */
	public static Vector3 touchVector = new Vector3();
	/** The centre of the UI view. */
	public static float centerX = 854 / 2f, centerY = 480 / 2f;

	/** The overlay layers, bottom first. */
	public final ArrayList<Layer> layers = new ArrayList<Layer>();

	private BaseScreen screen;
	private final InputMultiplexer input = new InputMultiplexer(new LayerInput(), new GestureInput(),
			new ScreenInput());

	protected GameApp() {
		game = this;
	}

	@Override
	public void create() {
		game = this;
		BaseScreen.batch = new SpriteBatch();
		BaseScreen.camera = new ScreenCamera(854, 480);
		centerX = BaseScreen.camera.position.x;
		centerY = BaseScreen.camera.position.y;
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		Gdx.input.setInputProcessor(input);
	}

	/** Makes the screen current: the old one is hidden, the new one shown and laid out. */
	public void setScreen(BaseScreen next) {
		if (screen != null)
			screen.hide();
		screen = next;
		if (next != null) {
			next.screenManager = this;
			// A screen that started music while it was made takes the music over.
			MusicPlayer.handOver(next.musicMark);
			next.show();
		}
	}

	/** A layer was hidden: hidden layers leave the list (show() puts one back). */
	public void onLayerHidden() {
		for (Layer layer : layers.toArray(new Layer[0])) {
			if (!layer.visible)
				layers.remove(layer);
		}
	}

	/** A layer was shown: the screen's gestures in progress are dropped under it. */
	public static void onLayerShown() {
		if (game != null && game.screen != null)
			game.screen.refresh();
	}

	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime();

		BaseScreen current = screen;
		if (current != null) {
			MusicPlayer.hold(!current.isMusicEnabled());
			if (current.isModal() || visibleLayers().length == 0)
				current.update(delta);
		}

		// update() may have changed the screen
		current = screen;
		if (current == null || !current.isTransparent()) {
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		}
		if (current != null) {
			BaseScreen.batch.setProjectionMatrix(BaseScreen.camera.combined);
			current.render(delta);
		}

		Layer[] shown = visibleLayers();
		for (Layer layer : shown)
			layer.update(delta);
		if (shown.length > 0) {
			SpriteBatch batch = BaseScreen.batch;
			batch.setProjectionMatrix(BaseScreen.camera.combined);
			batch.begin();
			for (Layer layer : shown) {
				if (layer.visible)
					layer.draw(delta);
			}
			batch.end();
		}
	}

	@Override
	public void resize(int width, int height) {
		if (screen != null)
			screen.resize(width, height);
		for (Layer layer : layers.toArray(new Layer[0]))
			layer.layout();
	}

	@Override
	public void pause() {
		if (screen != null)
			screen.pause();
	}

	@Override
	public void resume() {
		if (screen != null)
			screen.resume();
	}

	@Override
	public void dispose() {
		if (screen != null)
			screen.hide();
		if (BaseScreen.batch != null)
			BaseScreen.batch.dispose();
	}

	/** The visible layers, bottom first. */
	private Layer[] visibleLayers() {
		ArrayList<Layer> shown = new ArrayList<Layer>();
		for (Layer layer : layers) {
			if (layer.visible)
				shown.add(layer);
		}
		return shown.toArray(new Layer[0]);
	}

	/** Touches reach nothing while the screen is covered (its isMusicEnabled() is false). */
	private boolean covered() {
		return screen != null && !screen.isMusicEnabled();
	}

	private void back() {
		Layer[] shown = visibleLayers();
		for (int i = shown.length - 1; i >= 0; i--) {
			if (shown[i].onBack())
				return;
		}
		if (screen != null && !screen.onBackPressed() && screen.isHomeScreen())
			Gdx.app.exit();
	}

	/** First in the chain: unprojects the touch, then offers it to the layers, top first. */
	private final class LayerInput extends InputAdapter {

		private void unproject(int screenX, int screenY) {
			BaseScreen.camera.unproject(touchVector.set(screenX, screenY, 0));
		}

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			unproject(screenX, screenY);
			if (covered())
				return true;
			Layer[] shown = visibleLayers();
			for (int i = shown.length - 1; i >= 0; i--) {
				if (shown[i].touchDown(pointer))
					return true;
			}
			return false;
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			unproject(screenX, screenY);
			if (covered())
				return true;
			Layer[] shown = visibleLayers();
			for (int i = shown.length - 1; i >= 0; i--) {
				if (shown[i].touchDragged(pointer))
					return true;
			}
			return false;
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			unproject(screenX, screenY);
			if (covered())
				return true;
			Layer[] shown = visibleLayers();
			for (int i = shown.length - 1; i >= 0; i--) {
				if (shown[i].touchUp(pointer))
					return true;
			}
			return false;
		}

		@Override
		public boolean keyDown(int keycode) {
			switch (keycode) {
			case Input.Keys.BACK:
			case Input.Keys.ESCAPE:
				back();
				return true;
			case Input.Keys.VOLUME_UP:
				if (screen != null)
					screen.volumeUp();
				return true;
			case Input.Keys.VOLUME_DOWN:
				if (screen != null)
					screen.volumeDown();
				return true;
			default:
				return false;
			}
		}
	}

	/** Second: the current screen's gesture handlers. */
	private final class GestureInput extends InputAdapter {

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			return screen != null && screen.inputMultiplexer.touchDown(screenX, screenY, pointer, button);
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			return screen != null && screen.inputMultiplexer.touchDragged(screenX, screenY, pointer);
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			return screen != null && screen.inputMultiplexer.touchUp(screenX, screenY, pointer, button);
		}
	}

	/** Last: the current screen. */
	private final class ScreenInput extends InputAdapter {

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			return screen != null && screen.touchDown(screenX, screenY, pointer, button);
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			return screen != null && screen.touchDragged(screenX, screenY, pointer);
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			return screen != null && screen.touchUp(screenX, screenY, pointer, button);
		}

		@Override
		public boolean keyDown(int keycode) {
			return screen != null && screen.keyDown(keycode);
		}
	}
}
