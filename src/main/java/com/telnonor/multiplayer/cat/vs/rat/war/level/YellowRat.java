package com.telnonor.multiplayer.cat.vs.rat.war.level;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.ValueAccessor;
import com.telnonor.multiplayer.cat.vs.rat.war.tween.ValueHolder;
import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import java.util.ArrayList;

/**
 * A rat that walks for moveInterval and then makes a sideways run along its row, turning around
 * each time.
 */
public final class YellowRat extends Rat {
    public interface ArrivalListener {
        public boolean checkCatch(Rat r);
    }
    
    protected ArrivalListener arrivalListener;
    ValueHolder runX = new ValueHolder();
    private boolean movingRight;
    private GameAssets assets = GameAssets.instance;
    boolean chasing;
    boolean initialized = false;
    
    public YellowRat(Variety v, Pathfinder pf, LevelMap map, ArrayList<Rat> allMyRats, int level) {
        super(v, pf, map, allMyRats, level);
    }
    
    @Override
    public final void update(float delta, Vector3 cameraPos, Cat...players) {
        // On the first update only, each side of the row is scanned up to the first destroyed cell
        // or the grid edge. The free cells on each side are counted.
        if (!initialized) {
            // Try linear search towards the right ...
            int i = cell.x + 1;
            int countRight = 0;
            
            while(i < map.columns) {
                if(map.cell(i, cell.y).destroyed) {
                    break;
                }
                else {
                    ++i;
                    ++countRight;
                }
            }
            
            // ... and towards the left
            int countLeft = 0;
            i = cell.x - 1;
            while(i >= 0) {
                if(map.cell(i, cell.y).destroyed) {
                    break;
                }
                else {
                    --i;
                    ++countLeft;
                }
            }
            
            // If the right side has fewer free cells, the rat starts facing right. A tie faces
            // left. Each run flips this before it starts.
            if (countRight < countLeft) {
                movingRight = true;
            }
            else {
                movingRight = false;
            }
            initialized = true;
        }
        
        if(chasing) {
            // The rat's cell follows the run position, shifted one unit to the left.
            int leftCell = map.toCell(runX.value - 1, map.cellCenterY(cell.y)).x;
            // the rolling rat breaks each cell it rolls off, reported like a black rat's step:
            // after setCell, so the rat itself is no longer on it
            GridNode rolledOff = map.cell(cell.x, cell.y);
            setCell(leftCell , cell.y);
            if (rolledOff.column != cell.x && listener != null) listener.onCellEntered(rolledOff);
            
            runFrame = assets.yellowCatAnimation.getFrame(1);
            if(movingRight) {
                runFrame.setFlip(false, false);
                runFrame.setPosition(runX.value - 0.4f, map.cellCenterY(cell.y));
            }
            else {
                runFrame.setFlip(true, false);
                runFrame.setPosition(runX.value - 1f, map.cellCenterY(cell.y));
            }
            
            if(assets.yellowCatAnimation.isRunning()) {
                // runPending is true only on the first running frame of a run, so the tween below
                // starts once per run.
                if(runPending) {
                    float targ = map.cellCenterX(cell.x);
                    
                    if(movingRight) {
                        setTilesReserved(true);
                        
                        // The target is the last cell before the first destroyed or blocked cell. If
                        // no such cell exists, the target stays the rat's own cell.
                        for (int i = cell.x + 1; i < map.columns; i++) {
                            GridNode c = map.cell(i, cell.y);
                            
                            if(c.destroyed || c.blocked) {
                                targ = map.cellCenterX(i - 1);
                                break;
                            }
                        }
                        
                        setTilesReserved(false);
                        skeleton.setFlipX(true);
                    }
                    else {
                        setTilesReserved(true);
                        
                        for (int i = cell.x - 1; i >= 0; i--) {
                            GridNode c = map.cell(i, cell.y);
                            
                            if(c.destroyed || c.blocked) {
                                targ = map.cellCenterX(i + 1);
                                break;
                            }
                        }
                        
                        setTilesReserved(false);
                        skeleton.setFlipX(false);
                    }
                    
                    
                    // The tween moves runX from the cell centre to targ over 0.5. When it
                    // finishes, animListener ends the run.
                    runX.value = map.cellCenterX(cell.x);
                    Timeline tweenLineX = Timeline.createSequence()
                        .push(Tween.set(runX, ValueAccessor.VALUE)
                        .target(runX.value));
                    Tween moveX = Tween.to(runX, ValueAccessor.VALUE, 0.5f)
                        .target(targ)
                        ;
                    moveX.setCallback(animListener);
                    tweenLineX.push(moveX.start(GameAssets.instance.tweenManager));
                    
                    runPending = false;
                }
                
                // While the animation runs, the run frame turns 10 each frame, against the direction
                // of travel.
                if(movingRight) runFrame.rotate(-10);
                else runFrame.rotate(10);
            }
            
            // If the listener reports a catch, the run ends at once and the rat snaps to leftCell.
            if(arrivalListener != null) {
                if (arrivalListener.checkCatch(this)) {
                    position.x = map.cellCenterX(leftCell);
                    skeleton.setX(position.x);
                    chasing = false;
                }
            }
            
            updateArrow(delta, cameraPos, runX.value, position.y);
        }
        else {
            // The timer only counts up while not running, so runs never overlap.
            moveTimer += delta;
            updateArrow(delta, cameraPos);
        }
        
        // Once moveInterval is passed, the rat turns around, sets runPending so the next frame starts
        // the tween, and begins the run from its cell centre.
        if (moveTimer > moveInterval) {
            movingRight = !movingRight;
            runPending = true;
            assets.yellowCatAnimation.restart();
            runX.value = map.cellCenterX(cell.x);
            runFrame = assets.yellowCatAnimation.getFrame(0);
            runFrame.setPosition(runX.value, map.cellCenterY(cell.y));
            chasing = true;
            assets.yellowCatAnimation.restart();
            moveTimer = 0f;
        }
        
        super.update(delta);
    }
    
    @Override
    public final void draw(SpriteBatch batch) {
        // While running, the run frame is drawn in place of the skeleton.
        if (chasing) runFrame.draw(batch);
        else super.draw(batch);
        
        if (!onScreen) {
            if (!showAlt) bodySprite.draw(batch);
            
            arrowSprite.draw(batch, 0.5f);
        }
    }
    
    public final void setListener(ArrivalListener l) {arrivalListener = l;}
    
    
    /**
     * When the tween completes, the run ends and the actor takes the final position.
     */
    TweenCallback animListener = new TweenCallback() {
        @Override
        public final void onEvent(int type, BaseTween<?> tween) {
            if (chasing) {
                chasing = false;
                position.x = runX.value;
            }
        }
    };
}
