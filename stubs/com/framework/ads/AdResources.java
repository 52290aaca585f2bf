// Stand-in for the maker's in-house ad library (com.framework.ads): the images and font its
// popups draw with, made in code.
package com.framework.ads;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Built on first use, which must come after the GL context is up (textures are made here).
 */
public final class AdResources {

	/** Index of the translucent black dim drawn behind popups, sized to the 854x480 screen. */
	public static final int DIM = 0;
	/** The rate prompt's panel, its button and the button pressed. */
	public static final int PANEL = 1, BUTTON = 2, BUTTON_PRESSED = 3;

	private static AdResources instance;

	public final Sprite[] sprites;
	/** libGDX's own bitmap font. */
	public final BitmapFont font;

	public static AdResources getInstance() {
		if (instance == null) {
			instance = new AdResources();
		}
		return instance;
	}

	private AdResources() {
		sprites = new Sprite[4];
		sprites[DIM] = plain(0f, 0f, 0f, 0.6f, 854, 480);
		sprites[PANEL] = plain(0.16f, 0.2f, 0.3f, 1f, 420, 220);
		sprites[BUTTON] = plain(0.2f, 0.6f, 0.25f, 1f, 150, 56);
		sprites[BUTTON_PRESSED] = plain(0.1f, 0.35f, 0.15f, 1f, 150, 56);
		font = new BitmapFont();
	}

	/** A one-colour sprite of the given size, from a 1x1 pixmap. */
	private static Sprite plain(float r, float g, float b, float a, float width, float height) {
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(r, g, b, a);
		pixmap.fill();
		Texture texture = new Texture(pixmap);
		pixmap.dispose();
		Sprite sprite = new Sprite(texture);
		sprite.setSize(width, height);
		sprite.setOriginCenter();
		return sprite;
	}
}
