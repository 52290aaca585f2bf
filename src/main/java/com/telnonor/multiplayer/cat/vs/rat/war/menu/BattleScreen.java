/*
 * Shows a sideways-scrolling row of bobbing level buttons with a Spine-animated character after
 * the last one, and starts a level when its button is tapped. The constructor lays out buttons,
 * badges and cheese sprites, then places the character, whose x becomes the right limit of every
 * pan. A gesture handler turns drags and flings into camera moves through panTo, which also
 * scrolls the ground and water textures. Taps play poses, open a price popup or open LevelScreen.
 * update applies sway offsets and advances the skeletons; render draws the world, then a fixed
 * overlay.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.menu;

import com.esotericsoftware.spine.Skeleton;
import com.engine.view.ScreenCamera;
import com.engine.core.BaseScreen;
import com.engine.core.GameApp;
import com.engine.core.Geometry;
import com.engine.input.GestureHandler;
import com.engine.layout.Layout;
import com.engine.layout.Layout.Align;
import com.engine.ui.SpriteButton;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Animation.MixDirection;
import com.esotericsoftware.spine.Animation.MixPose;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.framework.ads.AdManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.AnimatedSprite;
import com.telnonor.multiplayer.cat.vs.rat.war.level.SnowEffect;
import com.telnonor.multiplayer.cat.vs.rat.war.level.SwayMotion;

/**
 * Keeps its own scrolling ScreenCamera for the world, while the overlay is drawn with the
 * inherited BaseScreen.camera.
 */
public final class BattleScreen extends BaseScreen {

    /**
     * Field initialisers run in textual order, so saveData must stay above worldIndex and
     * buttonCount, which read it. The arrays below are sized from buttonCount.
     */
    private GameState saveData = GameState.getInstance();
    /**
     * Read once, at construction; it selects the data passed to hasEnoughCheese and
     * getNoCheeseCount.
     */
    private final int worldIndex = saveData.currentMode;
    /**
     * One button per level up to the highest playable one in mode 1, so a max play level of 4
     * gives 5 buttons. panTo and fling do nothing unless this is above 2.
     */
    private final int buttonCount = saveData.getMaxPlayLevel(1) + 1;

    /**
     * buttons, cheeseSprites, levelBadges and levelLabels are parallel arrays indexed by level,
     * each filled in the constructor's button loop.
     */
    private SpriteButton[] buttons = new SpriteButton[buttonCount];
    private Sprite[][] cheeseSprites = new Sprite[buttonCount][];

    /**
     * One sway per button plus two more: the second to last moves woodSprite and the hero, and the
     * last is advanced with the rest.
     */
    private SwayMotion[] wobbles = new SwayMotion[buttonCount + 2];
    /**
     * Four copies of the current mode's mask sprite, mirrored into a 2 by 2 block in the
     * constructor.
     */
    private Sprite[] cornerSprites = new Sprite[4];

    /**
     * Phase step between neighbouring sways, in degrees; currentAngle accumulates it modulo 360.
     */
    private float angleStep = 90;
    private float currentAngle;
    private SnowEffect snowEffect;

    private GameAssets assets = GameAssets.instance;

    /**
     * While true, gesture callbacks return early, touches go to okButton and render draws the
     * popup.
     */
    boolean menuOpen = false;
    private Sprite menuBackground = new Sprite(assets.popUpSprite);
    private AnimatedSprite okButton = new AnimatedSprite(assets.okSprite, "menu");

    {
        okButton.enableTouch();
        okButton.setOffset(0, -70);
    }

    private Sprite coinIcon = new Sprite(assets.totalCheesePopUpSprite);
    /**
     * Created only when a locked level is tapped, which is also the only place menuOpen becomes
     * true, so it is set whenever the popup is drawn.
     */
    private TextLabel priceLabel;
    private TextLabel coinLabel;

