/*
 * Stand-in for the PushAd advertiser SDK's referral storage: the app's private SharedPreferences
 * file where ReferralReceiver keeps the install referrer (flag STORED plus one string per key of
 * ReferralReceiver.REFERRAL_KEYS).
 */
package com.pushad.advertiser;

import android.content.Context;
import android.content.SharedPreferences;

public class ReferralStore {

	private static final String PREFS_NAME = "pushad_advertiser";

	public final SharedPreferences prefs;
	public final SharedPreferences.Editor editor;

	public ReferralStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
}
