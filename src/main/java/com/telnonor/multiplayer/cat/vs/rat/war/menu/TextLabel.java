package com.telnonor.multiplayer.cat.vs.rat.war.menu;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.engine.core.BaseScreen;

/**
 * A line (or lines) of text drawn with a bitmap font, centred on its position.
 */
public final class TextLabel {

    public Vector2 position = new Vector2();

    private final BitmapFont font;
    private final GlyphLayout layout = new GlyphLayout();

    public TextLabel(BitmapFont font, String text) {
        this.font = font;
        setText(text);
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public void setText(String text) {
        // Each line is centred on x.
        layout.setText(font, text, font.getColor(), 0, Align.center, false);
    }

    /** Draws the text with BaseScreen.batch, which must be begun. */
    public void draw() {
        font.draw(BaseScreen.batch, layout, position.x, position.y + layout.height / 2);
    }
}
