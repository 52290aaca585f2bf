package com.telnonor.multiplayer.cat.vs.rat.war;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.gamebase.core.Social;

/**
 * Finds out whether a social network's app is installed (through the PackageManager) and opens a
 * Facebook page.
 */
public class FacebookHelper {

	public final AndroidLauncher activity;

	public FacebookHelper(AndroidLauncher activity) {
		this.activity = activity;
	}

	/** The app package of each network (the same ones PlatformServices shares to). */
	static String packageOf(Social.Network network) {
		switch (network) {
		case FACEBOOK:
			return "com.facebook.katana";
		case MESSENGER:
			return "com.facebook.orca";
		case TWITTER:
			return "com.twitter.android";
		case GMAIL:
			return "com.google.android.gm";
		case GOOGLE_PLUS:
			return "com.google.android.apps.plus";
		case WHATS_APP:
			return "com.whatsapp";
		default:
			return null;
		}
	}

	public boolean isAppInstalled(Social.Network network) {
		String packageName = packageOf(network);
		if (packageName == null) {
			return false;
		}
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Opens the page in the Facebook app, or in the browser when no app takes the page link. */
	public void openPage(String pageId) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + pageId));
			web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(web);
		}
	}
}
