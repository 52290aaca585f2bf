/*
 * Stand-in for the PushAd advertiser SDK's configuration: the campaign name this app's store links
 * carry as referrer (utm_campaign).
 */
package com.pushad.advertiser.config;

public final class AdvertiserConfig {

	/** The advertiser's campaign name (spelling as in the SDK). */
	public static final String REFFERRAR = "catvsrat";

	private AdvertiserConfig() {
	}
}
