// Stand-in for the maker's in-house base library (com.gamebase): the sharing side of the platform.
package com.gamebase.core;

/**
 * Shares the player's progress through a social network. The platform (ads/Platform) takes it.
 */
public interface Social {

	/** The networks the share panel offers. */
	enum Network { FACEBOOK, MESSENGER, TWITTER, GMAIL, GOOGLE_PLUS, WHATS_APP }

	/** Shares "cheese collected in a mode" through the given network. */
	void share(Network network, String mode, String score);
}
