/*
 * Shows the level select screen for the current world. The constructor builds a grid of level
 * jars, three per row, each with a badge, a number and its earned cheese, and places a Spine rat
 * and a wooden sign above the last row. The scrolling camera moves between the screen centre and
 * the rat's height. An anonymous gesture handler turns pans and flings into scrolling or rat
 * swipes, and taps into rat poses on animation track 1, level launches or the locked-level popup.
 * render draws the world layer with the scrolling camera and the HUD and popup with the fixed
 * BaseScreen.camera. popupOpen decides whether touches go to the ok button or the back button.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.menu;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Animation.MixDirection;
import com.esotericsoftware.spine.Animation.MixPose;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.framework.ads.AdManager;
import com.engine.core.BaseScreen;
import com.engine.core.GameApp;
import com.engine.core.Geometry;
import com.engine.input.GestureHandler;
import com.engine.ui.SpriteButton;
import com.telnonor.multiplayer.cat.vs.rat.war.menu.TextLabel;
import com.engine.layout.Layout;
import com.engine.layout.Layout.Align;
import com.engine.view.ScreenCamera;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.AnimatedSprite;

public final class LevelSelectScreen extends BaseScreen
{
    /**
     * Scratch value written by shiftSpriteV each time it runs; it holds the V coordinate last
     * given to a sprite.
     */
    float uvOffset;//background uv offset
    /**
     * Grows by delta in update and is passed as the looping time of the tail animation in render.
     */
    float elapsedTime;//animation time for the rat's tail


    private GameState progress;
    private ScreenCamera camera;
    /**
     * The four pose hit areas are set at the end of the constructor from the rat's position in
     * world coordinates. tap unprojects touches with the scrolling camera, so these areas scroll
     * with the rat.
     */
    Rectangle helloHitArea = new Rectangle();
    Rectangle twoHandHitArea = new Rectangle();
    Rectangle liverHitArea = new Rectangle();
    Rectangle mustacheHitArea = new Rectangle();

    ShapeRenderer shapeRenderer;

    private Skeleton hero,heroTarget;//the rat is drawn from hero, the tail animation is applied to heroTarget

    /**
     * Camera Y at the last background UV shift. It starts at 0, so the first real scroll shifts
     * the texture by the full camera height.
     */
    private float lastScrollY;
    /**
     * While either flag is set, render draws the frame-by-frame walk or reverse animation instead
     * of the skeleton. render clears the flag once that animation reports it has finished.
     */
    boolean rightSwipePending =false,leftSwipePending=false;
    /**
     * lastFlashSprite lets render reposition a frame only when the frame changes.
     */
    Sprite lastFlashSprite,flashSprite;
    private SkeletonRenderer skeletonRenderer = new SkeletonRenderer();

    private TextLabel costLabel;

    //checking if animation is busy
    private boolean busy = false;

    private GameAssets assets;
    /**
     * While true, gestures are ignored and touches go to the ok button instead of the back button.
     */
    boolean popupOpen;
    private Sprite popupBackground;
    private AnimatedSprite okButton;
    private AnimatedSprite backButton;
    private Sprite requiredTextSprite;
    /**
     * Fixed from currentMode at construction, so the screen always shows the world that was active
     * when it was created.
     */
    private final int worldIndex;
    /**
     * One more than the highest playable level index, so jars exist only for levels up to that
     * index.
     */
    private final int levelCount;
    private Sprite coinIcon;
    private TextLabel progressLabel;
    private SpriteButton[] levelButtons;
    private Sprite[] levelBadges;
    private TextLabel[] levelNumbers;
    /**
     * Jagged array: row i has one sprite per cheese from getNoCheeseCount, and positions are set
     * only for indices 0 to 2.
     */
    private Sprite[][] cheeseSprites;
    private Vector3 touchPoint;
    private PolygonSpriteBatch polyBatch;
    private AnimationState skeletonState;
    private Animation tailAnimation;
    private Sprite background;
    private Sprite[] borderSprites = new Sprite[4];
    private GestureHandler gestureDetector;

    public LevelSelectScreen()
    {
        progress = GameState.getInstance();
        shapeRenderer = new ShapeRenderer();
        cursorSide = "left";
        shapeRenderer.setColor(Color.RED);

        assets = GameAssets.instance;
        popupOpen = false;
        popupBackground = new Sprite(assets.popUpSprite);

        okButton = new AnimatedSprite(assets.okSprite, "menu");

        okButton.enableTouch();
        okButton.setOffset(0, -70);

        backButton =  new AnimatedSprite(assets.backSprite, "back");
        backButton.setOffset(60, 50);
        backButton.enableTouch();
        assets.homeMusic.play();

        requiredTextSprite = new Sprite(assets.requiredTextSprite);

        worldIndex = progress.currentMode;
        levelCount = progress.getMaxPlayLevel(worldIndex) + 1;

        coinIcon = new Sprite(assets.totalCheesePopUpSprite);
        // Pads the cheese total to three digits. For example, 7 becomes "007" and 42 becomes
        // "042", giving "007/300". Totals with three or more digits are left unchanged.
        String label = "" + progress.cheesesPerWorld[ worldIndex ];
        switch ( label.length() )
        {
            case 1:
                label = "00" + label;
                break;
            case 2:
                label = "0" + label;
                break;
        }

        progressLabel = new TextLabel(assets.textFont, label + "/300");

        //add the level buttons
        levelButtons = new SpriteButton[ levelCount ];
        levelBadges = new Sprite[ levelCount ];
        levelNumbers = new TextLabel[ levelCount ];
        cheeseSprites = new Sprite[ levelCount ][ ];//initialize cheeses correctly
        // Virtual 854x480 view. centerX and centerY below take its initial centre, which is also
        // the lower scroll limit.
        camera = new ScreenCamera(854, 480);

        centerX = camera.position.x;
        centerY = camera.position.y;

        touchPoint = new Vector3();

        // Both skeletons use the same skeleton data: hero receives the AnimationState and is
        // drawn, while heroTarget receives the tail animation.
        hero = new Skeleton(assets.ratIdleAnimation);
        heroTarget = new Skeleton(assets.ratIdleAnimation);

        polyBatch = new PolygonSpriteBatch();//for level strip animation
        //rat skeleton
        AnimationStateData stateData = new AnimationStateData(assets.ratIdleAnimation);
        skeletonState = new AnimationState(stateData);

        // Track 0 loops the idle pose. Tapped poses play once on track 1 on top of it.
        skeletonState.setAnimation(0, "idle pose3", true);

        tailAnimation = assets.ratIdleAnimation.findAnimation("tail");


        skeletonState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(TrackEntry e) {
                // Only track 1 completions matter, because the looping idle on track 0 also fires
                // complete at the end of every loop.
                int track = e.getTrackIndex();
                if(track == 1){
                    // A finished one-shot pose stays on its last frame in Spine 3.6 unless its
                    // track is cleared, so track 1 is cleared before idle resumes.
                    skeletonState.clearTrack(1);
                    skeletonState.setAnimation(0, "idle pose3", true);
                    busy = false;
                }

            }
        });


        // The height is forced to 480 to fill the view. shiftSpriteV with offset 0 only sets V2
        // from the current V, giving the 1.875 texture-height span.
        background = new Sprite(assets.levelBgSprites[ worldIndex ]);
        background.setSize(background.getWidth(), 480);
        background.setPosition(0, camera.position.y - background.getHeight() / 2);
        shiftSpriteV(background,0);

        // Four copies of the world's mask make a mirrored frame. Copy 0 is unflipped at the
        // origin, 1 sits to its right flipped horizontally, 2 sits above flipped vertically, and 3
        // sits diagonally flipped both ways.
        for ( int i = 0; i < borderSprites.length; i++ )
            borderSprites[ i ] = new Sprite(assets.maskSprites[ progress.currentMode ]);

        borderSprites[ 0 ].setPosition(0, 0);
        borderSprites[ 1 ].setPosition(borderSprites[ 0 ].getWidth(), 0);
        borderSprites[ 1 ].setFlip(true, false);
        borderSprites[ 2 ].setPosition(0, borderSprites[ 0 ].getHeight());
        borderSprites[ 2 ].setFlip(false, true);
        borderSprites[ 3 ].setPosition(borderSprites[ 2 ].getWidth(), borderSprites[ 1 ].getHeight());
        borderSprites[ 3 ].setFlip(true, true);

        gestureDetector = new GestureHandler() {
            boolean flinging;
            float velocityY;

            @Override
            public boolean pan(float x, float y, float deltaX, float deltaY) {


                if (!popupOpen) {
                    //check if touch is on the moving rat
                    camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                    // Rat hit box: the size of the first rotate frame, centred horizontally on the
                    // rat's X, with its bottom edge at the rat's Y.
                    Rectangle ratBounds = new Rectangle(hero.getX() - assets.ratRotateSprites[ 0 ].getWidth() / 2, hero.getY(),
                            assets.ratRotateSprites[ 0 ].getWidth(), assets.ratRotateSprites[ 0 ].getHeight());
                    // A horizontal drag of more than 40 that starts on the rat becomes a swipe and
                    // consumes the gesture. Any other drag scrolls, and scrollTo clamps the
                    // result.
                    if (Math.abs(deltaX) > 40 && Geometry.contains(ratBounds, touchPoint.x, touchPoint.y)) {

                        if (deltaX > 40) {
                            rightSwipePending = true;
                            assets.ratWalkAnimation.restart();//reset to first frame and start playing

                        } else {
                            leftSwipePending = true;
                            assets.ratReverseAnimation.restart();//reset to first frame and start playing


                        }

                        return true;
                    } else {

                        float newY = camera.position.y + deltaY;
                        scrollTo(newY);
                    }
                }
                return false;
            }

            @Override
            public boolean fling(float velocityX, float velocityY, int button) {

                if (!popupOpen) {
                    //check if touch is on the moving rat
                    camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                    Rectangle ratBounds = new Rectangle(hero.getX() - assets.ratRotateSprites[ 0 ].getWidth() / 2, hero.getY(),
                            assets.ratRotateSprites[ 0 ].getWidth(), assets.ratRotateSprites[ 0 ].getHeight());
                    // A swipe needs a horizontal speed above 300 with the touch on the rat.
                    // Otherwise, only a vertical fling faster than 600 starts inertial scrolling,
                    // and slower flings are passed on without scrolling.
                    if (!(Math.abs(velocityX) > 300) || !Geometry.contains(ratBounds, touchPoint.x, touchPoint.y)) {
                        if (Math.abs(velocityY) > 600) {
                            flinging = true;
                            this.velocityY = velocityY;
                        }
                    } else {

                        if (velocityX > 300) {
                            rightSwipePending = true;
                            assets.ratWalkAnimation.restart();//reset to first frame and start playing

                        } else {
                            leftSwipePending = true;
                            assets.ratReverseAnimation.restart();//reset to first frame and start playing

                        }

                        return true;
                    }

                    return super.fling(velocityX, velocityY, button);
                }
                return false;
            }

            @Override
            public boolean tap(float x, float y, int count, int button) {

                if (!popupOpen) {//make sure touches are only valid times when popup is closed

                    // Zeroing the speed stops a fling in progress. flinging stays true until the
                    // next update sees the speed below 100, so a tap that stops a fling does not
                    // also open a level.
                    this.velocityY = 0;


                    camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                    // Pose areas are checked in order (mustache, liver, hello, two-hand). The
                    // first match wins, so overlapping areas favour the earlier one.
                    if (!busy) {

                        if (mustacheHitArea.contains(touchPoint.x, touchPoint.y)) {

                            skeletonState.setAnimation(1, "mustache", false);

                            busy = true;

                        }else

                        if (liverHitArea.contains(touchPoint.x, touchPoint.y)) {

                            skeletonState.setAnimation(1, "liver_move2", false);

                            busy = true;

                        }else
                            if (helloHitArea.contains(touchPoint.x, touchPoint.y)) {
                                skeletonState.setAnimation(1, "hi..", false);

                                busy = true;

                            }else

                                if (twoHandHitArea.contains(touchPoint.x, touchPoint.y)) {


                                    skeletonState.setAnimation(1, "2 hand hi..", false);

                                    busy = true;


                                }
                    }

                    // Level taps are ignored while the camera is still coasting from a fling.
                    if ( !flinging )
                        for ( int i = 0; i < levelButtons.length; i++ )
                        {//disable tap if camera is busy being pushed
                            if ( Geometry.contains(levelButtons[ i ].getBounds(), touchPoint.x, touchPoint.y) )
                            {//check whether this level is locked or unlocked

                                if ( !progress.hasEnoughCheese(worldIndex, i) )
                                {

                                    popupOpen = true;//trigger popup
                                    // Cost shown for a locked level is i*2.5 truncated. For
                                    // example, i=3 gives 7 and i=4 gives 10.
                                    costLabel = new TextLabel(assets.textFont, (int)(i * 2.5f) + "");
                                    Layout.align(costLabel, Align.CENTER, Align.CENTER,
                                            popupBackground, 110, 40);

                                    // Stops at the first jar hit, locked or unlocked.
                                    break;
                                }
                                else
                                {
                                    // Recording the level first lets the next LevelSelectScreen
                                    // scroll back to that row.
                                    progress.setLastLevelPlayed(worldIndex, i);
                                    GameApp.game.setScreen(new LevelScreen(i));

                                    assets.clickSound.play();
                                    break;
                                }
                            }
                        }

                    // The coin icon is drawn with BaseScreen.camera, so the touch is unprojected with that
                    // camera and not the scrolling one.
                    BaseScreen.camera.unproject(GameApp.touchVector.set(Gdx.input.getX(), Gdx.input.getY(),
                            0));
                    if ( coinIcon.getBoundingRectangle().contains(GameApp.touchVector.x, GameApp.touchVector.y) )
                    {//share the score
                        progress.shareScore();
                    }

                    // The base tap runs only while the popup is closed; with the popup open the
                    // gesture returns false.
                    return super.tap(x, y, count, button);
                }

                return false;
            }

            //slows the camera down after a vertical fling
            @Override
            public void update() {
                if (flinging) {
                    // Speed decays by 2% per update. From 1000 it falls below 100 after about 114
                    // updates, then the fling ends.
                    velocityY *= 0.98f;
                    if (Math.abs(velocityY) < 100) {
                        velocityY = 0;
                        flinging = false;
                    }
                    float newY = camera.position.y + velocityY * Gdx.graphics.getDeltaTime();
                    // Coasting also stops once the target leaves the range from GameApp.centerY to
                    // the rat's height; scrollTo still clamps this last step.
                    if (newY < GameApp.centerY || newY > hero.getY()) {
                        velocityY = 0;
                        flinging = false;
                    }
                    scrollTo(newY);
                }
                super.update();
            }
        };

        // Jar i goes in column i%3 at x offsets -140, 0 or +140 from centerX, and row i/3 at y =
        // 120 + (jarHeight-20)*row. For example, with jarHeight 150, i=4 lands at centerX, y=250.
        float jarHeight = assets.jarSprites[ worldIndex ].getHeight();
        int length = levelButtons.length;
        // j lives outside the loop, so after it ends it holds the last jar's column. The sign and
        // the rat are then placed over that column.
        int j = 0;
        for ( int i = 0; i < length; i++ )
        {
            j = i % 3;
            int y = i / 3;

            levelButtons[ i ] = new SpriteButton(assets.jarSprites[ worldIndex ], "levlButton" + i);
            levelButtons[ i ].setCenter(centerX + (-140 + (j * 140)),
                    120 + ((jarHeight -20 ) * y) );

            levelBadges[ i ] = new Sprite(assets.levelIconAltSprite);

            // The badge sits at the jar's left edge, its top 20 units below the jar's top. The
            // number label is centred on the badge.
            levelBadges[ i ].setPosition(levelButtons[ i ].getCenterX() - levelButtons[ i ].getWidth() / 2,
                    levelButtons[ i ].getCenterY() + levelButtons[ i ].getHeight() / 2 - levelBadges[ i ].getHeight() - 20);

            levelNumbers[ i ] = new TextLabel(assets.levelFont, (i + 1) + "");
            levelNumbers[ i ].setPosition(levelBadges[ i ].getX() + levelBadges[ i ].getWidth() / 2, levelBadges[ i ].getY() + levelBadges[ i ].getHeight() / 2);

            float cheeseY = 60;
            // World 0 places its cheese 10 units lower than other worlds.
            if ( worldIndex == 0 )
            {
                cheeseY -= 10;
            }

            //place cheese,2cheese,3cheese

            cheeseSprites[ i ] = new Sprite[ progress.getNoCheeseCount(worldIndex, i) ];
            for ( int s = 0; s < cheeseSprites[ i ].length; s++ )
            {
                cheeseSprites[ i ][ s ] = new Sprite(assets.cheeseSprites[ s ]);
                // Cheese 0 sits just left of the column centre and cheese 1 just right of it.
                // Cheese 2 is centred above them, raised by cheese 0's height minus 6.
                if ( s == 0 )
                    cheeseSprites[ i ][ s ].setPosition(centerX + (-140 + (j * 140)) - cheeseSprites[ i ][ s ].getWidth(),
                            (jarHeight - 20) * (i/3) + cheeseY);
                if ( s == 1 )
                    cheeseSprites[ i ][ s ].setPosition(centerX + (-140 + (j * 140)),
                            (jarHeight -20) * (i/3) + cheeseY);
                if ( s == 2 )
                    cheeseSprites[ i ][ s ].setPosition(centerX + (-140 + (j * 140)) - cheeseSprites[ i ][ s ].getWidth()/2,
                            cheeseY-6 + (jarHeight -20) * (i/3) + cheeseSprites[ i ][ 0 ].getHeight());

            }
        }
        // The sign goes one row above the last row of jars, 40 units up, over the last jar's
        // column.
        assets.woodSprite.setPosition(centerX + (-140 + (j * 140)) - assets.woodSprite.getWidth()/2,
                (jarHeight -20) * ((levelCount-1)/3+1) +40);

        hero.setX(centerX + (-140 + (j * 140)));
        // With rows = (levelCount-1)/3+1, the rat stands 60 below the row after the last one. For
        // example, levelCount 5 gives 2 rows and y = 120 + 2*(jarHeight-20) - 60.
        hero.setY(120 + (assets.jarSprites[ worldIndex ].getHeight()-20) * ((levelCount-1)/3 +1) -60);

        heroTarget.setX(hero.getX());
        heroTarget.setY(hero.getY());

        assets.playWithMeSprite.setPosition(assets.woodSprite.getX() + 150, assets.woodSprite.getY() + 115);

        //which level to scroll to
        if ( progress.getMaxPlayLevel(worldIndex) / 3 == progress.lastLevelPlayed[ worldIndex ] / 3 )
        {
            scrollTo(hero.getY());
        }
        else
            scrollTo(levelButtons[ progress.lastLevelPlayed[ worldIndex ] ].getTop());

        // scrollTo does nothing with three levels or fewer, so the background is centred on the
        // camera here as well.
        background.setPosition(0, camera.position.y - background.getHeight() / 2);
        // One tick before the first render applies the animation state and computes world
        // transforms for both skeletons.
        update(.016f);

        // Offsets are relative to the rat's feet and are computed once, so they assume the rat
        // does not move after construction.
        liverHitArea.x = hero.getX() - 28;
        liverHitArea.y = hero.getY() + 20;

        liverHitArea.width = 65;
        liverHitArea.height = 60;

        mustacheHitArea.x = hero.getX() -30;
        mustacheHitArea.y = hero.getY() + 100;

        mustacheHitArea.width = 60;
        mustacheHitArea.height = 60;

        helloHitArea.x = hero.getX() +30 ;
        helloHitArea.y = hero.getY() + 150;

        helloHitArea.width = 50;
        helloHitArea.height = 50;
        
        twoHandHitArea.x = hero.getX() -80;
        twoHandHitArea.y = hero.getY() + 150;

        twoHandHitArea.width = 50;
        twoHandHitArea.height = 50;

    }



    @Override
    public void drawLayout(){
        //layout popup and Menu buttons

        Layout.align(popupBackground, Align.CENTER, Align.CENTER, 0, 0);//center
        Layout.align(okButton, Align.CENTER, Align.CENTER, popupBackground);
        Layout.align(requiredTextSprite, Align.CENTER, Align.CENTER, popupBackground, -35,  +40);

        //layout back
        Layout.align(backButton, Align.LEFT, Align.BOTTOM);

        // The coin icon is anchored to the top-right corner, and the progress label is centred on
        // it with a 35-unit shift to the right.
        Layout.align(coinIcon, Align.TOP, Align.RIGHT, -100, -50);

        Layout.align(progressLabel, Align.CENTER, Align.CENTER, coinIcon, 35, 0);
    }

    //register the gesture input
    @Override
    public void show()
    {
        super.show();
        // Without this the gesture handler receives no input, because it is attached only when the
        // screen is shown.
        gestureDetector.attach(inputMultiplexer);
    }

    // A left screen is not shown again (each visit makes a new one), so its renderers are released.
    @Override
    public void hide()
    {
        polyBatch.dispose();
        shapeRenderer.dispose();
    }



    public void scrollTo( float y )
    {
        // Scrolling is enabled only when there is more than one row of jars.
        if ( levelCount > 3 )
        {
            // Limits the camera between the initial centre and the rat's height, so the rat at the
            // top is the furthest point.
            camera.position.y = MathUtils.clamp(y, centerY, hero.getY());
            if ( lastScrollY != camera.position.y )
            {
                //update background uvs(create offset correctly)

                shiftSpriteV(background, lastScrollY-camera.position.y);

                background.setPosition(0, camera.position.y - background.getHeight() / 2);

                lastScrollY = camera.position.y;
            }
            camera.update();
        }
    }

    private void shiftSpriteV( Sprite sprite, float panOffset )
    {
        uvOffset = sprite.getV();
        // 256 world units per texture height. For example, a 128-unit climb lowers V by 0.5. The
        // span of 1.875 is 1.875*256 = 480, the height set on the background.
        uvOffset += panOffset / 256f;
        sprite.setV(uvOffset);
        sprite.setV2(uvOffset +1.875f);
    }

    @Override
    public void update(float delta){
        // The gesture update runs before the skeleton updates, so fling scrolling is applied in
        // the same frame.
        elapsedTime += delta;
        gestureDetector.update();
        hero.updateWorldTransform();
        heroTarget.updateWorldTransform();

        // Advances the idle and pose tracks; render applies the resulting pose to hero.
        skeletonState.update(delta);

    }

    @Override
    public void render(float delta)
    {
        clearScreen();
        // World layer: background, base, jars, cheese, badges, numbers and sign all scroll with
        // the camera.
        beginBatch(batch, camera);
        background.draw(batch);
        if(worldIndex == 0){
            assets.m0BaseSprite.draw(batch);
        }
        else
            assets.m2BaseSprite.draw(batch);

        for ( int i = 0; i < levelButtons.length; i++ )
        {
            levelButtons[ i ].draw();
            for ( int j = 0; j < cheeseSprites[ i ].length; j++ )
                cheeseSprites[ i ][ j ].draw(batch);
        }
        for ( int i = 0; i < levelBadges.length; i++ )
            levelBadges[ i ].draw(batch);
        for ( int i = 0; i < levelNumbers.length; i++ )
            levelNumbers[ i ].draw();

        assets.woodSprite.draw(batch);
        assets.playWithMeSprite.draw(batch);
        batch.end();

        // The skeleton is drawn only when no swipe animation is playing, so the rat is never shown
        // twice.
        if(!rightSwipePending && !leftSwipePending){
                /* draw animated rat loop */
            polyBatch.setProjectionMatrix(camera.combined);
            polyBatch.begin();
            // The tail is applied to heroTarget at elapsedTime with looping enabled, separately
            // from the state applied to hero.
            tailAnimation.apply(heroTarget, elapsedTime, elapsedTime, true, null, 1, MixPose.current, MixDirection.in);//apply the tail animation

            polyBatch.flush();//flush and apply

            // Applies the state's current tracks to hero before drawing it.
            skeletonState.apply(hero);
            skeletonRenderer.draw(polyBatch, hero);
            polyBatch.end();
        }else{
            if(rightSwipePending){
                // get current flashsprite frame
                flashSprite = assets.ratWalkAnimation.getFrame(1);
                if(assets.ratWalkAnimation.isFinished())
                    rightSwipePending=false;

            }else{
                flashSprite = assets.ratReverseAnimation.getFrame(1);
                if(assets.ratReverseAnimation.isFinished())
                    leftSwipePending=false;
            }

            // A new frame is positioned once, centred on the rat's X with its bottom at the rat's
            // feet.
            if(flashSprite != lastFlashSprite){
                flashSprite.setPosition(hero.getX() - flashSprite.getWidth()/2, hero.getY());
                lastFlashSprite = flashSprite;
            }
            beginBatch(batch, camera);
            flashSprite.draw(batch);
            batch.end();
        }

        // HUD layer with the fixed camera, so the border frame, coin icon, back button and popup
        // stay still while the level grid scrolls.
        beginBatch(batch, BaseScreen.camera);
        for ( int i = 0; i < borderSprites.length; i++ )
            borderSprites[ i ].draw(batch);
        coinIcon.draw(batch);
        progressLabel.draw();

        backButton.draw();//back button for returning to modeSelectScreen

        // The popup is drawn last so it covers everything else. costLabel is set when a locked jar
        // is tapped, which also opens the popup.
        if(popupOpen){
            assets.spareSprite.draw(batch);

            popupBackground.draw(batch);
            requiredTextSprite.draw(batch);
            costLabel.draw();

            okButton.draw();//ok button for popup

        }

        batch.end();

    }

    private static void beginBatch( SpriteBatch batch, OrthographicCamera c )
    {
        batch.setProjectionMatrix(c.combined);
        batch.begin();
    }

    @Override
    public boolean touchDown( int pointer )
    {
        // While the popup is open only the ok button reacts, and the back button is ignored until
        // it closes.
        if ( popupOpen )
        {
            if ( okButton.touchDown() )
            {
                //press ok,cancel
                assets.clickSound.play();//click ok sound
                return true;
            }
        }
        else if (backButton.touchDown())
        {
            assets.clickSound.play();

            return true;
        }
        return false;

    }

    @Override
    public boolean touchDragged( int pointer )
    {
        if ( popupOpen )
            return okButton.touchDragged();//press ok,cancel
        else
            return backButton.touchDragged();

    }


    @Override
    public boolean touchUp( int pointer )
    {
        if ( popupOpen )
        {
            // Releasing ok is the only touch that closes the popup.
            if ( okButton.touchUp() )
            {
                //press ok,cancel,and hide popup
                popupOpen = false;
                return true;
            }
        }
        else if (backButton.touchUp())
        {
            // Releasing the back button leaves for the mode selection screen.
            GameApp.game.setScreen(new ModeSelectScreen());
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed()
    {//close the popup, otherwise return to the mode selection
        // Back closes an open popup first, so one press never closes the popup and leaves the
        // screen together.
        if ( popupOpen )
        {
            popupOpen = false;
        }
        else
        {
            GameApp.game.setScreen(new ModeSelectScreen());
        }

        return true;
    }

    @Override
    public boolean isTransparent()
    {
        return false;
    }

    @Override
    public boolean isMusicEnabled()
    {
        // Music is reported as disabled while a fullscreen ad is showing.
        return !AdManager.getInstance().fullscreen.showing;
    }

    @Override
    public boolean isModal()
    {
        return true;
    }
}
