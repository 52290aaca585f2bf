// Stand-in for the maker's in-house framework (com.framework.ui): a progress bar.
package com.framework.ui.widget;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.engine.core.BaseScreen;

/**
 * A bar: the fill sprite over the base sprite (the base may be null). draw(value) shows the part
 * of the fill that value (0..1) stands for, growing along direction: +x from the left, -x from
 * the right, +y from the bottom, -y from the top. A bar made with fillsWithValue false shows the
 * part that remains instead, shrinking as value grows.
 */
public class ProgressBar {

	/** Which way the fill grows. */
	public Vector2 direction = new Vector2(1, 0);

	private final Sprite base;
	private final Sprite fill;
	private final boolean fillsWithValue;
	private final boolean fillCentred;
	private final TextureRegion part = new TextureRegion();
	private float x, y;

	/**
	 * @param fillsWithValue true: the fill shows value; false: it shows 1 - value
	 * @param fillCentred    true: the fill sits centred on the base; false: on its lower left corner
	 */
	public ProgressBar(Sprite base, Sprite fill, boolean fillsWithValue, boolean fillCentred) {
		this.base = base;
		this.fill = fill;
		this.fillsWithValue = fillsWithValue;
		this.fillCentred = fillCentred;
	}

	/** Places the lower left corner. */
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getWidth() {
		return base != null ? base.getWidth() : fill.getWidth();
	}

	public float getHeight() {
		return base != null ? base.getHeight() : fill.getHeight();
	}

	/** Draws the bar with BaseScreen.batch, which must be begun. */
	public void draw(float value) {
		if (base != null) {
			base.setPosition(x, y);
			base.draw(BaseScreen.batch);
		}
		float amount = MathUtils.clamp(fillsWithValue ? value : 1 - value, 0, 1);
		if (amount <= 0)
			return;

		float fillX = x, fillY = y;
		float width = fill.getWidth(), height = fill.getHeight();
		if (fillCentred) {
			fillX += (getWidth() - width) / 2;
			fillY += (getHeight() - height) / 2;
		}
		float u = fill.getU(), v = fill.getV(), u2 = fill.getU2(), v2 = fill.getV2();
		part.setTexture(fill.getTexture());
		float color = BaseScreen.batch.getPackedColor();
		BaseScreen.batch.setColor(fill.getColor());
		if (Math.abs(direction.x) >= Math.abs(direction.y)) {
			float cut = (u2 - u) * amount;
			if (direction.x >= 0) {
				part.setRegion(u, v, u + cut, v2);
			} else {
				part.setRegion(u2 - cut, v, u2, v2);
				fillX += width * (1 - amount);
			}
			BaseScreen.batch.draw(part, fillX, fillY, width * amount, height);
		} else {
			// v runs down the texture: the bottom of the image is at v2
			float cut = (v2 - v) * amount;
			if (direction.y >= 0) {
				part.setRegion(u, v2 - cut, u2, v2);
			} else {
				part.setRegion(u, v, u2, v + cut);
				fillY += height * (1 - amount);
			}
			BaseScreen.batch.draw(part, fillX, fillY, width, height * amount);
		}
		BaseScreen.batch.setPackedColor(color);
	}
}
