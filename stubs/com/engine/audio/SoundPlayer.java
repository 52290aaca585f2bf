// Stand-in for the maker's in-house framework: a sound effect.
package com.engine.audio;

import com.badlogic.gdx.audio.Sound;
import com.gamebase.core.BaseGameState;

/** A sound effect at its own volume, scaled by the volume setting; silent while sound is off. */
public class SoundPlayer {

	public Sound sound;
	public float volume;

	public SoundPlayer(Sound sound, float volume) {
		this.sound = sound;
		this.volume = volume;
	}

	public void play() {
		if (BaseGameState.soundEnabled)
			sound.play(volume * BaseGameState.volumeLevel);
	}

	public void stop() {
		sound.stop();
	}
}
