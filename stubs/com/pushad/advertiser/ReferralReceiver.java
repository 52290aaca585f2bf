/*
 * Stand-in for the PushAd advertiser SDK's install-referrer receiver: it takes the store's
 * INSTALL_REFERRER broadcast and keeps the utm parameters of the referrer in ReferralStore, marked
 * STORED until the game has reported them.
 */
package com.pushad.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ReferralReceiver extends BroadcastReceiver {

	/** The referrer parameters that are kept (each under its own name). */
	public static final String[] REFERRAL_KEYS = { "utm_source", "utm_medium", "utm_term", "utm_content",
			"utm_campaign" };

	/** The store's broadcast action. */
	public static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ACTION_INSTALL_REFERRER.equals(intent.getAction())) {
			return;
		}
		String referrer = intent.getStringExtra("referrer");
		if (referrer == null || referrer.length() == 0) {
			return;
		}
		// The whole referrer may arrive percent-encoded (utm_source%3Dx%26utm_medium%3Dy).
		if (referrer.indexOf('=') < 0) {
			referrer = Uri.decode(referrer);
		}
		String[] values = new String[REFERRAL_KEYS.length];
		for (String pair : referrer.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = pair.substring(0, eq);
			for (int i = 0; i < REFERRAL_KEYS.length; i++) {
				if (REFERRAL_KEYS[i].equals(key)) {
					values[i] = Uri.decode(pair.substring(eq + 1));
				}
			}
		}
		// A new referral replaces the stored one as a whole.
		ReferralStore store = new ReferralStore(context);
		for (int i = 0; i < REFERRAL_KEYS.length; i++) {
			if (values[i] != null) {
				store.editor.putString(REFERRAL_KEYS[i], values[i]);
			} else {
				store.editor.remove(REFERRAL_KEYS[i]);
			}
		}
		store.editor.putBoolean("STORED", true);
		store.editor.commit();
	}
}
