/*
 * Stand-in for the in-house framework's achievement table: maps the game's achievement index to
 * the games-service achievement id. It reads a text file from the internal assets with one id per
 * line: line i (from 0) is the id of achievement i.
 */
package com.gamebase.core;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public class AchievementData {

	/** Services ids by achievement index. */
	public final List<String> achievementIds = new ArrayList<String>();

	public AchievementData(String path) {
		String text = Gdx.files.internal(path).readString("UTF-8");
		// split drops the empty lines after the last id (a final line break).
		for (String line : text.split("\r?\n")) {
			achievementIds.add(line.trim());
		}
	}
}
