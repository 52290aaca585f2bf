/*
 * Tests the Android platform services under Robolectric. Each test starts an AndroidLauncher,
 * takes the PlatformServices that onCreate put in CoreGame.platform, and checks the intents it
 * starts, the log lines it writes and the banner and interstitial state kept on the launcher.
 * Network state is set through the shadowed ConnectivityManager and installed apps through the
 * shadowed PackageManager, so one call can be checked online, offline, and with or without an app.
 * Tests that set the static adsDisabled or exitGame flags rely on reset to clear them.
 */
package com.telnonor.multiplayer.cat.vs.rat.war;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.gamebase.ads.AdItem;
import com.gamebase.ads.AdManager;
import com.gamebase.core.BaseGameState;
import com.gamebase.core.Social;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.GameHelper;
import com.telnonor.multiplayer.cat.vs.rat.war.ads.AdDisplay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The Android platform: the launcher is started as Android starts it and PlatformServices is
 * driven through CoreGame.platform. Robolectric has no native EGL, so libGDX's initialize() stops at
 * its GL ES 2.0 check (AndroidGraphics.checkGL20); the launcher has set up the platform and the
 * banner by then. Gdx.app is a mock and Gdx.files reads the assets from the class path.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformTest {
	private AndroidLauncher launcher;
	private PlatformServices ps;
	private ShadowActivity shadow;

	@Before
	public void launch() {
		// Gdx.app is mocked before create so that exit calls can be verified later.
		Gdx.app = mock(Application.class);
		Gdx.files = new HeadlessFiles();
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class);
		try {
			// onCreate builds PlatformServices and the BannerManager before calling initialize, so
			// they exist even when initialize throws.
			controller.create();
		} catch (LinkageError | RuntimeException e) {
			// Only a failure whose stack passes through AndroidApplication.initialize is accepted;
			// any other failure fails the setup.
			assertTrue(Arrays.toString(e.getStackTrace()).contains("AndroidApplication.initialize"));
		}
		launcher = controller.get();
		ps = (PlatformServices) CoreGame.platform;
		assertSame(launcher, ps.launcher);
		shadow = shadowOf(launcher);
		// Every test begins online and switches the network off itself.
		online(true);
	}

	/**
	 * These flags are static and outlive the launcher, so without this a test that disables ads or
	 * sets exitGame would change the later tests.
	 */
	@After
	public void reset() {
		BaseGameState.adsDisabled = false;
		AndroidLauncher.exitGame = false;
	}

	/**
	 * Builds a Wi-Fi NetworkInfo that reports connected only for the CONNECTED state, so a network
	 * can be available but not connected, or connected but not available.
	 */
	private void network(NetworkInfo.DetailedState state, boolean available) {
		ConnectivityManager cm = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0,
				available, state == NetworkInfo.DetailedState.CONNECTED));
	}

	private void online(boolean on) {
		if (on) {
			network(NetworkInfo.DetailedState.CONNECTED, true);
		} else {
			ConnectivityManager cm = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Offline means no active network at all, not a disconnected one.
			shadowOf(cm).setActiveNetworkInfo(null);
		}
	}

	private void install(String... packages) {
		for (String name : packages) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(launcher.getPackageManager()).installPackage(info);
		}
	}

	/**
	 * Gathers what AndroidLauncher.logEvent wrote under its tag; the prefix match also accepts
	 * longer event names that begin with the given name.
	 */
	private List<String> events(String name) {
		List<String> found = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CatVsRat")) {
			if (item.msg.startsWith("event " + name)) {
				found.add(item.msg);
			}
		}
		return found;
	}

	private static void assertView(String uri, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		// Only these two flags are masked, so any other flags on the intent do not fail the check.
		assertEquals(flags, intent.getFlags() & flags);
	}

	@Test
	public void networkMustBeAvailableAndConnected() {
		// A rating may be asked only when the network is both available and connected; CONNECTING
		// gives false, and an unavailable network makes the store refuse and start nothing.
		ps.trackReferral();
		assertTrue(GameState.shouldAskRating());
		network(NetworkInfo.DetailedState.CONNECTING, true);
		ps.trackReferral();
		assertFalse(GameState.shouldAskRating());
		network(NetworkInfo.DetailedState.CONNECTED, false);
		assertFalse(ps.openStore("com.other.game"));
		online(false);
		assertFalse(ps.openRateAppPage());
		assertFalse(GameState.shouldAskRating());
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void rateAndStorePagesOpenTheMarket() {
		String pkg = launcher.getPackageName();
		assertTrue(ps.openRateAppPage());
		assertView("market://details?id=" + pkg, shadow.getNextStartedActivity());
		assertTrue(ps.openStore("com.other.game"));
		assertView("market://details?id=com.other.game", shadow.getNextStartedActivity());
		assertTrue(ps.openGameStore(AdManager.Type.GBMore, new AdItem(AdManager.Type.GBMore, "Other", "com.other.game")));
		// The GBMore link carries a URL-encoded referrer naming the ad type, the launcher's
		// package and the campaign.
		assertView("market://details?id=com.other.game&referrer=utm_source%3DGBMore%26utm_medium%3Dgameredirect"
				+ "%26utm_term%3D" + pkg + "%26utm_content%3Dgbadvert%26utm_campaign%3Dcatvsrat",
				shadow.getNextStartedActivity());
		// Checks that none of the calls started a second activity.
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void likePageOpensTheFacebookAppOrTheWebPage() {
		assertTrue(ps.likeOnFacebook());
		assertView("http://www.fb.com/examplestudio", shadow.getNextStartedActivity());
		install("com.facebook.katana");
		assertTrue(ps.likeOnFacebook());
		assertEquals("fb://page/YOUR_FACEBOOK_PAGE_ID", shadow.getNextStartedActivity().getDataString());
		online(false);
		assertFalse(ps.likeOnFacebook());
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void shareGoesToEachNetworksAppWithMessengerFallingBackToFacebook() {
		String[] apps = { "com.facebook.katana", "com.facebook.orca", "com.twitter.android", "com.google.android.gm",
				"com.google.android.apps.plus", "com.whatsapp" };
		// apps is indexed by the network's ordinal, so its order must follow Social.Network's
		// values.
		for (Social.Network network : Social.Network.values()) {
			ps.share(network, "1", "12");
			// With the network's app missing, the share starts nothing.
			assertNull(network.name(), shadow.getNextStartedActivity());
			install(apps[network.ordinal()]);
			ps.share(network, "1", "12");
			Intent chooser = shadow.getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(apps[network.ordinal()], send.getPackage());
			assertEquals("text/plain", send.getType());
			assertEquals("Rat Vs Cat", send.getStringExtra(Intent.EXTRA_SUBJECT));
			String text = send.getStringExtra(Intent.EXTRA_TEXT);
			assertTrue(text, text.startsWith("Hey! I collected 12 cheeses in mode 1."));
			assertTrue(text, text.endsWith("http://play.google.com/store/apps/details?id=" + launcher.getPackageName()));
			// The app is removed again so that the next network starts without it.
			shadowOf(launcher.getPackageManager()).removePackage(apps[network.ordinal()]);
		}
		install("com.facebook.katana");
		// Messenger with only the Facebook app installed is expected to fall back to that app.
		ps.share(Social.Network.MESSENGER, "0", "3");
		Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", send.getPackage());
	}

	@Test
	public void achievementsWaitForTheGamesSignIn() {
		ps.trackReferral();
		// Unlocking before any sign-in is expected to leave the helper without a user-initiated
		// sign-in.
		ps.unlockAchievement(2);
		GameHelper helper = ps.gameHelper;
		assertSame(launcher, helper.mActivity);
		assertFalse(helper.mUserInitiatedSignIn);
		ps.unlockAchievement(2);
		// showAchievements starts a user sign-in, which fails here: it is logged, no cancellation
		// is counted, nothing is logged under Games and no activity starts.
		ps.showAchievements();
		assertTrue(helper.mUserInitiatedSignIn);
		assertEquals("games sign-in failed", ShadowLog.getLogsForTag("CatVsRat").get(0).msg);
		assertEquals(0, launcher.getSharedPreferences("GAMEHELPER_SHARED_PREFS", 0).getInt("KEY_SIGN_IN_CANCELLATIONS", -1));
		assertTrue(ShadowLog.getLogsForTag("Games").isEmpty());
		assertNull(shadow.getNextStartedActivityForResult());
		// A client that reports connected lets the unlock be logged and showAchievements start the
		// achievements screen with request code 100.
		helper.mGoogleApiClient = new GoogleApiClient() {
			@Override
			public boolean isConnected() {
				return true;
			}
		};
		ps.unlockAchievement(2);
		assertEquals("Achievement unlocked: achievement_02", ShadowLog.getLogsForTag("Games").get(0).msg);
		ps.showAchievements();
		ShadowActivity.IntentForResult result = shadow.getNextStartedActivityForResult();
		assertEquals(100, result.requestCode);
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", result.intent.getAction());
	}

	@Test
	public void bannerShowsHidesAndRefreshesEveryFourthShow() {
		AndroidLauncher.BannerManager banner = launcher.bannerManager;
		for (int i = 1; i <= 4; i++) {
			ps.setBannerVisible(true, "menu");
			assertEquals(View.VISIBLE, launcher.adView.getVisibility());
			assertEquals(i, banner.shows);
			// i / 4 is 0 for shows one to three and 1 for the fourth, so exactly one refresh
			// happens, and bannerShowCount is back to 0 afterwards.
			assertEquals(i / 4, banner.refreshes);
		}
		assertEquals(0, launcher.bannerShowCount);
		ps.hideBanner();
		assertEquals(View.GONE, launcher.adView.getVisibility());
		// With the manager inactive the plain view is shown and the manager's show count stays at
		// 4.
		banner.active = false;
		ps.setBannerVisible(true, "");
		assertEquals(View.VISIBLE, launcher.adView.getVisibility());
		assertEquals(4, banner.shows);
		assertEquals(0, launcher.bannerShowCount);
		// hideBanner is expected to do nothing offline or with ads disabled, so the view stays
		// visible.
		online(false);
		ps.hideBanner();
		assertEquals(View.VISIBLE, launcher.adView.getVisibility());
		online(true);
		BaseGameState.adsDisabled = true;
		ps.hideBanner();
		assertEquals(View.VISIBLE, launcher.adView.getVisibility());
	}

	@Test
	public void interstitialsCycleOverFiveSlots() {
		AdDisplay display = new AdDisplay();
		List<String> shown = new ArrayList<String>();
		// The five slots are Chartboost, none, AdMob, none, Facebook, and then the cycle repeats;
		// each shown ad is removed from the list so the next round starts empty.
		for (int i = 0; i < 10; i++) {
			display.showInterstitial();
			shown.add(launcher.interstitials.isEmpty() ? "-" : launcher.interstitials.remove(0));
		}
		assertEquals(Arrays.asList("Chartboost", "-", "AdMob", "-", "Facebook", "Chartboost", "-", "AdMob", "-", "Facebook"),
				shown);
		// Negative slots are expected to show the Chartboost interstitial.
		ps.showAdForPlacement(-1);
		ps.showAdForPlacement(-3);
		assertEquals(Arrays.asList("Chartboost", "Chartboost"), launcher.interstitials);
		// Offline, and then with ads disabled, no interstitial is added, so the size stays at 2.
		online(false);
		ps.showAdForPlacement(0);
		BaseGameState.adsDisabled = true;
		online(true);
		ps.showAdForPlacement(0);
		assertEquals(2, launcher.interstitials.size());
	}

	@Test
	public void exitGoesThroughAnInterstitialWhenOnline() {
		// Online, exit shows the Chartboost ad. showFullScreen closes it at once, so
		// onFullScreenClosed sees exitGame, clears it and finishes the activity, without
		// Gdx.app.exit being called.
		ps.exit();
		assertEquals(Arrays.asList("Chartboost"), launcher.interstitials);
		assertTrue(launcher.isFinishing());
		assertFalse(AndroidLauncher.exitGame);
		verify(Gdx.app, never()).exit();
		online(false);
		ps.exit();
		verify(Gdx.app).exit();
		online(true);
		BaseGameState.adsDisabled = true;
		ps.exit();
		// Offline and with ads disabled, exit calls Gdx.app.exit directly, which makes two calls
		// in all and adds no further interstitial.
		verify(Gdx.app, times(2)).exit();
		assertEquals(1, launcher.interstitials.size());
	}

	@Test
	public void storedReferralIsReportedOnceAndCleared() {
		Intent referral = new Intent("com.android.vending.INSTALL_REFERRER");
		referral.putExtra("referrer", "utm_source%3Dads%26utm_medium%3Dcpc");
		launcher.sendBroadcast(referral);
		// The broadcast is delivered on the main looper, so the looper is idled before
		// trackReferral reads the stored referral.
		shadowOf(Looper.getMainLooper()).idle();
		ps.trackReferral();
		// The second call must not report again, because the referral is cleared after the first
		// report.
		ps.trackReferral();
		List<String> reported = events("REFERRAL");
		assertEquals(1, reported.size());
		assertTrue(reported.get(0), reported.get(0).contains("utm_source=ads") && reported.get(0).contains("utm_medium=cpc"));
		// The decoded referrer holds only the terms that were sent.
		assertFalse(reported.get(0).contains("utm_term"));
	}
}