    {
        // Pad the collected cheese count to three digits
        String cheeseCount = saveData.cheesesPerWorld[1] + "";
        // A count of 7 becomes "007" and 42 becomes "042"; three digits or more are left as they
        // are.
        switch (cheeseCount.length()) {
            case 1:
                cheeseCount = "00" + cheeseCount;
                break;
            case 2:
                cheeseCount = "0" + cheeseCount;
                break;
        }

        coinLabel = new TextLabel(assets.textFont, cheeseCount + "/300");
        // Music starts during field initialisation, before the constructor body runs.
        assets.homeMusic.play();
    }

    private AnimatedSprite backButton = new AnimatedSprite(assets.backSprite, "back");

    {
        backButton.setOffset(60, 45);
        backButton.enableTouch();
    }

    private Sprite menuTitle = new Sprite(assets.requiredTextSprite);

    private Sprite[] levelBadges = new Sprite[buttonCount];
    private TextLabel[] levelLabels = new TextLabel[buttonCount];

    /**
     * The scrolling world camera, 854 by 480; the 854 used for the ground width and the texture U
     * spans matches this viewport width.
     */
    private ScreenCamera camera = new ScreenCamera(854, 480);
    private Vector3 touchPoint = new Vector3();

    private Skeleton hero = new Skeleton(assets.ratIdleAnimation);
    /**
     * A second skeleton from the same data; update gives it only the tail animation and keeps its
     * y on the hero's.
     */
    private Skeleton heroTarget = new Skeleton(assets.ratIdleAnimation);

    /**
     * Separate polygon batch for the skeleton renderer, released in hide.
     */
    private PolygonSpriteBatch spriteBatch;

    private AnimationState animationState;
    private Animation tailAnimation;

    private Sprite groundSprite;
    private GestureHandler gestureListener;

    /**
     * Set while a one-shot pose plays on track 1; blocks new poses until the completion listener
     * clears it.
     */
    private boolean isPlayingPose;

    /**
     * Camera x at the last texture scroll in panTo; it starts at 0, so the first panTo shifts the
     * textures by the whole starting camera x.
     */
    float lastX;

