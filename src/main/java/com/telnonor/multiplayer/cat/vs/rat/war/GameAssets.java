/*
 * Builds the game's fonts, sprites, frame animations, Spine skeleton data, a particle effect and
 * audio wrappers in a single constructor, and exposes them as public fields for other code to
 * read. Most resources are pulled from an AssetManager that must already hold them, because
 * AssetManager.get throws for anything not yet loaded. The constructor first sizes the arrays,
 * then runs private loaders that each read one atlas or folder and fill those arrays, usually
 * shrinking each sprite through scaleSprite. The loaders share the private texture field as a
 * scratch reference. Two factory methods later hand out per-caller copies of the eye and sparkle
 * frames, so they depend on loadGameObjects having run.
 */
package com.telnonor.multiplayer.cat.vs.rat.war;

import aurelienribon.tweenengine.TweenManager;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.framework.ads.placement.PromoAd;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.telnonor.multiplayer.cat.vs.rat.war.screen.ShareScreen;
import com.engine.audio.MusicPlayer;
import com.engine.audio.SoundPlayer;
import com.engine.graphics.animation.FrameAnimation;
import com.engine.layout.Layout;

/**
 * Each field is assigned while the constructor runs. Some arrays have an initializer and are then
 * assigned again in the constructor, such as maskSprites and levelBgSprites, so the length set in
 * the constructor is the one that holds.
 */
public final class GameAssets {

    public static GameAssets instance;
    private AssetManager assets;
    public BitmapFont notiFont, levelFont, textFont;
    public Layout layout;
    public PromoAd promoAd;
    public TweenManager tweenManager;
    /**
     * Created as a field initializer, so it exists before the constructor body runs and does not
     * depend on the AssetManager.
     */
    public SkeletonRenderer skeletonRenderer = new SkeletonRenderer();

    // particle effect
    public ParticleEffect woodParticles;

    ShareScreen shareScreen;

    // animation
    public SkeletonData ratAnimation;
    /**
     * The constructor fills slot 0 from the blue atlas, 1 from black, 2 from yellow and 3 from
     * white, all from the same cat.json.
     */
    public SkeletonData[] catAnimations;

    // home screen assets
    public Sprite bgSprite, modeBgSprite, lightSprite, gameNameSprite, exitSprite;

    // mode screen assets
    public Sprite[] channelSprites = new Sprite[3];
    /**
     * Left unsized here because its length depends on the platform type and is chosen in
     * loadModeScreen.
     */
    public Sprite[] modeSprites;
    public Sprite[] lightSprites = new Sprite[2];
    public Sprite[] backSprites = new Sprite[2];
    public Sprite[] nextSprites = new Sprite[2];
    public Sprite[] menuHomeSprites = new Sprite[2];
    public Sprite downloadNowSprite, comingSoonSprite;

    // level screen assets
    public Sprite[] levelBgSprites = new Sprite[3];
    public Sprite m0BaseSprite, m2BaseSprite,
            levelIconSprite, popUpSprite, totalCheesePopUpSprite, woodSprite,
            levelIconAltSprite, requiredTextSprite, playWithMeSprite;
    /**
     * Filled in loadUi from the ui atlas regions "m" 0 to 5, not from the level atlas.
     */
    public Sprite[] mapSprites = new Sprite[6];
    public Sprite[] levelDecoSprites;
    public Sprite[] cheeseSprites;
    public Sprite[] jarSprites, waterSprites;
    /**
     * Scratch reference shared by the loaders, overwritten by each texture they fetch or create.
     * After construction it holds the last texture assigned, which is the water_1.png texture from
     * loadLevelScreen, because no later loader touches it.
     */
    private Texture texture;

    // in game assets
    // cat
    public Sprite[] tileSprites = new Sprite[3];
    public Sprite[] maskSprites = new Sprite[3];
    public Sprite[] powerProgressSprites = new Sprite[2];
    public Sprite[] catSprites;
    public Sprite ratSprite, catSfSprite, doorSprite;
    public FrameAnimation<Sprite> ratWalkAnimation, holeEnterAnimation, holeExitAnimation,
            ratReverseAnimation;

    // rat
    public Sprite[] ratRotateSprites;
    public SkeletonData ratIdleAnimation;

    // in game sprites
    public Sprite pausedSprite, denSprite, bombSprite,
            cannotReachSprite, catWinSprite, ratWinSprite, bubbleSprite,
            bubbleAltSprite;
    /**
     * The brackets placed after holeSprites, platSprites, decoSprites and textureSprites make
     * those four Sprite[][], while the other names on this declaration stay Sprite[].
     */
    public Sprite[] roundedEdgeSprites, roundedCornerSprites, edgeSprites,
            holeSprites[], platSprites[], homeSprites,
            decoSprites[], textureSprites[], cornerSprites;

    // mode1 water
    public Sprite[] mode1WaterSprites;

    // ui
    public Sprite nextSprite, resumeSprite, retrySprite, pauseSprite,
            levelSprite, menuSprite, hMenuSprite, hPopUpSprite, creditButtonSprite,
            creditTextSprite, effectTextSprite, musicTextSprite, volumeTextSprite,
            onOffSprite, offSprite, onSprite, settingTextSprite, backSprite,
            playButtonSprite, playButtonLightSprite, exitNotiSprite, ballonSprite,
            closeSprite, okSprite, balloonRatSprite;
    public Sprite[] starSprites = new Sprite[2];
    public Sprite[] dpadSprites = new Sprite[4];
    public Sprite[] dpadPressedSprites = new Sprite[4];
    public Sprite[] breakerSprites = new Sprite[2];
    public Sprite[] bombSprites = new Sprite[2];
    public Sprite[] holeEnterSprites = new Sprite[2];
    public Sprite[] volumeSprites = new Sprite[2];
    public Sprite invisibleSprite, freezeIconSprite, freezeIconAltSprite,
            invisibleAltSprite, mysteryBoxSprite;
    public Sprite[] freezeSprites = new Sprite[4];
    public Sprite[] sparkleSprites = new Sprite[7];
    public Sprite[] eyeSprites = new Sprite[7];
    public Sprite[] cheezSprites = new Sprite[3];
    public FrameAnimation<Sprite> bounceAnimation, flashAnimation;
    public FrameAnimation<TextureAtlas.AtlasSprite> yellowCatAnimation;

