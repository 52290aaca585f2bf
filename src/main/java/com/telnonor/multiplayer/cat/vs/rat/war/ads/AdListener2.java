package com.telnonor.multiplayer.cat.vs.rat.war.ads;

import com.b.a.g;

/**
 * One listener type joining g, a_2 and b with an ad event callback.
 */
public abstract interface AdListener2 extends g, com.b.d.a_2, com.b.d.b {
	public abstract void onAdEvent(com.b.d.a_2.a_3 type, String text, String data);
}