    public BattleScreen() {
        cursorSide = "left";

        // centerX and centerY must be captured before the buttons are laid out. The row's y is based on centerY, and
        // panTo uses centerX as its left limit.
        centerX = camera.position.x;
        centerY = camera.position.y;

        // Computes the world transform before any other use of the skeleton.
        hero.updateWorldTransform();

        spriteBatch = new PolygonSpriteBatch();

        AnimationStateData stateData = new AnimationStateData(assets.ratIdleAnimation);

        animationState = new AnimationState(stateData);
        animationState.setAnimation(0, "idle pose3", true);


        // The tail animation comes from the same skeleton data and is applied by hand in update,
        // outside animationState.
        tailAnimation = assets.ratIdleAnimation.findAnimation("tail");

        animationState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(TrackEntry e) {
                int track = e.getTrackIndex();
                if (track == 1) {
                    // A finished one-shot pose stays on its last frame in Spine 3.6 unless its
                    // track is cleared, so track 1 is cleared before idle resumes.
                    animationState.clearTrack(1);
                    animationState.setAnimation(0, "idle pose3", true);
                    isPlayingPose = false;
                }
            }
        });


        groundSprite = new Sprite(assets.levelBgSprites[1]);
        // Stretched to the viewport width; the scrollSpriteBy call below sets the texture span to
        // match.
        groundSprite.setSize(854, groundSprite.getHeight());

        for (int i = 0; i < cornerSprites.length; i++)
            cornerSprites[i] = new Sprite(assets.maskSprites[saveData.currentMode]);


        // Copy 1 sits right of copy 0 mirrored horizontally, copy 2 above it mirrored vertically,
        // and copy 3 diagonally mirrored both ways.
        cornerSprites[0].setPosition(0, 0);
        cornerSprites[1].setPosition(cornerSprites[0].getWidth(), 0);
        cornerSprites[1].setFlip(true, false);
        cornerSprites[2].setPosition(0, cornerSprites[0].getHeight());
        cornerSprites[2].setFlip(false, true);
        cornerSprites[3].setPosition(cornerSprites[2].getWidth(), cornerSprites[1].getHeight());
        cornerSprites[3].setFlip(true, true);

        groundSprite.setPosition(camera.position.x - groundSprite.getWidth() / 2, -32);
        // A zero shift leaves U unchanged and only sets U2 to U plus 854/128, a span of about 6.67
        // texture widths.
        scrollSpriteBy(groundSprite, 0, 128);

        gestureListener = new GestureHandler() {

            // Camera speed in world units per second; its sign follows the fling, so a rightward
            // fling moves the camera left.
            float flingVelocity;
            boolean flinging;

            @Override
            public boolean pan(float x, float y, float deltaX, float deltaY) {
                if (menuOpen)
                    return false;

                camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                // A drag step over 40 units that lands on the character box, centred on the hero's
                // x, as wide and tall as the first rotate sprite and rising from the hero's y,
                // plays a walk or reverse sprite animation instead of panning.
                if (Math.abs(deltaX) > 40) {
                    if (Geometry.contains(new Rectangle(hero.getX() - assets.ratRotateSprites[0].getWidth() / 2,
                            hero.getY(),
                            assets.ratRotateSprites[0].getWidth(),
                            assets.ratRotateSprites[0].getHeight()), touchPoint.x, touchPoint.y)) {

                        if (deltaX > 40) {
                            swipeRight = true;
                            assets.ratWalkAnimation.restart();
                        } else {
                            swipeLeft = true;
                            assets.ratReverseAnimation.restart();
                        }
                        return true;
                    }
                }

                // The camera moves against the finger, so dragging right by 10 moves the camera 10
                // left and the scene follows the finger.
                float newX = camera.position.x - deltaX;

                camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                // Drags over the character box never pan, whatever their length.
                if (!Geometry.contains(new Rectangle(hero.getX() - assets.ratRotateSprites[0].getWidth() / 2,
                        hero.getY(),
                        assets.ratRotateSprites[0].getWidth(),
                        assets.ratRotateSprites[0].getHeight()), touchPoint.x, touchPoint.y)) {
                    panTo(newX);
                }

                return false;
            }

            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                if (menuOpen)
                    return false;

                // With 2 or fewer buttons panTo would not move the camera anyway, so flings are
                // ignored.
                if (buttonCount > 2) {


                    camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                    if (Math.abs(velocityX) > 300) {
                        if (Geometry.contains(new Rectangle(hero.getX() - assets.ratRotateSprites[0].getWidth() / 2,
                                hero.getY(),
                                assets.ratRotateSprites[0].getWidth(),
                                assets.ratRotateSprites[0].getHeight()), touchPoint.x, touchPoint.y)) {

                            if (velocityX > 300) {
                                swipeRight = true;
                                assets.ratWalkAnimation.restart();
                            } else {
                                swipeLeft = true;
                                assets.ratReverseAnimation.restart();
                            }
                            return true;
                        }
                    }
                    // Only flings faster than 600 start inertial scrolling; off the character box,
                    // slower ones do nothing.
                    if (Math.abs(velocityX) > 600) {
                        flinging = true;
                        flingVelocity = velocityX;
                    }

                    return false;
                }
                return false;
            }

            @Override
            public boolean tap(float x, float y, int count, int button) {
                if (menuOpen)
                    return false;

                // Zeroing the velocity makes update() end the fling on its next call, since 0 is below
                // 100. Until then flinging stays true and the button taps below are skipped.
                flingVelocity = 0;

                camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                // Poses play on track 1 while track 0 loops the idle animation. The listener
                // registered in the constructor restores idle and clears isPlayingPose when it
                // hears track 1 complete. The first matching hitbox wins.
                if (!isPlayingPose) {
                    if (mustacheHitbox.contains(touchPoint.x, touchPoint.y)) {
                        animationState.setAnimation(1, "mustache", false);
                        isPlayingPose = true;
                    } else if (liverHitbox.contains(touchPoint.x, touchPoint.y)) {
                        animationState.setAnimation(1, "liver_move2", false);
                        isPlayingPose = true;
                    } else if (hiHitbox.contains(touchPoint.x, touchPoint.y)) {
                        animationState.setAnimation(1, "hi..", false);
                        isPlayingPose = true;
                    } else if (handHiHitbox.contains(touchPoint.x, touchPoint.y)) {
                        animationState.setAnimation(1, "2 hand hi..", false);
                        isPlayingPose = true;
                    }
                }

                if (!flinging) {
                    // break stops the scan at the first button hit.
                    for (int i = 0; i < buttons.length; i++)
                        if (Geometry.contains(buttons[i].getBounds(), touchPoint.x, touchPoint.y)) {
                            assets.clickSound.play();

                            // A playable level is stored in lastLevelPlayed, which sets the next
                            // visit's starting pan, and then opened; otherwise the price popup
                            // opens.
                            if (saveData.hasEnoughCheese(worldIndex, i)) {
                                saveData.setLastLevelPlayed(1, i);
                                GameApp.game.setScreen(new LevelScreen(i));
                            } else {
                                menuOpen = true;
                                // The price is the index times 2.5, truncated: index 3 gives 7 and
                                // index 5 gives 12.
                                priceLabel = new TextLabel(assets.textFont, (int) (i * 2.5f) + "");

                                Layout.align(priceLabel, Align.CENTER, Align.CENTER, menuBackground, 110, 40);
                            }
                            break;

                        }
                }

                // coinIcon is drawn in the pass that uses BaseScreen.camera, so the tap must be unprojected with
                // that same camera rather than the scrolling one.
                BaseScreen.camera.unproject(GameApp.touchVector.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                if (coinIcon.getBoundingRectangle().contains(GameApp.touchVector.x, GameApp.touchVector.y)) {
                    // The coin icon test runs after the button scan, whether or not a button was
                    // hit.
                    saveData.shareScore();
                }


                // The base handler decides the return value.
                return super.tap(x, y, count, button);
            }

            @Override
            public void update() {
                if (flinging) {
                    // The velocity shrinks by 2 percent per call, not per second, so a 1000 fling
                    // drops under 100 after about 114 frames and its length depends on frame rate.
                    flingVelocity *= 0.98f; // Dampening

                    if (Math.abs(flingVelocity) < 100) {
                        flingVelocity = 0;
                        flinging = false;
                    }

                    // Frame distance is velocity times frame time; at 1000 and 1/60 s the camera
                    // moves about 16.7 units.
                    float newX = camera.position.x - flingVelocity * Gdx.graphics.getDeltaTime();

                    // Leaving the range ends the fling, but panTo still runs and clamps this last
                    // step to the edge.
                    if (newX < GameApp.centerX || newX > hero.getX()) {
                        flingVelocity = 0;
                        flinging = false;
                    }

                    panTo(newX);
                }
            }
        };

        // Buttons start at x 200, each one the button width minus 20 further on, so a width of 100
        // puts them at 200, 280 and 360.
        for (int i = 0, j = buttons.length; i < j; ++i) {

            buttons[i] = new SpriteButton(assets.jarSprites[0], "levlButton" + i);
            buttons[i].setRotation(-90);

            // Each button's sway starts 90 degrees after the previous one: from 0, buttons get 90,
            // 180, 270, 0 and so on.
            currentAngle += angleStep;
            currentAngle %= 360;
            wobbles[i] = new SwayMotion(currentAngle);

            buttons[i].setOffset(200 + (buttons[i].getWidth() - 20) * i, centerY + wobbles[i].offset - 30);

            levelBadges[i] = new Sprite(assets.levelIconAltSprite);
            // The badge sits 15 in from the button's x and 30 below its top, plus the current sway
            // offset.
            levelBadges[i].setPosition(buttons[i].getX() + 15, buttons[i].getTop() - 30 + wobbles[i].offset);

            levelLabels[i] = new TextLabel(assets.levelFont, (i + 1) + "");

            // Labels are centred on their badge, 4 units below its middle.
            levelLabels[i].setPosition(
                    levelBadges[i].getX() + levelBadges[i].getWidth() / 2,
                    levelBadges[i].getY() + levelBadges[i].getHeight() / 2 - 4
            );

            // There is one sprite per count from getNoCheeseCount. Only indices 0 to 2 get a
            // position, and each index reads assets.cheeseSprites[k].
            cheeseSprites[i] = new Sprite[saveData.getNoCheeseCount(worldIndex, i)];

            for (int k = 0; k < cheeseSprites[i].length; k++) {
                cheeseSprites[i][k] = new Sprite(assets.cheeseSprites[k]);

                if (k == 0)
                    cheeseSprites[i][k].setPosition(buttons[i].getX() - buttons[i].getWidth() / 3, buttons[i].getCenterY() - buttons[i].getHeight() / 2 + 7);

                if (k == 1)
                    cheeseSprites[i][k].setPosition(buttons[i].getX() - buttons[i].getWidth() / 3 + cheeseSprites[i][0].getWidth(), buttons[i].getCenterY() - buttons[i].getHeight() / 2 + 7);

                if (k == 2)
                    cheeseSprites[i][k].setPosition(buttons[i].getX() - buttons[i].getWidth() / 3 + cheeseSprites[i][0].getWidth() / 2, buttons[i].getCenterY() - buttons[i].getHeight() / 2 + cheeseSprites[i][0].getHeight());
            }

        }

        // The two extra sways continue the same phase sequence after the last button.
        currentAngle += angleStep;
        currentAngle %= 360;
        wobbles[wobbles.length - 2] = new SwayMotion(currentAngle);

        currentAngle += angleStep;
        currentAngle %= 360;
        wobbles[wobbles.length - 1] = new SwayMotion(currentAngle);

        // The wood sprite sits just right of the last button and uses the second to last sway.
        assets.woodSprite.setPosition(buttons[buttons.length - 1].getCenterX() + buttons[buttons.length - 1].getWidth() / 2 - 10, buttons[buttons.length - 1].getCenterY() - 25 + wobbles[wobbles.length - 2].offset);


        // hero's x is set from the last button, and panTo clamps to it, so the camera never scrolls
        // past it. Everything positioned relative to hero must come after this.
        hero.setX(buttons[buttons.length - 1].getCenterX() + buttons[buttons.length - 1].getWidth() / 2 + 60);
        hero.setY(buttons[buttons.length - 1].getCenterY() + wobbles[wobbles.length - 2].offset);

        heroTarget.setX(hero.getX());
        heroTarget.setY(hero.getY());

        // The four pose hitboxes are set once here from the hero's position; with the hero at x
        // 1000, y 200 the liver box spans x 972 to 1037 and y 220 to 280.
        liverHitbox.x = hero.getX() - 28;
        liverHitbox.y = hero.getY() + 20;
        liverHitbox.width = 65;
        liverHitbox.height = 60;

        mustacheHitbox.x = hero.getX() - 30;
        mustacheHitbox.y = hero.getY() + 100;
        mustacheHitbox.width = 60;
        mustacheHitbox.height = 60;

        // The hi and two-hand hi boxes share a height 150 above the hero, on the right and left of
        // its x.
        hiHitbox.x = hero.getX() + 30;
        hiHitbox.y = hero.getY() + 150;
        hiHitbox.width = 50;
        hiHitbox.height = 50;


        handHiHitbox.x = hero.getX() - 80;
        handHiHitbox.y = hero.getY() + 150;
        handHiHitbox.width = 50;
        handHiHitbox.height = 50;


        // Created after the buttons because it reads buttons[0], and before the panTo below, which
        // writes snowEffect.offsetX.
        snowEffect = new SnowEffect(assets.bubbleAltSprite, buttons[0].getCenterY() - 40, 40);

        // Decorations get fixed world positions; the first one set here is centred on x 0.
        assets.levelDecoSprites[1].setPosition(-assets.levelDecoSprites[1].getWidth() / 2, 0);
        assets.levelDecoSprites[0].setPosition(300, 60);
        assets.levelDecoSprites[2].setPosition(700, 40);

        assets.playWithMeSprite.setPosition(assets.woodSprite.getX() + 150, assets.woodSprite.getY() + 115);

        // Starts the view on the last played level, clamped into the pan range; lastLevelPlayed[1]
        // must be a valid button index.
        panTo(buttons[saveData.lastLevelPlayed[1]].getCenterX());

    }

    /**
     * Declared after the constructor, but field initialisers run before any constructor body, so
     * these exist when the constructor sets them and tap reads them.
     */
    Rectangle liverHitbox = new Rectangle();
    Rectangle mustacheHitbox = new Rectangle();
    Rectangle hiHitbox = new Rectangle();
    Rectangle handHiHitbox = new Rectangle();

    @Override
    public void drawLayout() {
        // Centres the popup on the screen, then places its parts relative to it; tap aligns the
        // price label against menuBackground on its own.
        Layout.align(menuBackground, Align.CENTER, Align.CENTER, 0, 0);

        Layout.align(okButton, Align.CENTER, Align.CENTER, menuBackground);
        Layout.align(menuTitle, Align.CENTER, Align.CENTER, menuBackground, -35, 40);

        Layout.align(backButton, Align.LEFT, Align.BOTTOM);

        // The coin icon is placed from the top right corner, with its count 35 to the right of the
        // icon's centre.
        Layout.align(coinIcon, Align.TOP, Align.RIGHT, -100, -50);
        Layout.align(coinLabel, Align.CENTER, Align.CENTER, coinIcon, 35, 0);

    }


    @Override
    public void show() {
        super.show();

        // Gestures reach the handler only once it is attached to inputMultiplexer here, so none
        // are seen before show.
        gestureListener.attach(inputMultiplexer);
    }

    // A left screen is not shown again (each visit makes a new one), so its batch is released.
    @Override
    public void hide() {
        spriteBatch.dispose();
    }

    public void panTo(float x) {
        // Below 3 buttons the camera and textures stay fixed.
        if (buttonCount > 2) {
            // The camera x stays between its starting x (centerX) and the hero's x. snowEffect.offsetX is the
            // distance panned from the start.
            camera.position.x = MathUtils.clamp(x, centerX, hero.getX());

            snowEffect.offsetX = camera.position.x - centerX;


            // Textures scroll only when the camera actually moved. The shift is truncated to int,
            // so a 3.7 move scrolls by 3, moving the ground U by 3/128 and the water by 3/512, so
            // the water drifts slower.
            if (lastX != camera.position.x) {
                groundSprite.setPosition(camera.position.x - groundSprite.getWidth() / 2, -32);

                scrollSpriteBy(groundSprite, (int) (camera.position.x - lastX), 128);

                scrollSpriteBy(assets.waterSprites[0], (int) (camera.position.x - lastX), 512);
                scrollSpriteBy(assets.waterSprites[1], (int) (camera.position.x - lastX), 512);

                lastX = camera.position.x;
            }

            // Rebuilds the camera's combined matrix, which both render passes use as the
            // projection.
            camera.update();

            // The water sprites are re-centred on the camera on every call, moved or not.
            assets.waterSprites[0].setPosition(camera.position.x - assets.waterSprites[0].getWidth() / 2, 0);
            assets.waterSprites[1].setPosition(camera.position.x - assets.waterSprites[1].getWidth() / 2, 0);
        }
    }

    float elapsed;

    @Override
    public void update(float delta) {

        // The accumulated time drives the tail animation below.
        elapsed += delta;
        for (int i = 0; i < wobbles.length; i++)
            wobbles[i].advance();


        for (int i = 0; i < buttons.length; i++) {
            // Each sway offset is added to the current position every frame rather than to a fixed
            // base, so positions move by the running sum of offsets.
            buttons[i].setCenter(buttons[i].getCenterX(), buttons[i].getCenterY() + wobbles[i].offset);
        }

        for (int i = 0; i < cheeseSprites.length; i++)
            for (int j = 0; j < cheeseSprites[i].length; j++) {
                cheeseSprites[i][j].setY(wobbles[i].offset + cheeseSprites[i][j].getY());
            }

        for (int i = 0; i < levelBadges.length; i++) {
            // Labels are re-centred on their badges after each move.
            levelBadges[i].setY(levelBadges[i].getY() + wobbles[i].offset);

            levelLabels[i].setPosition(
                    levelBadges[i].getX() + levelBadges[i].getWidth() / 2,
                    levelBadges[i].getY() + levelBadges[i].getHeight() / 2 - 4
            );
        }

        assets.woodSprite.setPosition(assets.woodSprite.getX(), assets.woodSprite.getY() + wobbles[wobbles.length - 2].offset);

        // The hero follows the same sway as the wood sprite.
        hero.setY(hero.getY() + wobbles[wobbles.length - 2].offset);


        // Runs the fling step before the skeletons are posed.
        gestureListener.update();

        hero.updateWorldTransform();
        // animationState is applied to hero before it is advanced by delta, so the next frame
        // applies the advanced time.
        animationState.apply(hero);
        heroTarget.setY(hero.getY());

        animationState.update(delta);
        heroTarget.updateWorldTransform();

        // Poses heroTarget at the total elapsed time with looping, full alpha, mixing in from the
        // current pose.
        tailAnimation.apply(heroTarget, elapsed, elapsed, true, null, 1, MixPose.current, MixDirection.in);

    }

    float uOffset;

    /**
     * Shifts the texture by a fixed amount per call, independent of frame time: deltaX times 0.001
     * in background mode, 0.002 otherwise, keeping a span of 854/512 texture widths.
     */
    private void scrollSprite(Sprite sprite, int deltaX, boolean bgMode) {
        uOffset = sprite.getU();

        if (bgMode)
            uOffset += deltaX * 0.001f;
        else
            uOffset += deltaX * 0.002f;

        sprite.setU(uOffset);
        sprite.setU2(uOffset + 854f / 512f);
    }

    /**
     * Shifts U by deltaX / factor and keeps the span at 854 / factor, so a shift of 64 with factor
     * 128 moves U by 0.5 and the span stays about 6.67.
     */
    private void scrollSpriteBy(Sprite sprite, int deltaX, float factor) {
        uOffset = sprite.getU();

        uOffset += (deltaX / factor);

        sprite.setU(uOffset);
        sprite.setU2(uOffset + 854 / factor);
    }

    @Override
    public void render(float delta) {
        clearScreen();

        beginBatch(batch, camera);

        assets.levelBgSprites[1].draw(batch);
        groundSprite.draw(batch);

        // waterSprites[1] drifts by -0.001 and waterSprites[0] by 0.002 each frame, so the two
        // layers slide in opposite directions, the front one twice as fast.
        scrollSprite(assets.waterSprites[1], -1, true);
        scrollSprite(assets.waterSprites[0], 1, false);

        // The back water layer is drawn under the decorations, and the front one later, over the
        // wood sprite.
        assets.waterSprites[1].draw(batch);

        for (int i = 0; i < assets.levelDecoSprites.length; i++)
            assets.levelDecoSprites[i].draw(batch);

        // Snow is drawn with its current state, then advanced for the next frame.
        snowEffect.draw(batch);

        snowEffect.update(delta);

        for (int i = 0; i < buttonCount; i++) {
            for (int j = 0; j < cheeseSprites[i].length; j++) {
                cheeseSprites[i][j].draw(batch);
            }
        }

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].draw();
        }

        for (int i = 0; i < levelBadges.length; i++) {
            levelBadges[i].draw(batch);
        }

        for (int i = 0; i < levelLabels.length; i++) {
            levelLabels[i].draw();
        }

        assets.woodSprite.draw(batch);

        assets.waterSprites[0].draw(batch);

        assets.playWithMeSprite.draw(batch);

        // Ended before the skeleton pass because the skeleton uses the separate spriteBatch, and
        // only one batch should be drawing at a time.
        batch.end();

        // While a swipe animation runs, its frame sprite replaces the skeleton. Each flag clears
        // when its animation's isFinished() returns true.
        if (swipeRight || swipeLeft) {
            // swipeRight wins when both flags are set.
            if (swipeRight) {
                activeSprite = assets.ratWalkAnimation.getFrame(1);

                if (assets.ratWalkAnimation.isFinished())
                    swipeRight = false;
            } else {
                activeSprite = assets.ratReverseAnimation.getFrame(1);

                if (assets.ratReverseAnimation.isFinished())
                    swipeLeft = false;
            }

            // The frame sprite is repositioned only when the frame changes, centred on the hero's
            // x at its y.
            if (activeSprite != previousSprite) {
                activeSprite.setPosition(hero.getX() - activeSprite.getWidth() / 2, hero.getY());
                previousSprite = activeSprite;
            }

            beginBatch(batch, camera);

            activeSprite.draw(batch);

            batch.end();
        } else {
            // The skeleton is drawn with the scrolling camera, like the rest of the world.
            spriteBatch.setProjectionMatrix(camera.combined);
            spriteBatch.begin();

            assets.skeletonRenderer.draw(spriteBatch, hero);

            spriteBatch.end();
        }

        // This pass uses BaseScreen.camera rather than the scrolling camera, so the corners, back button, coin
        // counter and menu keep their screen positions.
        beginBatch(batch, BaseScreen.camera);

        for (int i = 0; i < cornerSprites.length; i++)
            cornerSprites[i].draw(batch);

        backButton.draw();

        coinIcon.draw(batch);

        coinLabel.draw();

        if (menuOpen) {
            // spareSprite is drawn first as a backdrop under the popup.
            assets.spareSprite.draw(batch);

            menuBackground.draw(batch);
            menuTitle.draw(batch);
            priceLabel.draw();
            okButton.draw();
        }


        batch.end();

    }

    Sprite activeSprite;
    Sprite previousSprite;
    boolean swipeRight = false;
    boolean swipeLeft = false;

    /**
     * The projection is set before begin so the batch draws with that camera from its first
     * sprite.
     */
    private static void beginBatch(SpriteBatch batch, OrthographicCamera camera) {
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
    }

    @Override
    public boolean isModal() {
        return true;
    }

    @Override
    public boolean isMusicEnabled() {
        // Music is off while the fullscreen ad is showing.
        return !AdManager.getInstance().fullscreen.showing;
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open popup; only a second press leaves for ModeSelectScreen. It
        // always returns true, so the press is consumed.
        if (menuOpen)
            menuOpen = false;
        else {
            GameApp.game.setScreen(new ModeSelectScreen());
        }

        return true;
    }

    /**
     * While the menu is open, only okButton reacts; otherwise only backButton does.
     */
    @Override
    public boolean touchDown(int pointer) {
        if (menuOpen) {
            if (okButton.touchDown()) {
                assets.clickSound.play();
                return true;
            }
        } else if (backButton.touchDown()) {
            assets.clickSound.play();
            return true;
        }

        return false;
    }

    @Override
    public boolean touchDragged(int pointer) {
        // Drags go to whichever button touchDown checked, chosen by menuOpen.
        return menuOpen ? okButton.touchDragged() : backButton.touchDragged();
    }

    @Override
    public boolean touchUp(int pointer) {
        // The action happens on release: ok closes the popup, back opens ModeSelectScreen.
        if (menuOpen) {
            if (okButton.touchUp()) {
                menuOpen = false;
                return true;
            }
        } else if (backButton.touchUp()) {
            GameApp.game.setScreen(new ModeSelectScreen());

            return true;
        }

        return false;
    }
}
