/*
 * Carries out the game's platform requests on Android: network checks, store and web pages opened
 * through intents, ads and banners driven through the launcher on its UI thread, Play Games
 * achievements and leaderboards, analytics events, and text sharing to social apps. Most actions
 * first call isNetworkAvailable, which also refreshes GameState's rating-pending flag, and do
 * nothing when offline. The games helper and the Facebook helper are created lazily and then
 * reused. trackReferral loads the achievement id table, so it has to run before unlockAchievement.
 */
package com.telnonor.multiplayer.cat.vs.rat.war;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.gamebase.ads.AdItem;
import com.gamebase.ads.AdManager.Type;
import com.gamebase.core.AchievementData;
import com.gamebase.core.BaseGameState;
import com.gamebase.core.CoreServices;
import com.gamebase.core.Social;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.telnonor.multiplayer.cat.vs.rat.war.ads.AdDisplay;
import com.telnonor.multiplayer.cat.vs.rat.war.ads.Platform;
import com.pushad.advertiser.ReferralReceiver;
import com.pushad.advertiser.ReferralStore;
import com.pushad.advertiser.config.AdvertiserConfig;

import java.util.HashMap;
import java.util.Map;

public final class PlatformServices implements Platform{

	public AndroidLauncher launcher;

	/**
	 * Null until ensureSignedIn first posts its creation to the UI thread.
	 */
	GameHelper gameHelper;
	private FacebookHelper facebookHelper;
	
	// Is there a currently active connection to the network?
	private boolean connected;
	/**
	 * Maps achievement indexes to games-service ids; set by trackReferral.
	 */
	private AchievementData achievementData;

	public PlatformServices(AndroidLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void trackReferral() {
		// unlockAchievement looks ids up here, so this must be loaded before any unlock.
		achievementData = new AchievementData("data/achieve.txt");
			// isNetworkAvailable already sets the flag itself; this sets it again from the
			// returned value.
			GameState.setRatingPending(isNetworkAvailable());
			ReferralStore store = new ReferralStore(launcher);

			Map<String, String> params;
			// The STORED flag is cleared and committed before the values are read, so a stored
			// referral is logged once.
			if (store.prefs.getBoolean("STORED", false)) {
				store.editor.putBoolean("STORED", false);
				store.editor.commit();
				params = new HashMap<String, String>();
				// Keys with no stored value are left out of the event.
				for (String key : ReferralReceiver.REFERRAL_KEYS) {
					String value = store.prefs.getString(key, null);
					if (value != null) {
						params.put(key, value);
					}
				}
			} else {
				params = null;
			}
			
			if (params != null) {
				AndroidLauncher.logEvent("REFERRAL", params);
			}

		
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) launcher
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online only when an active network exists and reports itself both available and
		// connected. getActiveNetworkInfo gives null when there is no active network.
		if (connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected()) {
			connected = true;
		} else {
			connected = false;
		}
		// Every network check also updates GameState's rating prompt, so rating is offered only
		// while online.
		GameState.setRatingPending(connected);
		return connected;
	}
	
