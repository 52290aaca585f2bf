/*
 * Shows a carousel of game modes: the next and previous buttons step selectedMode through
 * assets.modeSprites with wraparound, and a tap inside hitArea acts on the selected mode. Modes 0
 * and 1 open their play screens, mode 2 opens the platform's more-games page, and higher modes
 * open a confirmation popup whose OK button opens a store page chosen by mode number. While
 * confirmOpen is true, render draws the popup over the carousel and the touch handlers send input
 * only to its two buttons. A repeating tween moves iconOffset around a square, and update
 * re-aligns the icon from it each frame.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.menu;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.framework.ads.AdManager;
import com.engine.core.BaseScreen;
import com.gamebase.core.PrefStore;
import com.engine.layout.Layout;
import com.engine.ui.SpriteButton;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.telnonor.multiplayer.cat.vs.rat.war.CoreGame;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.Vector2Accessor;

public final class ModeSelectScreen extends BaseScreen {

	/**
	 * Set by a tap on a mode numbered 3 or higher; cleared by cancel, OK or the back key.
	 */
	boolean confirmOpen;
	/**
	 * Flipped by render each time blinkTimer passes blinkInterval, in seconds of frame delta; it
	 * picks which of the two light sprites is drawn.
	 */
	boolean blinkFrame;
	float blinkTimer, blinkInterval = 0.4f;

	/**
	 * Driven by the timeline built in startIconPath and added to the icon's base offset in update.
	 */
	public Vector2 iconOffset = new Vector2();
	public TweenManager tweenManager = new TweenManager();

	GameAssets assets = GameAssets.instance;
	GameState settings = GameState.getInstance();
	/**
	 * Field initializers run top to bottom, so assets and settings must stay declared above the
	 * fields that read them.
	 */
	int selectedMode = settings.currentMode;

	Sprite backdrop = new Sprite(assets.modeBgSprite);
	Sprite gameIcon = new Sprite(assets.modeSprites[selectedMode]);

	private SpriteButton prevButton = new SpriteButton(assets.backSprites[0], "back");
	private SpriteButton backButton;
	private SpriteButton nextButton;

	Sprite confirmBox;
	SpriteButton okButton;
	SpriteButton cancelButton;

	private Rectangle hitArea;

	public ModeSelectScreen() {
		prevButton.setOffset(-43, -187);
		prevButton.setPressedSprite(assets.backSprites[1]);

		backButton = new SpriteButton(assets.menuHomeSprites[0], "back");
		backButton.setOffset(72, -185);
		backButton.setPressedSprite(assets.menuHomeSprites[1]);
		nextButton = new SpriteButton(assets.nextSprites[0], "back");
		nextButton.setOffset(186, -185);
		nextButton.setPressedSprite(assets.nextSprites[1]);

		// Popup parts: they are drawn and take touches only while confirmOpen is true.
		confirmBox = new Sprite(assets.popUpSprite);
		okButton = new SpriteButton(assets.okSprite, "ok");
		okButton.setOffset(0, -90);
		okButton.enableTouch();
		cancelButton = new SpriteButton(assets.closeSprite, "back");
		cancelButton.setOffset(186, 140);
		cancelButton.enableTouch();

		// Tap area for the current mode: as Rectangle(x, y, width, height) it spans centerX-40 to
		// centerX+170 and centerY-80 to centerY+80.
		hitArea = new Rectangle(centerX - 40, centerY - 80, 210, 160);
		// Starts the icon's square path as soon as the screen is built.
		startIconPath();
	}

	@Override
	public void drawLayout() {
		for (int i = 0; i < assets.channelSprites.length; i++) {
			Layout.align(assets.channelSprites[i],
					Layout.Align.CENTER, Layout.Align.CENTER,
					145f, 65f);
		}

		Layout.align(backdrop,
				Layout.Align.CENTER, Layout.Align.CENTER,
				0, 0);

		Layout.align(okButton,
				Layout.Align.CENTER, Layout.Align.CENTER);
		Layout.align(cancelButton,
				Layout.Align.CENTER, Layout.Align.CENTER);
		Layout.align(confirmBox,
				Layout.Align.CENTER, Layout.Align.CENTER,
				0, 0);
		// Placed relative to confirmBox, so the box must be aligned before this call.
		Layout.align(assets.downloadNowSprite,
				Layout.Align.CENTER, Layout.Align.CENTER,
				confirmBox, 0, 30);

		// The next update replaces this placement with one built from iconOffset.
		Layout.align(gameIcon,
				Layout.Align.CENTER, Layout.Align.CENTER,
				6, -57);

		Layout.align(prevButton,
				Layout.Align.CENTER, Layout.Align.CENTER);
		Layout.align(backButton,
				Layout.Align.CENTER, Layout.Align.CENTER);
		Layout.align(nextButton,
				Layout.Align.CENTER, Layout.Align.CENTER);

		Layout.align(assets.comingSoonSprite,
				Layout.Align.CENTER, Layout.Align.CENTER,
				65, 5);
		for (int i = 0; i < assets.lightSprites.length; i++) {
			Layout.align(assets.lightSprites[i],
					Layout.Align.CENTER, Layout.Align.CENTER,
					100, -105);
		}
	}

	@Override
	public void update(float delta) {

		tweenManager.update(delta);
		// Runs every frame, so the icon follows iconOffset; with iconOffset at (0, 0) it sits at
		// offset (66, 3).
		Layout.align(gameIcon,
				Layout.Align.CENTER, Layout.Align.CENTER,
				66f + iconOffset.x, 3 + iconOffset.y);
	}

	@Override
	public void render(float delta) {
		batch.setProjectionMatrix(camera.combined);
		batch.begin();

		// The icon is drawn first, so the backdrop is painted over it.
		gameIcon.draw(batch);
		backdrop.draw(batch);
		// Example: with blinkTimer at 0.38 and a 0.05 frame it reaches 0.43, past 0.4, so the
		// light flips and 0.03 carries over; subtracting instead of zeroing keeps the flip rate
		// steady.
		blinkTimer += delta;
		if (blinkInterval < blinkTimer) {
			blinkFrame = !blinkFrame;
			blinkTimer -= blinkInterval;
		}
		// Only modes 0 to 2 draw a channel sprite, indexed by the mode number.
		if (selectedMode < 3) {
			assets.channelSprites[selectedMode].draw(batch);
		}
		if (blinkFrame) {
			assets.lightSprites[0].draw(batch);
		} else {
			assets.lightSprites[1].draw(batch);
		}

		if (selectedMode == 2) {
			assets.comingSoonSprite.draw(batch);
		}
		backButton.draw();
		nextButton.draw();
		prevButton.draw();

		// The popup is drawn last so it covers the carousel and its buttons.
		if (confirmOpen) {
			assets.spareSprite.draw(batch);
			confirmBox.draw(batch);
			assets.downloadNowSprite.draw(batch);
			cancelButton.draw();

			okButton.draw();

		}
		batch.end();
	}

	@Override
	public boolean isTransparent() {
		return false;
	}

	@Override
	public boolean isMusicEnabled() {
		// Music stays off while a fullscreen ad is showing.
		return !AdManager.getInstance().fullscreen.showing;
	}

	@Override
	public boolean isModal() {
		return true;
	}

	@Override
	public boolean onBackPressed() {
		// Back closes the popup first and leaves for the main menu only when no popup is open; the
		// key is always consumed.
		if (confirmOpen) {
			confirmOpen = false;
		} else {
			screenManager.setScreen(new MainMenuScreen());
		}
		return true;
	}

	@Override
	public boolean touchDown(int pointer) {
		// Presses are only recorded here; each button's action runs in touchUp.
		if (confirmOpen) {
			if (cancelButton.touchDown()) {

				assets.clickSound.play();

			} else if (okButton.touchDown()) {

				assets.clickSound.play();

			}
		} else if (nextButton.touchDown()) {

			assets.clickSound.play();

		} else if (prevButton.touchDown()) {

			assets.clickSound.play();

		} else if (backButton.touchDown()) {

			assets.clickSound.play();

		} else {
			// A tap inside hitArea acts on press, not release, and the method still returns false
			// for it.
			if (hitArea.contains(touchPoint.x, touchPoint.y)) {
				// only the first two modes are remembered
				if (selectedMode < 2) {
					settings.currentMode = selectedMode;
					PrefStore.putInt("CURRENT_MODE", settings.currentMode);
				}
				assets.clickSound.play();

				if (selectedMode == 0) {
					screenManager.setScreen(new LevelSelectScreen());
				} else if (selectedMode == 1) {
					screenManager.setScreen(new BattleScreen());
				} else if (selectedMode == 2) {
					CoreGame.platform.openMoreGames();
				} else {
					// Modes above 2 need confirmation; the OK handling in touchUp picks the store
					// page.
					confirmOpen = true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean touchUp(int pointer) {
		if (confirmOpen) {
			if (cancelButton.touchUp()) {
				confirmOpen = false;
			} else if (okButton.touchUp()) {
				confirmOpen = false;
				// Modes 3 to 10 each open a fixed store listing; any other value falls through to
				// the default more-games page.
				int gameId = selectedMode;
				System.out.println("gameId " + gameId);
				switch (gameId) {
				case 3:
					CoreGame.platform
							.openStore("com.gw.studioz.zombie.war");
					break;

				case 4:
					CoreGame.platform
							.openStore("com.gw.studioz.santa.rush");
					break;

				case 5:
					CoreGame.platform
							.openStore("com.gw.studioz.racing.mountain.climb");
					break;

				case 6:
					CoreGame.platform
							.openStore("com.gw.studioz.candy.crunch.quest2");
					break;

				case 7:
					CoreGame.platform
							.openStore("com.gw.hockey.champ.mania");
					break;

				case 8:
					CoreGame.platform
							.openStore("com.gw.studioz.temple.of.treasure.run");
					break;

				case 9:
					CoreGame.platform
							.openStore("com.gw.studioz.unblock.my.car");
					break;

				case 10:
					CoreGame.platform
							.openStore("com.gw.studioz.multi.tap.the.dog");
					break;
				default:
					CoreGame.platform.openMoreGames();
					break;
				}
			}

		} else if (nextButton.touchUp()) {
			// Wraps by modulo: with n mode sprites, mode n-1 steps to n, which becomes 0.
			selectedMode++;
			selectedMode %= assets.modeSprites.length;
			gameIcon.set(assets.modeSprites[selectedMode]);
			// This placement lasts only until update re-aligns the icon from iconOffset.
			Layout.align(gameIcon,
					Layout.Align.CENTER, Layout.Align.CENTER,
					66f, 3f);

			// Restarts the square path from (-60, -60) for the new icon.
			startIconPath();
		} else if (prevButton.touchUp()) {
			selectedMode--;
			// Stepping back from the first mode wraps to the last one.
			if (selectedMode == -1) {
				selectedMode = assets.modeSprites.length - 1;
			}
			gameIcon.set(assets.modeSprites[selectedMode]);
			Layout.align(gameIcon,
					Layout.Align.CENTER, Layout.Align.CENTER,
					0f, 0f);

			startIconPath();
		} else if (backButton.touchUp()) {
			screenManager.setScreen(new MainMenuScreen());
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean touchDragged(int pointer) {
		// the checks run for the buttons' own state; the open popup always consumes the event
		if (confirmOpen) {
			if (cancelButton.touchDragged()) {

			} else if (okButton.touchDragged()) {

			}
		} else if (nextButton.touchDragged()) {

		} else if (prevButton.touchDragged()) {

		} else if (backButton.touchDragged()) {

		} else {
			return false;
		}
		return true;
	}

	private void startIconPath() {
		// The sequence first jumps iconOffset to the corner (-60, -60), then runs the loop over 5
		// seconds.
		Timeline iconAnim = Timeline.createSequence().push(
				Tween.set(iconOffset, Vector2Accessor.POS_XY).target(-60f, -60f));

		// moves the position around a square of 120 by 120
		Tween iconPath = Tween.to(iconOffset, Vector2Accessor.POS_XY, 5f)
				.target(-60f, -60f)
				.waypoint(60f, -60f).waypoint(60f, 60f)
				.waypoint(-60f, 60f);
		// Linear easing keeps the speed even along the whole path.
		iconPath.ease(Linear.INOUT);

		// Repeats 1000 times with no pause, advanced by the tweenManager.update call in update.
		iconAnim.push(iconPath)
				.repeat(1000, 0).start(tweenManager);

	}
}
