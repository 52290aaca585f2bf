// Stand-in for the maker's in-house framework: a frame animation.
package com.engine.graphics.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * A flip-book of sprites shown for frameDuration seconds each. Its clock advances by the frame's
 * delta time once per rendered frame, however often it is asked for a frame.
 */
public class FrameAnimation<T extends Sprite> {

	private final float frameDuration;
	private final T[] frames;
	private float stateTime;
	private long frameId = -1;
	private boolean running;

	public FrameAnimation(float frameDuration, T[] frames) {
		this.frameDuration = frameDuration;
		this.frames = frames;
	}

	/** The current frame: mode 0 loops, mode 1 plays once and then keeps the last frame. */
	public T getFrame(int mode) {
		advance();
		int index = (int) (stateTime / frameDuration);
		if (mode == 0) {
			index %= frames.length;
		} else if (index >= frames.length) {
			index = frames.length - 1;
			running = false;
		}
		return frames[index];
	}

	/** Back to the first frame, playing. */
	public void restart() {
		stateTime = 0;
		frameId = Gdx.graphics.getFrameId();
		running = true;
	}

	/** Whether one pass through the frames has been played. */
	public boolean isFinished() {
		return stateTime >= frameDuration * frames.length;
	}

	/** Restarted and not yet through its frames. */
	public boolean isRunning() {
		return running && !isFinished();
	}

	private void advance() {
		long id = Gdx.graphics.getFrameId();
		if (id != frameId) {
			frameId = id;
			stateTime += Gdx.graphics.getDeltaTime();
		}
	}
}
