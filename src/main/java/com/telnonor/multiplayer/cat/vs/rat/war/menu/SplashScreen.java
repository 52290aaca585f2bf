/*
 * Boots the game: the constructor creates the shared GameState and AdManager, starts the ad
 * loaders and queues fonts, atlases, textures, music and sounds in an AssetManager, while the
 * splash atlas itself is read at once so the logo and progress bar can be drawn right away. Each
 * update moves the queued loading forward, and render shows its progress on the bar. When loading
 * ends, update registers the tween accessors, builds and publishes GameAssets.instance from the
 * loaded files, and switches to MainMenuScreen. ModeSelectScreen reads that singleton in its field
 * initializers, so it depends on this step having run.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.menu;

import aurelienribon.tweenengine.Tween;

import com.gamebase.ads.AdManager.Type;
import com.framework.ads.AdLoader;
import com.framework.ads.AdManager;
import com.framework.ads.AdResources;
import com.framework.ads.AdSettings;
import com.framework.ads.placement.PromoAd;
import com.gamebase.core.BaseGameState;
import com.engine.core.BaseScreen;
import com.engine.layout.Layout;
import com.engine.ui.SpriteButton;
import com.engine.ui.ElementGroup;
import com.framework.ui.widget.ProgressBar;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.telnonor.multiplayer.cat.vs.rat.war.CoreGame;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;
import com.telnonor.multiplayer.cat.vs.rat.war.AssetsReadyListener;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;
import com.telnonor.multiplayer.cat.vs.rat.war.ads.AdDisplay;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.BodyPositionAccessor;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.PositionAccessor;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.SpriteAccessor;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.SpriteSerializer;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.ValueAccessor;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.ValueHolder;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.Vector2Accessor;

public final class SplashScreen extends BaseScreen {
	private Layout layout;
	private AssetManager assetManager;
	/**
	 * Both come from the splash atlas, which is read directly and not through assetManager.
	 */
	private Sprite splashLogo;
	private ProgressBar loadingBar;

	public SplashScreen() {
		layout = Layout.getInstance();
		// The instance must exist before its adDisplay field is read on the next line.
		GameState.createInstance();
		AdDisplay adDisplay = GameState.getInstance().adDisplay;
		adDisplay.gameState = GameState.getInstance();
		adDisplay.platform.trackReferral();

		// Each ad slot gets its own AdLoader over the shared dataSource; the banner is loaded only
		// on desktop.
		AdManager.createInstance();
		AdManager ad = AdManager.getInstance();

		if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
			ad.banner.loader = new AdLoader(ad.dataSource);
			ad.banner.loader.load(Type.GBBanner, ad.banner);
		}

		ad.icon.loader = new AdLoader(ad.dataSource);
		ad.icon.loader.load(Type.GBIcon, ad.icon);

		ad.moreGames.loader = new AdLoader(ad.dataSource);
		ad.moreGames.loader.load(Type.GBMore, ad.moreGames);

		ad.fullscreen.loader = new AdLoader(ad.dataSource);
		ad.fullscreen.loader.load(Type.GBFull, ad.fullscreen);

		AdManager.getInstance().moreGames.enabled = true;

		AdSettings.refreshInterval = 120;

		// load only queues a file; nothing is read until update calls assetManager.update.
		assetManager = new AssetManager();
		assetManager.load("data/font/lvlScrFnt_0.fnt", BitmapFont.class);

		assetManager.load("data/font/txt.fnt", BitmapFont.class);

		assetManager.load("data/font/noti.fnt", BitmapFont.class);

		assetManager.load("data/social/social.pack", TextureAtlas.class);
		assetManager.load("data/modeScreen/modeScreen.pack",
				TextureAtlas.class);
		assetManager.load("data/home/home.pack", TextureAtlas.class);
		assetManager.load("data/ui/ui.pack", TextureAtlas.class);
		assetManager.load("data/level/level.pack", TextureAtlas.class);
		assetManager.load("data/ratrotate/ratrotate.pack", TextureAtlas.class);
		assetManager.load("data/rathole/rathole.pack", TextureAtlas.class);

		assetManager.load("data/animation/rat_idle.atlas", TextureAtlas.class);

		assetManager
				.load("data/gameobject/gameObject.pack", TextureAtlas.class);

		assetManager
				.load("data/yellowCat/yellowCat.pack", TextureAtlas.class);
		assetManager.load("data/smokeanimation/animation.pack",
				TextureAtlas.class);

		assetManager.load("data/balloon/balloon.pack", TextureAtlas.class);

		assetManager.load("data/animation/rat.atlas", TextureAtlas.class);
		assetManager.load("data/animation/blue.atlas", TextureAtlas.class);
		assetManager.load("data/animation/black.atlas", TextureAtlas.class);
		assetManager.load("data/animation/yellow.atlas", TextureAtlas.class);
		assetManager.load("data/animation/white.atlas", TextureAtlas.class);

		// Queues the atlases for data/mode_0 to data/mode_2, then water_0 and water_1 for mode 1,
		// then level backgrounds bg_0 to bg_2.
		for (int i = 0; i < 3; i++) {
			assetManager.load("data/mode_" + i + "/mode_" + i + ".pack",
					TextureAtlas.class);
		}
		for (int i = 0; i < 2; i++) {
			assetManager.load("data/mode_1/water_" + i + ".png", Texture.class);
		}
		for (int i = 0; i < 3; i++) {
			assetManager.load("data/level/bg_" + i + ".png", Texture.class);

		}
		assetManager.load("data/mode_0/texture_0.png", Texture.class);
		assetManager.load("data/mode_0/texture_1.jpg", Texture.class);

		assetManager.load("data/mode_1/texture_0.jpg", Texture.class);

		assetManager.load("data/mode_2/texture_0.png", Texture.class);
		assetManager.load("data/mode_2/texture_1.jpg", Texture.class);

		assetManager.load("data/sfx/homemusic.mp3", Music.class);
		assetManager.load("data/sfx/music.mp3", Music.class);
		assetManager.load("data/sfx/homemusic.mp3", Music.class);
		assetManager.load("data/sfx/music.mp3", Music.class);
		assetManager.load("data/sfx/click.mp3", Sound.class);

		assetManager.load("data/sfx/cheese.mp3", Sound.class);
		assetManager.load("data/sfx/ratdeath.mp3", Sound.class);
		assetManager.load("data/sfx/twin.mp3", Sound.class);
		assetManager.load("data/sfx/invisible.mp3", Sound.class);

		assetManager.load("data/sfx/freeze.mp3", Sound.class);
		assetManager.load("data/sfx/jump.mp3", Sound.class);
		assetManager.load("data/sfx/hole.mp3", Sound.class);
		assetManager.load("data/sfx/platBreak.mp3", Sound.class);

		assetManager.load("data/sfx/bomCollected.mp3", Sound.class);
		assetManager.load("data/sfx/bomexplode.mp3", Sound.class);
		assetManager.load("data/sfx/balloon.mp3", Sound.class);
		assetManager.load("data/sfx/balloonBrust.wav", Sound.class);

		assetManager.load("data/sfx/victory.mp3", Sound.class);

		assetManager.load("data/sfx/clockSound.wav", Music.class);

		// Read synchronously so the logo and loading bar exist before any queued asset has
		// finished.
		TextureAtlas splash = new TextureAtlas(Gdx.files.internal("data/splash/splash.pack"));

		splashLogo = splash.createSprite("telnonor");
		loadingBar = new ProgressBar(splash.createSprite("loadingBase"),
				splash.createSprite("loadingFill"), true, true);

		camera.setSize(854, 480);
	}

	@Override
	public void update(float delta) {

		// assetManager.update loads part of the queue per call and returns true only once
		// everything queued is loaded, so this block runs when loading is complete.
		if (assetManager.update()) {
			// Global tween limits; three waypoints is exactly what the icon path in
			// ModeSelectScreen uses.
			Tween.setWaypointsLimit(3);
			Tween.setCombinedAttributesLimit(3);
			// Accessors must be registered before any tween targets these types, which is why this
			// happens before any menu screen is created.
			Tween.registerAccessor(Sprite.class, new SpriteSerializer());
			Tween.registerAccessor(Vector2.class, new Vector2Accessor());
			Tween.registerAccessor(ValueHolder.class, new ValueAccessor());
			Tween.registerAccessor(SpriteButton.class, new SpriteAccessor());
			Tween.registerAccessor(ElementGroup.class, new PositionAccessor());
			Tween.registerAccessor(TextLabel.class, new BodyPositionAccessor());

			// Built from the fully loaded manager and stored as the shared instance that screens
			// read.
			GameAssets assets = new GameAssets(assetManager);
			GameAssets.instance = assets;
			assets.spareSprite = AdResources.getInstance().sprites[0];
			// The spare sprite and promo ad are attached here because they need the assets object
			// to exist first.
			assets.promoAd = new PromoAd(CoreGame.platform, new AssetsReadyListener(assets));

			AdDisplay adDisplay = GameState.getInstance().adDisplay;
			if (BaseGameState.adsDisabled) {

				adDisplay.platform.showAdForPlacement(-1);
			}
			screenManager.setScreen(new MainMenuScreen());
		}
	}

	@Override
	public void render(float delta) {
		batch.begin();
		splashLogo.draw(batch);

		// getProgress is the loaded fraction from 0 to 1, so the bar fills as update advances the
		// queue.
		loadingBar.draw(assetManager.getProgress());
		batch.end();
	}

	// The splash atlas was loaded outside the asset manager; the splash is not shown again.
	@Override
	public void hide() {
		splashLogo.getTexture().dispose();
	}

	@Override
	public boolean isTransparent() {
		return false;
	}

	@Override
	public boolean isModal() {
		return true;
	}

	@Override
	public boolean onBackPressed() {
		// Back on the splash screen quits the application.
		Gdx.app.exit();
		return false;
	}

	@Override
	public void drawLayout() {

		// The bar sits centred near the bottom with an offset of 30, and the logo is centred on
		// screen.
		Layout.align(loadingBar, Layout.Align.CENTER, Layout.Align.BOTTOM, 30);
		Layout.align(splashLogo, Layout.Align.CENTER, Layout.Align.CENTER, 0, 0);
	}
}
