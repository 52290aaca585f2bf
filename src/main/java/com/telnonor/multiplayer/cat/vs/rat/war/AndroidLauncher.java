package com.telnonor.multiplayer.cat.vs.rat.war;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.example.games.basegameutils.GameHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Android start: builds the platform services, then starts the game. The ad networks and the
 * analytics behind it are stand-ins: a banner view that shows and hides, full-screen ads that are
 * recorded and close at once, events written to the log.
 */
public class AndroidLauncher extends AndroidApplication implements GameHelper.GameHelperListener {

	private static final String TAG = "CatVsRat";

	/** Set before the exit interstitial: the app quits when that ad closes. */
	public static boolean exitGame;

	public PlatformServices platformServices;

	/** The banner (bottom centre), hidden until an ad placement shows it. */
	public View adView;
	public BannerManager bannerManager;
	/** Banner shows since the last refresh (PlatformServices refreshes every 4th). */
	public int bannerShowCount;

	/** Full-screen ads shown, by network, in order. */
	public final List<String> interstitials = new ArrayList<String>();

	/** Whether the games service sign-in succeeded. */
	public boolean signedIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		platformServices = new PlatformServices(this);
		CoreGame.platform = platformServices;

		TextView banner = new TextView(this);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setBackgroundColor(Color.DKGRAY);
		banner.setTextColor(Color.WHITE);
		banner.setVisibility(View.GONE);
		adView = banner;
		bannerManager = new BannerManager(banner);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		initialize(new CoreGame(), config);

		float density = getResources().getDisplayMetrics().density;
		addContentView(banner, new FrameLayout.LayoutParams((int) (320 * density), (int) (50 * density),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public static void logEvent(String name) {
		Log.i(TAG, "event " + name);
	}

	public static void logEvent(String name, Map<String, String> params) {
		Log.i(TAG, "event " + name + " " + params);
	}

	/** Chartboost interstitial (also the exit ad). */
	public void showInterstitial() {
		showFullScreen("Chartboost");
	}

	public void showAdmobInterstitial() {
		showFullScreen("AdMob");
	}

	/** Facebook full-screen ad. */
	public void showFullAd() {
		showFullScreen("Facebook");
	}

	/** The in-house (GB) full-screen ad. */
	public void showGbFull() {
		showFullScreen("GB");
	}

	public void hideAds() {
		adView.setVisibility(View.GONE);
	}

	private void showFullScreen(String network) {
		interstitials.add(network);
		logEvent("fullscreen " + network);
		onFullScreenClosed();
	}

	/** A full-screen ad was closed: after the exit ad the app quits. */
	void onFullScreenClosed() {
		if (exitGame) {
			exitGame = false;
			finish();
		}
	}

	@Override
	public void onSignInFailed() {
		signedIn = false;
		Log.i(TAG, "games sign-in failed");
	}

	@Override
	public void onSignInSucceeded() {
		signedIn = true;
		Log.i(TAG, "games sign-in succeeded");
	}

	/** Stand-in for the banner mediation: shows its banner view, counts shows and refreshes. */
	public static class BannerManager {
		/** The mediation is in use (otherwise the plain banner view is shown). */
		public boolean active = true;
		public final View view;
		/** Slot of the last show. */
		public int slot;
		public int shows;
		public int refreshes;

		public BannerManager(View view) {
			this.view = view;
		}

		public void show(int slot) {
			this.slot = slot;
			shows++;
			view.setVisibility(View.VISIBLE);
		}

		/** Loads a new banner ad into the view. */
		public void refresh() {
			refreshes++;
		}
	}
}