    // social
    public Sprite[] socialSprites;
    public Sprite socialPopUpSprite;
    public Sprite[] socialCloseSprites;

    // smoke
    public FrameAnimation<TextureAtlas.AtlasSprite> smokeStartAnimation, smokeEndAnimation;

    // balloon
    public FrameAnimation<Sprite> popAnimation;

    // spare
    public Sprite[] spareSprites;
    public Sprite spareSprite;

    /**
     * Sets the row counts of the per-mode arrays, so it must be assigned before those arrays are
     * allocated in the constructor.
     */
    public final int modeCount;

    // music
    public MusicPlayer homeMusic, gameMusic;

    // sounds
    public SoundPlayer clickSound, cheeseSound, ratDeathSound, twinSound,
            invisibleSound, freezeSound, jumpSound, holeSound, platBreakSound,
            bombCollectSound, bombExplodeSound, balloonSound, enterSound,
            victorySound;
    public MusicPlayer clockMusic;

    /**
     * Precondition: every path requested through assets.get below, including fonts, atlases,
     * textures and audio, must already be loaded in the given AssetManager, or construction stops
     * with an exception partway through.
     */
    public GameAssets(AssetManager assets) {
        modeCount = 3;
        maskSprites = new Sprite[modeCount];
        textureSprites = new Sprite[modeCount][];
        cornerSprites = new Sprite[4];
        edgeSprites = new Sprite[4];
        roundedCornerSprites = new Sprite[8];
        roundedEdgeSprites = new Sprite[4];
        catSprites = new Sprite[4];
        // One row per mode plus a spare row. With modeCount 3 this is 4 rows of 3; rows 0 to 2
        // come from the matching mode atlas and row 3 is filled by loadMode1 with the "platf"
        // regions.
        platSprites = new Sprite[modeCount + 1][3];
        homeSprites = new Sprite[modeCount];
        decoSprites = new Sprite[modeCount][];
        holeSprites = new Sprite[modeCount][2];
        spareSprites = new Sprite[modeCount];
        ratRotateSprites = new Sprite[7];
        levelBgSprites = new Sprite[3];
        cheeseSprites = new Sprite[3];
        jarSprites = new Sprite[3];
        levelDecoSprites = new Sprite[3];
        waterSprites = new Sprite[2];
        catAnimations = new SkeletonData[4];
        // Fetched once and kept for the rest of the object's life.
        layout = Layout.getInstance();
        mode1WaterSprites = new Sprite[2];
        socialSprites = new Sprite[5];
        socialCloseSprites = new Sprite[2];

        // Must come before any loader, since every loader reads this.assets; moving it lower would
        // make the first assets.get fail with a NullPointerException.
        this.assets = assets;

        // fonts
        notiFont = this.assets.get("data/font/noti.fnt", BitmapFont.class);
        levelFont = this.assets.get("data/font/lvlScrFnt_0.fnt", BitmapFont.class);
        textFont = this.assets.get("data/font/txt.fnt", BitmapFont.class);

        // A fresh TweenManager for each GameAssets, independent of any other instance.
        tweenManager = new TweenManager();

        // particle effect
        ParticleEffect particleEffect = new ParticleEffect();
        // Loaded straight from internal files, not through the AssetManager. The second argument
        // is the folder where the effect's images are looked up.
        particleEffect.load(Gdx.files.internal("data/particalEffect/wood.pe"),
                Gdx.files.internal("data/particalEffect"));
        woodParticles = particleEffect;

        // load assets
        loadGameObjects();
        loadMode0();
        loadMode1();
        loadMode2();

        // blue cat
        TextureAtlas catAtlas =
                this.assets.get("data/animation/blue.atlas", TextureAtlas.class);
        // Each skeleton gets its own loader bound to its own atlas, so attachments in the shared
        // cat.json resolve to that atlas's regions.
        SkeletonJson loader = new SkeletonJson(new AtlasAttachmentLoader(catAtlas));
        // The same scale is set on every cat loader and on the rat loader below, so all five
        // skeletons come out at the same size.
        loader.setScale(0.021276595f);
        catAnimations[0] = loader.readSkeletonData(Gdx.files.internal("data/animation/cat.json"));

        // black cat
        catAtlas = this.assets.get("data/animation/black.atlas", TextureAtlas.class);
        loader = new SkeletonJson(new AtlasAttachmentLoader(catAtlas));
        loader.setScale(0.021276595f);
        catAnimations[1] = loader.readSkeletonData(Gdx.files.internal("data/animation/cat.json"));

        // yellow cat
        catAtlas = this.assets.get("data/animation/yellow.atlas", TextureAtlas.class);
        loader = new SkeletonJson(new AtlasAttachmentLoader(catAtlas));
        loader.setScale(0.021276595f);
        catAnimations[2] = loader.readSkeletonData(Gdx.files.internal("data/animation/cat.json"));

        // white cat
        catAtlas = this.assets.get("data/animation/white.atlas", TextureAtlas.class);
        loader = new SkeletonJson(new AtlasAttachmentLoader(catAtlas));
        loader.setScale(0.021276595f);
        catAnimations[3] = loader.readSkeletonData(Gdx.files.internal("data/animation/cat.json"));

        // rat
        TextureAtlas ratAtlas = this.assets.get("data/animation/rat.atlas", TextureAtlas.class);
        loader = new SkeletonJson(new AtlasAttachmentLoader(ratAtlas));
        loader.setScale(0.021276595f);
        // The rat skeleton uses its own json and atlas. The idle rat in loadRatAnimations is
        // loaded separately and without this scale.
        ratAnimation = loader.readSkeletonData(Gdx.files.internal("data/animation/rat.json"));

        // home screen assets
        TextureAtlas homeAtlas =
                this.assets.get("data/home/home.pack", TextureAtlas.class);
        bgSprite = homeAtlas.createSprite("bg");
        playButtonSprite = homeAtlas.createSprite("playbutton");
        playButtonLightSprite = homeAtlas.createSprite("playbuttonlight");
        // Index 0 picks the indexed region named "light" from the home atlas.
        lightSprite = homeAtlas.createSprite("light", 0);
        gameNameSprite = homeAtlas.createSprite("gameName");
        exitSprite = homeAtlas.createSprite("exit");
        exitNotiSprite = homeAtlas.createSprite("exitnoti");

        // load assets
        loadUi();
        loadLevelScreen();
        loadRatAnimations();
        loadModeScreen();
        loadSmoke();
        loadYellowCat();

        // music
        homeMusic = new MusicPlayer(this.assets.get(
                "data/sfx/homemusic.mp3", Music.class), .4f);
        gameMusic = new MusicPlayer(this.assets.get(
                "data/sfx/music.mp3", Music.class), .25f);

        // sfx
        clickSound = new SoundPlayer(this.assets.get("data/sfx/click.mp3",
                Sound.class), .3f);
        cheeseSound = new SoundPlayer(this.assets.get("data/sfx/cheese.mp3",
                Sound.class), .3f);
        ratDeathSound = new SoundPlayer(this.assets.get("data/sfx/ratdeath.mp3",
                Sound.class), .3f);
        twinSound = new SoundPlayer(this.assets.get("data/sfx/twin.mp3",
                Sound.class), .3f);
        invisibleSound = new SoundPlayer(this.assets.get("data/sfx/invisible.mp3",
                Sound.class), .3f);
        freezeSound = new SoundPlayer(this.assets.get("data/sfx/freeze.mp3",
                Sound.class), .3f);
        jumpSound = new SoundPlayer(this.assets.get("data/sfx/jump.mp3",
                Sound.class), .3f);
        holeSound = new SoundPlayer(this.assets.get("data/sfx/hole.mp3",
                Sound.class), .4f);
        platBreakSound = new SoundPlayer(this.assets.get("data/sfx/platBreak.mp3",
                Sound.class), .4f);
        bombCollectSound = new SoundPlayer(this.assets.get("data/sfx/bomCollected.mp3",
                Sound.class), .3f);
        bombExplodeSound = new SoundPlayer(this.assets.get("data/sfx/bomexplode.mp3",
                Sound.class), .4f);
        balloonSound = new SoundPlayer(this.assets.get("data/sfx/balloon.mp3",
                Sound.class), 2.f);
        // Named enterSound but built from the balloonBrust.wav file.
        enterSound = new SoundPlayer(this.assets.get("data/sfx/balloonBrust.wav",
                Sound.class), .4f);
        victorySound = new SoundPlayer(this.assets.get("data/sfx/victory.mp3",
                Sound.class), 0.4f);

        // Built as a MusicPlayer rather than a SoundPlayer, so the clock file is fetched from the
        // manager as Music.
        clockMusic = new MusicPlayer(this.assets.get(
                "data/sfx/clockSound.wav", Music.class), 0.4f);

        // loading social
        loadSocial();
    }