	@Override
	public void exit() {
		// With ads disabled, or when offline, the app exits at once. Otherwise the exit flag is
		// set and an interstitial is shown first, on the UI thread.
		if (BaseGameState.adsDisabled) {
			Gdx.app.exit();
		} else if (isNetworkAvailable()) {

			launcher.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AndroidLauncher.exitGame = true;
					launcher.showInterstitial();
				}
			});
		} else {
			Gdx.app.exit();
		}
	}

	@Override
	public void closeAdSession() {
		updateAdSession(false, "");

	}

	@Override
	public void updateAdSession(boolean show, String placement) {

		AdDisplay.showIcon(show, placement);

	}

	@Override
	public boolean isPackageInstalled(String packageName) {
		PackageManager packageManager = launcher.getPackageManager();
		boolean installed = false;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which maps to false.
			packageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}

	@Override
	public boolean openGameStore(Type type, AdItem ad) {
		boolean success = false;
		// Offline, this returns false and logs nothing.
		if (isNetworkAvailable()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("SOURCE", type.name());
			AndroidLauncher.logEvent("openGame", map);

			// The referrer value is URL-encoded (%3D is = and %26 is &), so the store gets one
			// referrer parameter holding utm_source, utm_medium, utm_term (this app's package),
			// utm_content and utm_campaign (the AdvertiserConfig value).
			Uri uriMarket = Uri.parse("market://details?id=" +
					ad.packageName + "&referrer=" + "utm_source%3D" + type.name()
					+ "%26utm_medium%3Dgameredirect%26utm_term%3D"
					+ launcher.getPackageName()
					+ "%26utm_content%3Dgbadvert%26utm_campaign%3D"
					+ AdvertiserConfig.REFFERRAR);

			Intent storeIntent = new Intent(Intent.ACTION_VIEW, uriMarket);
			storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			storeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			launcher.startActivity(storeIntent);
			success = true;
		}

		return success;
	}

	@Override
	public void reportAdServed(Type type, String adName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AD_NAME", adName);
		params.put("TYPE", type.name());
		AndroidLauncher.logEvent("AdServed", params);
	}

	@Override
	public void reportAdClicked(Type type, AdItem ad) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AD_PKG", ad.packageName);
		params.put("TYPE", type.name());
		AndroidLauncher.logEvent("AdClicked", params);
	}

	@Override
	public void reportAdFailed(Type type, String pkName) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("AD_PKG", pkName);
		params.put("TYPE", type.name());
		AndroidLauncher.logEvent("AdFailedToLoad", params);

	}

	public static boolean isLibraryReady() {
		boolean ready = false;
		try {
			// Any exception from the readiness check, such as one from a null current instance,
			// counts as not ready.
			ready = CoreServices.current.isReady();
		} catch (Exception e) {
			ready = false;
		}
		return ready;
	}

	@Override
	public boolean openRateAppPage() {
		boolean success = false;
		if (isNetworkAvailable()) {
			AndroidLauncher.logEvent("OpenRateApp");
			Uri uriMarket = Uri.parse("market://details?id="
					+ launcher.getPackageName());

			Intent rateIntent = new Intent(Intent.ACTION_VIEW, uriMarket);
			rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			launcher.startActivity(rateIntent);
			success = true;
		}
		return success;
	}

	@Override
	public boolean likeOnFacebook() {

		// success means an attempt was made: it is true whenever the network is up, whichever page
		// is opened.
		boolean success = false;

		if (isNetworkAvailable()) {
			if (facebookHelper == null) {
				facebookHelper = new FacebookHelper(launcher);
			}

			AndroidLauncher.logEvent("LikeOnFB");
			if (facebookHelper.isAppInstalled(Social.Network.FACEBOOK)) {
				facebookHelper.openPage("YOUR_FACEBOOK_PAGE_ID");
			} else {

				// Checked again here; if the network has dropped since the outer test, the web
				// page is skipped and the method still returns true.
				if (isNetworkAvailable()) {
					Uri pageUri = Uri.parse("http://www.fb.com/examplestudio");

					Intent pageIntent = new Intent(Intent.ACTION_VIEW,
							pageUri);
					pageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					pageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					launcher.startActivity(pageIntent);
				}
			}

			success = true;
		}

		return success;
	}

	@Override
	public boolean openStore(String packageName) {
		boolean success = false;

		if (isNetworkAvailable()) {
			Uri uriMarket = Uri.parse("market://details?id=" + packageName);

			Intent storeIntent = new Intent(Intent.ACTION_VIEW, uriMarket);
			storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			storeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			launcher.startActivity(storeIntent);
			success = true;
		}
		return success;
	}
	
	@Override
	public void hideBanner() {
		setBannerVisible(false, "");
	}

	@Override
	public void setBannerVisible(final boolean show, final String placement) {
		
		// With ads disabled, or when offline, the banner is left as it is.
		if (BaseGameState.adsDisabled) {
			return;
		}
		
		if (isNetworkAvailable()) {
		launcher.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Showing first hides every ad. It then either reveals the plain ad view, when the
				// banner manager is inactive, or shows the banner through the manager.
				if (show) {
					launcher.hideAds();
					if (!launcher.bannerManager.active) {
						launcher.adView.setVisibility(View.VISIBLE);
					} else {
						// The counter lives on the launcher, so it carries over between calls.
						// Starting from 0, the first three shows only display, and the fourth also
						// refreshes and resets the count to 0.
						launcher.bannerShowCount++;
						launcher.bannerManager.show(0);
						// Every fourth request refreshes the banner
						if (launcher.bannerShowCount >= 4) {
							launcher.bannerShowCount = 0;
							launcher.bannerManager.refresh();
						}
					}
				} else {
					launcher.hideAds();
				} 

			}
		});
		}

	}

	@Override
	public void showAdForPlacement(int key) {
		
		if (BaseGameState.adsDisabled) {
			return;
		}
		
		
		// Negative keys are treated as 0 and so show the first interstitial; a negative remainder
		// would match no case.
		if (key < 0) {
			key = 0;
		}

		// Placements cycle through five slots; only slots 0, 2 and 4 show an interstitial
		switch (key % 5) {
		// Example: key 7 gives 7 % 5 = 2 and calls showAdmobInterstitial, key 9 gives 4 and calls
		// showFullAd, and key 3 gives 3 and shows nothing. Each branch still needs the network.
		case 0:
			if (isNetworkAvailable()) {
				AndroidLauncher.logEvent("ShowCB");
				launcher.runOnUiThread(new Runnable() {
					public void run() {
						launcher.showInterstitial();
					}
				});
			}
			break;
		case 2: {
			if (isNetworkAvailable()) {
				AndroidLauncher.logEvent("ShowADMOB");
				launcher.runOnUiThread(new Runnable() {
					public void run() {
						launcher.showAdmobInterstitial();
					}
				});
			}
		}
			break;
		case 4: {
			if (isNetworkAvailable()) {
				AndroidLauncher.logEvent("showFBFull");
				launcher.runOnUiThread(new Runnable() {
					public void run() {
						launcher.showFullAd();
					}
				});
			}
		}
			break;
		default:
			break;

		}
	}

	@Override
	public void unlockAchievement(int achievementId) {
		// When not signed in, the unlock is dropped; ensureSignedIn only starts sign-in, for later
		// calls.
		if (ensureSignedIn()) {
		// Relies on achievementData, so trackReferral must have run first; the index selects the
		// service id.
		Games.Achievements.unlock(gameHelper.getApiClient(), achievementData.achievementIds.get(achievementId));
		}
	}

	@Override
	public void showAchievements() {
		if (ensureSignedIn()) {		
			launcher.runOnUiThread(new Runnable() {
			@Override
			public void run() {
	
				// Request code 100 identifies this result to the launcher; the leaderboard screen
				// uses 101.
				launcher.startActivityForResult(Games.Achievements
						.getAchievementsIntent(gameHelper.getApiClient()),
						100);
	
			}
			
		});
		}
		
	}

	@Override
	public void showLeaderboard() {
		// Like the achievements screen: nothing is shown until signed in to the games service,
		// then its leaderboards screen opens.
		if (ensureSignedIn()) {
			launcher.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					launcher.startActivityForResult(new Intent(
							"com.google.android.gms.games.VIEW_LEADERBOARDS"), 101);
				}
			});
		}
	}
	
	
	
	/**
	 * Returns true only when the helper exists and its client is already connected. Otherwise it
	 * starts work on the UI thread and returns false, so the caller's action is skipped and must
	 * be repeated after sign-in. On the first call it only posts the helper's creation, and
	 * sign-in starts on a later call once the helper exists.
	 */
	private boolean ensureSignedIn(){
		
		boolean isSignedIn = false;
		
		if (gameHelper != null && gameHelper.mGoogleApiClient != null && gameHelper.mGoogleApiClient.isConnected()) {
			isSignedIn = true;
		} 
		  // was not signed in
		else {
			boolean mustReinitialize = false;
			
			if (gameHelper == null) {
				mustReinitialize = true;
							
			launcher.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					gameHelper = new GameHelper(launcher, GameHelper.CLIENT_GAMES);
					gameHelper.enableDebugLog(true);
					gameHelper.setup(launcher);
					
				}
			});
			
			}
			
						
			// start the asynchronous sign in flow
			try {
								
			// Skipped when the helper was just posted for creation, since that runnable may not
			// have run yet and gameHelper could still be null here.
			if (!mustReinitialize) {				
					
				// The try only covers posting this runnable; code inside it runs later on the UI
				// thread, outside the catch below.
				launcher.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						gameHelper.debugLog("beginUserInitiatedSignIn: resetting attempt count.");
						SharedPreferences.Editor editor = gameHelper.mActivity
								.getSharedPreferences("GAMEHELPER_SHARED_PREFS", Context.MODE_PRIVATE).edit();
						// Clearing the stored cancellation count and the cancelled flag lets the
						// helper try again after the player cancelled an earlier sign-in.
						editor.putInt("KEY_SIGN_IN_CANCELLATIONS", 0);
						editor.commit();
						gameHelper.mSignInCancelled = false;
						gameHelper.mConnectOnStart = true;
						// The state is checked again on the UI thread, because the connection may
						// have changed since ensureSignedIn's own test.
						if (gameHelper.mGoogleApiClient.isConnected()) {
							GameHelper.logWarn("beginUserInitiatedSignIn() called when already connected. Calling listener directly to notify of success.");
							gameHelper.notifyListener(true);
						} else if (gameHelper.mConnecting) {
							GameHelper.logWarn("beginUserInitiatedSignIn() called when already connecting. Be patient! You can only call this method after you get an onSignInSucceeded() or onSignInFailed() callback. Suggestion: disable the sign-in button on startup and also when it's clicked, and re-enable when you get the callback.");
						} else {
							gameHelper.debugLog("Starting USER-INITIATED sign-in flow.");
							gameHelper.mUserInitiatedSignIn = true;
							// A pending connection result is resolved to continue the earlier
							// flow; without one, a fresh connect starts.
							if (gameHelper.mConnectionResult != null) {
								gameHelper.debugLog("beginUserInitiatedSignIn: continuing pending sign-in flow.");
								gameHelper.mConnecting = true;
								gameHelper.resolveConnectionResult();
							} else {
								gameHelper.debugLog("beginUserInitiatedSignIn: starting new sign-in flow.");
								gameHelper.mConnecting = true;
								gameHelper.connect();
							}
						}
					}
				});
					
			}
				
				
			} catch (Exception ex) {
				// couldn't start signin flow for some reason
				
			}
		}
		
		return isSignedIn;
	
	}

	@Override
	public void openMoreGames() {
		// Offline, nothing is logged or shown.
		if (isNetworkAvailable()) {
			AndroidLauncher.logEvent("showGBFull");
			launcher.runOnUiThread(new Runnable() {
				public void run() {
					launcher.showGbFull();
				}
			});
		}
	}

	@Override
	public void share(Social.Network network, String mode, String score) {
		
		if (facebookHelper == null) {
			facebookHelper = new FacebookHelper(launcher);
		}

		// Messenger falls back to Facebook when the Messenger app is not installed.
		if (network == Social.Network.MESSENGER
				&& !facebookHelper.isAppInstalled(network)) {
			network = Social.Network.FACEBOOK;
		}
		
		String message = "Hey! I collected " + score + " cheeses in mode " + mode + ". Have you played this game? #RatVsCat \n"
						+ "http://play.google.com/store/apps/details?id="
						+ launcher.getPackageName();
		// If the chosen app is not installed, nothing is shared and no error is reported.
		boolean installed = facebookHelper.isAppInstalled(network);
		try {
			if (installed) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				// Pins the intent to the chosen app's package. Other networks leave it unset, so
				// the chooser lists every app that accepts plain text.
				switch (network) {
				case FACEBOOK:
					shareIntent.setPackage("com.facebook.katana");
					break;
				case MESSENGER:
					shareIntent.setPackage("com.facebook.orca");
					break;
				case TWITTER:
					shareIntent.setPackage("com.twitter.android");
					break;
				case GMAIL:
					shareIntent.setPackage("com.google.android.gm");
					break;
				case GOOGLE_PLUS:
					shareIntent.setPackage("com.google.android.apps.plus");
					break;
				case WHATS_APP:
					shareIntent.setPackage("com.whatsapp");
					break;
				default:
					break;
				}
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Rat Vs Cat");
				shareIntent.putExtra(Intent.EXTRA_TEXT, message);
				// Launched through the helper's activity; any failure is printed and then ignored.
				facebookHelper.activity.startActivity(Intent.createChooser(shareIntent, "Share Text"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
