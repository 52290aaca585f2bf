/*
 * Stand-in for Google Play Games' entry point (Games.Achievements). Like the real service, every
 * call needs a connected client; the stand-in client never connects (no Play services here).
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

	public static final AchievementsApi Achievements = new AchievementsApi();

	private Games() {
	}

	/** The achievements API. */
	public static final class AchievementsApi {

		/** Intent action of the games app's achievements screen. */
		public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

		/** Sends the unlock of one achievement (by its services id). */
		public void unlock(GoogleApiClient client, String id) {
			checkConnected(client);
			Log.i("Games", "Achievement unlocked: " + id);
		}

		/** The intent that opens the achievements screen. */
		public Intent getAchievementsIntent(GoogleApiClient client) {
			checkConnected(client);
			return new Intent(ACTION_VIEW_ACHIEVEMENTS);
		}

		private static void checkConnected(GoogleApiClient client) {
			if (client == null || !client.isConnected()) {
				throw new IllegalStateException("GoogleApiClient is not connected yet.");
			}
		}
	}
}