    // social
    private void loadSocial() {
        // Fills five sprites from "social" 0 to 4 and two from "close" 0 and 1. The popup is a
        // single unindexed region.
        TextureAtlas atlas = assets.get("data/social/social.pack", TextureAtlas.class);
        for (int i = 0; i < socialSprites.length; i++)
            socialSprites[i] = atlas.createSprite("social", i);

        for (int i = 0; i < socialCloseSprites.length; i++)
            socialCloseSprites[i] = atlas.createSprite("close", i);

        socialPopUpSprite = atlas.createSprite("popUp");
    }

    // yellow cat
    private void loadYellowCat() {
        TextureAtlas atlas = assets.get("data/yellowCat/yellowCat.pack", TextureAtlas.class);
        // Nine frames from regions "r" 0 to 8. Each is wrapped as an AtlasSprite built directly
        // from the region, so findRegion returning null for a missing index would fail here.
        TextureAtlas.AtlasSprite[] rotateSprites = new TextureAtlas.AtlasSprite[9];
        for (int i = 0; i < rotateSprites.length; i++) {
            rotateSprites[i] = new TextureAtlas.AtlasSprite(atlas.findRegion("r", i));
            // 1.5 * 40 = 60, so each frame ends at one sixtieth of its region size, smaller than
            // the divide-by-40 sprites elsewhere.
            scaleSprite(rotateSprites[i], 1.5f * 40);
        }
        yellowCatAnimation = new FrameAnimation<TextureAtlas.AtlasSprite>(0.03f, rotateSprites);
    }

