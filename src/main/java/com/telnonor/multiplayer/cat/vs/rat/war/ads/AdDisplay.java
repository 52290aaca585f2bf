package com.telnonor.multiplayer.cat.vs.rat.war.ads;

import com.b.d.g;
import com.b.d.j;
import com.telnonor.multiplayer.cat.vs.rat.war.CoreGame;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;

public final class AdDisplay {
	public int count = 0;
	
	public final AdListener2 listener = CoreGame.platform;
	public GameState game;
	
	private int frame;
	
	/**
	 * Passes the current frame number to the listener, then increments it. While j.i is set,
	 * nothing is sent and the counter does not advance.
	 */
	public final void tick() {
		if (!j.i) {
			this.listener.a(this.frame++);
		}
	}

	public static void showInterstitial() { com.b.a.b.a().g_3.a(true); }
	/**
	 * Hiding ignores j.i. An empty placement anchors RIGHT/TOP and any other anchors LEFT/TOP.
	 * When showing, placement must be non-null.
	 */
	public static void showBanner(boolean show, String placement) {
		if (!show)
			com.b.a.b.a().k.a(false);
		else if (!j.i) {
			if (placement.equals(""))
				com.b.a.b.a().k.a(com.b.b.a_2.a_3.RIGHT,com.b.b.a_2.a_3.TOP, g.a_5.b / 2.0F,g.a_5.c / 2.0F);
			else
				com.b.a.b.a().k.a(com.b.b.a_2.a_3.LEFT,com.b.b.a_2.a_3.TOP, g.a_5.b / 2.0F,g.a_5.c / 2.0F);
			com.b.a.b.a().k.a(show);
		}
	}
}
