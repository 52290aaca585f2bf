/*
 * Runs one level of the grid game. The constructor builds the board, scenery, items and rats from
 * a Tiled map and centres the camera, and update then advances power-up timers, the balloon, the
 * bomb fuse, the twin's automatic steps, rats, den spawns and finally the camera. Player input
 * comes through move and useBreaker, which pick a cell and start a jump tween in animateMove.
 * moveTweenCallback runs when a jump lands and handles catches, home, hole tiles, digging and
 * pickups. Results are left in public flags such as levelFailed, allPlayersCaught and
 * playerExiting.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.engine.view.ScreenCamera;
import com.gamebase.core.PrefStore;
import com.engine.core.BaseScreen;
import com.framework.ui.widget.ProgressBar;
import com.engine.graphics.animation.FrameAnimation;
import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;
import com.esotericsoftware.spine.AnimationState;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;
import com.telnonor.multiplayer.cat.vs.rat.war.screen.HelpScreen;
import com.telnonor.multiplayer.cat.vs.rat.war.grid.entity.pathing.ManhattanPathStrategy;
import com.telnonor.multiplayer.cat.vs.rat.war.grid.entity.pathing.OctilePathStrategy;
import com.telnonor.multiplayer.cat.vs.rat.war.grid.entity.pathing.PathStrategy;
import com.telnonor.multiplayer.cat.vs.rat.war.grid.entity.pathing.StepLimitedPathStrategy;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.ValueAccessor;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.ValueHolder;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.Vector2Accessor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Balloons and rats call back into this controller through the overriding methods checkCatch,
 * animateToCell, onCellEntered and onArrive. Most state lives in fields that update, the tween
 * callbacks and the input methods all read and write, so the order in which they run matters.
 */
public final class LevelController implements Track.ArrivalListener, Rat.PathListener, Rat.Callback, YellowRat.ArrivalListener {
    public boolean invisibleActive;
    public boolean freezeActive;
    /**
     * Fraction of the running power-up's duration that has passed, e.g. 2 s into the 4 s
     * invisibility gives 0.5. Both timers in update write it and freeze writes second, so freeze
     * wins when both run.
     */
    public float powerUpProgress;
    public boolean twinActive;
    public Sprite backgroundSprite;
    public Sprite groundSprite;
    public SnowEffect snowEffect;
    public Sprite[] decorSprites;
    public boolean twinEnteringHole;
    public boolean catchEffectActive;
    public boolean levelFailed;
    /**
     * Whether pointerSprite is currently flipped on its y axis; the code checks it before each
     * flip call so the flip is applied only when the wanted state changes.
     */
    boolean pointerFlipped;
    /**
     * Horizontal side, 1 or -1, the pointer was last rotated for when the twin is off screen to
     * one side; the other pointer cases reset it to 0 so the next side placement re-applies its
     * rotation.
     */
    int pointerDirection;
    public Rat lastCaughtRat;
    public boolean allPlayersCaught;
    /**
     * Set by start so that cameraTweenCallback calls listener.onCameraReturned once when that pan
     * ends, after which the callback clears it.
     */
    boolean cameraReturnPending;
    public boolean levelWon;
    public boolean levelLost;
    private boolean homeIndicatorActive;
    /**
     * Seconds since the den last tried to spawn; it grows by the frozen delta while freeze runs.
     */
    private float denSpawnTimer;
    private float invisibleTimer;
    private float freezeTimer;
    public Track balloon;
    public boolean onBalloon;
    /**
     * Width of the background sprite before it is stretched to the view, used as the divisor that
     * turns a world scroll distance into a texture U offset.
     */
    public float backgroundTextureWidth;
    public float groundTextureWidth;
    public Sprite holeSprite;
    public Sprite animationFrame;
    /**
     * Set by the first successful dig; from then on every finished player move checks that home
     * can still be reached.
     */
    boolean tileDug;
    public boolean bombStopped;
    public Point bombPosition;
    public Sprite bombSprite;
    public ShapeRenderer bombRenderer;
    public boolean inputLocked;
    /**
     * Last hole-tile state reported to listener.onHoleTileChanged, so the listener hears only
     * changes.
     */
    boolean onHoleTile;
    public Listener listener;
    public boolean playerExiting;
    public boolean playerInHole;
    public boolean playerEnteringHole;
    public boolean twinExiting;
    public boolean twinInHole;
    private boolean allCheeseGone;
    private float backgroundTextureHeight;
    /**
     * Seconds since the twin last stepped; a step is tried once it passes twinMoveDelay, and it
     * resets only when a step is taken or while the twin enters a hole.
     */
    private float twinMoveTimer;
    /**
     * Scratch values for the texture offset being computed by the scroll methods; they carry no
     * meaning between calls.
     */
    private float scrollV;
    private float lastCameraY;
    private float lastCameraX;
    private float scrollU;
    /**
     * Map cell of the balloon tile; only its column is used, as the ride column in canPlayerReach.
     */
    private Point balloonCell;
    /**
     * Fuse units drained per second, 360 / bombDuration = 60. With bombFuse starting at 370 the
     * bomb explodes after about 6.17 s unless a cat picks it up.
     */
    private float bombDrainRate;
    /**
     * True from onArrive until endBalloonRide; while it and onBalloon are set, update makes
     * targetY follow the balloon.
     */
    private boolean balloonRising;
    public boolean inputDisabled;
    public boolean levelEnded;
    public boolean homeActive;
    public boolean homeUnlocked;
    public ProgressBar homeIndicator;
    public float homeProgress;
    public Sprite homeSprite;
    public Cat twin;
    public boolean denActive;
    public Sprite denSprite;
    /**
     * Gate for updateCamera: set by panCamera and onArrive, cleared by cameraTweenCallback or
     * endBalloonRide.
     */
    boolean cameraMoving;
    private final float cameraSpeed;
    public GameAssets assets;
    Point home;
    /**
     * Seconds between den spawn attempts, measured with the possibly frozen delta.
     */
    private float denSpawnInterval;
    Point denPosition;
    /**
     * Tween targets for the camera centre. panCamera tweens them and updateCamera copies them into
     * the camera; during a balloon ride update writes targetY directly.
     */
    public ValueHolder targetY;
    public ValueHolder targetX;
    public GameState session;
    /**
     * Game mode from the session: 0, 1 and 2 select the scenery, and mode 1 also brings diagonal
     * moves, digging and stuck hole cells.
     */
    public int mode;
    private final float invisibleDuration;
    private final float freezeDuration;
    /**
     * Cleared while the off-screen pointer is placed for the twin; it is only recomputed while the
     * camera is not focused on the twin.
     */
    public boolean twinOnScreen;
    public Sprite pointerSprite;
    public Sprite pointerGlowSprite;
    /**
     * References to the shared GameAssets border sprites, eight in modes 0 and 2 and twelve in
     * mode 1, positioned for this board by setupScenery.
     */
    public Sprite[] borderSprites;
    public boolean bombActive;
    private float bombDuration;
    /**
     * Remaining fuse, drained by bombDrainRate while the bomb is active and not stopped; the
     * explosion happens at or below zero.
     */
    public float bombFuse;
    /**
     * Set when the bomb explosion leaves the player unable to reach home; if the twin is caught
     * afterwards, the level fails.
     */
    private boolean playerHomeUnreachable;
    public int cheeseCollected;
    public boolean justAteCheese;
    public Vector2 cheeseEffectPosition;
    /**
     * Set when a cat steps on the bomb cell; it stops the fuse and forbids digging on that cell.
     */
    boolean bombCarried;
    public boolean bombExploded;
    public Vector2 catchEffectPosition;
    /**
     * Length in seconds of the catch effect begun by startCatchEffect.
     */
    public float catchEffectDuration;
    public float catchEffectTime;
    /**
     * Digs made this level; mode 1 allows at most three, after which canDig stays false.
     */
    public int digCount;
    TweenCallback cameraTweenCallback;
    TweenCallback moveTweenCallback;
    public ScreenCamera camera;
    /**
     * Read from the camera's starting position and used as half the visible width, and the next
     * field as half the height, for clamping, pan triggers and the off-screen pointer.
     */
    public float halfViewWidth;
    public float halfViewHeight;
    public int level;
    public SpriteBatch batch;
    public LevelMap board;
    public Hole holeIn;
    public Hole holeOut;
    public float mapWidth;
    public float mapHeight;
    /**
     * True when the map is at least one full view wide; otherwise panCamera pins the camera x at
     * halfViewWidth.
     */
    public boolean scrollsHorizontally;
    private boolean cameraFollows;
    public Cat player;
    /**
     * Mode 1 moves diagonally, so move maps its four directions to diagonal offsets and the
     * player's pathfinder uses the octile strategy.
     */
    private boolean diagonalMoves;
    private Pathfinder playerPathfinder;
    public final boolean tutorialMode;
    /**
     * Character the camera follows; it switches to the twin when the player dies while the twin
     * lives.
     */
    public AnimatedActor focusedCharacter;
    public boolean playerAlive;
    /**
     * Three cheese slots filled in map order by loadMap; hidden means not placed, eaten or
     * destroyed.
     */
    public Item[] cheeses;
    public ArrayList<FrameAnimation<Sprite>> cheeseAnimations;
    public Item invisibleItem;
    public Item twinItem;
    public FrameAnimation<Sprite> twinAnimation;
    public Item freezeItem;
    /**
     * Rat pathing: Manhattan below level 10, step-limited from level 10 on.
     */
    private PathStrategy ratStrategy;
    public RatManager ratManager;
    /**
     * Manhattan strategy for the twin; its neighbors list also supplies the candidate cells when
     * the twin flees.
     */
    private PathStrategy twinStrategy;
    private Pathfinder twinPathfinder;
    /**
     * Whether a dig is possible now; set in the constructor and after each finished player move in
     * mode 1, and cleared once three digs are used.
     */
    public boolean canDig;
    /**
     * Seconds the twin waits between steps: 2.5 - clamp(level * 0.01, 0, 0.6). Level 30 gives 2.2
     * s; level 60 and above give 1.9 s.
     */
    private final float twinMoveDelay;

    // Returns true when the given player stands on the home cell and leaves the level.
    private boolean reachHome(Cat target) {
        boolean reached = true;
        // The cat must have finished its jump; one still in flight over home does not count.
        if (!target.moving && isAt(home.x, home.y, target)) {
            if (target == player) {
                assets.enterSound.play();
                playerExiting = true;
                assets.holeEnterAnimation.restart();
                inputLocked = true;
            } else if (target == twin) {
                assets.enterSound.play();
                twinExiting = true;
                assets.holeEnterAnimation.restart();
                inputLocked = true;
            } else {
                twinActive = false;
            }
            // The victory sound plays on each branch that reached home, after the enter sound for
            // player or twin.
            assets.victorySound.play();
        } else {
            reached = false;
        }
        return reached;
    }

