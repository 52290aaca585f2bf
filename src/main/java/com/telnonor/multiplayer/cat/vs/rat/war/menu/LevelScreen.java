/*
 * Runs one level of the game. A LevelController, rebuilt by resetLevel, holds the map and play
 * state; update advances it each frame, and render draws its world through its camera before
 * drawing the buttons and popups through the screen camera. The int field state (start, tutorial,
 * active, paused, won, lost) is changed only through setState, which also handles music, saved
 * progress, streaks, achievements and ads. Most buttons highlight on touchDown and act on touchUp,
 * while the d-pad moves the character on touchDown. The controller calls back through
 * onHoleTileChanged and onCameraReturned; the second ends the start sequence that the play button
 * begins.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.menu;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.framework.ads.AdManager;
import com.gamebase.core.BaseGameState;
import com.engine.core.BaseScreen;
import com.gamebase.core.PrefStore;
import com.engine.input.GestureHandler;
import com.engine.layout.Layout;
import com.engine.layout.Layout.Align;
import com.engine.ui.SpriteButton;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.TextLabel;
import com.framework.ui.widget.ProgressBar;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;
import com.telnonor.multiplayer.cat.vs.rat.war.ads.AdDisplay;
import com.telnonor.multiplayer.cat.vs.rat.war.level.Track;
import com.telnonor.multiplayer.cat.vs.rat.war.level.GridNode;
import com.telnonor.multiplayer.cat.vs.rat.war.level.LevelController;
import com.telnonor.multiplayer.cat.vs.rat.war.level.Rat;
import com.telnonor.multiplayer.cat.vs.rat.war.screen.HelpScreen;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.AnimatedSprite;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.SpriteSerializer;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import java.util.ArrayList;

/**
 * A level screen displays the actual game. It contains all interactive objects
 * and visual effects.
 */
public final class LevelScreen extends BaseScreen implements LevelController.Listener
{
	/**
	 * Shared singletons. The constructor, layout and render all reposition or draw sprites owned
	 * by these objects, so other screens see the same sprite positions.
	 */
	public GameAssets				assets		= GameAssets.instance;
	public GameState				gameState	= GameState.getInstance();

	// states
	private int						state;
	/**
	 * State codes kept in state. They are compile-time constants, which lets the switch statements
	 * below use them as case labels.
	 */
	private final int				stateStart	= 0;
	private final int				stateActive	= 1;
	private final int				statePaused	= 2;
	private final int				stateWon		= 3;
	private final int				stateLost	= 4;
	private final int				stateTutorial	= 5;

	/**
	 * Number of cheeses collected at the moment of the win, copied in setState(stateWon). It is 0
	 * after each reset, and render draws that many filled stars.
	 */
	int starCount;
	/**
	 * Zero-based index of the level being played. The label shows it plus one, and the next
	 * buttons advance it in place before the level is rebuilt.
	 */
	private int levelIndex;

	/**
	 * Row 0 holds the three star slots that are always drawn on the win popup. Row 1 holds the
	 * earned stars, which drawLayout aligns exactly over row 0.
	 */
	private Sprite[][]				starDisplays	= new Sprite[2][];
	private TextLabel levelLabel;

	private ProgressBar powerBar;
	private AnimatedSprite pauseButton,
							retryButton, menuButton,
							playButton, nextButton, resumeButton;
	/**
	 * The four mask corners are copies of one mode-specific sprite, mirrored to cover the four
	 * quadrants. The three cheese icons form the HUD score.
	 */
	private Sprite[]maskCorners = new Sprite[4], cheeseIcons = new Sprite[3];
	/**
	 * Indexed by the direction passed to controller.move: 0 down, 1 right, 2 up, 3 left, matching
	 * the keyDown mapping.
	 */
	private SpriteButton[] dpadButtons = new SpriteButton[4];
	private SpriteButton bombButton,breakerButton,holeButton;
	private Sprite cannotReachSprite, popupSprite;

	/**
	 * True when gameState.currentMode is 1. It selects diagonal d-pad rotations instead of
	 * axis-aligned ones.
	 */
	private boolean isModeOne;

	// controller
	private LevelController			controller;

	// restarts the level once the cannot-reach animation has finished
	TweenCallback replanCallback;

	private GestureHandler gestureListener;

	/**
	 * replanning is true while the cannot-reach hint plays; update stops advancing the controller
	 * until the reset. clockPaused records that pausing interrupted the clock music, so resuming
	 * restarts only that case.
	 */
	private boolean				replanning, clockPaused;
	/**
	 * menuConfirm is only cleared in this class. onHoleTile is set by the controller callback and
	 * chooses between the hole and breaker buttons. cameraReturnPending spans from the release of
	 * play until onCameraReturned.
	 */
	boolean menuConfirm, onHoleTile, cameraReturnPending;

