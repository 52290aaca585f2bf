/*
 * Stand-in for Google Play Games' sign-in helper (BaseGameUtils GameHelper). Google Play services
 * are not on this host, so it never signs in: every connection attempt fails (Play services
 * missing) and the listener hears onSignInFailed().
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
	public boolean mConnecting;
	/** The user cancelled the last sign-in. */
	public boolean mSignInCancelled;
	/** The activity the helper works for. */
	public Activity mActivity;
	/** The games API client; built by {@link #setup(GameHelperListener)}. */
	public GoogleApiClient mGoogleApiClient;
	/** Connect automatically when the activity starts. */
	public boolean mConnectOnStart = true;
	/** The current sign-in attempt was started by the user. */
	public boolean mUserInitiatedSignIn;
	/** Error code of the last failed connection, waiting to be resolved; null when there is none. */
	public Integer mConnectionResult;

	private final int clients;
	private boolean debugLog;
	private GameHelperListener listener;

	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		clients = clientsToUse;
	}

	/** Turns the debug log on or off. */
	public void enableDebugLog(boolean enabled) {
		debugLog = enabled;
		if (enabled) {
			debugLog("Debug log enabled.");
		}
	}

	/** Sets the listener up and builds the API client; call once. */
	public void setup(GameHelperListener listener) {
		if (mGoogleApiClient != null) {
			throw new IllegalStateException("GameHelper: you cannot call setup() more than once!");
		}
		this.listener = listener;
		debugLog("Setup: creating GoogleApiClient for clients " + clients);
		mGoogleApiClient = new GoogleApiClient();
	}

	/** The API client, for the games calls. */
	public GoogleApiClient getApiClient() {
		if (mGoogleApiClient == null) {
			throw new IllegalStateException("No GoogleApiClient. Did you call setup()?");
		}
		return mGoogleApiClient;
	}

	/** Debug log line (only when the debug log is on). */
	public void debugLog(String message) {
		if (debugLog) {
			Log.d(TAG, "GameHelper: " + message);
		}
	}

	/** Warning log line. */
	public static void logWarn(String message) {
		Log.w(TAG, "!!! GameHelper WARNING: " + message);
	}

	/** Tells the listener how the sign-in ended. */
	public void notifyListener(boolean success) {
		debugLog("Notifying LISTENER of sign-in " + (success ? "SUCCESS" : "FAILURE"));
		if (listener != null) {
			if (success) {
				listener.onSignInSucceeded();
			} else {
				listener.onSignInFailed();
			}
		}
	}

	/** Connects the client. Play services are missing here, so the connection fails at once. */
	public void connect() {
		if (mGoogleApiClient.isConnected()) {
			debugLog("Already connected.");
			return;
		}
		debugLog("Starting connection.");
		mConnecting = true;
		mConnectionResult = null;
		debugLog("onConnectionFailed: result " + SERVICE_MISSING);
		mConnectionResult = SERVICE_MISSING;
		if (mUserInitiatedSignIn) {
			// A user-started sign-in tries to resolve the failure.
			resolveConnectionResult();
		} else {
			mConnecting = false;
			notifyListener(false);
		}
	}

	/** Resolves the pending connection failure. Missing Play services can't be resolved: gives up. */
	public void resolveConnectionResult() {
		if (mConnectionResult == null) {
			debugLog("resolveConnectionResult: no connection result to resolve.");
			return;
		}
		debugLog("resolveConnectionResult: result " + mConnectionResult + " has no resolution. Giving up.");
		logWarn("Sign-in failed: Google Play services are missing.");
		mConnectOnStart = false;
		mConnecting = false;
		notifyListener(false);
	}
}
