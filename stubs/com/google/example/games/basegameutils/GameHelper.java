/*
 * Stand-in for Google Play Games' sign-in helper (BaseGameUtils GameHelper, with the member names of
 * the obfuscated copy the game was built with). Google Play services are not on this host, so it
 * never signs in: every connection attempt fails (Play services missing) and the listener hears
 * onSignInFailed().
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

	/** The sign-in result callbacks. */
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	/** Client flag for the games API (the only client the game asks for). */
	public static final int CLIENT_GAMES = 1;

	/** Connection error code when Google Play services are missing (ConnectionResult.SERVICE_MISSING). */
	public static final int SERVICE_MISSING = 1;

	private static final String TAG = "GameHelper";

	/** A sign-in attempt is in progress (connecting). */
	public boolean a;
	/** The user cancelled the last sign-in. */
	public boolean c;
	/** The activity the helper works for. */
	public Activity e;
	/** The games API client; built by {@link #a(GameHelperListener)}. */
	public GoogleApiClient i;
	/** Connect automatically when the activity starts. */
	public boolean k = true;
	/** The current sign-in attempt was started by the user. */
	public boolean l;
	/** Error code of the last failed connection, waiting to be resolved; null when there is none. */
	public Integer m;

	private final int clients;
	private boolean debugLog;
	private GameHelperListener listener;

	public GameHelper(Activity activity, int clientsToUse) {
		e = activity;
		clients = clientsToUse;
	}

	/** Turns the debug log on or off. */
	public void a(boolean enabled) {
		debugLog = enabled;
		if (enabled) {
			a("Debug log enabled.");
		}
	}

	/** Sets the listener up and builds the API client; call once. */
	public void a(GameHelperListener listener) {
		if (i != null) {
			throw new IllegalStateException("GameHelper: you cannot call setup() more than once!");
		}
		this.listener = listener;
		a("Setup: creating GoogleApiClient for clients " + clients);
		i = new GoogleApiClient();
	}

	/** The API client, for the games calls. */
	public GoogleApiClient a() {
		if (i == null) {
			throw new IllegalStateException("No GoogleApiClient. Did you call setup()?");
		}
		return i;
	}

	/** Debug log line (only when the debug log is on). */
	public void a(String message) {
		if (debugLog) {
			Log.d(TAG, "GameHelper: " + message);
		}
	}

	/** Warning log line. */
	public static void b(String message) {
		Log.w(TAG, "!!! GameHelper WARNING: " + message);
	}

	/** Tells the listener how the sign-in ended. */
	public void b(boolean success) {
		a("Notifying LISTENER of sign-in " + (success ? "SUCCESS" : "FAILURE"));
		if (listener != null) {
			if (success) {
				listener.onSignInSucceeded();
			} else {
				listener.onSignInFailed();
			}
		}
	}

	/** Connects the client. Play services are missing here, so the connection fails at once. */
	public void c() {
		if (i.isConnected()) {
			a("Already connected.");
			return;
		}
		a("Starting connection.");
		a = true;
		m = null;
		a("onConnectionFailed: result " + SERVICE_MISSING);
		m = SERVICE_MISSING;
		if (l) {
			// A user-started sign-in tries to resolve the failure.
			d();
		} else {
			a = false;
			b(false);
		}
	}

	/** Resolves the pending connection failure. Missing Play services can't be resolved: gives up. */
	public void d() {
		if (m == null) {
			a("resolveConnectionResult: no connection result to resolve.");
			return;
		}
		a("resolveConnectionResult: result " + m + " has no resolution. Giving up.");
		b("Sign-in failed: Google Play services are missing.");
		k = false;
		a = false;
		b(false);
	}
}