    // smoke
    private void loadSmoke() {
        TextureAtlas smokeAtlas = assets.get("data/smokeanimation/animation.pack",
                TextureAtlas.class);
        TextureAtlas.AtlasSprite[] startSmokeSprites = new TextureAtlas.AtlasSprite[6];
        // Start smoke uses regions "a" 0 to 5, counted by the literal 6 that matches the array
        // length.
        for (int i = 0; i < 6; i++) {
            startSmokeSprites[i] = new TextureAtlas.AtlasSprite(smokeAtlas.findRegion("a", i));
            scaleSprite(startSmokeSprites[i], 40);
        }
        smokeStartAnimation = new FrameAnimation<TextureAtlas.AtlasSprite>(0.05f, startSmokeSprites);

        TextureAtlas.AtlasSprite[] endSmokeSprites = new TextureAtlas.AtlasSprite[10];
        for (int i = 0; i < endSmokeSprites.length; i++) {
            // End smoke reads "c" 1 to 10, so array slot i holds region i + 1; there is no "c" 0
            // in this sequence.
            endSmokeSprites[i] = new TextureAtlas.AtlasSprite(smokeAtlas.findRegion("c", (i + 1)));
            scaleSprite(endSmokeSprites[i], 40);
        }
        smokeEndAnimation = new FrameAnimation<TextureAtlas.AtlasSprite>(0.05f, endSmokeSprites);
    }

    // creates an eye animation from copies of the eye sprites, so that each caller gets
    // sprites of its own instead of sharing them with other animations
    public FrameAnimation<Sprite> createEyeAnimation() {
        // This local array hides the field of the same name, which is why the copy loop reaches
        // the source through this.eyeSprites. Each copy keeps the size and centred origin
        // scaleSprite gave the original.
        Sprite[] eyeSprites = new Sprite[this.eyeSprites.length];
        for (int i = 0; i < eyeSprites.length; i++)
            eyeSprites[i] = new Sprite(this.eyeSprites[i]);

        return new FrameAnimation<Sprite>(0.1f, eyeSprites);
    }

    // create new sparkle animation from copies of the sparkle sprites
    public FrameAnimation<Sprite> createSparkleAnimation() {
        // The copies keep the size and centred origin that loadGameObjects gave the originals,
        // because the Sprite copy constructor carries them over.
        Sprite[] sparkleCopies = new Sprite[sparkleSprites.length];
        // each animation gets its own sprite copies, all sharing the same texture
        for (int i = 0; i < sparkleCopies.length; i++)
            sparkleCopies[i] = new Sprite(sparkleSprites[i]);

        return new FrameAnimation<Sprite>(0.1f, sparkleCopies);
    }

    // load mode screen assets
    private void loadModeScreen() {
        TextureAtlas modeAtlas = this.assets.get("data/modeScreen/modeScreen.pack", TextureAtlas.class);
        modeBgSprite = modeAtlas.createSprite("bg");
        for (int i = 0; i < channelSprites.length; i++)
            channelSprites[i] = modeAtlas.createSprite("channel", i);
        for (int i = 0; i < lightSprites.length; i++)
            lightSprites[i] = modeAtlas.createSprite("light", i);
        comingSoonSprite = modeAtlas.createSprite("comingsoon");
        downloadNowSprite = modeAtlas.createSprite("downloadnow");

        // Slots 0 to 2 are always the modes and the rest vary by platform. On iOS the array has 7
        // slots, with slots 3 to 6 taking "game" 4 to 7. On Android there are 8, with slots 3 to 7
        // taking "game" 0 to 4. Anywhere else there are 11, with slots 3 to 10 taking "game" 0 to
        // 7.
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            modeSprites = new Sprite[7];
            for (int i = 0; i < 4; i++)
                modeSprites[i + 3] = modeAtlas.createSprite("game", (i + 4));
        } else if (Gdx.app.getType() == Application.ApplicationType.Android) {
            modeSprites = new Sprite[8];
            for (int i = 0; i < 5; i++)
                modeSprites[i + 3] = modeAtlas.createSprite("game", (i));
        } else {
            modeSprites = new Sprite[11];
            for (int i = 0; i < 8; i++)
                modeSprites[i + 3] = modeAtlas.createSprite("game", (i));
        }

