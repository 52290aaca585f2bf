package com.telnonor.multiplayer.cat.vs.rat.war.ads;

import com.b.d.g;
import com.b.d.j;
import com.badlogic.gdx.Gdx;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;

/**
 * Implements every AdListener2 callback. Several of them do nothing.
 */
public final class AdHandler implements AdListener2 {
	public AdHandler(){}

	@Override
	public final void a() {
		GameState.getInstance();
		GameState.setPaused(true);
	}
	@Override
	public final boolean c() { return this.b("com.telnonor.multiplayer.cat.vs.rat.war"); }
	@Override
	public final boolean d() { return openUrl("http://social.example/studio-page"); }
    @Override
    public final void g() {

    }
	@Override
	public final void b() {	Gdx.app.exit();	}
	
	@Override
	public final boolean b(String packageName) {
		System.out.println("openUri " + packageName);
		return openUrl("http://play.google.com/store/apps/details?id=" + packageName);
	}

	/**
	 * Always returns true, whatever openURI does.
	 */
	private static boolean openUrl(String url) {
		Gdx.net.openURI(url);
		return true;
	}

	@Override
	public final void e() { this.a(false, ""); }
	@Override
	public final void a(boolean show, String placement) {
		AdDisplay display = GameState.getInstance().adDisplay;
		AdDisplay.showBanner(show, placement);
	}
	
	@Override
	public final void f() { this.b(false, ""); }
	@Override
	public final void b(boolean show, String placement) {
		AdDisplay display = GameState.getInstance().adDisplay;
		if (!show)
			com.b.a.b.a().i.a(show);
		else if (!j.i) {
			com.b.a.b.a().i.c.a(com.b.b.a_2.a_3.CENTER,com.b.b.a_2.a_3.BOTTOM, g.a_5.b / 2.0F,g.a_5.c / 2.0F);
			com.b.a.b.a().i.a(show);
		}
	}

	@Override
	public final void a(int viewId) {
        com.b.a.b.a().h.a(true);
	}


	@Override
	public final void b(int paramInt) {}
	@Override
	public final void h() {}
	
	@Override
	public final void onAdEvent(com.b.d.a_2.a_3 event, String packageName, String activity) {}


    @Override
    public final void a(com.b.a.g.a_2 networkId, String placement) { new StringBuilder().append(networkId).append("adServed ").append(placement); }
    /**
     * Returns false for every uri.
     */
    @Override
    public final boolean a(String uri) { return false; }
    /**
     * Treats ad.b as a package name, so this opens its store page and returns true.
     */
    @Override
    public final boolean a(com.b.a.g.a_2 networkId, com.b.a.a_2 ad) { return this.b(ad.b); }
    @Override
    public final void b(com.b.a.g.a_2 networkId, com.b.a.a_2 ad) { new StringBuilder().append(networkId).append("adClicked ").append(ad.b); }
	@Override
	public final void b(com.b.a.g.a_2 paramString1, String paramString2) { new StringBuilder().append(paramString1).append("failedToLoad ").append(paramString2); }
}
