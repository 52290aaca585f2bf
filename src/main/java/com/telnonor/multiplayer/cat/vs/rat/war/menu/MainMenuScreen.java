/*
 * Runs the game's home screen. It shows a background with a swinging lamp, a glowing play button,
 * an exit button on most platforms, a slide-in menu bar with six feature items, and options,
 * credits and exit-confirm popups. update advances the shared tween manager, restarts the
 * menu-toggle nudge and copies the tweened lamp angle onto its sprite. render then draws the
 * layers from background to popups, so later ones cover earlier ones. The touchDown, touchDragged
 * and touchUp handlers each route input first to the exit confirmation, then credits, then
 * options, then the screen's own buttons; most actions fire in touchUp, while touchDown mainly
 * plays click sounds. The menuOpen and confirmOpen flags and the popups' visible flags are the
 * state these methods share.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.menu;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.framework.ads.AdManager;
import com.engine.audio.MusicPlayer;
import com.engine.layout.Layout;
import com.engine.layout.Layout.Align;
import com.engine.core.BaseScreen;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;
import com.engine.ui.SpriteButton;
import com.engine.ui.ElementGroup;
import com.engine.ui.IconButton;
import com.telnonor.multiplayer.cat.vs.rat.war.CoreGame;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;
import com.telnonor.multiplayer.cat.vs.rat.war.ads.AdDisplay;
import com.telnonor.multiplayer.cat.vs.rat.war.layer.CreditsPopUp;
import com.telnonor.multiplayer.cat.vs.rat.war.layer.OptionsPopUp;
import com.telnonor.multiplayer.cat.vs.rat.war.screen.HelpScreen;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.AnimatedSprite;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.PositionAccessor;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.SpriteAccessor;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.ValueAccessor;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.ValueHolder;

public final class MainMenuScreen extends BaseScreen {

	/**
	 * Set while the toggle-button nudge timeline started in update is running.
	 * playAnimationListener clears it when that timeline completes, so update starts the next run
	 * on a later frame.
	 */
	private boolean playPending;
	/**
	 * True while the menu bar is slid in. It is flipped by the toggle button, a back press or a
	 * touch outside the bar, and each change is passed straight to slideMenu.
	 */
	private boolean menuOpen;
	/**
	 * While true, the exit confirmation is drawn on top of everything and each touch handler deals
	 * only with its two buttons.
	 */
	private boolean confirmOpen;
	/**
	 * Built anew from exitNotiSprite each time the confirmation opens, whether from onBackPressed
	 * or from the exit button.
	 */
	private Sprite confirmSprite;

	GameAssets assets = GameAssets.instance;

	/**
	 * Tween target for the lamp angle. The tweens write to it, and update copies it onto
	 * lightSprite each frame.
	 */
	private ValueHolder tiltState = new ValueHolder();

	/**
	 * Registered with setCallback and no trigger mask, so the tween engine calls it when the nudge
	 * timeline completes.
	 */
	TweenCallback playAnimationListener = new TweenCallback() {

		@Override
		public final void onEvent(int type, BaseTween<?> source) {
			if (playPending) {
				playPending = false;
			}
		}

	};

	private AnimatedSprite playButton = new AnimatedSprite(assets.playButtonSprite, "play");

	private SpriteButton confirmButton;
	private AnimatedSprite cancelButton;

	private SpriteButton exitButton;

	private SpriteButton menuToggleButton;
	private ElementGroup menuBar;

	private CreditsPopUp credits;
	private OptionsPopUp options;

	public MainMenuScreen() {

		playButton.enableTouch();
		playButton.setOffset(160.0F, -60.0F);

		confirmButton = new SpriteButton(assets.okSprite,
				"menu");
		confirmButton.enableTouch();
		confirmButton.setOffset(0.0F, -70.0F);

		cancelButton = new AnimatedSprite(assets.closeSprite, "closeButton");
		cancelButton.setOffset(160.0F, 112.0F);
		cancelButton.enableTouch();

		// The exit button is built only when the app is not running as WebGL, so every later use
		// checks exitButton for null first.
		if (Gdx.app.getType() != Application.ApplicationType.WebGL) {
			exitButton = new IconButton(assets.exitSprite, "exit");
			exitButton.enableTouch();
			exitButton.setOffset(60.0F, 60.0F);
		}

		menuToggleButton = new SpriteButton(assets.hMenuSprite, "MenuButton");
		menuToggleButton.setOffset(-25.0F, 42.0F);
		menuToggleButton.enableTouch();

		menuToggleButton.setRotation(180.0F);

		// Home music starts when this screen is constructed.
		assets.homeMusic.play();
		menuBar = new ElementGroup(1000.0F, 42.0F);

		Sprite hPop = new Sprite(assets.hPopUpSprite);
		hPop.setSize(assets.hPopUpSprite.getWidth(), assets.hPopUpSprite.getHeight());

		SpriteButton hPopBack = new SpriteButton(hPop, "menuShadow");
		// The shadow behind the items is 10 units narrower than its image and shifted 20 units to
		// the right.
		hPopBack.setSize(assets.hPopUpSprite.getWidth() - 10.0F, assets.hPopUpSprite.getHeight());
		hPopBack.setOffset(20.0F, 0.0F);

		menuBar.add(hPopBack);

		for (int i = 0; i < 6; i++) {
			AnimatedSprite item = new AnimatedSprite(assets.mapSprites[i], "menu_" + i);
			// Items sit 80 apart, from offset -180 for i = 0 to 220 for i = 5.
			item.setOffset(i * 80 - 180, 0.0F);
			item.enableTouch();
			menuBar.add(item);
		}
		credits = new CreditsPopUp();
		// The options popup receives the credits popup, so its credit button can open it through
		// options.credits.
		options = new OptionsPopUp(credits);

		// libGDX measures the origin from the sprite's bottom-left corner, so (width / 2, height)
		// puts the pivot at the middle of the top edge and the lamp swings like a hanging light.
		assets.lightSprite.setOrigin(assets.lightSprite.getWidth() / 2.0F, assets.lightSprite.getHeight());
		assets.lightSprite.setRotation(-10.0F);
		// tiltState starts at the same -10 as the sprite, so the first update does not snap the
		// lamp to whatever value the holder held before.
		tiltState.value = -10.0F;

		// swing the light back and forth between -10 and 10 degrees
		Timeline timeline = Timeline.createSequence();
		Tween swingRight = Tween.to(tiltState, ValueAccessor.VALUE, 3.0F).target(10.0F);
		swingRight.ease(Sine.INOUT);
		timeline.push(swingRight);
		Tween swingLeft = Tween.to(tiltState, ValueAccessor.VALUE, 3.0F).target(-10.0F);
		swingLeft.ease(Sine.INOUT);
		// Each pass lasts 6 seconds, 3 to the right and 3 back. repeat(1000, 0) replays it with no
		// pause, and it only advances when update calls tweenManager.update.
		timeline.push(swingLeft).repeat(1000, 0.0F).start(assets.tweenManager);
	}

	/**
	 * Moves the menu bar relative to centerX * 2. With centerX 400, open puts it at x = 425
	 * and closed at x = 1050, off the right side.
	 */
	private void slideMenu(boolean open) {

		if (open) {
			// Tween.set with a zero relative target pins the start at the bar's current spot, so a
			// new slide begins wherever an unfinished one left the bar.
			Timeline.createSequence().push(Tween.set(menuBar, PositionAccessor.POS_XY).targetRelative(0.0F, 0.0F))
				.push(Tween.to(menuBar, PositionAccessor.POS_XY, 0.5F).target(centerX * 2.0F - 375.0F, 42.0F))
				.start(assets.tweenManager);
		}
		else {
			Timeline.createSequence().push(Tween.set(menuBar, PositionAccessor.POS_XY).targetRelative(0.0F, 0.0F))
				.push(Tween.to(menuBar, PositionAccessor.POS_XY, 0.5F).target(centerX * 2.0F + 250.0F, 42.0F))
				.start(assets.tweenManager);
		}

		// refresh is called as soon as the tween starts, not when the slide ends.
		refresh();
	}

	@Override
	public final void drawLayout() {

		Layout.align(assets.popUpSprite, Align.CENTER, Align.CENTER, 0.0F, 0.0F);
		Layout.align(cancelButton, Align.CENTER, Align.CENTER);
		Layout.align(confirmButton, Align.CENTER, Align.CENTER);

		if (exitButton != null) {
			Layout.align(exitButton, Align.LEFT, Align.BOTTOM);
		}

		Layout.align(playButton, Align.CENTER, Align.CENTER);

		Sprite playLight = assets.playButtonLightSprite;
		// The play glow is aligned relative to playButton, then moved back by half of its own
		// width and height.
		Layout.align(playLight, Align.CENTER, Align.CENTER, playButton, 0.0F - playLight.getWidth() / 2.0F,
				0.0F - playLight.getHeight() / 2.0F);

		Layout.align(menuToggleButton, Align.RIGHT, Align.BOTTOM);
		// The bar shares the toggle's right-bottom alignment, but slideMenu then drives its x
		// position.
		Layout.align(menuBar, Align.RIGHT, Align.BOTTOM);
		Layout.align(assets.lightSprite, Align.CENTER, Align.TOP, 0.0F, -assets.lightSprite.getHeight() / 2.0F);
		Layout.align(assets.gameNameSprite, Align.RIGHT, Align.TOP, -200.0F, -100.0F);

		Layout.align(credits.stage, Align.CENTER, Align.CENTER);
		float width = camera.viewportWidth;
		float height = camera.viewportHeight;
		credits.creditsText.setPosition(Layout.position(Align.CENTER, width, width, 0.0F),
				Layout.position(Align.CENTER, height, height, 30.0F));
		Layout.align(options.stage, Align.CENTER, Align.CENTER);
	}

	@Override
	public final boolean onBackPressed() {
		// Layers close from the top down. Credits is checked before options because it opens over
		// the options popup, so one back press closes only the topmost layer.
		boolean handled = true;

		if (credits.menu.visible) {
			credits.menu.toggle();
		}
		else if (options.menu.visible) {
			options.menu.toggle();
		}
		else if (menuOpen) {
			menuOpen = false;
			slideMenu(menuOpen);
		}
		else if (!confirmOpen) {
			confirmSprite = new Sprite(assets.exitNotiSprite);
			Layout.align(confirmSprite, Align.CENTER, Align.CENTER, 0.0F, 50.0F);
			confirmOpen = true;
		}
		else {
			// A back press while the confirmation is already open is reported as unhandled.
			handled = false;
		}

		return handled;
	}

	@Override
	public final void update(float delta) {
		assets.tweenManager.update(delta);
		// Runs only while the menu bar is closed and no earlier run is pending.
		if (!playPending && !menuOpen) {
			// Set before the timeline starts, so later frames skip this block until the callback
			// clears it.
			playPending = true;
			Timeline timeline = Timeline.createSequence().push(Tween.set(menuToggleButton, SpriteAccessor.POS_XY).targetRelative(0.0F, 0.0F));
			// With centerX 400 the button moves to x = 775 by way of x = 770 at height 42. This
			// small 0.7-second nudge repeats for as long as the menu stays closed.
			Tween slide = Tween.to(menuToggleButton, SpriteAccessor.POS_XY, 0.7F).target(centerX * 2.0F - 25.0F, 42.0F)
					.waypoint(centerX * 2.0F - 30.0F, 42.0F);
			slide.ease(Linear.INOUT);
			timeline.push(slide);
			timeline.setCallback(playAnimationListener);
			timeline.start(assets.tweenManager);
		}
		credits.menu.update(delta);
		options.menu.update(delta);
		// The angle is copied after tweenManager.update, so the lamp shows this frame's tween
		// value.
		assets.lightSprite.setRotation(tiltState.value);
	}

	@Override
	public final void render(float delta) {
		clearScreen();

		batch.setProjectionMatrix(camera.combined);
		batch.begin();

		assets.bgSprite.draw(batch);

		assets.lightSprite.draw(batch);
		assets.gameNameSprite.draw(batch);
		// The play button and its glow are left out only when both popups are visible at once.
		if (!options.menu.visible || !credits.menu.visible) {
			// Additive blending (SRC_ALPHA, ONE) makes the glow brighten whatever lies under it.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			// The glow turns by 0.3 degrees on each rendered frame, so its spin speed follows the
			// frame rate.
			assets.playButtonLightSprite.rotate(-0.3F);
			assets.playButtonLightSprite.draw(batch);
			// flush draws the queued glow in additive mode before normal alpha blending is
			// restored for the rest of the batch.
			batch.flush();
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

			playButton.draw();
		}
		if (exitButton != null) {
			exitButton.draw();
		}

		if (menuOpen) {
			// spareSprite is drawn between the screen buttons and the menu bar, and only while the
			// bar is open.
			assets.spareSprite.draw(batch);
		}

		menuBar.draw();

		menuToggleButton.draw();

		if (options.menu.visible) {
			options.resources.spareSprite.draw(batch);
			options.menu.draw();
		}

		if (credits.menu.visible) {
			// The credits backdrop is drawn at half opacity.
			credits.resources.spareSprite.draw(batch, 0.5F);
			credits.menu.draw();

			if (credits.menu.visible) {
				credits.creditsText.draw();
			}
		}

		if (confirmOpen) {
			// The confirmation is drawn last, so it covers everything, including any open popup.
			assets.spareSprite.draw(batch);
			assets.popUpSprite.draw(batch);
			confirmSprite.draw(batch);
			confirmButton.draw();
			cancelButton.draw();
		}

		batch.end();
	}

	@Override
	public final boolean touchDown(int pointer) {
		boolean hasTouched = false;
		if (confirmOpen) {
			if (confirmButton.touchDown()) {
				hasTouched = true;
			}
			else if (cancelButton.touchDown()) {
				hasTouched = true;
			}
		}
		else if (credits.menu.visible) {
			// Clicks are ignored while the credits popup is animating, but the touch is still
			// claimed.
			if (!credits.menu.animating && credits.okButton.touchDown()) {
				credits.resources.clickSound.play();
			}
			// an open popup takes the touch, so nothing below it is chosen
			hasTouched = true;
		}
		else {
			boolean hasHit = false;
			if (options.menu.visible) {
				// an open popup takes the touch, so nothing below it is chosen
				hasHit = true;
				if (!options.menu.animating) {
					boolean volumeHit = false;
					// The first volume step that is hit ends the loop. The other options buttons
					// are checked only when no step took the touch.
					for (int i = 0; i < options.volumeButtons.length; i++) {
						if (options.volumeButtons[i].touchDown()) {
							options.resources.clickSound.play();
							volumeHit = true;
							break;
						}
					}
					if (!volumeHit) {
						if (options.musicButton.touchDown()) {
							options.resources.clickSound.play();
						}
						else if (options.effectButton.touchDown()) {
							options.resources.clickSound.play();
						}
						else if (options.closeButton.touchDown()) {
							options.resources.clickSound.play();
						}
						else if (options.creditButton.touchDown()) {
							options.resources.clickSound.play();
						}
					}
				}
			}

			// The menu-bar checks come before the menuOpen close. A touch elsewhere while the
			// menu is open therefore only closes it. Play and exit are not reached on that touch.
			if (hasHit) {
				hasTouched = true;
			}
			else if (menuToggleButton.touchDown()) {
				assets.clickSound.play();
				hasTouched = true;
			}
			else if (menuBar.touchDown()) {
				assets.clickSound.play();
				hasTouched = true;
			}
			else if (menuOpen) {
				menuOpen = false;
				slideMenu(menuOpen);
				hasTouched = true;
			}
			else if (playButton.touchDown()) {
				assets.clickSound.play();
				hasTouched = true;
			}
			else if (exitButton != null && exitButton.touchDown()) {
				assets.clickSound.play();
				hasTouched = true;
			}
		}
		return hasTouched;
	}

	@Override
	public final boolean touchDragged(int pointer) {
		boolean hasTouched = false;
		if (confirmOpen) {
			if (confirmButton.touchDragged()) {
				hasTouched = true;
			}
			else if (cancelButton.touchDragged()) {
				hasTouched = true;
			}
		}
		else if (credits.menu.visible) {
			if (!credits.menu.animating) {
				credits.okButton.touchDragged();
			}
			hasTouched = true;
		}
		else {
			// Mirrors touchDown without sounds. It has no branch that closes an open menu bar, and
			// while the options popup is animating, a drag is not claimed by it and reaches the
			// buttons underneath.
			boolean hasHit = false;
			if (options.menu.visible && !options.menu.animating) {
				for (int i = 0; i < options.volumeButtons.length; i++) {
					if (options.volumeButtons[i].touchDragged()) {
						hasHit = true;
						break;
					}
				}
				if (!hasHit) {
					if (options.musicButton.touchDragged()) {
						hasHit = true;
					}
					else if (options.effectButton.touchDragged()) {
						hasHit = true;
					}
					else if (options.closeButton.touchDragged()) {
						hasHit = true;
					}
					else if (options.creditButton.touchDragged()) {
						hasHit = true;
					}
				}
			}

			if (hasHit) {
				hasTouched = true;
			}
			else if (menuToggleButton.touchDragged()) {
				hasTouched = true;
			}
			else if (menuBar.touchDragged()) {
				hasTouched = true;
			}
			else if (playButton.touchDragged()) {
				hasTouched = true;
			}
			else if (exitButton != null && exitButton.touchDragged()) {
				hasTouched = true;
			}
		}
		return hasTouched;
	}

	@Override
	public final boolean touchUp(int pointer) {
		// Starts true. Only a miss in the confirmation branch or in the screen-button branch sets
		// it to false, so the credits branch always returns true.
		boolean hasTouched = true;
		if (confirmOpen) {
			if (confirmButton.touchUp()) {
				AdDisplay adDisplay = GameState.getInstance().adDisplay;
				// The rating prompt appears only when shouldAskRating holds and completions is at
				// least 3. With 2 completions, confirming exits at once.
				if (GameState.shouldAskRating() && GameState.completions > 2) {
					// ask for a rating first and exit once it is closed
					GameAssets.instance.promoAd.exitOnClose = true;
					GameAssets.instance.promoAd.show(true);
				}
				else {
					adDisplay.platform.exit();
				}
			}
			else if (cancelButton.touchUp()) {
				confirmOpen = false;
			}
			else {
				hasTouched = false;
			}
		}
		else if (credits.menu.visible) {
			if (!credits.menu.animating && credits.okButton.touchUp()) {
				credits.menu.toggle();
			}
		}
		else {
			boolean hasHit = false;
			if (options.menu.visible && !options.menu.animating) {
				for (int index = 0; index < options.volumeButtons.length; index++) {
					if (options.volumeButtons[index].touchUp()) {
						// fill the volume bar up to the touched step
						for (int k = 0; k <= index; k++) {
							options.volumeSprites[k] = options.resources.volumeSprites[1];
						}
						for (int k = index + 1; k < options.volumeButtons.length; k++) {
							options.volumeSprites[k] = options.resources.volumeSprites[0];
						}
						for (int k = 0; k < options.volumeButtons.length; k++) {
							options.volumeButtons[k].setImage(options.volumeSprites[k]);
						}
						GameState.setVolumeLevel((index + 1) * 0.2F);
						// homeMusic.play is called after the level changes, so the new setting
						// applies to the home music straight away.
						options.resources.homeMusic.play();
						hasHit = true;
						break;
					}
				}
				if (!hasHit) {
					if (options.musicButton.touchUp()) {
						// The music flag is flipped first, and the button image is then chosen
						// from the new value.
						GameState.setMusicEnabled(!GameState.musicEnabled);
						options.musicButton.setImage(GameState.musicEnabled ? options.onSprite : options.offSprite);
						options.resources.homeMusic.play();
						hasHit = true;
					}
					else if (options.effectButton.touchUp()) {
						GameState.setSoundEnabled(!GameState.soundEnabled);
						options.effectButton.setImage(GameState.soundEnabled ? options.onSprite : options.offSprite);
						hasHit = true;
					}
					else if (options.closeButton.touchUp()) {
						options.menu.toggle();
						hasHit = true;
					}
					else if (options.creditButton.touchUp()) {
						// Credits opens over options without closing it, which is why
						// onBackPressed closes credits first.
						options.credits.menu.toggle();
						hasHit = true;
					}
				}
			}

			if (!hasHit) {
				// Unlike touchDown, play and exit are checked before the toggle and the menu bar
				// here.
				if (playButton.touchUp()) {
					screenManager.setScreen(new ModeSelectScreen());
				}
				else if (exitButton != null && exitButton.touchUp()) {
					confirmSprite = new Sprite(assets.exitNotiSprite);
					Layout.align(confirmSprite, Align.CENTER, Align.CENTER, 0.0F, 50.0F);
					confirmOpen = true;
				}
				else if (menuToggleButton.touchUp()) {
					if (menuOpen) {
						menuOpen = false;
						slideMenu(menuOpen);
					}
					else {
						menuOpen = true;
						slideMenu(menuOpen);
					}
				}
				else if (menuBar.touchUp() && menuBar.selectedIndex > 0) {
					switch (menuBar.selectedIndex) {
					case 1:
						GameState gameState = GameState.getInstance();
						// Every achievement flagged in achievementReported is unlocked again on
						// the platform before the list is shown.
						for (int i = 0; i < gameState.achievementReported.length; i++) {
							if (gameState.achievementReported[i]) {
								CoreGame.platform.unlockAchievement(i);
							}
						}
						CoreGame.platform.showAchievements();
						break;
					case 2:
						CoreGame.platform.showLeaderboard();
						break;
					case 3:
						assets.promoAd.show(true);
						break;
					case 4:
						AdDisplay.moreGame();
						break;
					case 5:
						options.menu.toggle();
						break;
					case 6:
						// The help screen is shown directly through its own show call, not through
						// screenManager.
						new HelpScreen(true, 0).show();
						break;
					default:
						break;
					}
				}
				else {
					hasTouched = false;
				}
			}
		}
		return hasTouched;
	}

	@Override
	public final void volumeUp() {
		MusicPlayer player = assets.homeMusic;
		// Nothing happens while music is stopped. The step is applied only if the result stays
		// strictly below 1.0; for example, volume 0.75 with step 0.25 gives 1.0, which fails the
		// test and leaves the volume unchanged.
		if (player.music != null && player.music.isPlaying() && player.volume + player.volumeStep < 1.0F) {
			player.volume += player.volumeStep;
			player.setVolume(player.volume);
		}
	}

	@Override
	public final void volumeDown() {
		MusicPlayer player = assets.homeMusic;
		// The result must stay strictly above zero. Volume 0.25 with step 0.25 gives 0, which
		// fails the test, so these keys never fully mute the music.
		if (player.music != null && player.music.isPlaying() && player.volume - player.volumeStep > 0.0F) {
			player.volume -= player.volumeStep;
			player.setVolume(player.volume);
		}
	}

	@Override
	public final boolean isInteractive() {
		// Not interactive while the menu bar is open, even when input is enabled.
		return !menuOpen && isMusicEnabled();
	}

	@Override
	public final boolean isMusicEnabled() {
		// Returns false while a fullscreen ad is showing, and isInteractive uses it for the same
		// check.
		return !AdManager.getInstance().fullscreen.showing;
	}

	@Override
	public final boolean isHomeScreen() {
		return true;
	}

}