        // Fills the first three slots from "mode" 0 to 2 after the platform branch, so that branch
        // must leave slots 0 to 2 free.
        for (int i = 0; i < 3; i++)
            modeSprites[i] = modeAtlas.createSprite("mode", i);
        for (int i = 0; i < backSprites.length; i++)
            backSprites[i] = modeAtlas.createSprite("back", i);
        for (int i = 0; i < nextSprites.length; i++)
            nextSprites[i] = modeAtlas.createSprite("next", i);
        for (int i = 0; i < menuHomeSprites.length; i++)
            menuHomeSprites[i] = modeAtlas.createSprite("home", i);

    }

    // load level screen assets
    private void loadLevelScreen() {
        TextureAtlas levelAtlas =
                assets.get("data/level/level.pack", TextureAtlas.class);

        m0BaseSprite = levelAtlas.createSprite("m0base");
        m2BaseSprite = levelAtlas.createSprite("m2base");

        // ClampToEdge horizontally and Repeat vertically, so widening the sprite's V range tiles
        // the image vertically while U never wraps. bg_1 below is the reverse, repeating only
        // horizontally.
        texture = assets.get("data/level/bg_0.png", Texture.class);
        texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.Repeat);
        levelBgSprites[0] = new Sprite(texture);

        texture = assets.get("data/level/bg_1.png", Texture.class);
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
        levelBgSprites[1] = new Sprite(texture);

        texture = assets.get("data/level/bg_2.png", Texture.class);
        texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.Repeat);
        levelBgSprites[2] = new Sprite(texture);

        levelIconSprite = levelAtlas.createSprite("levelicon");
        // Both the popup and the level icon are left at atlas pixel size; no scaleSprite is
        // applied in this method except through the water setSize below.
        totalCheesePopUpSprite = levelAtlas.createSprite("totalCheasePopUp");

        requiredTextSprite = levelAtlas.createSprite("requiredTxt");
        for (int i = 0; i < levelDecoSprites.length; i++)
            levelDecoSprites[i] = levelAtlas.createSprite("deco", i);

        // sprite animation order is reverse for cheese
        for (int i = cheeseSprites.length - 1, n = 0; i >= 0; i--, n++)
            cheeseSprites[n] = levelAtlas.createSprite("cheese", i);

        for (int i = 0; i < jarSprites.length; i++)
            jarSprites[i] = levelAtlas.createSprite("jar", i);

        woodSprite = levelAtlas.createSprite("wood");
        // A second, separate Sprite from the same "levelicon" region, so changes to one do not
        // move the other.
        levelIconAltSprite = levelAtlas.createSprite("levelicon");
        playWithMeSprite = levelAtlas.createSprite("playwithme");

        // water
        for (int i = 0, water_ln = waterSprites.length; i < water_ln; i++) {
            // The AssetManager returns the same Texture object for the same path, so these are the
            // textures loadMode1 already fetched. The Linear filter set there stays, and this wrap
            // setting matches the one set there.
            texture = assets.get("data/mode_1/water_" + i + ".png", Texture.class);
            texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
            waterSprites[i] = new Sprite(texture);
            // Only the width is forced to 854; the height stays at the texture's pixel height. The
            // origin keeps the centre set when the Sprite was built from the texture.
            waterSprites[i].setSize(854, waterSprites[i].getHeight());
        }
    }

    // load ui
    private void loadUi() {
        TextureAtlas uiAtlas =
                assets.get("data/ui/ui.pack", TextureAtlas.class);
        popUpSprite = uiAtlas.createSprite("popUp");
        backSprite = uiAtlas.createSprite("back");
        ratWinSprite = uiAtlas.createSprite("ratwin");
        pausedSprite = uiAtlas.createSprite("paused");
        catWinSprite = uiAtlas.createSprite("catwin");
        menuSprite = uiAtlas.createSprite("menu");
        nextSprite = uiAtlas.createSprite("next");
        resumeSprite = uiAtlas.createSprite("resume");
        retrySprite = uiAtlas.createSprite("retry");
        pauseSprite = uiAtlas.createSprite("pause");
        levelSprite = uiAtlas.createSprite("level");
        for (int i = 0; i < starSprites.length; i++)
            starSprites[i] = uiAtlas.createSprite("star", i);
        for (int i = 0; i < mapSprites.length; i++)
            mapSprites[i] = uiAtlas.createSprite("m", i);

        for (int i = 0; i < dpadSprites.length; i++) {
            // Four separate sprites from region "dpad" 0 and four from "dpad" 1. Only the
            // unpressed ones are rotated below.
            dpadSprites[i] = uiAtlas.createSprite("dpad", 0);
            // make pressed sprite copy
            dpadPressedSprites[i] = uiAtlas.createSprite("dpad", 1);
        }
        // Rotation turns each copy about its origin, giving four directions from one image: -90,
        // 0, 90 and 180 degrees for slots 0 to 3.
        dpadSprites[0].rotate(-90);
        dpadSprites[1].rotate(0);
        dpadSprites[2].rotate(90);
        dpadSprites[3].rotate(180);

        for (int i = 0; i < breakerSprites.length; i++)
            breakerSprites[i] = uiAtlas.createSprite("breaker", i);
        for (int i = 0; i < bombSprites.length; i++)
            bombSprites[i] = uiAtlas.createSprite("bomb", i);
        for (int i = 0; i < holeEnterSprites.length; i++)
            holeEnterSprites[i] = uiAtlas.createSprite("holeEnter", i);

        hMenuSprite = uiAtlas.createSprite("hmenu");
        hPopUpSprite = uiAtlas.createSprite("hpopUp");
        creditButtonSprite = uiAtlas.createSprite("creditButton");
        creditTextSprite = uiAtlas.createSprite("creditTxt");
        effectTextSprite = uiAtlas.createSprite("effectTxt");
        musicTextSprite = uiAtlas.createSprite("musicTxt");
        onSprite = uiAtlas.createSprite("on");
        offSprite = uiAtlas.createSprite("off");
        onOffSprite = uiAtlas.createSprite("onoff");
        settingTextSprite = uiAtlas.createSprite("settingTxt");
        volumeTextSprite = uiAtlas.createSprite("volumeTxt");
        for (int i = 0; i < volumeSprites.length; i++)
            volumeSprites[i] = uiAtlas.createSprite("volume", i);

        // close sprite
        closeSprite = uiAtlas.createSprite("close");
        // The ui sprites in this method are never passed to scaleSprite, so they keep atlas pixel
        // size.
        okSprite = uiAtlas.createSprite("ok");
    }

    // load mode0 assets
    private void loadMode0() {
        TextureAtlas mode0Atlas =
                this.assets.get("data/mode_0/mode_0.pack", TextureAtlas.class);
// deco
        decoSprites[0] = new Sprite[1];
        for (int i = 0; i < decoSprites[0].length; i++) {
            decoSprites[0][i] = mode0Atlas.createSprite("deco", i);
            GameAssets.scaleSprite(decoSprites[0][i], 40);
        }
// mask
        maskSprites[0] = mode0Atlas.createSprite("mask");
// home
        homeSprites[0] = mode0Atlas.createSprite("home");
        GameAssets.scaleSprite(homeSprites[0], 40);
// plat
        for (int i = 0; i < platSprites[0].length; i++) {
            platSprites[0][i] = mode0Atlas.createSprite("plat", i);
            GameAssets.scaleSprite(platSprites[0][i], 40);
        }
// hole
        for (int i = 0; i < holeSprites[0].length; i++) {
            holeSprites[0][i] = mode0Atlas.createSprite("hole", i);
            // Holes are divided by 30 rather than 40, so they come out larger than the other mode
            // sprites; the same holds in loadMode1 and loadMode2.
            GameAssets.scaleSprite(holeSprites[0][i], 30);
        }
// texture
        textureSprites[0] = new Sprite[2];
        // texture_0 repeats only horizontally and texture_1 repeats both ways, so the second can
        // be tiled in any direction by enlarging its UV range.
        texture = assets.get("data/mode_0/texture_0.png", Texture.class);
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
        textureSprites[0][0] = new Sprite(texture);
        GameAssets.scaleSprite(textureSprites[0][0], 40);
        texture = assets.get("data/mode_0/texture_1.jpg", Texture.class);
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        textureSprites[0][1] = new Sprite(texture);
        GameAssets.scaleSprite(textureSprites[0][1], 40);
// shadow
        texture = new Texture("data/mode_0/s_1.png");
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.Repeat);
        // All four edge sprites share one texture. Only slot 2 is flipped horizontally; slots 0, 1
        // and 3 keep the original orientation.
        for (int i = 0; i < edgeSprites.length; i++) {
            edgeSprites[i] = new Sprite(texture);
            GameAssets.scaleSprite(edgeSprites[i], 40);
        }
        edgeSprites[2].flip(true, false);
