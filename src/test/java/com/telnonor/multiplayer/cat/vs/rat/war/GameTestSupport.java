package com.telnonor.multiplayer.cat.vs.rat.war;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector3;
import com.engine.core.BaseScreen;
import com.gamebase.core.BaseGameState;
import com.telnonor.multiplayer.cat.vs.rat.war.ads.AdHandler;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.MainMenuScreen;

/**
 * Starts the real game as the desktop start does, on libGDX's headless backend, and drives it from
 * the test thread as a player would: frames, touches in the 854x480 UI view (y up), keys.
 * Gdx.app, Gdx.net and CoreGame.platform are Mockito spies/mocks, so tests can verify their calls;
 * each music and sound the game loads is a Mockito mock.
 */
public final class GameTestSupport {
	public static CoreGame game;
	public static File prefsDir;
	private static HeadlessApplication app;
	private static final List<Runnable> posted = new ArrayList<>();
	private static InputProcessor processor;
	private static int touchX, touchY;
	private static long frame;

	/** A fresh game with no saved progress, on the main menu. */
	public static CoreGame start() {
		try {
			if (prefsDir == null) {
				prefsDir = Files.createTempDirectory("prefs").toFile();
				prefsDir.deleteOnExit();
				new File(prefsDir, "CatVsRatPrefs").deleteOnExit();
			}
			Files.deleteIfExists(new File(prefsDir, "CatVsRatPrefs").toPath());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return restart();
	}

	/** The game started again over the same saved preferences, on the main menu. */
	public static CoreGame restart() {
		if (app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			config.updatesPerSecond = -1; // its own loop never renders: the test thread drives the frames
			app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		}
		Application spy = spy(app);
		doAnswer(i -> new HeadlessPreferences(new HeadlessFileHandle(new File(prefsDir, i.getArgument(0)),
				FileType.Absolute))).when(spy).getPreferences(anyString());
		doAnswer(i -> posted.add(i.getArgument(0))).when(spy).postRunnable(any());
		doNothing().when(spy).exit();
		Gdx.app = spy;
		Gdx.net = mock(Net.class);
		Gdx.audio = mock(Audio.class, RETURNS_MOCKS);
		when(Gdx.audio.newMusic(any())).thenAnswer(i -> music());
		GL20 gl = mock(GL20.class, i -> {
			String name = i.getMethod().getName();
			if (name.matches("glGet(Shader|Program)iv") && ((int) i.getArgument(1) == GL20.GL_COMPILE_STATUS
					|| (int) i.getArgument(1) == GL20.GL_LINK_STATUS))
				((IntBuffer) i.getArgument(2)).put(0, 1);
			if (name.startsWith("glCreate") || name.startsWith("glGen"))
				return 1;
			return RETURNS_DEFAULTS.answer(i);
		});
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.gl30 = null;
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(854);
		when(graphics.getHeight()).thenReturn(480);
		when(graphics.getBackBufferWidth()).thenReturn(854);
		when(graphics.getBackBufferHeight()).thenReturn(480);
		when(graphics.getDeltaTime()).thenReturn(1 / 60f);
		when(graphics.getFrameId()).thenAnswer(i -> frame);
		when(graphics.getGL20()).thenReturn(gl);
		Gdx.graphics = graphics;
		Input input = mock(Input.class);
		doAnswer(i -> processor = i.getArgument(0)).when(input).setInputProcessor(any());
		when(input.getInputProcessor()).thenAnswer(i -> processor);
		when(input.getX()).thenAnswer(i -> touchX);
		when(input.getY()).thenAnswer(i -> touchY);
		when(input.getCurrentEventTime()).thenAnswer(i -> frame * 16_666_667L);
		Gdx.input = input;

		// what a new process would start with
		setStatic(GameState.class, "instance", null);
		BaseGameState.ratingPending = BaseGameState.rateBlocked = BaseGameState.adsDisabled = false;
		posted.clear();
		CoreGame.platform = spy(new AdHandler());

		game = new CoreGame();
		game.create();
		long end = System.currentTimeMillis() + 60_000;
		while (!(screen() instanceof MainMenuScreen) && System.currentTimeMillis() < end)
			frames(1);
		if (!(screen() instanceof MainMenuScreen))
			throw new AssertionError("splash did not reach the main menu: " + screen());
		return game;
	}

	/** A Mockito music that knows whether it is playing. */
	private static Music music() {
		boolean[] playing = { false };
		Music music = mock(Music.class);
		doAnswer(i -> playing[0] = true).when(music).play();
		doAnswer(i -> playing[0] = false).when(music).pause();
		doAnswer(i -> playing[0] = false).when(music).stop();
		when(music.isPlaying()).thenAnswer(i -> playing[0]);
		return music;
	}

	/** Runs n frames, each after the runnables posted to Gdx.app, as libGDX's loop does. */
	public static void frames(int n) {
		for (int k = 0; k < n; k++) {
			frame++;
			List<Runnable> run = new ArrayList<>(posted);
			posted.clear();
			run.forEach(Runnable::run);
			game.render();
		}
	}

	/** Runs frames until the condition holds (true) or maxFrames have run (false). */
	public static boolean until(java.util.function.BooleanSupplier condition, int maxFrames) {
		for (int k = 0; k < maxFrames; k++) {
			if (condition.getAsBoolean())
				return true;
			frames(1);
		}
		return condition.getAsBoolean();
	}

	/**
	 * A touch down at (x, y) of the UI view, a frame, and the touch up. No frame runs after it, so
	 * what the release did (and what it posted for the next frame) can be seen at once.
	 */
	public static void tap(float x, float y) {
		processor.touchDown(window(x, y), touchY, 0, 0);
		frames(1);
		processor.touchUp(window(x, y), touchY, 0, 0);
	}

	/** A tap at a point of the world a screen's own camera looks at. */
	public static void tap(Camera camera, float x, float y) {
		Vector3 v = camera.project(new Vector3(x, y, 0));
		tap(v.x, v.y);
	}

	/** Taps the centre of a button (a SpriteButton or an object with getCenterX/getCenterY). */
	public static void tap(Object button) {
		try {
			tap((float) button.getClass().getMethod("getCenterX").invoke(button),
					(float) button.getClass().getMethod("getCenterY").invoke(button));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** A touch from (x0, y0) dragged in the given number of frames to (x1, y1) and lifted (no frame after). */
	public static void drag(float x0, float y0, float x1, float y1, int steps) {
		processor.touchDown(window(x0, y0), touchY, 0, 0);
		frames(1);
		for (int s = 1; s <= steps; s++) {
			processor.touchDragged(window(x0 + (x1 - x0) * s / steps, y0 + (y1 - y0) * s / steps), touchY, 0);
			frames(1);
		}
		processor.touchUp(window(x1, y1), touchY, 0, 0);
	}

	/** A key pressed and released (no frame after). */
	public static void key(int keycode) {
		processor.keyDown(keycode);
		processor.keyUp(keycode);
	}

	/** Window coordinates (y down) of a UI point; sets the pointer Gdx.input reports. */
	private static int window(float x, float y) {
		touchY = Math.round(480 - y);
		return touchX = Math.round(x);
	}

	public static BaseScreen screen() {
		return field(game, "screen");
	}

	/** The value of a field (of the object's class or a superclass), private or not. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	public static void setStatic(Class<?> c, String name, Object value) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The saved preferences of the game, as a new process would read them. */
	public static HeadlessPreferences prefs() {
		return new HeadlessPreferences(new HeadlessFileHandle(new File(prefsDir, BaseGameState.prefsName),
				FileType.Absolute));
	}

	private GameTestSupport() {
	}
}