	/**
	 * constructor of level screen
	 * 
	 * @param levelIndex
	 */
	public LevelScreen(int levelIndex)
	{
		// The callback acts only while replanning is still set, so a finished hint that outlives a
		// manual reset does not reset the level a second time.
		replanCallback = new TweenCallback()
		{
			@Override
			public final void onEvent(int type, BaseTween<?> source)
			{
				// restart the level after the hint
				if (replanning)
					resetLevel();
			}
		};
		this.levelIndex = levelIndex;
		// The label shows the one-based level number, so index 0 reads "1".
		levelLabel = new TextLabel(assets.textFont, (levelIndex+1)+"");
		
		// setup star display
		for (int i = 0; i < 2; i++)
		{
			// Row 0 is built from starSprites[0] and row 1 from starSprites[1]; each row gets
			// three copies.
			starDisplays[i] = new Sprite[3];
			for (int j = 0; j < starDisplays[i].length; j++)
			{
				starDisplays[i][j] = new Sprite(assets.starSprites[i]);
			}
		}

		//setup arrow button
		for (int i = 0; i < dpadButtons.length;i++)
		{
			// The button ids are "dpad0" to "dpad3", following the direction index.
			dpadButtons[i] = new SpriteButton(assets.dpadSprites[i], "dpad"+i);
			dpadButtons[i].setPressedSprite(assets.dpadPressedSprites[i]);
		}
		
		//bomb button
		bombButton = new SpriteButton(assets.bombSprites[0], "bomb");
		bombButton.setPressedSprite(assets.bombSprites[1]);
		// The bomb and breaker offsets mirror each other at ±60, so the two buttons sit on either
		// side of the bottom centre.
		bombButton.setOffset(60,60);

		//power bar
		powerBar = new ProgressBar(assets.powerProgressSprites[0], assets.powerProgressSprites[1],true,false);
		powerBar.direction.x= 1;
		powerBar.direction.y = 0;
		
		// other buttons
		breakerButton = new SpriteButton(assets.breakerSprites[0], "platBreak");
		breakerButton.setPressedSprite(assets.breakerSprites[1]);
		breakerButton.setOffset(-60, 60);
		
		// Shares its slot and offset with the breaker button. render and touch handling use only
		// one of the two at a time, chosen by onHoleTile.
		holeButton = new SpriteButton(assets.holeEnterSprites[0], "platBreak");
		holeButton.setPressedSprite(assets.holeEnterSprites[1]);
		holeButton.setOffset(-60, 60);
	
		//setup for controller buttons - detect game mode
		if (gameState.currentMode == 1)
		{
			isModeOne = true;
		}
		else
			isModeOne = false;
		
		// Each d-pad sprite gets its origin at the middle of its left edge, so setRotation swings
		// the arrow around that point and fans the four arrows out from the anchor.
		int index =0;
		//down
		dpadButtons[index].setOffset(-50,80);
		// Mode 1 rotates down to -45 degrees, up to 135, right to 45 and left to 225. Other modes
		// use -90, 90, 0 and 180.
		if (isModeOne)
		{
			dpadButtons[index].getSprite().setOrigin(0,dpadButtons[index].getSprite().getHeight()/2);
			dpadButtons[index].getPressedSprite().setOrigin(0,dpadButtons[index].getSprite().getHeight()/2);
			dpadButtons[index].setRotation(-45);
		}
		else
		{
			dpadButtons[index].getSprite().setOrigin(0,dpadButtons[index].getSprite().getHeight()/2);
			dpadButtons[index].getPressedSprite().setOrigin(0,dpadButtons[index].getSprite().getHeight()/2);
			dpadButtons[index].setRotation(-90);
		}
		
		//up
		index = 2;
		// Up is the only arrow whose offset also changes with the mode: -60,100 in mode 1 and
		// -50,100 otherwise.
		if (isModeOne)
		{
			dpadButtons[index].setOffset(-60,100);
			dpadButtons[index].getSprite().setOrigin(0,dpadButtons[index].getSprite().getHeight()/2);
			dpadButtons[index].getPressedSprite().setOrigin(0, dpadButtons[index].getSprite().getHeight()/2);
			dpadButtons[index].setRotation(135);
		}
		else
		{
			dpadButtons[index].setOffset(-50,100);
			dpadButtons[index].getSprite().setOrigin(0,dpadButtons[index].getSprite().getHeight()/2);
			dpadButtons[index].getPressedSprite().setOrigin(0, dpadButtons[index].getSprite().getHeight()/2);
			dpadButtons[index].setRotation(90);
		}
	
		//right
		dpadButtons[1].setOffset(140,80);
		// In mode 1 the right arrow's origin sits 20 units left of its edge, which shifts its
		// pivot compared with the other arrows.
		if (isModeOne)
		{
			dpadButtons[1].getSprite().setOrigin(-20,dpadButtons[1].getSprite().getHeight()/2);
			dpadButtons[1].getPressedSprite().setOrigin(-20,dpadButtons[1].getSprite().getHeight()/2);
			dpadButtons[1].setRotation(45);
		}
		else
		{
			dpadButtons[1].getSprite().setOrigin(0,dpadButtons[0].getSprite().getHeight()/2);
			dpadButtons[1].getPressedSprite().setOrigin(0,dpadButtons[0].getSprite().getHeight()/2);
			dpadButtons[1].setRotation(0);
		}
		
		//left
		dpadButtons[3].setOffset(120,80);
		if (isModeOne)
		{
			dpadButtons[3].getSprite().setOrigin(0,dpadButtons[3].getSprite().getHeight()/2);
			dpadButtons[3].getPressedSprite().setOrigin(0,dpadButtons[3].getSprite().getHeight()/2);
			dpadButtons[3].setRotation(225);
		}
		else
		{
			dpadButtons[3].getSprite().setOrigin(0,dpadButtons[3].getSprite().getHeight()/2);
			dpadButtons[3].getPressedSprite().setOrigin(0,dpadButtons[3].getSprite().getHeight()/2);
			dpadButtons[3].setRotation(180);
		}

		// The pause button and the popup buttons are AnimatedSprites. The popup buttons have touch
		// enabled here, and their offsets place menu, retry and resume or next side by side under
		// the popup.
		pauseButton = new AnimatedSprite(assets.pauseSprite, "pause");
		pauseButton.setOffset(-40, -40);

		popupSprite = new Sprite(assets.popUpSprite);
		retryButton = new AnimatedSprite(assets.retrySprite, "retry");
		retryButton.enableTouch();
		retryButton.setOffset(0, -70);
		menuButton = new AnimatedSprite(assets.menuSprite, "menu");
		menuButton.enableTouch();
		menuButton.setOffset(-100, -70);
		// The play button shares the id "menu" with the menu button, but the two are never active
		// in the same state.
		playButton = new AnimatedSprite(assets.playButtonSprite, "menu");
		playButton.enableTouch();
		playButton.setOffset(0, 0);
		resumeButton = new AnimatedSprite(assets.resumeSprite, "resume");
		resumeButton.enableTouch();
		resumeButton.setOffset(100, -70);
		nextButton = new AnimatedSprite(assets.nextSprite, "next");
		nextButton.enableTouch();
		nextButton.setOffset(100, -70);

		// Registers this screen on the shared game state before resetLevel runs, so that call
		// already finds it set.
		gameState.levelScreen = this;
		// setup cheese display
		for (int i = 0; i < cheeseIcons.length; i++)
		{
			cheeseIcons[i] = new Sprite(assets.cheeseSprites[i]);
		}
		// Must be created before the resetLevel call that follows, because resetLevel repositions
		// this sprite as well as levelLabel and popupSprite.
		cannotReachSprite = new Sprite(assets.cannotReachSprite);

		// set current level map and reset level
		resetLevel();

		// set freezing corners
		assets.freezeSprites[0].setPosition(0, 0);
		// Places the four freeze sprites as mirrored corners; sprite 1 is flipped horizontally,
		// sprite 2 vertically and sprite 3 both ways. The second block further down positions the
		// same sprites again, and its positions are the ones that remain.
		assets.freezeSprites[1].setPosition(2f * centerX
				- assets.freezeSprites[1].getWidth(), 0);
		assets.freezeSprites[1].setFlip(true, false);
		assets.freezeSprites[2].setPosition(0, assets.freezeSprites[1]
				.getHeight());
		assets.freezeSprites[2].setFlip(false, true);
		assets.freezeSprites[3].setPosition(2f * centerX
				- assets.freezeSprites[1].getWidth(),
				assets.freezeSprites[1].getHeight());
		assets.freezeSprites[3].setFlip(true, true);

		// mask corners
		for (int i = 0; i < maskCorners.length; i++)
		{
			// The mask art depends on the mode, because currentMode is used directly as the index
			// into maskSprites.
			maskCorners[i] = new Sprite(assets.maskSprites[gameState.currentMode]);
		}
		// Quadrant layout: corner 0 is at the origin, corner 1 sits one width to the right, corner
		// 2 one height up, and corner 3 diagonally opposite corner 0.
		maskCorners[0].setPosition(0, 0);
		maskCorners[1].setPosition(maskCorners[0].getWidth(), 0);
		maskCorners[1].setFlip(true, false);
		maskCorners[2].setPosition(0, maskCorners[0].getHeight());
		maskCorners[2].setFlip(false, true);
		maskCorners[3].setPosition(maskCorners[2].getWidth(),
				maskCorners[1].getHeight());
		maskCorners[3].setFlip(true, true);

		// Freeze Sprites
		assets.freezeSprites[0].setPosition(0, 0);
		// Same quadrant layout as the mask corners, with each freeze sprite placed against its
		// neighbour's width and height.
		assets.freezeSprites[1].setPosition(assets.freezeSprites[0].getWidth(),
				0);
		assets.freezeSprites[1].setFlip(true, false);
		assets.freezeSprites[2].setPosition(0, assets.freezeSprites[0]
				.getHeight());
		assets.freezeSprites[2].setFlip(false, true);
		assets.freezeSprites[3].setPosition(assets.freezeSprites[2].getWidth(),
				assets.freezeSprites[1].getHeight());
		assets.freezeSprites[3].setFlip(true, true);

		// gestures
		gestureListener = new GestureHandler()
		{
			// Panning works only before play is pressed. In the start state, cameraReturnPending is set once
			// play is released. Drags of 40 pixels or more per event on either axis are ignored.
			@Override
			public final boolean pan(float x, float y, float deltaX, float deltaY)
			{
				// handle panning
				if (state == stateStart && !cameraReturnPending && Math.abs(deltaX) < 40f && Math.abs(deltaY) < 40f)
				{
					// Pixel deltas are divided by 40 to get world units. A horizontal drag of 20
					// pixels moves the camera 0.5 units the other way, and the 40-pixel limit on
					// each event caps a single step below one unit.
					float newX, newY;
					LevelController level = controller;
					// Horizontal movement is considered only on maps that scroll sideways;
					// vertical movement below is always considered.
					if (level.scrollsHorizontally) // horizontal scrolling?
					{
						// Clamped so the view stays inside the map. With mapWidth 20 and
						// halfViewWidth 5, newX stays between 5 and 15.
						newX = level.camera.position.x - deltaX / 40f;

						// keep the new position within bounds
						if (newX > level.mapWidth - level.halfViewWidth)
						{
							newX = level.mapWidth - level.halfViewWidth;
						}
						else if (newX < level.halfViewWidth)
						{
							newX = level.halfViewWidth;
						}

						// Scroll background elements
						if (level.groundSprite != null)
						{
							// The background layers are scrolled by newX minus the old camera x,
							// so these calls must run before camera.position.x is overwritten
							// below.
							level.scrollHorizontally(level.groundSprite, newX
									- level.camera.position.x, level.groundTextureWidth);
						}
						level.scrollHorizontally(level.backgroundSprite, newX
								- level.camera.position.x, level.backgroundTextureWidth);
						// The mode 1 water layers scroll with a fixed texture width of 12.8.
						if (level.mode == 1)
						{
							for (int i = 0; i < level.assets.mode1WaterSprites.length; i++)
							{
								level.scrollHorizontally(level.assets.mode1WaterSprites[i], newX
										- level.camera.position.x, 12.8f);
							}
						}

						level.camera.position.x = newX;

						// Scroll overlay elements
						if (level.mode == 1)
						{
							for (int i = 0; i < level.assets.mode1WaterSprites.length; i++)
							{
								level.assets.mode1WaterSprites[i].setPosition(
										level.camera.position.x - level.assets.mode1WaterSprites[i].getWidth()
												/ 2, -2);
							}
						}
						// Keeps the snow field aligned with the left edge of the view.
						if (level.snowEffect != null)
						{
							level.snowEffect.offsetX = level.camera.position.x
									- level.halfViewWidth;
						}

						// Set position of the ground
						if (level.groundSprite != null)
						{
							level.groundSprite.setPosition(level.camera.position.x
									- level.groundSprite.getWidth() / 2, 0);
						}
					}

					// Positive deltaY raises the camera. Past the upper bound the whole vertical
					// step is dropped instead of clamped, while the lower bound clamps to
					// halfViewHeight.
					newY = level.camera.position.y + deltaY / 40f;
					// only scroll if the new position is not above the upper bound
					if (!(newY > level.mapHeight - level.halfViewHeight))
					{
						if (newY < level.halfViewHeight)
						{
							newY = level.halfViewHeight;
						}

						// Scroll
						level.scrollVertically(level.backgroundSprite, newY
								- level.camera.position.y);
						// Written after scrollVertically, which is given the difference from the
						// old y.
						level.camera.position.y = newY;
					}

					// Center the background on the camera
					level.backgroundSprite.setPosition(level.camera.position.x
							- level.backgroundSprite.getWidth() / 2, level.camera.position.y
							- level.backgroundSprite.getHeight() / 2);

					// Refresh the LevelController camera
					level.camera.update();

					// Notify the rats that the camera moved
					for (Rat r : level.ratManager.ratPool)
					{
						// Each rat refreshes its off-screen arrow against the new camera position.
						r.updateArrow(0f, level.camera.position);
					}

					// Update the camera positions for gestures
					level.targetX.value = level.camera.position.x;
					level.targetY.value = level.camera.position.y;
				}

				// Always reports the pan as handled, even when it was ignored.
				return true;
			}
		};
	}

