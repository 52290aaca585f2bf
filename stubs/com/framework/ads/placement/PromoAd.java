// Stand-in for the maker's in-house ad library (com.framework.ads): the prompt asking the player
// to rate the game, drawn with the library's own plain images (AdResources).
package com.framework.ads.placement;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Align;
import com.engine.core.BaseScreen;
import com.engine.core.Layer;
import com.engine.ui.SpriteButton;
import com.framework.ads.AdResources;
import com.telnonor.multiplayer.cat.vs.rat.war.ads.Platform;

/**
 * A popup over the dimmed screen with RATE and LATER. RATE opens the platform's rate page and
 * tells the listener; either choice (or back) closes the prompt, and with exitOnClose closing it
 * quits the game through the platform.
 */
public class PromoAd extends Layer {

	/** Told when the player chooses to rate. */
	public interface Listener {
		/** The player chose to rate the game. */
		void onRate();
	}

	private static final String TITLE = "Enjoying the game?\nPlease rate it!";

	private final Platform platform;
	private final Listener listener;
	/** Closing the prompt quits the game (it was opened on the way out). */
	public boolean exitOnClose;

	private final Sprite dim;
	private final Sprite panel;
	private final BitmapFont font;
	private final SpriteButton rateButton;
	private final SpriteButton laterButton;
	private final GlyphLayout text = new GlyphLayout();

	public PromoAd(Platform platform, Listener listener) {
		this.platform = platform;
		this.listener = listener;
		AdResources resources = AdResources.getInstance();
		dim = resources.sprites[AdResources.DIM];
		panel = new Sprite(resources.sprites[AdResources.PANEL]);
		font = resources.font;
		rateButton = new SpriteButton(resources.sprites[AdResources.BUTTON], "rate");
		rateButton.setPressedSprite(resources.sprites[AdResources.BUTTON_PRESSED]);
		laterButton = new SpriteButton(resources.sprites[AdResources.BUTTON], "later");
		laterButton.setPressedSprite(resources.sprites[AdResources.BUTTON_PRESSED]);
	}

	/** Shows or hides the prompt. */
	public void show(boolean show) {
		if (show) {
			show();
		} else {
			hide();
		}
	}

	@Override
	public void layout() {
		float x = BaseScreen.camera.viewportWidth / 2f, y = BaseScreen.camera.viewportHeight / 2f;
		panel.setCenter(x, y);
		rateButton.setAnchor(x - 95, y - 55);
		laterButton.setAnchor(x + 95, y - 55);
	}

	@Override
	public void draw(float delta) {
		if (!visible)
			return;
		dim.draw(batch);
		panel.draw(batch);
		rateButton.draw();
		laterButton.draw();
		text.setText(font, TITLE, font.getColor(), panel.getWidth(), Align.center, true);
		font.draw(batch, text, panel.getX(), panel.getY() + panel.getHeight() - 40);
		label("RATE", rateButton);
		label("LATER", laterButton);
	}

	private void label(String word, SpriteButton button) {
		text.setText(font, word);
		font.draw(batch, text, button.getCenterX() - text.width / 2f, button.getCenterY() + text.height / 2f);
	}

	@Override
	public boolean touchDown(int pointer) {
		if (visible) {
			rateButton.touchDown();
			laterButton.touchDown();
		}
		return visible;
	}

	@Override
	public boolean touchDragged(int pointer) {
		if (visible) {
			rateButton.touchDragged();
			laterButton.touchDragged();
		}
		return visible;
	}

	@Override
	public boolean touchUp(int pointer) {
		if (!visible)
			return false;
		boolean rate = rateButton.touchUp();
		boolean later = laterButton.touchUp();
		if (rate) {
			platform.openRateAppPage();
			listener.onRate();
			hide();
		} else if (later) {
			hide();
		}
		return true;
	}

	@Override
	public boolean onBack() {
		if (!visible)
			return false;
		hide();
		return true;
	}

	private void hide() {
		boolean wasVisible = visible;
		setVisible(false);
		if (game != null)
			game.onLayerHidden();
		if (wasVisible && exitOnClose)
			platform.exit();
	}
}