    /**
     * Order matters here: camera and board come first because mapWidth, the scenery and every cell
     * lookup use them; setupScenery needs mapWidth; ratManager must exist before loadMap, which
     * spawns black rats; and the camera is centred only after loadMap has put the player on its
     * start cell.
     */
    public LevelController(int level) {
        cameraSpeed = 40.0F;
        assets = GameAssets.instance;
        home = new Point();
        denSpawnInterval = 5.0F;
        denPosition = new Point();
        targetY = new ValueHolder();
        targetX = new ValueHolder();
        session = GameState.getInstance();
        mode = session.currentMode;
        invisibleDuration = 4.0F;
        freezeDuration = 6.0F;
        twinOnScreen = true;
        pointerSprite = new Sprite(assets.catSfSprite);
        pointerGlowSprite = new Sprite(assets.ratSprite);
        borderSprites = new Sprite[8];
        bombActive = false;
        bombDuration = 6.0F;
        bombFuse = 370.0F;
        playerHomeUnreachable = false;
        cheeseCollected = 0;
        justAteCheese = false;
        cheeseEffectPosition = new Vector2();
        bombCarried = false;
        bombExploded = false;
        catchEffectPosition = new Vector2();
        catchEffectDuration = 1.0F;
        catchEffectTime = 0.0F;
        digCount = 0;
        // Completion callback for panCamera timelines. It reports the pan begun by start to the
        // listener once, then clears cameraMoving so updateCamera stops copying targetX and
        // targetY. listener is called without a null check, so it must be set before that pan
        // ends.
        cameraTweenCallback = new TweenCallback() {
            @Override
            public final void onEvent(int type, BaseTween<?> tween) {
                if (cameraReturnPending) {
                    listener.onCameraReturned();
                    cameraReturnPending = false;
                }
                cameraMoving = false;
            }
        };
        // Completion callback for every jump made by animateMove; the timeline's user data is the
        // actor that jumped, and clearing moving here is what allows its next move.
        moveTweenCallback = new TweenCallback() {
            @Override
            public final void onEvent(int type, BaseTween<?> tween) {
                AnimatedActor actor = (AnimatedActor) tween.getUserData();
                actor.moving = false;
                boolean caught = false;
                // A catch by any rat ends the handling here, so a caught actor skips the home,
                // hole, dig and pickup checks.
                for (Rat rat : ratManager.ratPool) {
                    if (checkCatch(rat)) {
                        caught = true;
                        break;
                    }
                }
                if (!caught) {
                    if (actor == player) {
                        actor.animState.setTimeScale(1.0F);
                        actor.animState.setAnimation(0, "use_idle_pose", true);
                        // After a dig, the level fails when the player cannot reach home and no
                        // active twin can either. Digging out the only cell linking the player to
                        // home, with no twin, sets levelFailed.
                        if (tileDug && !canPlayerReach(home) && (!twinActive || !canTwinReach(home))) {
                            levelFailed = true;
                        }
                        // A hole entry begun by useBreaker is completed only when a jump lands,
                        // which is when playerInHole is set.
                        if (playerEnteringHole) {
                            playerInHole = true;
                            playerEnteringHole = false;
                        }
                        if (listener != null) {
                            // Reports only transitions: stepping onto the active hole-in cell
                            // gives true once, and leaving it gives false once.
                            if (holeIn.active && samePosition(holeIn.cell.x, holeIn.cell.y, player.cell.x, player.cell.y)) {
                                listener.onHoleTileChanged(true);
                                onHoleTile = true;
                            } else if (onHoleTile) {
                                listener.onHoleTileChanged(false);
                                onHoleTile = false;
                            }
                        }
                        // Stops when the player entered home or the level already ended, so dig
                        // state and pickups do not change afterwards.
                        if (reachHome(player) || levelEnded) {
                            return;
                        }
                        // Dig availability is recomputed after each landing in mode 1 while fewer
                        // than three digs were made; the cell one row below must be intact.
                        if (mode == 1 && digCount < 3) {
                            if (!board.cell(player.cell.x, player.cell.y - 1).destroyed) {
                                canDig = true;
                            } else {
                                canDig = false;
                            }
                            // Digging is refused on a hole tile when holeOut shares the player's
                            // cell, on the den cell, and on the bomb cell once the bomb is
                            // carried.
                            if (canDig && onHoleTile && sameNode(holeOut.cell, player.cell)) {
                                canDig = false;
                            }
                            if (canDig && sameNode(denPosition, player.cell)) {
                                canDig = false;
                            }
                            if (canDig && bombActive && bombCarried && isAt(bombPosition.x, bombPosition.y, player)) {
                                canDig = false;
                            }
                        }
                        // Pickups come last, after the home and dig checks.
                        collectItems(player);
                    }
                    // The twin gets the same idle reset and hole completion as the player, but no
                    // dig or hole-tile reporting.
                    if (actor == twin) {
                        actor.animState.setTimeScale(1.0F);
                        actor.animState.setAnimation(0, "use_idle_pose", true);
                        if (twinEnteringHole) {
                            twinInHole = true;
                            twinEnteringHole = false;
                        }
                        if (reachHome(twin)) {
                            return;
                        }
                        collectItems(twin);
                    }
                    // Rats land back in idle at 0.3 of normal animation speed while freeze runs,
                    // otherwise at normal speed.
                    if (actor instanceof Rat) {
                        if (freezeActive) {
                            actor.animState.setTimeScale(0.3F);
                        } else {
                            actor.animState.setTimeScale(1.0F);
                        }
                        // clear every animation track before going back to idle
                        AnimationState state = actor.animState;
                        int size = state.getTracks().size;
                        for (int track = 0; track < size; track++) {
                            state.clearTrack(track);
                        }
                        state.getTracks().clear();
                        actor.animState.setAnimation(0, "idle", true);
                        // The 0.16 s update advances the new idle animation at once, right after
                        // it is set.
                        actor.animState.update(0.16F);
                    }
                }
            }
        };
        // View of 21.35 by 12 world units, the same size the background sprite is given.
        camera = new ScreenCamera(21.35F, 12.0F);
        // The half sizes are read from the camera's starting position, before anything moves it.
        halfViewWidth = camera.position.x;
        halfViewHeight = camera.position.y;
        this.level = level;
        camera.update();
        batch = BaseScreen.batch;
        board = new LevelMap(level);
        holeIn = new Hole(true);
        holeOut = new Hole(false);
        // Map extent is the centre of the last column or row plus the board origin; it is the far
        // limit for camera clamping.
        mapWidth = board.cellCenterX(board.columns - 1) + board.origin.x;
        mapHeight = board.cellCenterY(board.rows - 1) + board.origin.y;
        // A map narrower than two half views never scrolls sideways.
        if (mapWidth < halfViewWidth * 2.0F) {
            scrollsHorizontally = false;
        } else {
            scrollsHorizontally = true;
        }
        cameraFollows = true;
        player = new Cat();
        // Mode 1 players move diagonally with octile costs, other modes orthogonally with
        // Manhattan costs; the reachability checks use this same pathfinder, so they follow the
        // same moves.
        if (session.currentMode == 1) {
            diagonalMoves = true;
            playerPathfinder = new Pathfinder(board, new OctilePathStrategy());
        } else {
            diagonalMoves = false;
            playerPathfinder = new Pathfinder(board, new ManhattanPathStrategy());
        }
        tutorialMode = session.tutorialMode;
        focusedCharacter = player;
        playerAlive = true;
        cheeses = new Item[3];
        cheeseAnimations = new ArrayList<>();
        // Each cheese takes its sprite from cheezSprites by slot index and gets a sparkle
        // animation at the same index of cheeseAnimations; all stay hidden until loadMap places
        // them.
        for (int index = 0; index < cheeses.length; index++) {
            cheeses[index] = new Item();
            Item cheese = cheeses[index];
            Sprite sprite = assets.cheezSprites[index];
            cheese.sprite.set(sprite);
            cheese.halfWidth = cheese.sprite.getWidth() / 2.0F;
            cheese.halfHeight = cheese.sprite.getHeight() / 2.0F;
            cheeseAnimations.add(assets.createSparkleAnimation());
            cheeses[index].hidden = true;
        }
        // The three power-up items also start hidden and appear only if the map places them.
        invisibleItem = new Item(Item.ItemType.INVISIBLE);
        invisibleItem.hidden = true;
        twinItem = new Item(Item.ItemType.TWIN);
        twinItem.hidden = true;
        twinAnimation = assets.createEyeAnimation();
        freezeItem = new Item(Item.ItemType.FREEZE);
        freezeItem.hidden = true;
        // Levels below 10 use Manhattan rat pathing, level 10 and up the step-limited strategy.
        if (level < 10) {
            ratStrategy = new ManhattanPathStrategy();
        } else {
            ratStrategy = new StepLimitedPathStrategy();
        }
        setupScenery();
        // ratManager is created after setupScenery and before loadMap, because loadMap spawns
        // black rats through it and sets their listener.
        ratManager = new RatManager(board, ratStrategy);
        ratManager.callback = this;
        loadMap(level);
        // Every level also spawns a blue rat at cell (1, 1), after the map's own rats.
        ratManager.spawnRat(1, 1, Rat.Variety.blue, halfViewWidth, halfViewHeight, level);
        twinStrategy = new ManhattanPathStrategy();
        twinPathfinder = new Pathfinder(board, twinStrategy);
        // The camera starts on the player, clamped so the view stays inside the map. With a half
        // width of 10 and mapWidth 30, a player centred at x 25 puts the camera at 20.
        if (scrollsHorizontally) {
            float cameraX = board.cellCenterX(player.cell.x);
            if (cameraX > mapWidth - halfViewWidth) {
                cameraX = mapWidth - halfViewWidth;
            } else if (board.cellCenterX(player.cell.x) < halfViewWidth) {
                cameraX = halfViewWidth;
            }
            camera.position.x = cameraX;
        }
        // The vertical centre is clamped the same way and is applied even when the map does not
        // scroll sideways.
        float cameraY = board.cellCenterY(player.cell.y);
        if (cameraY > mapHeight - halfViewHeight) {
            cameraY = mapHeight - halfViewHeight;
        } else if (cameraY < halfViewHeight) {
            cameraY = halfViewHeight;
        }
        camera.position.y = cameraY;
        camera.update();
        // Background, ground and water sprites are centred on the camera; updateCamera keeps them
        // centred and scrolls their textures instead of moving them.
        backgroundSprite.setPosition(camera.position.x - backgroundSprite.getWidth() / 2.0F,
                camera.position.y - backgroundSprite.getHeight() / 2.0F);
        if (groundSprite != null) {
            groundSprite.setPosition(camera.position.x - backgroundSprite.getWidth() / 2.0F, 0.0F);
        }
        // The tween targets start at the camera position, so the first panCamera tweens from here
        // and updateCamera does not jump.
        targetX.value = camera.position.x;
        targetY.value = camera.position.y;
        for (int index = 0; index < assets.mode1WaterSprites.length; index++) {
            assets.mode1WaterSprites[index].setPosition(camera.position.x - assets.mode1WaterSprites[index].getWidth() / 2.0F, -2.0F);
        }
        // Initial dig availability: mode 1 only, and only when the cell below the start cell is
        // intact.
        if (session.currentMode == 1) {
            if (!board.cell(player.cell.x, player.cell.y - 1).destroyed) {
                canDig = true;
            } else {
                canDig = false;
            }
        } else {
            canDig = false;
        }
        twinMoveDelay = 2.5F - MathUtils.clamp(level * 0.01F, 0.0F, 0.6F);
    }

