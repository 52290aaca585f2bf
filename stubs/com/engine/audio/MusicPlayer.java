// Stand-in for the maker's in-house framework (com.engine): a music track.
package com.engine.audio;

import java.util.ArrayList;

import com.badlogic.gdx.audio.Music;
import com.gamebase.core.BaseGameState;

/**
 * A looping music track at its own volume, scaled by the volume setting. play() honours the music
 * switch and does not restart a track that is playing.
 */
public class MusicPlayer {

	private static final ArrayList<MusicPlayer> players = new ArrayList<MusicPlayer>();
	private static int playCount;
	private static boolean held;

	public Music music;
	/** The track's own volume, 0..1, before the volume setting. */
	public float volume;
	/** What one volume key press changes. */
	public float volumeStep = 0.1f;

	private int lastPlayed;
	private boolean heldPlaying;

	public MusicPlayer(Music music, float volume) {
		this.music = music;
		this.volume = volume;
		players.add(this);
	}

	/** Plays the track in a loop, or silences it when music is switched off. */
	public void play() {
		lastPlayed = ++playCount;
		if (!BaseGameState.musicEnabled) {
			heldPlaying = false;
			if (music.isPlaying())
				music.pause();
			return;
		}
		music.setLooping(true);
		music.setVolume(volume * BaseGameState.volumeLevel);
		if (held)
			heldPlaying = true;
		else if (!music.isPlaying())
			music.play();
	}

	public void stop() {
		heldPlaying = false;
		music.stop();
	}

	public void pause() {
		heldPlaying = false;
		music.pause();
	}

	public boolean isPlaying() {
		return music.isPlaying();
	}

	public void setVolume(float volume) {
		this.volume = volume;
		music.setVolume(volume * BaseGameState.volumeLevel);
	}

	/** For GameApp: a mark that later play() calls come after. */
	public static int mark() {
		return playCount;
	}

	/**
	 * For GameApp, on a screen change: when a track was played after the mark (the new screen
	 * started its music), every track not played since then stops.
	 */
	public static void handOver(int mark) {
		boolean started = false;
		for (MusicPlayer player : players) {
			if (player.lastPlayed > mark)
				started = true;
		}
		if (!started)
			return;
		for (MusicPlayer player : players) {
			if (player.lastPlayed <= mark && (player.music.isPlaying() || player.heldPlaying))
				player.stop();
		}
	}

	/** For GameApp: holds the playing tracks while the screen is covered, and resumes them after. */
	public static void hold(boolean hold) {
		if (hold == held)
			return;
		held = hold;
		for (MusicPlayer player : players) {
			if (hold) {
				if (player.music.isPlaying()) {
					player.music.pause();
					player.heldPlaying = true;
				}
			} else if (player.heldPlaying) {
				player.heldPlaying = false;
				if (BaseGameState.musicEnabled)
					player.music.play();
			}
		}
	}
}