	/** repositions gui elements */
	@Override
	public final void drawLayout()
	{
		// Cheese icons run along the top-left at x offsets 40, 85 and 130, each 40 pixels below
		// the top.
		for (int i = 0; i < cheeseIcons.length; i++)
		{
			Layout.align(cheeseIcons[i],
					Align.LEFT,
					Align.TOP, i * 45 + 40, -40);
		}
		// The bomb, hole and breaker buttons are aligned to the bottom centre; their own offsets
		// from the constructor spread them apart.
		Layout.align(
				bombButton,
				Align.CENTER,
				Align.BOTTOM);
		Layout.align(holeButton,
				Align.CENTER,
				Align.BOTTOM);
		Layout.align(breakerButton,
				Align.CENTER,
				Align.BOTTOM);
		
		// The dig tile icons are aligned against the hole button (7 left, 25 down), which shares
		// its spot with the breaker button, so the icon lands on whichever of the two is shown.
		for (int i =0; i <assets.tileSprites.length;i++)
		{
			Layout.align(assets.tileSprites[i],
				Align.CENTER,
				Align.CENTER, holeButton, -7,-25);
		}
		
		Layout.align(
				pauseButton,
				Align.RIGHT,
				Align.TOP);
		Layout.align(
				resumeButton,
				Align.CENTER,
				Align.CENTER);
		Layout.align(nextButton, Align.CENTER, Align.CENTER);
		Layout.align(
				retryButton,
				Align.CENTER,
				Align.CENTER);
		Layout.align(menuButton,
				Align.CENTER,
				Align.CENTER);
		Layout.align(
				playButton,
				Align.CENTER,
				Align.CENTER);
		// The popup sits 20 higher only when layout runs while the level is won, matching the
		// shift setState applies on a win.
		Layout.align(popupSprite, Align.CENTER, Align.CENTER, 0, (state==stateWon)?20:0);
		Layout.align(assets.levelSprite, Align.CENTER,
				Align.CENTER, 0, 30f);
		// The level number sits 30 to the right of the level sprite.
		Layout.align(levelLabel, Align.CENTER,
				Align.CENTER,
				assets.levelSprite, 30f, 0f);

		Layout.align(assets.ratWinSprite,
				Align.CENTER, Align.CENTER, 0, 130f);
		Layout.align(assets.catWinSprite,
				Align.CENTER, Align.CENTER, 0, 110f);
		Layout.align(assets.pausedSprite,
				Align.CENTER, Align.CENTER, 0, 100f);
		// Right and left arrows are anchored at the bottom-left corner, down and up at the
		// bottom-right; their offsets and rotations set the final spots.
		Layout.align(dpadButtons[1],
				Align.LEFT, Align.BOTTOM);
		Layout.align(dpadButtons[3],
				Align.LEFT, Align.BOTTOM);
		Layout.align(dpadButtons[0],
				Align.RIGHT, Align.BOTTOM);
		Layout.align(dpadButtons[2],
				Align.RIGHT, Align.BOTTOM);
		
		Layout.align(powerBar,
				Align.CENTER, Align.TOP,-60);
		
		// Star slots sit relative to the popup: the middle star is raised to 30, and the outer
		// stars sit 80 to each side at 10.
		Layout.align(starDisplays[0][0],
				Align.CENTER, Align.CENTER, popupSprite, -80, 10);
		Layout.align(starDisplays[0][1],
				Align.CENTER, Align.CENTER, popupSprite, 0, 30);
		Layout.align(starDisplays[0][2],
				Align.CENTER, Align.CENTER, popupSprite, 80, 10);

		// Each earned star is centred on its slot with no offset, so drawing it covers the slot.
		Layout.align(starDisplays[1][0],
				Align.CENTER, Align.CENTER, starDisplays[0][0], 0, 0);
		Layout.align(starDisplays[1][1],
				Align.CENTER, Align.CENTER, starDisplays[0][1], 0, 0);
		Layout.align(starDisplays[1][2],
				Align.CENTER, Align.CENTER, starDisplays[0][2], 0, 0);
	}

	/** registers the gesture listener */
	@Override
	public final void show()
	{
		// The base screen is shown first; the pan handler is then attached to the inherited input
		// multiplexer so drags reach it alongside the touch methods.
		super.show();
		gestureListener.attach(inputMultiplexer);
	}

	/** a left level is not shown again: its fuse renderer is released */
	@Override
	public final void hide()
	{
		// Only the current controller's renderer is released here; resetLevel releases the
		// renderers of earlier controllers.
		if (controller.bombRenderer != null) controller.bombRenderer.dispose();
	}

	/** resets the currently set level */
	public final void resetLevel()
	{
		// Clears every per-attempt flag before building the new controller, so retry, next level
		// and the hint reset all start from the same state.
		starCount = 0;
		menuConfirm = false;
		onHoleTile = false;
		cameraReturnPending = false;
		clockPaused = false;
		// reset level map
		if (controller != null && controller.bombRenderer != null) controller.bombRenderer.dispose();
		// A fresh controller is built from levelIndex, so changing levelIndex before this call is
		// how the next buttons switch levels.
		controller = new LevelController(levelIndex);
		
		levelLabel.setText((levelIndex+1)+"");
		
		// Undoes the popup, level sprite and label positions that setState applies on a win.
		Layout.align(popupSprite, Align.CENTER, Align.CENTER, 0, 0);
		Layout.align(
				assets.levelSprite,
				Align.CENTER,
				Align.CENTER, 0, 30f);
		Layout.align(levelLabel, Align.CENTER,
				Align.CENTER,
				assets.levelSprite, 30f, 0f);
		
		// The listener is assigned only after this first update, so any listener call made during
		// it does not reach this screen.
		controller.update(0.16f);

		// reposition cannot reach sprite
		cannotReachSprite.setPosition(centerX
				- cannotReachSprite.getWidth() / 2,
				-cannotReachSprite.getHeight());

		// From here on the controller reports hole-tile changes and the camera return to this
		// screen.
		controller.listener = this;

		// unless we just reloaded
		if (controller.tutorialMode
				&& !gameState.isLoaded)
			setState(stateTutorial);
		else
		{
			// The loaded flag is cleared only on this branch, so a tutorial level keeps it set and
			// shows the tutorial again on every reset until a reset passes through here.
			gameState.isLoaded = false;
			setState(stateStart);
		}

		// Cleared last, after setState, so a hint callback that was still pending finds replanning
		// false and does nothing.
		replanning = false;
	}

