/*
 * Stand-in for Google Play services' API client. Play services are not on this host, so the
 * client is never connected.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {

	public boolean isConnected() {
		return false;
	}
}