// cloud
        texture = new Texture("data/mode_0/c_1.png");
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        // One corner image gives four orientations: slot 0 as loaded, 1 flipped horizontally, 2
        // flipped both ways, 3 flipped vertically.
        for (int i = 0; i < cornerSprites.length; i++) {
            cornerSprites[i] = new Sprite(texture);
            GameAssets.scaleSprite(cornerSprites[i], 40);
        }
        cornerSprites[1].flip(true, false);
        cornerSprites[2].flip(true, true);
        cornerSprites[3].flip(false, true);
    }

    // load mode1 assets
    private void loadMode1() {
        TextureAtlas mode1Atlas =
                this.assets.get("data/mode_1/mode_1.pack", TextureAtlas.class);
// deco
        decoSprites[1] = new Sprite[3];
        for (int i = 0; i < decoSprites[1].length; i++)
            decoSprites[1][i] = mode1Atlas.createSprite("deco", i);

// mask
        maskSprites[1] = mode1Atlas.createSprite("mask");
// deco scale
        GameAssets.scaleSprite(decoSprites[1][0], 60);
        GameAssets.scaleSprite(decoSprites[1][1], 40);
        GameAssets.scaleSprite(decoSprites[1][2], 60);
// home
        homeSprites[1] = mode1Atlas.createSprite("home");
        GameAssets.scaleSprite(homeSprites[1], 40);
// plat
        for (int i = 0; i < platSprites[1].length; i++) {
            platSprites[1][i] = mode1Atlas.createSprite("plat", i);
            GameAssets.scaleSprite(platSprites[1][i], 40);
        }
// platf
        for (int i = 0; i < platSprites[3].length; i++) {
            platSprites[3][i] = mode1Atlas.createSprite("platf", i);
            GameAssets.scaleSprite(platSprites[3][i], 40);
        }
// hole
        for (int i = 0; i < holeSprites[1].length; i++) {
            holeSprites[1][i] = mode1Atlas.createSprite("hole", i);
            GameAssets.scaleSprite(holeSprites[1][i], 30);
        }
// bubble
        bubbleSprite = mode1Atlas.createSprite("bubble");
        GameAssets.scaleSprite(bubbleSprite, 40);

        // An unscaled copy of the same "bubble" region, kept at atlas size next to the scaled
        // bubbleSprite.
        bubbleAltSprite = mode1Atlas.createSprite("bubble");
// texture
        textureSprites[1] = new Sprite[1];
        texture = assets.get("data/mode_1/texture_0.jpg", Texture.class);
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        textureSprites[1][0] = new Sprite(texture);
        GameAssets.scaleSprite(textureSprites[1][0], 40);

        // water
        for (int i = 0, water_ln = mode1WaterSprites.length; i < water_ln; i++) {
            texture = assets.get("data/mode_1/water_" + i + ".png", Texture.class);
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
            mode1WaterSprites[i] = new Sprite(texture);
        }
        // Worked example for a 60-pixel-high texture: slot 0 becomes 854 x 60 and then 21.35 x
        // 1.5; slot 1 gets 3 extra pixels first, giving 854 x 63 and then 21.35 x 1.575.
        mode1WaterSprites[0].setSize(854, mode1WaterSprites[0].getHeight());
        GameAssets.scaleSprite(mode1WaterSprites[0], 40);
        mode1WaterSprites[1].setSize(854, mode1WaterSprites[1].getHeight() + 3);
        GameAssets.scaleSprite(mode1WaterSprites[1], 40);

        // Four edge textures s_0 to s_3 repeat both ways, while eight corner textures c_0 to c_7
        // below clamp both ways, so only the edges can be tiled.
        for (int i = 0; i < roundedEdgeSprites.length; i++) {
            texture = new Texture("data/mode_1/boundary/s_" + i + ".png");
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
            roundedEdgeSprites[i] = new Sprite(texture);
            GameAssets.scaleSprite(roundedEdgeSprites[i], 40);
        }
        for (int i = 0; i < roundedCornerSprites.length; i++) {
            texture = new Texture("data/mode_1/boundary/c_" + i + ".png");
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
            roundedCornerSprites[i] = new Sprite(texture);
            GameAssets.scaleSprite(roundedCornerSprites[i], 40);
        }
    }

    // load mode2 assets
    private void loadMode2() {
        TextureAtlas mode2Atlas =
                this.assets.get("data/mode_2/mode_2.pack", TextureAtlas.class);
// mask
        maskSprites[2] = mode2Atlas.createSprite("mask");
// home
        homeSprites[2] = mode2Atlas.createSprite("home");
        GameAssets.scaleSprite(homeSprites[2], 40);
// plat
        for (int i = 0; i < platSprites[2].length; i++) {
            // No index is given, so all three sprites come from the same unindexed "plat" region,
            // each as its own Sprite object.
            platSprites[2][i] = mode2Atlas.createSprite("plat");
            GameAssets.scaleSprite(platSprites[2][i], 40);
        }
// hole
        for (int i = 0; i < holeSprites[2].length; i++) {
            holeSprites[2][i] = mode2Atlas.createSprite("hole", i);
            GameAssets.scaleSprite(holeSprites[2][i], 30);
        }
// texture
        textureSprites[2] = new Sprite[2];
        texture = assets.get("data/mode_2/texture_0.png", Texture.class);
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        textureSprites[2][0] = new Sprite(texture);
        GameAssets.scaleSprite(textureSprites[2][0], 40);
        texture = assets.get("data/mode_2/texture_1.jpg", Texture.class);
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        textureSprites[2][1] = new Sprite(texture);
        GameAssets.scaleSprite(textureSprites[2][1], 40);
    }

    // load rat assets like stand, walk, enter, exit
    private void loadRatAnimations() {
        // rat idle
        TextureAtlas ratIdleAtlas = assets.get("data/animation/rat_idle.atlas", TextureAtlas.class);
        // No setScale here, unlike the cat and rat loaders, so this skeleton keeps SkeletonJson's
        // default scale.
        SkeletonJson loader = new SkeletonJson(new AtlasAttachmentLoader(ratIdleAtlas));
        ratIdleAnimation = loader.readSkeletonData(Gdx.files.internal("data/animation/rat_idle.json"));

        Sprite[] ratRotateSpritesR;
        TextureAtlas ratRotateAtlas =
                assets.get("data/ratrotate/ratrotate.pack", TextureAtlas.class);
        // The seven "r" sprites and the two "l" sprites at 3 and 4 are not passed to scaleSprite,
        // so they stay at atlas pixel size.
        for (int i = 0; i < this.ratRotateSprites.length; i++)
            this.ratRotateSprites[i] = ratRotateAtlas.createSprite("r", i);
        ratRotateSpritesR = new Sprite[2];
        for (int i = 0; i < ratRotateSpritesR.length; i++)
            ratRotateSpritesR[i] = ratRotateAtlas.createSprite("l", (i + 3));

        // walk animation
        // 14 frames that start and end on frame 0, with frames 3 and 4 alternating in the middle.
        // A Sprite placed in several slots shares its position and rotation across them.
        ratWalkAnimation = new FrameAnimation<Sprite>(0.03f, new Sprite[]{ratRotateSprites[0], ratRotateSprites[1],
                ratRotateSprites[2], ratRotateSprites[3], ratRotateSprites[4], ratRotateSprites[3],
                ratRotateSprites[4], ratRotateSprites[3], ratRotateSprites[4], ratRotateSprites[3],
                ratRotateSprites[4], ratRotateSprites[5], ratRotateSprites[6], ratRotateSprites[0]});

        // reverse walk animation
        // Mirrors the walk order: 0, 6, 5, then the "l" pair alternating where walk alternates 3
        // and 4, then 2, 1, 0. It is also 14 frames.
        ratReverseAnimation = new FrameAnimation<Sprite>(0.03f, new Sprite[]{ratRotateSprites[0], ratRotateSprites[6],
                ratRotateSprites[5], ratRotateSpritesR[0], ratRotateSpritesR[1], ratRotateSpritesR[0],
                ratRotateSpritesR[1], ratRotateSpritesR[0], ratRotateSpritesR[1], ratRotateSpritesR[0],
                ratRotateSpritesR[1], ratRotateSprites[2], ratRotateSprites[1], ratRotateSprites[0]});

        TextureAtlas ratholeAtlas = assets.get("data/rathole/rathole.pack", TextureAtlas.class);
        // enter animation
        Sprite[] enterSprites = new Sprite[5];
        // Four regions "enter" 0 to 3 fill slots 0 to 3, then slot 4 is a fifth, separate Sprite
        // from "enter" 3, making five frames.
        for (int i = 0; i < 4; i++) {
            enterSprites[i] = ratholeAtlas.createSprite("enter", i);
            scaleSprite(enterSprites[i], 60);
        }
        // the last frame uses the 4th image again
        enterSprites[4] = ratholeAtlas.createSprite("enter", 3);
        scaleSprite(enterSprites[4], 60);
        holeEnterAnimation = new FrameAnimation<Sprite>(0.03f, enterSprites);

        // exit animation
        Sprite[] exitSprites = new Sprite[4];
        // Exit uses four frames with no repeat, each divided by 60 like the enter frames.
        for (int i = 0; i < 4; i++) {
            exitSprites[i] = ratholeAtlas.createSprite("exit", i);
            scaleSprite(exitSprites[i], 60);
        }
        holeExitAnimation = new FrameAnimation<Sprite>(0.03f, exitSprites);
    }

    // load both cat and rat assets
    private void loadGameObjects() {
        TextureAtlas gameObjectAtlas =
                assets.get("data/gameobject/gameObject.pack", TextureAtlas.class);
// cat
        for (int i = 0; i < catSprites.length; i++) {
            catSprites[i] = gameObjectAtlas.createSprite("catS", i);
            GameAssets.scaleSprite(catSprites[i], 40);
        }
// rat
        ratSprite = gameObjectAtlas.createSprite("ratS");
        GameAssets.scaleSprite(ratSprite, 40);
        catSfSprite = gameObjectAtlas.createSprite("catSF");
        GameAssets.scaleSprite(catSfSprite, 40);

// tiles
        for (int i = 0; i < tileSprites.length; i++)
            tileSprites[i] = gameObjectAtlas.createSprite("t", i);
// load door
        doorSprite = gameObjectAtlas.createSprite("door");
        // The door alone is divided by 35, so it comes out slightly larger than the sprites
        // divided by 40.
        GameAssets.scaleSprite(doorSprite, 35);
// powerup progress
        for (int i = 0; i < powerProgressSprites.length; i++)
            powerProgressSprites[i] = gameObjectAtlas.createSprite("powerprogress", i);

// load den
        denSprite = gameObjectAtlas.createSprite("den");
        GameAssets.scaleSprite(denSprite, 40);
        bombSprite = gameObjectAtlas.createSprite("bomb");
        GameAssets.scaleSprite(bombSprite, 40);
        cannotReachSprite = gameObjectAtlas.createSprite("cannotReach");
// balloon
        ballonSprite = gameObjectAtlas.createSprite("ballon");
        scaleSprite(ballonSprite, 40);
        balloonRatSprite = gameObjectAtlas.createSprite("balloonRat");
        // Divided by 47, so the balloon rat comes out smaller than the plain balloon.
        scaleSprite(balloonRatSprite, 47);

        // bomb animation
        int bounceBombCount = 4;
        Sprite[] bounceSprites = new Sprite[bounceBombCount];
        for (int i = 0; i < bounceSprites.length; i++) {
            bounceSprites[i] = gameObjectAtlas.createSprite("b", i);
            scaleSprite(bounceSprites[i], 40);
        }
        bounceAnimation = new FrameAnimation<Sprite>(0.05f, bounceSprites);

        // flash animation
        int flashBombCount = 6;
        Sprite[] flashSprites = new Sprite[flashBombCount];
        for (int i = 0; i < flashSprites.length; i++) {
            flashSprites[i] = gameObjectAtlas.createSprite("f", i);
            scaleSprite(flashSprites[i], 40);
        }
        flashAnimation = new FrameAnimation<Sprite>(0.05f, flashSprites);
// cheese
        for (int i = 0; i < cheezSprites.length; i++) {
            cheezSprites[i] = gameObjectAtlas.createSprite("cheez", i);
            scaleSprite(cheezSprites[i], 40);
        }
// invisible icon
        invisibleSprite = gameObjectAtlas.createSprite("invisible");
        scaleSprite(invisibleSprite, 40);

        // Like freezeIconAltSprite below, an unscaled twin of a scaled icon, built as a separate
        // Sprite from the same region.
        invisibleAltSprite = gameObjectAtlas.createSprite("invisible");
// sparkle icons and animations
        for (int i = 0; i < sparkleSprites.length; i++) {
            sparkleSprites[i] = gameObjectAtlas.createSprite("s", i);
            scaleSprite(sparkleSprites[i], 40);
        }
// freeze icon
        freezeIconSprite = gameObjectAtlas.createSprite("freezeicon", 0);
        scaleSprite(freezeIconSprite, 40);

        freezeIconAltSprite = gameObjectAtlas.createSprite("freezeicon", 0);
// freeze art
        for (int i = 0; i < this.freezeSprites.length; i++)
            this.freezeSprites[i] = gameObjectAtlas.createSprite("freeze", 1);

// eye animation sprites
        for (int i = 0; i < eyeSprites.length; i++) {
            eyeSprites[i] = gameObjectAtlas.createSprite("eye", i);
            scaleSprite(eyeSprites[i], 40);
        }

        mysteryBoxSprite = gameObjectAtlas.createSprite("mysterybox");
        scaleSprite(mysteryBoxSprite, 40);

// balloon animation
        TextureAtlas balloonAtlas = assets.get("data/balloon/balloon.pack", TextureAtlas.class);
        int ballonAnimaSpriteCount = 5;
        Sprite[] ballonAnimationSprites = new Sprite[ballonAnimaSpriteCount];
        for (int i = 0; i < ballonAnimaSpriteCount; i++) {
            ballonAnimationSprites[i] = balloonAtlas.createSprite("b", i);
            scaleSprite(ballonAnimationSprites[i], 40);
        }
        // The five pop frames use a 0.01 frame argument, shorter than every other animation built
        // here.
        popAnimation = new FrameAnimation<Sprite>(0.01f, ballonAnimationSprites);
    }

    // divides the sprite size by the given factor and centers its origin
    private static void scaleSprite(Sprite sprite, float scaleFactor) {
        // Width and height are divided by the factor and the origin is then re-centred. For
        // example, an 80 x 60 region with factor 40 becomes 2 x 1.5 with origin (1, 0.75). The
        // origin must be set after setSize, since it reads the new size.
        sprite.setSize(sprite.getWidth() / scaleFactor,
                sprite.getHeight() / scaleFactor);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
    }
}