	/** updates the level screen */
	@Override
	public final void update(float delta)
	{
		// Tweens and the controller advance by a fixed 0.016 per frame instead of delta, so game
		// speed follows the frame rate.
		assets.tweenManager.update(0.016f);

		switch (state)
		{
			// Only the start and active states do per-frame work; paused, won, lost and tutorial
			// leave the controller frozen.
			case stateStart:
				// After play is pressed, only sprites are synced until onCameraReturned switches to
				// active.
				if (cameraReturnPending)
				{
					// Only the camera moves here; the full controller update begins once the state
					// is active.
					controller.updateCamera();
				}
				break;

			case stateActive:
				// While the hint plays, the controller is frozen, so nothing else can change
				// before the level restarts.
				if (!replanning)
				{
					// The result flags are checked right after this step, so a loss or win is
					// acted on in the same frame it is set.
					controller.update(0.016f);
					// check if game over
					if (controller.levelLost)
					{
						// Loss is checked first, so a frame where the level is both lost and
						// won counts as lost.
						setState(stateLost);
					}
					else if (controller.levelWon)
					{
						setState(stateWon);
					}
					// show the cannot reach hint, then restart the level
					if (!replanning && controller.levelFailed)
					{
						// Set before the timeline starts so that later frames skip both the
						// controller update and this block until the reset clears it.
						replanning = true;
						// The hint first snaps half below the bottom edge, then moves to the
						// screen centre over 4 seconds. Both waypoints equal the target, so the
						// path is a straight line.
						BaseTween<?> sequence = Timeline
								.createSequence()
								.push(Tween.set(cannotReachSprite, SpriteSerializer.POS_XY)
										.target(centerX, -cannotReachSprite
												.getHeight() / 2))
								.push(Tween.to(cannotReachSprite, SpriteSerializer.POS_XY, 4f)
										.target(centerX, centerY)
										.waypoint(centerX, centerY)
										.waypoint(centerX, centerY));
						// The sequence ends by calling replanCallback, which resets the level
						// while replanning is still true.
						sequence.setCallback(replanCallback);
						sequence.start(assets.tweenManager);
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	public final void onSoundEffect()
	{
	}

	@Override
	public final void onMusicStop()
	{
		// Only the game music is stopped; the clock music is left as it is.
		assets.gameMusic.stop();
	}

	/**
	 * Stores the new state, refreshes the screen, then runs that state's actions. Start, active
	 * and paused return early, and tutorial returns through default, so the ad block at the end
	 * runs only after a win or a loss.
	 */
	private void setState(int state)
	{
		this.state = state;
		refresh();
		switch (this.state)
		{
			case stateStart:
				// Counted once each time the level enters the start state, which includes every
				// reset that does not open the tutorial.
				gameState.incrementGenericAchievement(8);
				// show help screens
				if (gameState.currentMode == 1 && levelIndex == 1)
                    new HelpScreen(false, 11).show();
				// Mode 1 adds page 11 to the first level's help. Level index 1 in mode 1 also gets
				// page 11 alone, and index 10 gets page 1.
				if (levelIndex == 0)
                    (gameState.currentMode == 1 ? new HelpScreen(false, 0, 11) : new HelpScreen(false, 0)).show();
				if (levelIndex == 10)
                    new HelpScreen(false,1).show();
                // Stopping before playing restarts the game music from the beginning on each
                // start.
                assets.gameMusic.stop();
				assets.gameMusic.play();
				return;
			case stateActive:

	            // Resuming from pause continues the game music. The clock music continues only if
	            // the pause interrupted it.
	            assets.gameMusic.play();

				if (clockPaused)
				{
					assets.clockMusic.play();
					clockPaused = false;
				}
				return;
			case statePaused:

                // The clock music is paused only if it was playing, and clockPaused remembers this
                // for resume.
                assets.gameMusic.pause();

				if (assets.clockMusic.isPlaying())
				{
					assets.clockMusic.pause();
					clockPaused = true;
				}
				return;
			case stateWon:
			{
				// On a win the clock music is stopped outright instead of paused, so it cannot
				// resume.
				if (assets.clockMusic.isPlaying())
				{
					assets.clockMusic.stop();
				}
				// On a win, the level sprite, label and popup move up to make room for the stars;
				// resetLevel moves them back.
				Layout.align(assets.levelSprite, Align.CENTER,
						Align.CENTER, 0, 80f);
				Layout.align(levelLabel, Align.CENTER,
						Align.CENTER,
						assets.levelSprite, 20f, 0f);
				
				Layout.align(popupSprite, Align.CENTER, Align.CENTER, 0, 20f);
				
				int mode = gameState.currentMode;
				// Example: winning levelIndex 4 in mode 0 with a stored maximum of 4 raises it to
				// 5 and saves it. Modes 2 and above, and levels 100 and above, are not recorded.
				int level = levelIndex+1;			//index starts from 0

				//set max play level for each mode
				if (mode < 2 && level < 100 && level > gameState.maxPlayLevel[mode])
				{
					gameState.maxPlayLevel[mode] = level;
					PrefStore.putInt("MAX_PLAY_LEVEL"+mode, gameState.maxPlayLevel[mode]);
				}

				// The stars earned equal the cheeses collected, and that count is also recorded
				// for this mode and level.
				starCount = controller.cheeseCollected;
				gameState.recordCheeseCount(gameState.currentMode, levelIndex, starCount);

				//wins in a row
				if (gameState.winStreak[mode]==0)
				{
					// A streak is stored as its starting level plus its length. With no running
					// streak, this win becomes the start.
					gameState.winStreakLevel[mode] = levelIndex;
					PrefStore.putInt("CONWIN_LVEL"+mode, gameState.winStreakLevel[mode]);
				}
				else if ((gameState.winStreakLevel[mode]+gameState.winStreak[mode])!=levelIndex)
				{
					// The streak continues only when this level is exactly start plus length.
					// Example: start 3, length 2, winning level 5 continues it, and winning level
					// 7 restarts it at 7.
					gameState.winStreak[mode] = 0;
					gameState.winStreakLevel[mode] = levelIndex;
					PrefStore.putInt("CONWIN_LVEL"+mode, gameState.winStreakLevel[mode]);
				}
				// Incremented after the checks above, so a new or restarted streak counts as 1.
				gameState.winStreak[mode]++;
				PrefStore.putInt("CONWIN"+mode, gameState.winStreak[mode]);

				//wins with all cheese in a row
				if (starCount==3)
				{
					// The all-cheese streak uses the same start-plus-length check, but only wins
					// with all three cheeses extend it; any other win clears it.
					if (gameState.cheeseStreakLevel[mode]+gameState.cheeseStreak[mode]!=levelIndex)
					{
						gameState.cheeseStreak[mode]=0;
						gameState.cheeseStreakLevel[mode]= levelIndex;
						PrefStore.putInt("CONWINWITH_ALLCHEESE_LEVEL"+mode,gameState.cheeseStreakLevel[mode]);
					}
					gameState.cheeseStreak[mode]++;
				}
				else 
				{
					gameState.cheeseStreak[mode]=0;
					gameState.cheeseStreakLevel[mode]=0;
					PrefStore.putInt("CONWINWITH_ALLCHEESE_LEVEL"+mode,gameState.cheeseStreakLevel[mode]);
				}
				// Saved on both branches. The start level is saved only when it was reset on one
				// of them.
				PrefStore.putInt("CONWINWITH_ALLCHEESE"+mode,gameState.cheeseStreak[mode]);

				//streak achievements
				switch (mode)
				{
					case 0:
						// An achievement fires only when a streak equals exactly 5 or 10, and a
						// streak grows by one per win, so each fires at most once per streak. Mode
						// 0 uses achievements 0, 1, 4 and 5; mode 1 uses 2, 3, 6 and 7.
						switch (gameState.winStreak[mode])
						{
							case 5:
								gameState.unlockAchievement(0);
								break;
							case 10:
								gameState.unlockAchievement(1);
								break;
							default:
								break;
						}
						switch (gameState.cheeseStreak[mode])
						{
							case 5:
								gameState.unlockAchievement(4);
								break;
							case 10:
								gameState.unlockAchievement(5);
								break;
							default:
								break;
						}
						break;
					case 1:
						switch (gameState.winStreak[mode])
						{
							case 5:
								gameState.unlockAchievement(2);
								break;
							case 10:
								gameState.unlockAchievement(3);
								break;
							default:
								break;
						}
						switch (gameState.cheeseStreak[mode])
						{
							case 5:
								gameState.unlockAchievement(6);
								break;
							case 10:
								gameState.unlockAchievement(7);
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;
			}
			case stateLost:
			{
				// clockPaused is cleared here too, so a later resume cannot restart clock music
				// from a lost level.
				if (assets.clockMusic.isPlaying())
				{
					assets.clockMusic.stop();
					clockPaused = false;
				}
				// a loss breaks all streaks
				int mode = gameState.currentMode;
				// A loss clears both streaks of the current mode and saves all four values.
				gameState.winStreakLevel[mode] = 0;
				PrefStore.putInt("CONWIN_LVEL"+mode, gameState.winStreakLevel[mode]);
				gameState.winStreak[mode] = 0;
				PrefStore.putInt("CONWIN"+mode, gameState.winStreak[mode]);
				gameState.cheeseStreakLevel[mode] = 0;
				PrefStore.putInt("CONWINWITH_ALLCHEESE_LEVEL"+mode, gameState.cheeseStreakLevel[mode]);
				gameState.cheeseStreak[mode] = 0;
				PrefStore.putInt("CONWINWITH_ALLCHEESE"+mode, gameState.cheeseStreak[mode]);
				break;
			}
			default:
				return;
		}

		//ads
		AdDisplay ads = gameState.adDisplay;
		// The ad slot is picked from completions modulo 10. At 4 (for example 14) the offer dialog
		// shows if an offer is allowed. At 7 the ad shows unless ads are removed. Any other value,
		// including a 4 with no offer allowed, shows an interstitial.
		if (GameState.shouldAskRating() && BaseGameState.completions%10 == 4)
		{
			// Every branch increments the completion count before showing its ad, so each win or
			// loss advances the count by exactly one.
			GameState.incrementCompletions();
			GameAssets.instance.promoAd.show(true);
		}
		else if(!BaseGameState.adsDisabled && BaseGameState.completions%10 == 7)
		{
			GameState.incrementCompletions();
			AdDisplay.moreGame();
		}
		else
		{
			GameState.incrementCompletions();
			ads.showInterstitial();
		}
	}

	/** renders the level screen */
	@Override
	public final void render(float delta)
	{
		// clear screen
		clearScreen();
		// draw map
		LevelController level = controller;
		// The world is drawn with the controller's own batch and camera, in world units. The HUD
		// below uses the screen batch and camera.
		level.batch.setProjectionMatrix(level.camera.combined);
		// Draw order sets layering: background, borders and ground, grid, home, den, hole, items,
		// bomb, player, partner, rats, effects, mode 1 overlays, then particles.
		level.batch.begin();
		level.backgroundSprite.draw(level.batch);
		for (int i = 0; i < level.borderSprites.length; i++)
		{
			level.borderSprites[i].draw(level.batch);
		}
		if (level.groundSprite != null)
		{
			level.groundSprite.draw(level.batch);
		}
		// grid nodes
		for (ArrayList<GridNode> row : level.board.grid)
		{
			for (GridNode node : row)
			{
				// Destroyed grid nodes are skipped, leaving their cells empty.
				if (!node.destroyed)
				{
					node.sprite.draw(level.batch);
				}
			}
		}
		if (level.homeActive)
		{
			level.homeSprite.draw(level.batch);
		}
		if (!level.homeUnlocked)
		{
			// The home progress indicator is drawn until home is unlocked, and the home sprite
			// once home is active; these are separate flags.
			level.homeIndicator.draw(level.homeProgress);
		}
		// Both ends of the hole are drawn together, only while the hole is active.
		if (level.holeIn.active)
		{
			level.holeIn.draw(level.batch);
			level.holeOut.draw(level.batch);
		}
		if (level.denActive)
		{
			level.denSprite.draw(level.batch);
		}
		// cheeses, items and their animations
		for (int i = 0; i < level.cheeses.length; i++)
		{
			level.cheeses[i].draw(level.batch);
			// A visible cheese also gets an animation frame, placed 0.2 left of it and raised by
			// half its height.
			if (!level.cheeses[i].hidden)
			{
				level.animationFrame = level.cheeseAnimations.get(i).getFrame(0);
				level.animationFrame.setPosition(level.cheeses[i].sprite.getX() - 0.2f,
						level.cheeses[i].sprite.getY() + level.cheeses[i].halfHeight);
				level.animationFrame.draw(level.batch);
			}
		}
		// The partner item follows the same pattern, with its frame offset by half its width less
		// 0.2 and half its height less 0.4.
		level.twinItem.draw(level.batch);
		if (!level.twinItem.hidden)
		{
			level.animationFrame = level.twinAnimation.getFrame(0);
			level.animationFrame.setPosition(level.twinItem.sprite.getX() + level.twinItem.halfWidth - 0.2f,
					level.twinItem.sprite.getY() + level.twinItem.halfHeight - 0.4f);
			level.animationFrame.draw(level.batch);
		}
		level.invisibleItem.draw(level.batch);
		level.freezeItem.draw(level.batch);
		// placed bomb with its countdown
		if (level.bombActive && !level.bombStopped)
		{
			// The bomb is shown only after it has been placed, that is, while it is active and not
			// stopped.
			level.bombSprite.draw(level.batch);
			Sprite sprite = level.assets.bounceAnimation.getFrame(0);
			sprite.setPosition(level.bombSprite.getX() + level.bombSprite.getWidth() - 0.25f,
					level.bombSprite.getY() + level.bombSprite.getHeight() / 2 + 0.2f);
			sprite.draw(level.batch);
			// The sprite batch is ended before the shape renderer begins, because the two cannot
			// draw at the same time. It is begun again at the end of this block.
			level.batch.end();
			// Blending is enabled only around the fuse arc and disabled again before the batch
			// resumes.
			Gdx.gl.glEnable(GL20.GL_BLEND);
			level.bombRenderer.setProjectionMatrix(level.camera.combined);
			level.bombRenderer.begin(ShapeRenderer.ShapeType.Filled);
			// The arc sits at the bomb's centre with a radius of 1 world unit and 30 segments. It
			// starts at 90 degrees and sweeps bombFuse degrees.
			level.bombRenderer.arc(level.bombSprite.getX() + level.bombSprite.getWidth() / 2,
					level.bombSprite.getY() + level.bombSprite.getHeight() / 2, 1f, 90f, level.bombFuse, 30);
			level.bombRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			level.batch.begin();
		}
		// The flash is centred on the bomb's cell and shown until its animation ends; then the
		// flag is cleared here in render.
		if (level.bombExploded)
		{
			Sprite sprite = level.assets.flashAnimation.getFrame(1);
			sprite.setPosition(level.board.cellCenterX(level.bombPosition.x) - sprite.getWidth() / 2,
					level.board.cellCenterY(level.bombPosition.y) - sprite.getHeight() / 2);
			sprite.draw(level.batch);
			if (level.assets.flashAnimation.isFinished())
			{
				level.bombExploded = false;
			}
		}
		// player, including moving through the hole
		if (level.playerAlive)
		{
			// Moving through the hole has three steps. The enter animation plays at the player.
			// Once it is done, reaching home sets the win, and otherwise the player jumps to the
			// hole exit and the exit animation restarts.
			if (level.playerExiting)
			{
				if (!level.assets.holeEnterAnimation.isFinished())
				{
					level.holeSprite = level.assets.holeEnterAnimation.getFrame(1);
					level.holeSprite.setPosition(level.player.position.x - level.holeSprite.getWidth() + 0.55f,
							level.player.position.y + 0.12f);
				}
				else if (level.inputLocked)
				{
					// When home is reached, the win is set only after the enter
					// animation finishes.
					level.levelWon = true;
					level.inputLocked = false;
				}
				else if (!level.levelWon)
				{
					// playerInHole hides the normal player sprite while the exit animation plays
					// at the new cell.
					level.playerExiting = false;
					level.player.setCell(level.holeOut.cell.x, level.holeOut.cell.y);
					level.animateToCell(level.player);
					level.assets.holeExitAnimation.restart();
					level.playerInHole = true;
				}
				// Drawn on every step, so the frame where the animation finishes still shows the
				// last frame assigned.
				level.holeSprite.draw(level.batch);
			}
			else if (level.playerEnteringHole)
			{
				// When the exit animation finishes, input comes back and the player is drawn
				// normally from the next frame.
				if (!level.assets.holeExitAnimation.isFinished())
				{
					level.holeSprite = level.assets.holeExitAnimation.getFrame(1);
					level.holeSprite.setPosition(level.player.position.x - level.holeSprite.getWidth() + 0.55f,
							level.player.position.y + 0.12f);
				}
				else
				{
					// This is where input is enabled again after a trip through the hole.
					level.inputDisabled = false;
					level.playerEnteringHole = false;
					level.playerInHole = false;
				}
				level.holeSprite.draw(level.batch);
			}
			else if (!level.levelWon && !level.onBalloon && !level.playerInHole)
			{
				level.player.draw(level.batch);
			}
		}
		// partner, including moving through the hole
		if (level.twinActive)
		{
			// The partner goes through the same steps as the player, using its own flags and
			// slightly different frame offsets.
			if (level.twinExiting)
			{
				if (!level.assets.holeEnterAnimation.isFinished())
				{
					level.holeSprite = level.assets.holeEnterAnimation.getFrame(1);
					level.holeSprite.setPosition(level.twin.position.x - level.holeSprite.getWidth() + 0.55f,
							level.twin.position.y + 0.12f);
				}
				else if (level.inputLocked)
				{
					level.levelWon = true;
					level.inputLocked = false;
				}
				else if (!level.levelWon)
				{
					level.twinExiting = false;
					level.twin.setCell(level.holeOut.cell.x, level.holeOut.cell.y);
					level.animateToCell(level.twin);
					level.assets.holeExitAnimation.restart();
					level.twinInHole = true;
				}
				level.holeSprite.draw(level.batch);
			}
			else if (level.twinEnteringHole)
			{
				if (!level.assets.holeExitAnimation.isFinished())
				{
					level.holeSprite = level.assets.holeExitAnimation.getFrame(1);
					level.holeSprite.setPosition(level.twin.position.x - level.holeSprite.getWidth() + 0.4f,
							level.twin.position.y);
				}
				else
				{
					level.twinInHole = false;
					level.twinEnteringHole = false;
				}
				level.holeSprite.draw(level.batch);
			}
			else
			{
				// The pointer and its glow mark the partner while the partner is not the focused
				// character and is off screen.
				if (level.twin != level.focusedCharacter && !level.twinOnScreen)
				{
					level.pointerSprite.draw(level.batch);
					level.pointerGlowSprite.draw(level.batch);
				}
				if (!level.levelWon && !level.twinInHole)
				{
					level.twin.draw(level.batch);
				}
			}
		}
		// The smoke plays at the spot where the cheese was eaten until the animation ends, then
		// the flag is cleared.
		if (level.justAteCheese)
		{
			TextureAtlas.AtlasSprite sprite = level.assets.smokeStartAnimation.getFrame(1);
			sprite.setPosition(level.cheeseEffectPosition.x - sprite.getWidth() / 2,
					level.cheeseEffectPosition.y - sprite.getHeight() / 2 + 0.5f);
			sprite.draw(level.batch);
			if (level.assets.smokeStartAnimation.isFinished())
			{
				level.justAteCheese = false;
			}
		}
		// rats
		for (Rat rat : level.ratManager.ratPool)
		{
			// A highlighted rat is skipped here; the catch effect sets the highlight, and the
			// effect clears it once it ends.
			if (!rat.highlighted)
			{
				rat.draw(level.batch);
			}
		}
		if (level.catchEffectActive)
		{
			// The catch effect is timed with the real frame delta, unlike the fixed steps used in
			// update.
			level.catchEffectTime += delta;
			// When time exceeds the duration, the timer and flag reset and the caught rat is
			// released. The smoke is still drawn on that frame.
			if (level.catchEffectTime > level.catchEffectDuration)
			{
				level.catchEffectTime = 0f;
				level.catchEffectActive = false;
				level.lastCaughtRat.highlighted = false;
				level.lastCaughtRat = null;
				if (level.allPlayersCaught)
				{
					// Setting levelLost here makes update switch to the lost state on the next
					// frame.
					level.levelLost = true;
				}
			}
			// Smoke is centred on the catch spot, raised 0.5.
			TextureAtlas.AtlasSprite sprite = level.assets.smokeEndAnimation.getFrame(0);
			sprite.setPosition(level.catchEffectPosition.x - sprite.getWidth() / 2,
					level.catchEffectPosition.y - sprite.getHeight() / 2 + 0.5f);
			sprite.draw(level.batch);
		}
		if (level.mode == 1)
		{
			// The two water layers scroll in opposite directions. Layer 1 is drawn behind the
			// decor and snow, and layer 0 in front of them.
			level.scrollSprite(level.assets.mode1WaterSprites[1], -1, false);
			level.scrollSprite(level.assets.mode1WaterSprites[0], 1, true);
			level.assets.mode1WaterSprites[1].draw(level.batch);
			for (int i = 0; i < level.decorSprites.length; i++)
			{
				level.decorSprites[i].draw(level.batch);
			}
			// Snow is drawn before it is updated, so each frame shows the previous step's
			// positions.
			level.snowEffect.draw(level.batch);
			level.snowEffect.update(delta);
			level.assets.mode1WaterSprites[0].draw(level.batch);
		}
		if (level.balloon != null)
		{
			Track balloon = level.balloon;
			// An intact balloon is drawn with its rat while it carries one. After it pops, only
			// the pop frame is shown, and only while the pop animation runs.
			if (!balloon.popped)
			{
				balloon.sprite.draw(level.batch);
				if (balloon.carrying)
				{
					balloon.assets.balloonRatSprite.draw(level.batch);
				}
			}
			else if (balloon.popAnimating)
			{
				balloon.popFrame.draw(level.batch);
			}
		}
		// Wood particles are drawn last in the world pass, above everything else.
		level.assets.woodParticles.draw(level.batch, delta);
		level.batch.end();

		// Second pass: HUD and popups in screen coordinates, drawn over the world.
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		// mask corners
		for (int i = 0; i < maskCorners.length; i++)
		{
			// Mask corners are drawn in every state.
			maskCorners[i].draw(batch);
		}
		
		//power bar
		if (controller.freezeActive||controller.invisibleActive)
			powerBar.draw(controller.powerUpProgress);
		
		// freeze corners
		if (controller.freezeActive)
		{
			// Freeze corners frame the screen only while the freeze power-up is active; the power
			// bar shows while freeze or invisibility is active.
			for (int i=0; i<assets.freezeSprites.length;i++)
				assets.freezeSprites[i].draw(batch);
		}

		// Which buttons and popups appear depends on the state. Tutorial draws nothing here.
		switch (state)
		{
			case stateStart:
				playButton.draw();
				break;
			case stateActive:
				// draw score
				for (int i = 0; i < controller.cheeseCollected; i++)
				{
					// At most three icons exist, so cheeseCollected must not exceed 3.
					cheeseIcons[i].draw(batch, 0.5f);
				}
				// The d-pad and action buttons are drawn only while the player is alive; the pause
				// button is always drawn.
				pauseButton.draw();
				// The bomb button shows only while a bomb is available but not yet placed.
				if (controller.playerAlive)
				{
					for (int i = 0; i < dpadButtons.length; i++)
					{
						dpadButtons[i].draw();
					}
					
					// The bomb button is drawn only while a bomb is active and stopped, that is,
					// ready to place.
					if (controller.bombActive)
					{
						if (controller.bombStopped)
						{
							bombButton.draw();
						}
					}
					
					// The hole button takes priority over the breaker; the breaker and its
					// dig-count tile show only when digging is possible.
					if (onHoleTile)
						holeButton.draw();
					else if (controller.canDig)
					{
						breakerButton.draw();
						
						// Dig count 0 shows tile 2, count 1 shows tile 1, and count 2 shows tile
						// 0.
						switch (controller.digCount)
						{
							case 0:
								assets.tileSprites[2].draw(batch);
								break;
								
							case 1:
								assets.tileSprites[1].draw(batch);
								break;
								
							case 2:
								assets.tileSprites[0].draw(batch);
								break;

							default:
								break;
						}
					}
				}
				// cannot reach sprite
				if (replanning)
				{
					cannotReachSprite.draw(batch);
				}
				break;
			// The pause popup draws behind itself the same HUD score and backdrop as the result
			// popups.
			case statePaused:
				for (int i = 0; i < controller.cheeseCollected; i++)
					cheeseIcons[i].draw(batch, 0.5f);
				// spareSprite is drawn under the popup in the paused, won and lost screens.
				assets.spareSprite.draw(batch);
				popupSprite.draw(batch);

				assets.levelSprite.draw(batch);
				levelLabel.draw();
				assets.pausedSprite.draw(batch);

				retryButton.draw();
				resumeButton.draw();
				menuButton.draw();
				break;
			// Win screen: ratWinSprite, menu, retry and next, plus all three star slots with the
			// earned stars over them.
			case stateWon:
				for (int i = 0; i < controller.cheeseCollected; i++)
					cheeseIcons[i].draw(batch, 0.5f);

				assets.spareSprite.draw(batch);
				popupSprite.draw(batch);

				assets.levelSprite.draw(batch);
				levelLabel.draw();
				assets.ratWinSprite.draw(batch);

				menuButton.draw();
				retryButton.draw();
				nextButton.draw();
				// star display
				for (int i = 0; i < starDisplays[0].length; i++)
				{
					starDisplays[0][i].draw(batch);
				}
				// starCount is 0 to 3, so at most the three earned-star sprites are drawn.
				for (int i = 0; i < starCount; i++)
				{
					starDisplays[1][i].draw(batch);
				}
				break;
			// Lost screen: it shows catWinSprite and offers the same three buttons as the win
			// screen.
			case stateLost:
				for (int i = 0; i < controller.cheeseCollected; i++)
					cheeseIcons[i].draw(batch, 0.5f);

				assets.spareSprite.draw(batch);
				popupSprite.draw(batch);
				
				assets.levelSprite.draw(batch);
				levelLabel.draw();
				retryButton.draw();
				menuButton.draw();
				nextButton.draw();
				assets.catWinSprite.draw(batch);
				break;
			default:
				break;
		}
		batch.end();
	}

	/**
	 * Back leaves the level from start or tutorial and pauses an active level. In other states it
	 * does nothing, and the event is always consumed.
	 */
	@Override
	public final boolean onBackPressed()
	{
		switch (state)
		{
			case stateStart:
			case stateTutorial:
				exitLevel(true);
				break;
			case stateActive:
				setState(statePaused);
				break;
		}
		return true;
	}

	/**
	 * leaves the level, optionally showing an ad first
	 * 
	 * @param showAd
	 */
	private void exitLevel(boolean showAd)
	{
		// Without ads removed, exits alternate by exitCount: even counts show the full-screen ad and
		// odd counts show an interstitial.
		if(showAd){
		// Only exits that ask for an ad count toward exitCount, and only while ads are enabled.
		// With counts 0, 1 and 2, the exits show the full-screen ad, an interstitial, then the
		// full-screen ad again.
		AdDisplay ads = gameState.adDisplay;
		if (!BaseGameState.adsDisabled)
		{
			if (ads.exitCount %2 == 0)
			{
				// Android shows the platform's more-games ad, and other platforms the in-house
				// full-screen ad.
				if (!Gdx.app.getType().equals(Application.ApplicationType.Android))
					AdManager.getInstance().fullscreen.show(true);
				else
					ads.platform.openMoreGames();
			}
			else
			{
				ads.showInterstitial();
			}
			ads.exitCount++;
		}}
		// Mode 1 returns to the battle screen; every other mode returns to level selection.
		if (gameState.currentMode == 1)
            screenManager.setScreen(new BattleScreen());
		else
            screenManager.setScreen(new LevelSelectScreen());
	}

	/** touch down handling */
	@Override
	public final boolean touchDown(int pointer)
	{
		// Pressing only highlights the buttons; the actions run in touchUp. Movement and ending a
		// balloon ride are the exceptions and act here.
		switch (state)
		{
			case stateStart:
				// Once play has been released, the play button ignores presses until the camera
				// returns.
				if (!cameraReturnPending)
				{
					if (playButton.touchDown())
					{
						assets.clickSound.play();
						return true;
					}
				}
				break;
			case stateActive:
				// Buttons are tried in a fixed order: pause, hole or breaker, bomb, d-pad. The
				// first one hit handles the touch.
				if (pauseButton.touchDown())
				{
					assets.clickSound.play();
					return true;
				}
				if (onHoleTile)
				{
					if (holeButton.touchDown())
					{
						assets.clickSound.play();
						return true;
					}
				}
				else if (controller.canDig)
				{
					if (breakerButton.touchDown())
					{
						assets.clickSound.play();
						return true;
					}
				}
				// The bomb button reacts to presses even when it is not drawn; touchUp checks the
				// bomb flags before acting.
				if (bombButton.touchDown())
				{
					assets.clickSound.play();
					return true;
				}
				for (int i = 0; i < dpadButtons.length; i++)
				{
					//touch handler for arrows buttons
					float[]vertices =dpadButtons[i].getSprite().getVertices();
					
					// Sprite.getVertices holds five floats per corner, with x and y first. Indices
					// 0/1, 5/6, 10/11 and 15/16 are the four rotated corners, so the hit area
					// follows the tilted arrow.
					if (Intersector.isPointInPolygon(new float[]{vertices[0],vertices[1], vertices[5],vertices[6],
							vertices[10],vertices[11],vertices[15],vertices[16]},
							0,8,touchPoint.x, touchPoint.y))
					{
						// Movement starts on press. The pressed look is cleared by the release
						// loop in touchUp.
						dpadButtons[i].press();
						controller.move(i);
						return true;
					}
				}
				
				// Reached only when no button was hit; on a balloon, such a tap counts toward
				// achievement 2 and ends the ride.
				if (controller.onBalloon)
				{
					// A tap that hits no button ends the balloon ride.
					controller.session.incrementGenericAchievement(2);
					controller.endBalloonRide();
				}
				break;
			case statePaused:
				if (menuButton.touchDown())
				{
					assets.clickSound.play();
					return true;
				}
				if (retryButton.touchDown())
				{
					assets.clickSound.play();
					return true;
				}
				if (resumeButton.touchDown())
				{
					assets.clickSound.play();
					return true;
				}
				break;
			case stateWon:
				if (menuButton.touchDown())
				{
					assets.clickSound.play();
					return true;
				}
				if (retryButton.touchDown())
				{
					assets.clickSound.play();
					return true;
				}
				if (nextButton.touchDown())
				{
					assets.clickSound.play();
					return true;
				}
				break;
			case stateLost:
				if (menuButton.touchDown())
				{
					assets.clickSound.play();
					return true;
				}
				if (retryButton.touchDown())
				{
					assets.clickSound.play();
					return true;
				}
				if (nextButton.touchDown())
				{
					assets.clickSound.play();
					return true;
				}
				break;
		}
		return false;
	}

	/** touch up handling */
	@Override
	public final boolean touchUp(int pointer)
	{
		// Actions happen here, once a button that was pressed in touchDown is released.
		switch (state)
		{
			case stateStart:
				// Releasing play starts the controller. The state stays start until the controller
				// calls onCameraReturned.
				if (playButton.touchUp())
				{
					// cameraReturnPending marks the start sequence as running. It blocks panning and the play
					// button until onCameraReturned clears it.
					cameraReturnPending = true;
					controller.start();
					// The clock music starts at once only on levels that begin with a bomb.
					if (controller.bombActive)
						assets.clockMusic.play();
					return true;
				}
				break;
			case stateActive:
				if (pauseButton.touchUp())
				{
					setState(statePaused);
					return true;
				}
				if (onHoleTile)
				{
					if (holeButton.touchUp())
					{
						controller.useBreaker();
						return true;
					}
				}
				else if (controller.canDig)
				{
					if (breakerButton.touchUp())
					{
						controller.useBreaker();
						return true;
					}
				}
				// A release over the bomb button is consumed even when no bomb can be placed.
				if (bombButton.touchUp())
				{
					// The bomb is placed only while it is ready, the player is off the balloon and
					// the player is alive; otherwise the tap does nothing.
					if (controller.bombActive)
					{
						// place the bomb on the player's cell
						if (controller.bombStopped && !controller.onBalloon
								&& controller.playerAlive)
						{
							controller.assets.clockMusic.play();
							// The bomb lands on the player's current cell.
							controller.bombPosition.x = controller.player.cell.x;
							controller.bombPosition.y = controller.player.cell.y;
							// bombFuse is the countdown arc in degrees. 360 draws a full circle,
							// which shrinks as the timer falls.
							controller.bombFuse = 360;
							controller.bombStopped = false;
							// Digging is turned off as soon as the bomb is placed.
							controller.canDig = false;
							// Horizontally centred on the cell, with its base 0.2 above the cell
							// centre.
							controller.bombSprite.setPosition(controller.board.cellCenterX(controller.bombPosition.x)
									- controller.bombSprite.getWidth() / 2, controller.board.cellCenterY(controller.bombPosition.y)
									+ .2f);
						}
					}
					
					return true;
				}
				
				// Any release not taken by a button clears the pressed look of all four arrows.
				for (int i = 0; i < dpadButtons.length; i++)
				{
					dpadButtons[i].release();
				}
				break;
			case statePaused:
				if (menuButton.touchUp())
				{
					// leave the level
					exitLevel(true);
					return true;
				}
				if (retryButton.touchUp())
				{
					// reset level
					resetLevel();
					return true;
				}
				if (resumeButton.touchUp())
				{
					setState(stateActive);
					return true;
				}
				// menuConfirm is only ever cleared here; nothing in this class sets it.
				if (menuConfirm)
				{
					menuConfirm = false;
				}
				for (int i = 0; i < dpadButtons.length; i++)
				{
					dpadButtons[i].release();
				}
				break;
			case stateWon:
				if (menuButton.touchUp())
				{
					// leave the level
					exitLevel(true);
					return true;
				}
				if (retryButton.touchUp())
				{
					// restart level
					resetLevel();
					return true;
				}
				// levelIndex is advanced before the check. Winning index 98 tries 99, while
				// winning index 99 gives 100, which fails the check and exits.
				if (nextButton.touchUp())
				{
					// play next level
					levelIndex++;
					// The next level opens only if enough cheese has been collected for it;
					// otherwise the screen exits without an ad.
					if (gameState.hasEnoughCheese(gameState.currentMode,levelIndex)
							&& levelIndex < 100)
					{
						// reset level
						gameState.setLastLevelPlayed(gameState.currentMode, levelIndex);
						resetLevel();
					}
					else
					{
						// This exit shows no ad and does not count toward exitCount.
						exitLevel(false);
					}
					return true;
				}
				for (int i = 0; i < dpadButtons.length; i++)
				{
					dpadButtons[i].release();
				}
				break;
			case stateLost:
				if (menuButton.touchUp())
				{
					// leave the level
					exitLevel(true);
					return true;
				}
				if (retryButton.touchUp())
				{
					// reset level
					resetLevel();
					return true;
				}
				// After a loss, next is refused at the highest level reached in this mode; it
				// leaves without an ad.
				if (nextButton.touchUp())
				{
					// play next level
					if (levelIndex == gameState
							.getMaxPlayLevel(gameState.currentMode))
					{
						exitLevel(false);
					}
					else
					{
						levelIndex++;
						gameState.setLastLevelPlayed(gameState.currentMode, levelIndex);
						// The old controller is started just before resetLevel replaces it with
						// one for the new index.
						controller.start();
						// reset level
						resetLevel();
					}
					return true;
				}
				for (int i = 0; i < dpadButtons.length; i++)
				{
					dpadButtons[i].release();
				}
				break;
		}
		return false;
	}

	/** touch dragged handling */
	@Override
	public final boolean touchDragged(int pointer)
	{
		// Each drag is passed to the buttons in turn, and the first one that handles it ends the
		// search.
		switch (state)
		{
			case stateStart:
				if (playButton.touchDragged())
					return true;
				break;
			case stateActive:
				if (pauseButton.touchDragged())
					return true;
				if (bombButton.touchDragged())
					return true;
					// Every arrow gets the drag before the hole check below.
					for (int i = 0; i < dpadButtons.length; i++)
					{
						if (dpadButtons[i].touchDragged())
							return true;
					}
					
				// The hole button gets drags while on a hole tile or while digging is possible.
				if (onHoleTile || controller.canDig)
				{
					if (holeButton.touchDragged())
						return true;
				}

				break;
			case statePaused:
				if (menuConfirm)
				{
					
				}
				break;
			case stateWon:
				if (menuButton.touchDragged())
					return true;
				if (retryButton.touchDragged())
					return true;
				if (nextButton.touchDragged())
					return true;
				break;
			case stateLost:
				if (menuButton.touchDragged())
					return true;
				if (retryButton.touchDragged())
					return true;
				if (nextButton.touchDragged())
					return true;
				break;
		}
		return false;
	}

	/**
	 * Idle means outside start and active play, or while the full-screen ad is showing. && binds
	 * tighter than ||, so the ad check applies in every state.
	 */
	@Override
	public final boolean isIdle()
	{
		return state != stateActive && state != stateStart
				|| AdManager.getInstance().fullscreen.showing;
	}

	/**
	 * Always accepts input; the touch methods decide per state what a touch does.
	 */
	@Override
	public final boolean isInteractive()
	{
		return true;
	}

	@Override
	public final void onPause()
	{
		// Only an active level is paused when the app is interrupted; other states are left as
		// they are.
		if (state == stateActive)
		{
            setState(statePaused);
		}
	}

	/** general key pressed handler */
	@Override
	public final boolean keyDown(int keycode)
	{
		// Keys drive the game only in the active state, but every key is still passed to the base
		// screen afterwards.
		if (state == stateActive)
		{
			switch (keycode)
			{
				// Up is arrow up, Q or W; down is arrow down, D or S; left is arrow left or A;
				// right is arrow right, E or R. The direction numbers match the d-pad indices.
				case(Keys.DPAD_UP):
				case(Keys.Q):
				case(Keys.W):
				{
					controller.move(2);
					break;
				}
				case(Keys.DPAD_DOWN):
				case(Keys.D):
				case(Keys.S):
				{
					controller.move(0);
					break;
				}
				case(Keys.DPAD_LEFT):
				case(Keys.A):
				{
					controller.move(3);
					break;
				}
				case(Keys.DPAD_RIGHT):
				case(Keys.E):
				case(Keys.R):
				{
					controller.move(1);
					break;
				}
				// Space digs only when digging is possible; unlike the on-screen button, it does
				// not act on a hole tile.
				case(Keys.SPACE):
				{
					if (controller.canDig)
					{ 
						controller.useBreaker();
					}
					break;
				}
				default:
					break;
			}
		}
		return super.keyDown(keycode);
	}

	/**
	 * Controller callback: the flag picks which of the hole and breaker buttons is drawn and
	 * receives touches.
	 */
	@Override
	public final void onHoleTileChanged(boolean onHole)
	{
		onHoleTile = onHole;
	}

	/**
	 * Controller callback that ends the start sequence: panning stays blocked, and the level
	 * becomes active with music running.
	 */
	@Override
	public final void onCameraReturned()
	{
		cameraReturnPending = false;
		setState(stateActive);
	}
	
}
