// Stand-in for the maker's in-house framework (com.engine): an icon button.
package com.engine.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** A button showing an icon; it behaves as a SpriteButton. */
public class IconButton extends SpriteButton {

	public IconButton(TextureRegion icon, String name) {
		super(icon, name);
	}
}