    /**
     * Positions the border sprites around the board and builds the background for the current
     * mode: modes 0 and 2 use square corners with a ground strip, mode 1 rounded corners with snow
     * and decor, and any other mode builds nothing. The sprites placed are shared GameAssets
     * instances, so positions and colours land on those objects. Offsets of 0.8 and 1.6 recur as
     * half and one border tile length.
     */
    private void setupScenery() {
        switch (mode) {
            case 0:
                {
                    borderSprites = new Sprite[8];
                    // Corner 0 sits at the first column and last row, 1 at the last column and
                    // last row, 2 at the last column and row 0, and 3 at column 0 and row 0.
                    assets.cornerSprites[0].setPosition(board.cellCenterX(0) - 0.8F, board.cellCenterY(board.rows - 1) - 0.8F);
                    assets.cornerSprites[1].setPosition(board.cellCenterX(board.columns - 1) - 0.8F, board.cellCenterY(board.rows - 1) - 0.8F);
                    assets.cornerSprites[2].setPosition(board.cellCenterX(board.columns - 1) - 0.8F, board.cellCenterY(0) - 0.8F);
                    assets.cornerSprites[3].setPosition(board.cellCenterX(0) - 0.8F, board.cellCenterY(0) - 0.8F);
                    for (int index = 0; index < 4; index++) {
                        borderSprites[index] = assets.cornerSprites[index];
                    }
                    // Side edges span between corners: the distance between the first and last row
                    // centres minus one 1.6 tile. Setting V2 to height / 1.6 repeats the texture
                    // once per 1.6 units, so an 8 unit edge gets V2 = 5.
                    float height = board.cellCenterY(board.rows - 1) - board.cellCenterY(0) - 1.6F;
                    assets.edgeSprites[0].setSize(assets.edgeSprites[0].getWidth(), height);
                    assets.edgeSprites[0].setV2(height / 1.6F);
                    assets.edgeSprites[0].setPosition(board.cellCenterX(0) - 0.8F, board.cellCenterY(0) + 1.6F - 0.8F);
                    assets.edgeSprites[2].setSize(assets.edgeSprites[2].getWidth(), height);
                    assets.edgeSprites[2].setV2(height / 1.6F);
                    assets.edgeSprites[2].setPosition(board.cellCenterX(board.columns - 1) - 0.8F, board.cellCenterY(0) + 1.6F - 0.8F);
                    // Edges 1 and 3 run along the top and bottom; they are sized on their height
                    // and then rotated by -90 and 90 degrees so that height lies horizontally.
                    float width = board.cellCenterX(board.columns - 1) - board.cellCenterX(0) - 1.6F;
                    assets.edgeSprites[1].setSize(assets.edgeSprites[1].getWidth(), width);
                    assets.edgeSprites[1].setV2(width / 1.6F);
                    assets.edgeSprites[1].setRotation(-90.0F);
                    assets.edgeSprites[1].setPosition(board.cellCenterX(0) + 1.6F - 0.8F, board.cellCenterY(board.rows - 1) - 0.8F);
                    assets.edgeSprites[3].setSize(assets.edgeSprites[3].getWidth(), width);
                    assets.edgeSprites[3].setV2(width / 1.6F);
                    assets.edgeSprites[3].setRotation(90.0F);
                    assets.edgeSprites[3].setPosition(board.cellCenterX(board.columns - 1) - 1.6F - 0.8F, board.cellCenterY(0) - 0.8F);
                    for (int index = 4; index < 8; index++) {
                        borderSprites[index] = assets.edgeSprites[index - 4];
                    }
                    // The native texture sizes are saved before the sprites are stretched to the
                    // view, because the scroll methods divide by them.
                    backgroundSprite = new Sprite(assets.textureSprites[0][1]);
                    backgroundTextureHeight = backgroundSprite.getHeight();
                    backgroundTextureWidth = backgroundSprite.getWidth();
                    backgroundSprite.setSize(21.35F, 12.0F);
                    groundSprite = new Sprite(assets.textureSprites[0][0]);
                    groundTextureWidth = groundSprite.getWidth();
                    groundSprite.setSize(21.35F, groundSprite.getHeight());
                    // Zero-delta scrolls only set V2 and U2, so each sprite shows a view-sized
                    // span of its texture from the start.
                    scrollVertically(backgroundSprite, 0.0F);
                    scrollHorizontally(backgroundSprite, 0.0F, backgroundTextureWidth);
                    scrollHorizontally(groundSprite, 0.0F, groundTextureWidth);
                    break;
                }
            case 1:
                {
                    backgroundSprite = new Sprite(assets.textureSprites[1][0]);
                    backgroundTextureHeight = backgroundSprite.getHeight();
                    backgroundTextureWidth = backgroundSprite.getWidth();
                    backgroundSprite.setSize(21.35F, 12.0F);
                    // Mode 1 uses eight rounded corner pieces at indices 0 to 7 and four edges at
                    // indices 8 to 11.
                    borderSprites = new Sprite[12];
                    assets.roundedCornerSprites[0].setPosition(board.cellCenterX(0) - 0.8F, board.cellCenterY(0) + 0.8F);
                    assets.roundedCornerSprites[1].setPosition(board.cellCenterX(0) - 0.8F, board.cellCenterY(board.rows - 1) - 2.4F);
                    assets.roundedCornerSprites[2].setPosition(board.cellCenterX(0) + 0.8F, board.cellCenterY(board.rows - 1) - 0.8F);
                    assets.roundedCornerSprites[3].setPosition(board.cellCenterX(board.columns - 1) - 2.4F, board.cellCenterY(board.rows - 1) - 0.8F);
                    assets.roundedCornerSprites[4].setPosition(board.cellCenterX(board.columns - 1) - 0.8F, board.cellCenterY(board.rows - 1) - 2.4F);
                    assets.roundedCornerSprites[5].setPosition(board.cellCenterX(board.columns - 1) - 0.8F, board.cellCenterY(0) + 0.8F);
                    assets.roundedCornerSprites[6].setPosition(board.cellCenterX(board.columns - 1) - 2.4F, board.cellCenterY(0) - 0.8F);
                    assets.roundedCornerSprites[7].setPosition(board.cellCenterX(0) + 0.8F, board.cellCenterY(0) - 0.8F);
                    for (int index = 0; index < assets.roundedCornerSprites.length; index++) {
                        borderSprites[index] = assets.roundedCornerSprites[index];
                    }
                    // Rounded corners take one extra 1.6 tile at each end, so these edges are 3.2
                    // units shorter than in modes 0 and 2.
                    float height = board.cellCenterY(board.rows - 1) - board.cellCenterY(0) - 1.6F - 3.2F;
                    assets.roundedEdgeSprites[0].setSize(assets.roundedEdgeSprites[0].getWidth(), height);
                    assets.roundedEdgeSprites[0].setV2(height / 1.6F);
                    assets.roundedEdgeSprites[0].setPosition(board.cellCenterX(0) - 0.8F, board.cellCenterY(0) + 1.6F + 0.8F);
                    assets.roundedEdgeSprites[2].setSize(assets.roundedEdgeSprites[2].getWidth(), height);
                    assets.roundedEdgeSprites[2].setV2(height / 1.6F);
                    assets.roundedEdgeSprites[2].setPosition(board.cellCenterX(board.columns - 1) - 0.8F, board.cellCenterY(0) + 1.6F + 0.8F);
                    float width = board.cellCenterX(board.columns - 1) - board.cellCenterX(0) - 1.6F - 3.2F;
                    // Top and bottom edges here are sized on width and repeated along U, with no
                    // rotation.
                    assets.roundedEdgeSprites[1].setSize(width, assets.roundedEdgeSprites[1].getHeight());
                    assets.roundedEdgeSprites[1].setU2(width / 1.6F);
                    assets.roundedEdgeSprites[1].setPosition(board.cellCenterX(0) + 1.6F + 0.8F, board.cellCenterY(board.rows - 1) - 0.8F);
                    assets.roundedEdgeSprites[3].setSize(width, assets.roundedEdgeSprites[3].getHeight());
                    assets.roundedEdgeSprites[3].setU2(width / 1.6F);
                    assets.roundedEdgeSprites[3].setPosition(board.cellCenterX(0) + 1.6F + 0.8F, board.cellCenterY(0) - 0.8F);
                    for (int index = 0; index < assets.roundedEdgeSprites.length; index++) {
                        borderSprites[index + 8] = assets.roundedEdgeSprites[index];
                    }
                    scrollVertically(backgroundSprite, 0.0F);
                    scrollHorizontally(backgroundSprite, 0.0F, backgroundTextureWidth);
                    // Only mode 1 creates snowEffect and decorSprites; they stay null in the other
                    // modes.
                    snowEffect = new SnowEffect(assets.bubbleSprite, 2.2F, 1.0F);
                    decorSprites = new Sprite[4];
                    decorSprites[0] = new Sprite(assets.decoSprites[1][1]);
                    // The two side decorations are centred on x 0 and on mapWidth, the second
                    // mirrored.
                    decorSprites[0].setPosition(-decorSprites[0].getWidth() / 2.0F, 0.0F);
                    decorSprites[1] = new Sprite(assets.decoSprites[1][1]);
                    decorSprites[1].flip(true, false);
                    decorSprites[1].setPosition(mapWidth - decorSprites[1].getWidth() / 2.0F, 0.0F);
                    decorSprites[2] = new Sprite(assets.decoSprites[1][0]);
                    decorSprites[2].setPosition(5.0F, 1.0F);
                    decorSprites[3] = new Sprite(assets.decoSprites[1][2]);
                    decorSprites[3].setPosition(12.0F, 1.0F);
                    break;
                }
            case 2:
                {
                    backgroundSprite = new Sprite(assets.textureSprites[2][1]);
                    backgroundTextureHeight = backgroundSprite.getHeight();
                    backgroundTextureWidth = backgroundSprite.getWidth();
                    backgroundSprite.setSize(21.35F, 12.0F);
                    borderSprites = new Sprite[8];
                    assets.cornerSprites[0].setPosition(board.cellCenterX(0) - 0.8F, board.cellCenterY(board.rows - 1) - 0.8F);
                    assets.cornerSprites[1].setPosition(board.cellCenterX(board.columns - 1) - 0.8F, board.cellCenterY(board.rows - 1) - 0.8F);
                    assets.cornerSprites[2].setPosition(board.cellCenterX(board.columns - 1) - 0.8F, board.cellCenterY(0) - 0.8F);
                    assets.cornerSprites[3].setPosition(board.cellCenterX(0) - 0.8F, board.cellCenterY(0) - 0.8F);
                    for (int index = 0; index < 4; index++) {
                        borderSprites[index] = assets.cornerSprites[index];
                    }
                    float height = board.cellCenterY(board.rows - 1) - board.cellCenterY(0) - 1.6F;
                    assets.edgeSprites[0].setSize(assets.edgeSprites[0].getWidth(), height);
                    assets.edgeSprites[0].setV2(height / 1.6F);
                    assets.edgeSprites[0].setPosition(board.cellCenterX(0) - 0.8F, board.cellCenterY(0) + 1.6F - 0.8F);
                    assets.edgeSprites[2].setSize(assets.edgeSprites[2].getWidth(), height);
                    assets.edgeSprites[2].setV2(height / 1.6F);
                    assets.edgeSprites[2].setPosition(board.cellCenterX(board.columns - 1) - 0.8F, board.cellCenterY(0) + 1.6F - 0.8F);
                    float width = board.cellCenterX(board.columns - 1) - board.cellCenterX(0) - 1.6F;
                    assets.edgeSprites[1].setSize(assets.edgeSprites[1].getWidth(), width);
                    assets.edgeSprites[1].setV2(width / 1.6F);
                    assets.edgeSprites[1].setRotation(-90.0F);
                    assets.edgeSprites[1].setPosition(board.cellCenterX(0) + 1.6F - 0.8F, board.cellCenterY(board.rows - 1) - 0.8F);
                    assets.edgeSprites[3].setSize(assets.edgeSprites[3].getWidth(), width);
                    assets.edgeSprites[3].setV2(width / 1.6F);
                    assets.edgeSprites[3].setRotation(90.0F);
                    assets.edgeSprites[3].setPosition(board.cellCenterX(board.columns - 1) - 1.6F - 0.8F, board.cellCenterY(0) - 0.8F);
                    for (int index = 4; index < 8; index++) {
                        borderSprites[index] = assets.edgeSprites[index - 4];
                    }
                    // Mode 2 darkens every border sprite to 20 % grey; since the sprites are
                    // shared, the tint stays on those GameAssets sprites.
                    Color color = new Color(0.2F, 0.2F, 0.2F, 1.0F);
                    for (int index = 0; index < borderSprites.length; index++) {
                        borderSprites[index].setColor(color);
                    }
                    groundSprite = new Sprite(assets.textureSprites[2][0]);
                    groundTextureWidth = groundSprite.getWidth();
                    groundSprite.setSize(21.35F, groundSprite.getHeight());
                    scrollVertically(backgroundSprite, 0.0F);
                    scrollHorizontally(backgroundSprite, 0.0F, backgroundTextureWidth);
                    scrollHorizontally(groundSprite, 0.0F, groundTextureWidth);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Ends a ride where the balloon is: pops it, places the player on the cell under the balloon
     * sprite with no tween, restores the idle pose and clears the ride flags. update calls it when
     * the balloon nears the top of the map.
     */
    public final void endBalloonRide() {
        boolean fell = false;
        Point cell = board.toCell(balloon.sprite.getX(), balloon.sprite.getY());
        balloonRising = false;
        cameraMoving = false;
        assets.balloonSound.play();
        balloon.carrying = false;
        balloon.popped = true;
        balloon.popAnimating = true;
        balloon.assets.popAnimation.restart();
        player.moveTo(board.cellCenterX(cell.x), board.cellCenterY(cell.y));
        player.setCell(cell.x, cell.y);
        player.moving = false;
        onBalloon = false;
        player.animState.setTimeScale(1.0F);
        player.animState.setAnimation(0, "use_idle_pose", true);
        // fall down through destroyed tiles
        int row = cell.y;
        // The test starts with the landing cell itself and stops at row 0 or the first intact
        // cell. Landing at row 5 with rows 5 and 4 destroyed ends at row 3, and the drop is
        // animated as a normal jump.
        while (row > 0 && board.cell(cell.x, row).destroyed) {
            row--;
            fell = true;
        }
        if (fell) {
            player.setCell(cell.x, row);
            animateMove(player, board.cellCenterX(cell.x), board.cellCenterY(row));
        }
        // Pickups use the final cell, so items on the landing row are taken as the drop begins.
        collectItems(player);
    }

    /**
     * Starts the catch animation on the rat's cell and moves the highlight to this rat, clearing
     * it from the previously caught one, so one rat at most is highlighted.
     */
    private void startCatchEffect(Rat rat) {
        catchEffectActive = true;
        catchEffectTime = 0.0F;
        catchEffectPosition.x = board.cellCenterX(rat.cell.x);
        catchEffectPosition.y = board.cellCenterY(rat.cell.y);
        assets.smokeEndAnimation.restart();
        if (lastCaughtRat != null) {
            lastCaughtRat.highlighted = false;
        }
        lastCaughtRat = rat;
        rat.highlighted = true;
    }

    @Override
    public final boolean checkCatch(Rat rat) {
        boolean caught = true;
        if (playerAlive && sameCell(rat, player)) {
            if (!rat.moving && !player.moving) {
                startCatchEffect(rat);
                session.incrementGenericAchievement(5);
                playerAlive = false;
                assets.ratDeathSound.play();
                // With a living twin the camera switches to it; otherwise every playable cat is
                // gone.
                if (twinActive) {
                    focusedCharacter = twin;
                    panCamera(board.cellCenterX(twin.cell.x), board.cellCenterY(twin.cell.y));
                } else {
                    allPlayersCaught = true;
                }
            } else {
                caught = false;
            }
        } else if (twinActive && sameCell(rat, twin)) {
            if (!rat.moving && !twin.moving) {
                startCatchEffect(rat);
                twinActive = false;
                assets.ratDeathSound.play();
                // Losing the twin fails the level when the player is already dead or the bomb left
                // the player cut off from home.
                if (!playerAlive) {
                    allPlayersCaught = true;
                } else if (playerHomeUnreachable) {
                    levelFailed = true;
                }
            } else {
                caught = false;
            }
        } else {
            caught = false;
        }
        return caught;
    }

    // Shows a help page the first time its object appears, and again on the level where it was first shown.
    private void showHelp(int helpIndex, int page) {
        // levelHelpNo holds, per help index and mode, the level where that help was first shown,
        // negative meaning never. The first showing records the level and saves it under a key
        // such as LEVELHELPNO51 for index 5 in mode 1.
        int shownLevel = session.levelHelpNo[helpIndex][mode];
        if (shownLevel < 0) {
            session.levelHelpNo[helpIndex][mode] = level;
            PrefStore.putInt("LEVELHELPNO" + helpIndex + mode, session.levelHelpNo[helpIndex][mode]);
            // Help index 0 passes an extra argument of 3 to HelpScreen.
            if (helpIndex == 0) {
                new HelpScreen(false, page, 3).show();
            } else {
                new HelpScreen(false, page).show();
            }
        } else if (shownLevel == level) {
            new HelpScreen(false, page).show();
        }
    }

    /**
     * Reads the items layer of the level's TMX file and sets up each named tile: den, power-ups,
     * player start, cheeses, home, the hole pair, the balloon, the bomb and black rats. Each name
     * is tested separately, and cells are visited row by row from row 0, which fixes the order of
     * cheese slots and help screens.
     */
    private void loadMap(int level) {
        TiledMap map = null;
        int currentMode = session.currentMode;
        try {
            // Mode 0 loads data/newtilemap/level_N.tmx and other modes
            // data/newtilemap/mode_M/level_N.tmx, so mode 1 level 4 loads mode_1/level_4.tmx. A
            // loading failure asks the application to exit.
            map = currentMode == 0 ? new TmxMapLoader().load("data/newtilemap/level_" + level + ".tmx")
                    : new TmxMapLoader().load("data/newtilemap/mode_" + currentMode + "/level_" + level + ".tmx");
        } catch (Exception exception) {
            Gdx.app.exit();
        }
        // Only the layer named items is read, and tiles with no name property are ignored.
        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get("items");
        int cheeseIndex = 0;
        for (int row = 0; row < layer.getHeight(); row++) {
            for (int column = 0; column < layer.getWidth(); column++) {
                TiledMapTileLayer.Cell cell = layer.getCell(column, row);
                if (cell != null && cell.getTile() != null) {
                    Object name = cell.getTile().getProperties().get("name");
                    if (name != null) {
                        // The den sprite is centred on its cell, 0.2 above the centre, and den
                        // spawning begins once denActive is set.
                        if (name.equals("den")) {
                            showHelp(5, 5);
                            denPosition.x = column;
                            denPosition.y = row;
                            denActive = true;
                            denSprite = assets.denSprite;
                            denSprite.setPosition(board.cellCenterX(denPosition.x) - denSprite.getWidth() / 2.0F,
                                    board.cellCenterY(denPosition.y) + 0.2F);
                        }
                        if (name.equals("invisible")) {
                            showHelp(1, 7);
                            invisibleItem.setCell(column, row);
                            invisibleItem.hidden = false;
                            placeItem(invisibleItem);
                        }
                        if (name.equals("ice")) {
                            showHelp(2, 6);
                            freezeItem.setCell(column, row);
                            freezeItem.hidden = false;
                            placeItem(freezeItem);
                        }
                        if (name.equals("twin")) {
                            showHelp(0, 2);
                            twinItem.setCell(column, row);
                            twinItem.hidden = false;
                            placeItem(twinItem);
                        }
                        // The player start is the tile named rat; the player is placed there
                        // without a tween.
                        if (name.equals("rat")) {
                            player.setCell(column, row);
                            snapToCell(player);
                        }
                        // Cheeses fill slots 0, 1 and 2 in visiting order, so the map can hold at
                        // most three cheese tiles.
                        if (name.equals("cheese")) {
                            cheeses[cheeseIndex].setCell(column, row);
                            cheeses[cheeseIndex].hidden = false;
                            placeItem(cheeses[cheeseIndex]);
                            cheeseIndex++;
                        }
                        // Home starts locked with its door indicator at zero progress;
                        // collectItems unlocks it when cheese is eaten.
                        if (name.equals("home")) {
                            homeActive = true;
                            home.x = column;
                            home.y = row;
                            homeSprite = new Sprite(assets.homeSprites[currentMode]);
                            homeSprite.setPosition(board.cellCenterX(home.x) - homeSprite.getWidth() / 2.0F,
                                    board.cellCenterY(home.y) + 0.23F);
                            homeUnlocked = false;
                            if (!homeUnlocked) {
                                homeProgress = 0.0F;
                                homeIndicatorActive = true;
                                homeIndicator = new ProgressBar(null, assets.doorSprite, false, false);
                                homeIndicator.setPosition(board.cellCenterX(home.x) - homeIndicator.getWidth() / 2.0F,
                                        board.cellCenterY(home.y) + 0.3F);
                            }
                        }
                        if (name.equals("holein")) {
                            showHelp(8, 10);
                            holeIn.setCell(column, row);
                            holeIn.active = true;
                            // In mode 1 both hole cells are marked stuck on the board.
                            if (currentMode == 1) {
                                board.cell(column, row).stuck = true;
                            }
                            placeHole(holeIn);
                        }
                        if (name.equals("holeout")) {
                            holeOut.setCell(column, row);
                            holeOut.active = true;
                            if (currentMode == 1) {
                                board.cell(column, row).stuck = true;
                            }
                            placeHole(holeOut);
                        }
                        if (name.equals("balloon")) {
                            showHelp(7, 8);
                            // The balloon rides its column from y -3 up to the centre of row
                            // board.rows, one row past the top, and reports contact back through
                            // onArrive.
                            balloonCell = new Point(column, row);
                            Vector2 start = new Vector2(board.cellCenterX(column), -3.0F);
                            Vector2 end = new Vector2(start.x, board.cellCenterY(board.rows));
                            balloon = new Track(start, end);
                            balloon.listener = this;
                        }
                        if (name.equals("bomb")) {
                            showHelp(4, 9);
                            bombPosition = new Point();
                            bombPosition.x = column;
                            bombPosition.y = row;
                            bombSprite = assets.bombSprite;
                            bombSprite.setPosition(board.cellCenterX(bombPosition.x) - bombSprite.getWidth() / 2.0F,
                                    board.cellCenterY(bombPosition.y) + 0.2F);
                            assets.bounceAnimation.restart();
                            assets.flashAnimation.restart();
                            bombStopped = false;
                            bombActive = true;
                            bombDrainRate = 360.0F / bombDuration;
                            // The fuse renderer gets a translucent grey and the camera's combined
                            // matrix as it stands at load time.
                            bombRenderer = new ShapeRenderer();
                            bombRenderer.setColor(0.5F, 0.5F, 0.5F, 0.6F);
                            bombRenderer.setProjectionMatrix(camera.combined);
                        }
                        if (name.equals("blackcat")) {
                            showHelp(3, 4);
                            // Black rats report back to this controller through their listener.
                            ratManager.spawnRat(column, row, Rat.Variety.black, halfViewWidth, halfViewHeight, this.level).listener = this;
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a direction code into a neighbouring cell and tries to move there. Codes give offsets
     * (dx, dy): orthogonal 0 (0,-1), 1 (1,0), 2 (0,1), 3 (-1,0); diagonal 0 (1,-1), 1 (1,1), 2
     * (-1,1), 3 (-1,-1). Row -1 is the row below, the one falls and digs lead to.
     */
    public final void move(int direction) {
        int targetColumn = 0;
        if (!inputLocked && !player.moving) {
            // A rat on the player's cell blocks input, so a pending catch resolves before the
            // player can leave.
            for (Rat rat : ratManager.ratPool) {
                if (sameCell(rat, player)) {
                    return;
                }
            }
            int targetRow;
            if (diagonalMoves) {
                switch (direction) {
                    case 0:
                        targetColumn = player.cell.x + 1;
                        targetRow = player.cell.y - 1;
                        break;
                    case 1:
                        targetColumn = player.cell.x + 1;
                        targetRow = player.cell.y + 1;
                        break;
                    case 2:
                        targetColumn = player.cell.x - 1;
                        targetRow = player.cell.y + 1;
                        break;
                    case 3:
                        targetColumn = player.cell.x - 1;
                        targetRow = player.cell.y - 1;
                        break;
                    default:
                        targetRow = 0;
                        break;
                }
            } else {
                switch (direction) {
                    case 0:
                        targetColumn = player.cell.x;
                        targetRow = player.cell.y - 1;
                        break;
                    case 1:
                        targetColumn = player.cell.x + 1;
                        targetRow = player.cell.y;
                        break;
                    case 2:
                        targetColumn = player.cell.x;
                        targetRow = player.cell.y + 1;
                        break;
                    case 3:
                        targetColumn = player.cell.x - 1;
                        targetRow = player.cell.y;
                        break;
                    default:
                        targetRow = 0;
                        break;
                }
            }
            // The target is worked out first and then dropped when a hole entry disabled input or
            // the level has ended.
            if (!inputDisabled && !levelEnded) {
                tryMovePlayer(targetColumn, targetRow);
            }
        }
    }

    /**
     * Compares grid cells, not drawn positions; since callers set the cell before the jump tween,
     * a cat mid-jump already counts as on its target cell.
     */
    private static boolean sameCell(GridEntity first, GridEntity second) {
        return samePosition(first.cell.x, first.cell.y, second.cell.x, second.cell.y);
    }

    static boolean isAt(int x, int y, GridEntity entity) {
        return samePosition(x, y, entity.cell.x, entity.cell.y);
    }

    public static boolean samePosition(int x1, int y1, int x2, int y2) {
        return x1 == x2 && y1 == y2;
    }

    /**
     * Compares two Points by value, not by reference.
     */
    public static boolean sameNode(Point first, Point second) {
        return first.x == second.x && first.y == second.y;
    }

    /**
     * Runs only while a pan or balloon ride is in progress. It copies the tweened targets into the
     * camera and shifts each background texture by the distance moved while re-centring the
     * sprites on the camera, so the textures appear to scroll while the sprites stay in view.
     */
    public final void updateCamera() {
        if (cameraFollows && cameraMoving) {
            camera.position.y = targetY.value;
            if (camera.position.y != lastCameraY) {
                // Scrolls by the change since the last frame: a camera rise of 0.5 moves V by -0.5
                // / backgroundTextureHeight.
                scrollVertically(backgroundSprite, camera.position.y - lastCameraY);
                lastCameraY = camera.position.y;
                camera.update();
            }
            camera.position.x = targetX.value;
            if (camera.position.x != lastCameraX) {
                scrollHorizontally(backgroundSprite, camera.position.x - lastCameraX, backgroundTextureWidth);
                if (groundSprite != null) {
                    scrollHorizontally(groundSprite, camera.position.x - lastCameraX, groundTextureWidth);
                    // The ground strip stays at y 0 and follows the camera only sideways.
                    groundSprite.setPosition(camera.position.x - backgroundSprite.getWidth() / 2.0F, 0.0F);
                }
                if (mode == 1) {
                    for (int index = 0; index < assets.mode1WaterSprites.length; index++) {
                        // Mode 1 water sprites scroll with a fixed texture width of 12.8, and the
                        // snow shifts by the camera's offset from its leftmost position.
                        scrollHorizontally(assets.mode1WaterSprites[index], camera.position.x - lastCameraX, 12.8F);
                    }
                    if (snowEffect != null) {
                        snowEffect.offsetX = camera.position.x - halfViewWidth;
                    }
                }
                lastCameraX = camera.position.x;
                camera.update();
            }
            backgroundSprite.setPosition(camera.position.x - backgroundSprite.getWidth() / 2.0F,
                    camera.position.y - backgroundSprite.getHeight() / 2.0F);
            if (mode == 1) {
                for (int index = 0; index < assets.mode1WaterSprites.length; index++) {
                    assets.mode1WaterSprites[index].setPosition(camera.position.x - assets.mode1WaterSprites[index].getWidth() / 2.0F, -2.0F);
                }
            }
        }
    }

    // Reachable directly, through the hole pair, or by riding the balloon column.
    public final boolean canPlayerReach(Point target) {
        boolean reachable = false;
        if (hasPath(playerPathfinder, player.cell.x, player.cell.y, target.x, target.y)) {
            reachable = true;
        } else if (holeIn.active && hasPath(playerPathfinder, player.cell.x, player.cell.y, holeIn.cell.x, holeIn.cell.y)) {
            if (holeOut.active && hasPath(playerPathfinder, holeOut.cell.x, holeOut.cell.y, target.x, target.y)) {
                reachable = true;
            }
        }
        // The balloon is tried only when the direct and hole routes failed and it has not popped.
        if (!reachable && balloon != null && !balloon.popped) {
            int row = 0;
            boolean boardable = false;
            // Finds the lowest row of the balloon column, below the top row, that the player can
            // reach; row stays at that value when one is found.
            while (row < board.rows - 1) {
                GridNode cell = board.cell(balloonCell.x, row);
                if (hasPath(playerPathfinder, player.cell.x, player.cell.y, cell.column, cell.row)) {
                    boardable = true;
                    break;
                }
                row++;
            }
            if (boardable) {
                // From that row upward, any intact cell of the column with a path to the target
                // counts: boarding at row 2 and finding a route to home from row 6 returns true.
                for (; row < board.rows - 1; row++) {
                    GridNode cell = board.cell(balloonCell.x, row);
                    if (!cell.destroyed && hasPath(playerPathfinder, cell.column, cell.row, target.x, target.y)) {
                        return true;
                    }
                }
            }
        }
        return reachable;
    }

    /**
     * Same test as canPlayerReach without the balloon: direct, or into hole-in and out of
     * hole-out, using the twin's Manhattan pathfinder.
     */
    public final boolean canTwinReach(Point target) {
        return hasPath(twinPathfinder, twin.cell.x, twin.cell.y, target.x, target.y)
                || holeIn.active && hasPath(twinPathfinder, twin.cell.x, twin.cell.y, holeIn.cell.x, holeIn.cell.y)
                && holeOut.active && hasPath(twinPathfinder, holeOut.cell.x, holeOut.cell.y, target.x, target.y);
    }

    /**
     * Open interval test: centre 10 and range 6 accept values strictly between 4 and 16.
     */
    private static boolean isWithin(float center, float range, float value) {
        return value > center - range && value < center + range;
    }

    /**
     * Every call clears steps on all cells before searching. findPath calls made directly
     * elsewhere skip this reset.
     */
    private boolean hasPath(Pathfinder pathfinder, int fromX, int fromY, int toX, int toY) {
        for (ArrayList<GridNode> column : board.grid) {
            Iterator<GridNode> iterator = column.iterator();
            while (iterator.hasNext()) {
                iterator.next().steps = 0;
            }
        }
        // Only whether a path exists matters; the path itself is dropped.
        return pathfinder.findPath(fromX, fromY, toX, toY) != null;
    }

    /**
     * Starts a jump tween from the actor's drawn position to (x, y), choosing the jump animation
     * and facing from the direction. The caller must already have set the actor's cell, because
     * the landing callback checks catches and pickups by cell. moving stays true until
     * moveTweenCallback clears it.
     */
    private void animateMove(AnimatedActor actor, float x, float y) {
        float duration = 0.25F;
        // The camera pans only for the focused actor, and only once the start or end lies beyond
        // half the view in x or y, so moves inside the bottom-left first view leave it still.
        if (cameraFollows && actor == focusedCharacter
                && (y > halfViewHeight || actor.position.y > halfViewHeight || x > halfViewWidth || actor.position.x > halfViewWidth)) {
            panCamera(x, y);
        }
        if (actor == player || actor == twin) {
            if (actor == player) {
                assets.jumpSound.play();
            }
            if (focusedCharacter == twin && actor == twin) {
                assets.jumpSound.play();
            }
            // Player and twin jump animations run six times faster; any sideways change uses
            // front_jump, otherwise up or down follows the sign of the y change.
            actor.animState.setTimeScale(6.0F);
            if (x != actor.position.x) {
                actor.animState.setAnimation(0, "front_jump", false);
            } else if (y > actor.position.y) {
                actor.animState.setAnimation(0, "use_up", false);
            } else {
                actor.animState.setAnimation(0, "use__down", false);
            }
        }
        // Rats choose straight or diagonal jump animations from the signs of the x and y change;
        // while frozen their time scale is not raised.
        if (actor instanceof Rat) {
            if (!freezeActive) {
                actor.animState.setTimeScale(6.0F);
            }
            if (y == actor.position.y) {
                actor.animState.setAnimation(0, "jump", false);
            } else if (y > actor.position.y) {
                if (x == actor.position.x) {
                    actor.animState.setAnimation(0, "jump_up", false);
                } else {
                    actor.animState.setAnimation(0, "diagonal_jump_up", false);
                }
            } else if (x == actor.position.x) {
                actor.animState.setAnimation(0, "jump_down", false);
            } else {
                actor.animState.setAnimation(0, "diagonal__jump_down", false);
            }
        }
        // Facing changes only on sideways moves; a purely vertical move keeps the current flip.
        if (x < actor.position.x) {
            actor.skeleton.setFlipX(true);
        } else if (x > actor.position.x) {
            actor.skeleton.setFlipX(false);
        }
        actor.moving = true;
        // Frozen rats take 1.5 s per jump instead of 0.25 s.
        float tweenDuration = actor instanceof Rat && freezeActive ? 1.5F : duration;
        // jump along a curve through a point above the middle of the move
        Timeline sequence = Timeline.createSequence().push(Tween.set(actor.position, Vector2Accessor.POS_XY).target(actor.position.x, actor.position.y));
        // The path passes through the start and a point halfway across at one unit above the
        // target height: jumping from (2, 3) to (4, 3) passes through (3, 4).
        Tween jump = Tween.to(actor.position, Vector2Accessor.POS_XY, tweenDuration).target(x, y).waypoint(actor.position.x, actor.position.y)
                .waypoint(x - (x - actor.position.x) / 2.0F, 1.0F + y);
        jump.ease(Linear.INOUT);
        sequence.push(jump);
        // The actor travels as user data so the shared moveTweenCallback knows who landed.
        sequence.setUserData(actor);
        sequence.setCallback(moveTweenCallback);
        sequence.start(assets.tweenManager);
    }

    @Override
    public final void animateToCell(AnimatedActor actor) {
        animateMove(actor, board.cellCenterX(actor.cell.x), board.cellCenterY(actor.cell.y));
    }

    /**
     * Tweens the camera targets to (x, y) after clamping so the view stays inside the map. The
     * duration is 0.1 s per unit of the larger axis distance: 5 units across and 2 up take 0.5 s.
     */
    private void panCamera(float x, float y) {
        // cameraMoving makes updateCamera apply the targets each frame until cameraTweenCallback
        // clears it.
        cameraMoving = true;
        if (scrollsHorizontally) {
            if (x > mapWidth - halfViewWidth) {
                x = mapWidth - halfViewWidth;
            } else if (x < halfViewWidth) {
                x = halfViewWidth;
            }
        } else {
            x = halfViewWidth;
        }
        if (y > mapHeight - halfViewHeight) {
            y = mapHeight - halfViewHeight;
        } else if (y < halfViewHeight) {
            y = halfViewHeight;
        }
        float duration = Math.abs(x - targetX.value) / 2.5F * 0.25F;
        if (duration < Math.abs(y - targetY.value) / 2.5F * 0.25F) {
            duration = Math.abs(y - targetY.value) / 2.5F * 0.25F;
        }
        // The set tweens pin both holders to their current values before the parallel move begins.
        Timeline timeline = Timeline.createSequence().push(Tween.set(targetX, ValueAccessor.VALUE).target(targetX.value)).push(Tween.set(targetY, ValueAccessor.VALUE).target(targetY.value));
        timeline.beginParallel();
        timeline.push(Tween.to(targetX, ValueAccessor.VALUE, duration).target(x)).push(Tween.to(targetY, ValueAccessor.VALUE, duration).target(y));
        timeline.end();
        timeline.setCallback(cameraTweenCallback);
        timeline.start(assets.tweenManager);
    }

    /**
     * Moves the texture window a fixed step per unit of amount, 0.002 when fast and 0.001
     * otherwise, so amount 10 fast shifts U by 0.02; the window stays 1.6679688 wide in U.
     */
    public final void scrollSprite(Sprite sprite, int amount, boolean fast) {
        scrollU = sprite.getU();
        if (fast) {
            scrollU += amount * 0.002F;
        } else {
            scrollU += amount * 0.001F;
        }
        sprite.setU(scrollU);
        sprite.setU2(scrollU + 1.6679688F);
    }

    /**
     * Shifts U by the world distance over the texture width and keeps the window one view, 21.35
     * units, wide. With a texture 42.7 wide, a move of 4.27 shifts U by 0.1 and the window spans
     * half the texture.
     */
    public final void scrollHorizontally(Sprite sprite, float delta, float textureWidth) {
        scrollU = sprite.getU();
        scrollU += delta / textureWidth;
        sprite.setU(scrollU);
        sprite.setU2(scrollU + 21.35F / textureWidth);
    }

    /**
     * Same for V, always scaled by the background texture height and negated because texture V
     * grows downward while world y grows upward; the window stays 12 units tall.
     */
    public final void scrollVertically(Sprite sprite, float delta) {
        scrollV = sprite.getV();
        scrollV += -delta / backgroundTextureHeight;
        sprite.setV(scrollV);
        sprite.setV2(scrollV + 12.0F / backgroundTextureHeight);
    }

    /**
     * Pans from the constructor's camera position to the player and marks the pan so the listener
     * is told when it ends.
     */
    public final void start() {
        panCamera(board.cellCenterX(player.cell.x), board.cellCenterY(player.cell.y));
        cameraReturnPending = true;
    }

    /**
     * Applies everything the cat's current cell picks up: cheeses, freeze, invisibility, the twin
     * item and the bomb. It runs after the player or twin lands and after a balloon ride.
     */
    public final void collectItems(Cat cat) {
        for (int index = 0; index < cheeses.length; index++) {
            if (!cheeses[index].hidden && sameCell(cat, cheeses[index])) {
                assets.cheeseSound.play();
                cheeses[index].hidden = true;
                justAteCheese = true;
                assets.smokeStartAnimation.restart();
                cheeseEffectPosition.x = board.cellCenterX(cheeses[index].cell.x);
                cheeseEffectPosition.y = board.cellCenterY(cheeses[index].cell.y);
                cheeseCollected++;
                // On levels with a home, the first cheese eaten unlocks it.
                if (!homeUnlocked && homeIndicatorActive) {
                    if (cheeseCollected > 0) {
                        homeUnlocked = true;
                    } else {
                        homeProgress = cheeseCollected / 3.0F;
                    }
                }
            }
        }
        // Freeze and invisibility each restart their own timer on pickup.
        if (!freezeItem.hidden && sameCell(cat, freezeItem)) {
            assets.freezeSound.play();
            setFreeze(true);
            freezeItem.hidden = true;
            session.incrementGenericAchievement(1);
        }
        if (!invisibleItem.hidden && sameCell(cat, invisibleItem)) {
            assets.invisibleSound.play();
            setInvisible(true);
            invisibleItem.hidden = true;
            session.incrementGenericAchievement(3);
        }
        if (!twinItem.hidden) {
            int catX = cat.cell.x;
            int catY = cat.cell.y;
            int itemX = twinItem.cell.x;
            int itemY = twinItem.cell.y;
            // the twin item triggers from any of the eight surrounding cells
            if (catX >= itemX - 1 && catX <= itemX + 1 && catY >= itemY - 1 && catY <= itemY + 1) {
                // The range above includes the item's own cell, so a cat at (4, 5) triggers an
                // item at (5, 6). One time in five a twin appears; otherwise a yellow rat is
                // released on the item's cell, wired to the rat manager and to this controller.
                // Either way the item disappears.
                if (MathUtils.randomBoolean(0.2F)) {
                    session.incrementGenericAchievement(9);
                    twinActive = true;
                    twin = new Cat();
                    twin.setCell(twinItem.cell.x, twinItem.cell.y);
                    // A twin created during invisibility is dimmed like the player.
                    if (invisibleActive) {
                        twin.setDimmed(invisibleActive);
                    }
                    snapToCell(twin);
                    // twinMoveTimer starts at 1 s, so the first twin step comes sooner than later
                    // ones.
                    twinMoveTimer = 1.0F;
                } else {
                    int column = twinItem.cell.x;
                    int row = twinItem.cell.y;
                    YellowRat yellowRat = new YellowRat(Rat.Variety.yellow, ratManager.pathfinder, ratManager.map, ratManager.ratPool, level);
                    ratManager.ratPool.add(yellowRat);
                    yellowRat.setCell(column, row);
                    yellowRat.moveTo(ratManager.map.cellCenterX(column), ratManager.map.cellCenterY(row));
                    yellowRat.setCallback(ratManager.callback);
                    yellowRat.setListener(this);
                    yellowRat.listener = this;
                    yellowRat.halfViewWidth = halfViewWidth;
                    yellowRat.halfViewHeight = halfViewHeight;
                    yellowRat.update(0.16F);
                }
                twinItem.hidden = true;
                assets.twinSound.play();
            }
        }
        // Stepping on the bomb stops the fuse, starts the clock music and marks the bomb carried;
        // this can happen once.
        if (bombActive && !bombStopped && !bombCarried && isAt(bombPosition.x, bombPosition.y, cat)) {
            bombStopped = true;
            assets.clockMusic.play();
            bombCarried = true;
            assets.bombCollectSound.play();
        }
    }

    // Enters the hole, or in mode 1 digs the tile the player stands on and drops one row.
    public final boolean useBreaker() {
        if (!player.moving) {
            // On the active hole-in cell this begins the hole entry instead of digging, and
            // returns false.
            if (holeIn.active && isAt(holeIn.cell.x, holeIn.cell.y, player)) {
                assets.holeSound.play();
                playerEnteringHole = true;
                playerExiting = true;
                assets.holeEnterAnimation.restart();
                // no move while the player is in the hole (LevelScreen clears it after the exit)
                inputDisabled = true;
                assets.enterSound.play();
                session.incrementGenericAchievement(0);
                return false;
            }
            if (mode == 1) {
                if (playerAlive) {
                    int column = player.cell.x;
                    int row = player.cell.y;
                    // A dig needs fewer than three digs, no rat on the player's cell and a legal
                    // move to the cell below; the move is made first, and the cell just left is
                    // destroyed only if it succeeded.
                    if (digCount < 3) {
                        for (Rat rat : ratManager.ratPool) {
                            if (sameCell(rat, player)) {
                                return false;
                            }
                        }
                        if (tryMovePlayer(column, row - 1)) {
                            digCount++;
                            if (digCount >= 3) {
                                canDig = false;
                            }
                            // board.digsLeft counts down alongside digCount.
                            board.digsLeft--;
                            assets.platBreakSound.play();
                            GridNode dugCell = board.cell(column, row);
                            dugCell.destroyed = true;
                            GameAssets.instance.woodParticles.start();
                            // Wood particles start at the bottom centre of the dug cell's sprite.
                            GameAssets.instance.woodParticles.setPosition(dugCell.sprite.getX()
                                    + dugCell.sprite.getWidth() / 2.0F, dugCell.sprite.getY());
                            tileDug = true;
                            session.incrementGenericAchievement(7);
                            // Only a dig returns true.
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Moves the player to the cell when it is not jumping and the cell is not a locked home, not
     * the twin's cell and not destroyed. It returns whether the jump started, which useBreaker
     * uses to decide whether the dig happened.
     */
    private boolean tryMovePlayer(int column, int row) {
        boolean moved = false;
        if (!player.moving && (homeUnlocked || home.x != column || home.y != row)
                && (!twinActive || !isAt(column, row, twin)) && !board.cell(column, row).destroyed) {
            player.setCell(column, row);
            animateToCell(player);
            moved = true;
        }
        return moved;
    }

    @Override
    public final void onCellEntered(GridNode cell) {
        cell.destroyed = true;
        // Removing through the iterator lets rats leave ratPool during the loop.
        Iterator<Rat> iterator = ratManager.ratPool.iterator();
        while (iterator.hasNext()) {
            if (isAt(cell.column, cell.row, iterator.next())) {
                session.incrementGenericAchievement(6);
                iterator.remove();
            }
        }
        if (denActive && sameNode(cell.getPos(), denPosition)) {
            denActive = false;
            session.incrementGenericAchievement(4);
        }
        for (int index = 0; index < cheeses.length; index++) {
            if (!cheeses[index].hidden && isAt(cell.column, cell.row, cheeses[index])) {
                cheeses[index].hidden = true;
            }
        }
        if (!twinItem.hidden && isAt(cell.column, cell.row, twinItem)) {
            twinItem.hidden = true;
        }
        if (!freezeItem.hidden && isAt(cell.column, cell.row, freezeItem)) {
            freezeItem.hidden = true;
        }
        if (!invisibleItem.hidden && isAt(cell.column, cell.row, invisibleItem)) {
            invisibleItem.hidden = true;
        }
        if (sameNode(cell.getPos(), home)) {
            homeActive = false;
            levelFailed = true;
        }
        if (holeIn.active && samePosition(cell.getPos().x, cell.getPos().y, holeIn.cell.x, holeIn.cell.y)) {
            holeIn.active = false;
            holeOut.active = false;
        }
        if (holeOut.active && samePosition(cell.getPos().x, cell.getPos().y, holeOut.cell.x, holeOut.cell.y)) {
            holeOut.active = false;
            holeIn.active = false;
        }
        // A player on the cell dies without a catch effect; the camera passes to a living twin, or
        // the level fails.
        if (playerAlive && isAt(cell.column, cell.row, player)) {
            session.incrementGenericAchievement(5);
            playerAlive = false;
            if (twinActive) {
                focusedCharacter = twin;
                panCamera(board.cellCenterX(twin.cell.x), board.cellCenterY(twin.cell.y));
            } else {
                levelFailed = true;
            }
        }
        if (twinActive && isAt(cell.column, cell.row, twin)) {
            twinActive = false;
            if (!playerAlive) {
                levelFailed = true;
            }
        }
    }

    /**
     * Per-frame step in this order: power-up timers, player or balloon ride, bomb fuse and
     * explosion, balloon motion, the twin, rats and den with a fixed delta while frozen, and the
     * camera last so it shows this frame's targets.
     */
    public final void update(float delta) {
        if (invisibleActive) {
            invisibleTimer += delta;
            powerUpProgress = invisibleTimer / invisibleDuration;
            // A power-up ends once its timer passes its duration, e.g. invisibility after more
            // than 4 s.
            if (invisibleTimer > invisibleDuration) {
                setInvisible(false);
            }
        }
        if (freezeActive) {
            freezeTimer += delta;
            powerUpProgress = freezeTimer / freezeDuration;
            if (freezeTimer > freezeDuration) {
                setFreeze(false);
            }
        }
        // While riding, the player is not updated; targetY tracks the balloon until the balloon's
        // top passes 1 unit below the map top, when endBalloonRide runs.
        if (!onBalloon) {
            if (playerAlive) {
                player.update(delta);
            }
        } else if (balloonRising) {
            if (targetY.value + balloon.sprite.getHeight() > mapHeight - 1.0F) {
                endBalloonRide();
            } else {
                targetY.value = balloon.sprite.getY();
            }
        }
        if (bombActive && !bombStopped) {
            // At 60 units per second a 370 fuse lasts about 6.17 s.
            bombFuse -= bombDrainRate * delta;
            if (bombFuse <= 0.0F) {
                assets.bombExplodeSound.play();
                assets.clockMusic.stop();
                bombActive = false;
                bombExploded = true;
                assets.flashAnimation.restart();
                GridNode bombCell = board.cell(bombPosition.x, bombPosition.y);
                // The explosion destroys the bomb's neighbours, as listed by the Manhattan
                // strategy, and then the bomb cell itself.
                for (GridNode neighbour : new ManhattanPathStrategy().neighbors(board, bombCell)) {
                    onCellEntered(neighbour);
                }
                onCellEntered(bombCell);
                // On levels with a home, if no cheese was eaten yet the level fails unless a
                // living player or twin can still reach some remaining cheese.
                if (homeIndicatorActive) {
                    boolean cheeseReachable = false;
                    if (cheeseCollected > 0) {
                        cheeseReachable = true;
                    } else {
                        for (int index = 0; index < cheeses.length; index++) {
                            if (!cheeses[index].hidden) {
                                if (playerAlive && canPlayerReach(cheeses[index].cell)) {
                                    cheeseReachable = true;
                                    break;
                                }
                                if (twinActive && canTwinReach(cheeses[index].cell)) {
                                    cheeseReachable = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!cheeseReachable) {
                        levelFailed = true;
                    }
                }
                // Then home: a player cut off from it is recorded in playerHomeUnreachable and
                // fails the level unless the twin can still get there; with the player dead, the
                // twin alone decides.
                if (playerAlive) {
                    if (!canPlayerReach(home)) {
                        playerHomeUnreachable = true;
                        if (!twinActive || !canTwinReach(home)) {
                            levelFailed = true;
                        }
                    }
                } else if (twinActive && !canTwinReach(home)) {
                    levelFailed = true;
                }
            }
        }
        if (balloon != null && playerAlive) {
            Vector2 playerPosition = player.position;
            // The balloon rises at its speed and wraps back to its start once past its end. Its
            // hit area sits 1 unit below the sprite, and the player touching it starts the ride.
            if (!balloon.popped) {
                if (balloon.carrying) {
                    balloon.assets.balloonRatSprite.setPosition(balloon.sprite.getX() - 0.19F, balloon.sprite.getY());
                }
                balloon.sprite.setY(balloon.sprite.getY() + balloon.speed * delta);
                balloon.hitArea.setY(balloon.sprite.getY() - 1.0F);
                if (balloon.sprite.getY() > balloon.end.y) {
                    balloon.sprite.setY(balloon.start.y);
                }
                if (balloon.hitArea.contains(playerPosition) && balloon.listener != null) {
                    balloon.listener.onArrive();
                    balloon.carrying = true;
                }
            } else if (balloon.popAnimating) {
                if (!balloon.assets.popAnimation.isFinished()) {
                    balloon.popFrame = balloon.assets.popAnimation.getFrame(1);
                    balloon.popFrame.setPosition(balloon.sprite.getX() - 0.5F, balloon.sprite.getY() + 2.5F);
                } else {
                    balloon.popAnimating = false;
                }
            }
        }
        // The labelled block lets the rat check below leave all twin logic at once, pointer
        // included.
        twinUpdate:
        {
            if (twinActive) {
                if (twinEnteringHole) {
                    twinMoveTimer = 0.0F;
                } else {
                    twin.update(delta);
                    twinMoveTimer += delta;
                    // The twin tries a step only after twinMoveDelay and never while a rat shares
                    // its cell.
                    if (twinMoveTimer > twinMoveDelay) {
                        for (Rat rat : ratManager.ratPool) {
                            if (!sameCell(rat, twin)) {
                                continue;
                            }
                            break twinUpdate;
                        }
                        // For the search, setRatCellsBlocked(true) is called and the player's cell
                        // and a locked home are marked blocked; all of them are released after the
                        // choice, before the step.
                        ratManager.setRatCellsBlocked(true);
                        if (playerAlive) {
                            board.cell(player.cell.x, player.cell.y).blocked = true;
                        }
                        if (!homeUnlocked) {
                            board.cell(home.x, home.y).blocked = true;
                        }
                        // twin steps toward cheese, then home, then items, then the hole, else away from the nearest rat
                        Point next;
                        chooseStep:
                        {
                            if (twinActive) {
                                // 1000 serves as the value for no path yet; the nearest visible
                                // cheese by path length wins and the first point of its path
                                // becomes the step.
                                int shortest = 1000;
                                next = null;
                                int takenCount = 0;
                                for (int index = 0; index < cheeses.length; index++) {
                                    if (!cheeses[index].hidden) {
                                        ArrayList<Point> path = twinPathfinder.findPath(twin.cell.x, twin.cell.y,
                                                cheeses[index].cell.x, cheeses[index].cell.y);
                                        if (path != null && shortest > path.size()) {
                                            shortest = path.size();
                                            next = path.get(0);
                                        }
                                    } else {
                                        takenCount++;
                                    }
                                }
                                // allCheeseGone is set once all three cheeses are hidden and is
                                // never cleared.
                                if (takenCount == cheeses.length) {
                                    allCheeseGone = true;
                                }
                                if (next == null) {
                                    if (allCheeseGone && homeActive) {
                                        int distanceX = Math.abs(twin.cell.x - home.x);
                                        int distanceY = Math.abs(twin.cell.y - home.y);
                                        // Orthogonally next to home, the twin steps onto it
                                        // without a path search.
                                        if (distanceX == 0 && distanceY == 1 || distanceY == 0 && distanceX == 1) {
                                            next = home;
                                        } else {
                                            ArrayList<Point> path = twinPathfinder.findPath(twin.cell.x, twin.cell.y, home.x, home.y);
                                            if (path != null) {
                                                next = path.get(0);
                                            } else {
                                                next = null;
                                            }
                                        }
                                        if (next != null) {
                                            break chooseStep;
                                        }
                                    }
                                    int shortestItem = 1000;
                                    ArrayList<Point> itemPath = null;
                                    // Between freeze and invisibility the shorter path wins;
                                    // invisibility replaces freeze only when strictly shorter.
                                    if (!freezeItem.hidden) {
                                        itemPath = twinPathfinder.findPath(twin.cell.x, twin.cell.y, freezeItem.cell.x, freezeItem.cell.y);
                                        if (itemPath != null) {
                                            shortestItem = itemPath.size();
                                        }
                                    }
                                    if (!invisibleItem.hidden) {
                                        ArrayList<Point> path = twinPathfinder.findPath(twin.cell.x, twin.cell.y, invisibleItem.cell.x, invisibleItem.cell.y);
                                        if (path != null && shortestItem > path.size()) {
                                            shortestItem = path.size();
                                            itemPath = path;
                                        }
                                    }
                                    if (shortestItem != 1000 && itemPath != null) {
                                        next = itemPath.get(0);
                                    } else {
                                        next = null;
                                    }
                                    if (next == null) {
                                        if (holeIn.active && holeOut.active) {
                                            // Standing on hole-in starts the twin's hole entry
                                            // with no step; otherwise the twin heads for hole-in.
                                            if (sameCell(holeIn, twin)) {
                                                twinEnteringHole = true;
                                                twinExiting = true;
                                                assets.holeEnterAnimation.restart();
                                                assets.enterSound.play();
                                                next = null;
                                                break chooseStep;
                                            }
                                            ArrayList<Point> holePath = twinPathfinder.findPath(twin.cell.x, twin.cell.y,
                                                    holeIn.cell.x, holeIn.cell.y);
                                            if (holePath != null) {
                                                next = holePath.get(0);
                                            } else {
                                                next = null;
                                            }
                                            if (next != null) {
                                                break chooseStep;
                                            }
                                        }
                                        // To flee, rat cells are released and rats made passable
                                        // so each rat's path to the twin can be measured, and the
                                        // nearest rat is picked.
                                        next = null;
                                        ratManager.setRatCellsBlocked(false);
                                        Point twinCell = new Point(twin.cell.x, twin.cell.y);
                                        int closest = 1000;
                                        Rat nearestRat = null;
                                        ratManager.setRatsPassable(true);
                                        for (Rat rat : ratManager.ratPool) {
                                            ArrayList<Point> path = ratManager.pathfinder.findPath(rat.cell.x, rat.cell.y, twinCell.x, twinCell.y);
                                            if (path != null && closest > path.size()) {
                                                closest = path.size();
                                                nearestRat = rat;
                                            }
                                        }
                                        ratManager.setRatsPassable(false);
                                        if (nearestRat == null) {
                                            next = null;
                                        } else {
                                            // Then the intact neighbour with the longest path from
                                            // that rat is chosen, skipping any whose path ends on
                                            // the player's cell; a neighbour 5 steps from the rat
                                            // beats one 3 steps away.
                                            int longest = 0;
                                            for (GridNode neighbour : twinStrategy.neighbors(board, board.cell(twin.cell.x, twin.cell.y))) {
                                                if (!neighbour.destroyed) {
                                                    ArrayList<Point> path = ratManager.pathfinder.findPath(nearestRat.cell.x,
                                                            nearestRat.cell.y, neighbour.column, neighbour.row);
                                                    if (path != null && longest < path.size()) {
                                                        Point end = path.get(path.size() - 1);
                                                        if (playerAlive && isAt(end.x, end.y, player)) {
                                                            continue;
                                                        }
                                                        longest = path.size();
                                                        next = path.get(path.size() - 1);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                next = null;
                            }
                        }
                        if (playerAlive) {
                            board.cell(player.cell.x, player.cell.y).blocked = false;
                        }
                        if (!homeUnlocked) {
                            board.cell(home.x, home.y).blocked = false;
                        }
                        ratManager.setRatCellsBlocked(false);
                        // A chosen step moves the twin's cell, starts its jump and resets the
                        // timer; with no choice the timer keeps running and a step is tried again
                        // next frame.
                        if (next != null) {
                            twin.setCell(next.x, next.y);
                            animateToCell(twin);
                            twinMoveTimer = 0.0F;
                        }
                    }
                    // point an arrow at the twin while it is off screen
                    if (focusedCharacter != twin) {
                        float twinX = board.cellCenterX(twin.cell.x);
                        float twinY = board.cellCenterY(twin.cell.y);
                        // Outside both ranges the pointer goes to a corner: left or right edge by
                        // x, top or bottom edge by y, flipped at the top, and tilted 45 degrees
                        // one way or the other by quadrant.
                        if (!isWithin(camera.position.x, halfViewWidth, twinX) && !isWithin(camera.position.y, halfViewHeight, twinY)) {
                            if ((twinX - camera.position.x) / Math.abs(twinX - camera.position.x) == 1.0F) {
                                pointerSprite.setX(camera.position.x + (halfViewWidth - pointerSprite.getWidth()));
                            } else {
                                pointerSprite.setX(camera.position.x - halfViewWidth);
                            }
                            pointerSprite.setY(camera.position.y
                                    + (halfViewHeight - 1.0F) * ((twinY - camera.position.y) / Math.abs(twinY - camera.position.y))
                                    - pointerSprite.getHeight() / 2.0F);
                            twinOnScreen = false;
                            pointerDirection = 0;
                            if ((int) ((twinY - camera.position.y) / Math.abs(twinY - camera.position.y)) < 0) {
                                if (pointerFlipped) {
                                    pointerSprite.flip(false, pointerFlipped);
                                    pointerFlipped = false;
                                }
                                pointerSprite.setY(camera.position.y - halfViewHeight);
                            } else {
                                if (!pointerFlipped) {
                                    pointerFlipped = true;
                                    pointerSprite.flip(false, pointerFlipped);
                                }
                                pointerSprite.setY(camera.position.y + halfViewHeight - pointerSprite.getHeight());
                            }
                            if (camera.position.x > twinX && camera.position.y > twinY
                                    || camera.position.x < twinX && camera.position.y < twinY) {
                                pointerSprite.setRotation(-45.0F);
                            } else {
                                pointerSprite.setRotation(45.0F);
                            }
                        } else if (!isWithin(camera.position.x, halfViewWidth, twinX)) {
                            if ((twinX - camera.position.x) / Math.abs(twinX - camera.position.x) == 1.0F) {
                                pointerSprite.setX(camera.position.x + (halfViewWidth - pointerSprite.getWidth()));
                            } else {
                                pointerSprite.setX(camera.position.x - halfViewWidth);
                            }
                            pointerSprite.setY(twinY);
                            twinOnScreen = false;
                            int direction = (int) ((twinX - camera.position.x) / Math.abs(twinX - camera.position.x));
                            if (pointerFlipped) {
                                pointerFlipped = false;
                                pointerSprite.flip(false, true);
                            }
                            if (direction != pointerDirection) {
                                if (direction == 1) {
                                    pointerSprite.setRotation(90.0F);
                                } else {
                                    pointerSprite.setRotation(-90.0F);
                                }
                                pointerDirection = direction;
                            }
                        } else if (!isWithin(camera.position.y, halfViewHeight, twinY)) {
                            pointerSprite.setX(twinX);
                            pointerSprite.setY(camera.position.y
                                    + (halfViewHeight - 1.0F) * ((twinY - camera.position.y) / Math.abs(twinY - camera.position.y))
                                    - pointerSprite.getHeight() / 2.0F);
                            twinOnScreen = false;
                            pointerDirection = 0;
                            if ((int) ((twinY - camera.position.y) / Math.abs(twinY - camera.position.y)) < 0) {
                                if (pointerFlipped) {
                                    pointerSprite.flip(false, pointerFlipped);
                                    pointerFlipped = false;
                                }
                                pointerSprite.setY(camera.position.y - halfViewHeight);
                            } else {
                                if (!pointerFlipped) {
                                    pointerSprite.rotate(0.0F);
                                    pointerFlipped = true;
                                    pointerSprite.flip(false, pointerFlipped);
                                }
                                pointerSprite.setY(camera.position.y + halfViewHeight - pointerSprite.getHeight());
                            }
                            pointerGlowSprite.setPosition(pointerSprite.getX(), pointerSprite.getY());
                            pointerGlowSprite.setRotation(pointerSprite.getRotation());
                        } else {
                            // Inside the view on both axes the twin counts as on screen and the
                            // pointer is left where it was.
                            twinOnScreen = true;
                        }
                    }
                }
            }
        }
        if (freezeActive) {
            // While frozen, rats and the den run on a fixed 0.008 s per frame, so the 5 s den
            // interval takes 625 frames.
            delta = 0.008F;
        }
        // The rat manager is given whichever cats are still in play.
        if (playerAlive && twinActive) {
            ratManager.update(delta, camera.position, player, twin);
        } else if (playerAlive) {
            ratManager.update(delta, camera.position, player);
        } else if (twinActive) {
            ratManager.update(delta, camera.position, twin);
        }
        if (denActive) {
            denSpawnTimer += delta;
            // A white rat spawns on the den only when no rat stands there, and checkCatch runs at
            // once in case a cat is on the den cell. The timer resets after every attempt, spawned
            // or not.
            if (denSpawnInterval < denSpawnTimer) {
                boolean denFree = true;
                for (Rat rat : ratManager.ratPool) {
                    if (isAt(denPosition.x, denPosition.y, rat)) {
                        denFree = false;
                        break;
                    }
                }
                if (denFree) {
                    checkCatch(ratManager.spawnRat(denPosition.x, denPosition.y, Rat.Variety.white, halfViewWidth, halfViewHeight, level));
                }
                denSpawnTimer = 0.0F;
            }
        }
        updateCamera();
    }

    /**
     * Starts or ends freeze; the timer restarts either way.
     */
    private void setFreeze(boolean active) {
        freezeActive = active;
        freezeTimer = 0.0F;
    }

    /**
     * Switches every rat in the pool to random targets while invisible and back afterwards, dims
     * the living cats and restarts the timer.
     */
    private void setInvisible(boolean active) {
        for (Rat rat : ratManager.ratPool) {
            rat.setRandomTarget(active);
        }
        invisibleActive = active;
        invisibleTimer = 0.0F;
        if (playerAlive) {
            player.setDimmed(active);
        }
        if (twinActive) {
            twin.setDimmed(active);
        }
    }

    /**
     * Centres the item's sprite horizontally on its cell with its bottom 0.1 above the cell
     * centre.
     */
    private void placeItem(Item item) {
        float x = board.cellCenterX(item.cell.x);
        float y = board.cellCenterY(item.cell.y);
        item.sprite.setPosition(x - item.halfWidth, y + 0.1F);
    }

    /**
     * Centres the hole sprite on its cell, lowered by the hole's yOffset.
     */
    private void placeHole(Hole hole) {
        float x = board.cellCenterX(hole.cell.x);
        float y = board.cellCenterY(hole.cell.y);
        hole.sprite.setPosition(x - hole.halfWidth, y - hole.yOffset);
    }

    /**
     * Places the actor on its cell centre at once, with no tween and so no landing callback.
     */
    private void snapToCell(AnimatedActor actor) {
        actor.moveTo(board.cellCenterX(actor.cell.x), board.cellCenterY(actor.cell.y));
    }

    @Override
    public final void onArrive() {
        assets.balloonSound.play();
        assets.tweenManager.killTarget(player.position);
        assets.tweenManager.killTarget(targetX);
        assets.tweenManager.killTarget(targetY);
        // player.moving stays true for the whole ride. This blocks move, useBreaker and
        // checkCatch on the player until endBalloonRide clears it.
        player.moving = true;
        onBalloon = true;
        balloonRising = true;
        // cameraMoving keeps updateCamera applying targetY, which update moves with the balloon.
        cameraMoving = true;
    }

    /**
     * onHoleTileChanged fires only when the player steps onto or off the active hole-in cell.
     * onCameraReturned fires once after start's pan.
     */
    public interface Listener {
        void onHoleTileChanged(boolean onHole);

        void onCameraReturned();

        void onSoundEffect();

        void onMusicStop();
    }
}
