package com.telnonor.multiplayer.cat.vs.rat.war.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Moves one grid cell per moveInterval, toward the nearest cat by path length or toward a random
 * cell. While the given position is out of range, it draws an arrow plus body sprite instead of
 * its skeleton.
 */
public class Rat extends AnimatedActor {

	private boolean fadingIn;
	/**
	 * Mode is read once at construction and picks the platform sprite row.
	 */
	int mode = GameState.getInstance().currentMode;
  private ArrayList<Rat> siblings;
  
  //accumulator for the flashing frame.
	float frameTime;
	/**
	 * Seconds per flash phase. The showAlt phase accumulates at double rate, so it lasts 0.25 s.
	 */
	float frameDuration = 0.5f;
	
	//alpha for fade effect
	float fadeLevel = 0;
	
	//used to create flashing effect while moving.
	boolean showAlt;
	
	public enum Variety {
		blue, black, yellow, white
	}
	
	protected boolean onScreen;

	/*
	 * sprite drawn with the arrow while the rat is out of range.
	 */
	protected Sprite bodySprite;

	/*
	 * arrow pointing towards the rat while it is out of range.
	 */
	protected Sprite arrowSprite;

	protected Sprite runFrame;

 	protected Pathfinder pathfinder;

	// interval between moves in grid
	protected float moveInterval;

	// move time accumulator
	protected float moveTimer;

	protected boolean randomTarget;

	protected int stepCount;

  //half extents of the area around the given position, used to place the arrow.
  public float halfViewWidth, halfViewHeight;
  
  
  /* 
   * special type of rat. 
   * (blue is default)
   */
	protected Variety variety;
	
	private float lastDirection;
	protected LevelMap map;

	boolean runPending;

	public boolean highlighted;

	/**
	 * allMyRats is shared with the manager and used to reserve sibling cells. Each level
	 * cuts 0.01 s off the interval, capped at 0.6. Level 30 gives 2.0 s in mode 1 and 1.7 s
	 * otherwise.
	 */
	public Rat(Variety variety, Pathfinder pathfinder, LevelMap map, ArrayList<Rat> allMyRats, int level) {

		this.siblings = allMyRats;
	  this.variety = variety;
	  int index = 0;
	  
		switch (this.variety) {
			case blue:
				index = 0;
				break;
			case black:
				index = 1;
				break;
			case yellow:
				index = 2;
				break;
			case white:
				this.fadingIn = true;
				index = 3;
				break;
			default:
				index = 0;
				break;
		}
		
		// index ties each variety to its sprite and animation slot. Only white also fades in.
		bodySprite = new Sprite(GameAssets.instance.catSprites[index]);
		arrowSprite = new Sprite(GameAssets.instance.catSfSprite);
		
		// skeleton data animation
		setSkeletonData(GameAssets.instance.catAnimations[index]);
		animState.setAnimation(0, "idle", true);
		this.pathfinder = pathfinder;
		
		// A random start on the timer staggers the rats' first moves.
		this.moveTimer = MathUtils.random(1f);
		
		float sp = MathUtils.clamp(level * 0.01f, 0f, 0.6f);
		if (GameState.getInstance().currentMode == 1) this.moveInterval = 2.3f - sp;
		else this.moveInterval = 2f - sp;
		this.map = map;
		this.stepCount = 0;
	}

	static ShapeRenderer shapes = new ShapeRenderer();
	
	public void update(float deltaTime,
			Vector3 cameraPos, Cat... players) {
		
		this.moveTimer += deltaTime;
		super.update(deltaTime);
		boolean changedCell = true;
		if (this.moveTimer > this.moveInterval) { // time between block moves
			// Black rats spend two intervals swapping the platform sprite (steps 1 and 2) and only
			// try to move on the third. stepCount resets only after a move.
			if (this.variety.equals(Variety.black)) { // step on platform
				stepCount++;
				GridNode cell = map.cell(this.cell.x, this.cell.y);
				if (stepCount <= 2) {
					if (mode == 1) {
						// In mode 1, platform rows 1 and 3 alternate in a checkerboard by column +
						// row parity.
						if ((cell.column + cell.row) % 2 == 0)
							cell.setSprite(GameAssets.instance.platSprites[1][stepCount]);
						else
							cell.setSprite(GameAssets.instance.platSprites[3][stepCount]);
					} else {
						cell.setSprite(GameAssets.instance.platSprites[mode][stepCount]);
					}
				} else {
					//find next move and mark cells reserved for the siblings.
					setTilesReserved(true);
					Point next = this.chooseTarget(players);
					setTilesReserved(false);

					// if there is a place to go
					if (next != null) {
						this.setCell(next.x, next.y);
						stepCount = 0;
						if (this.listener != null) {
							// cell was fetched before setCell, so the listener receives the cell
							// the rat just left.
							listener.onCellEntered(cell);
						}
					} else changedCell = false;
				}
			} else {
				//find next move and mark cells reserved for the siblings.
				setTilesReserved(true);
				Point next = this.chooseTarget(players);
				setTilesReserved(false);

				// if there is a place to go
				if (next != null) {
					this.setCell(next.x, next.y);
				} else changedCell = false;
			}

			// The timer resets only on a move, so a rat with no move retries every frame.
			if (changedCell) {
				if(this.callback != null) this.callback.animateToCell(this);
				this.moveTimer = 0f;
			}
		}
		this.updateArrow(deltaTime, cameraPos);
	}

	/**
	 * true blocks each sibling's current cell. false clears blocked across the whole map through
	 * setReserved.
	 */
	public final void setTilesReserved(boolean mark) {
    if(mark) {
      Iterator<Rat> rats = this.siblings.iterator();
      
      while(rats.hasNext()) {
        Rat rat = rats.next();
        this.map.cell(rat.cell.x, rat.cell.y).blocked = mark;
      }
    } else this.map.setReserved(mark);
  
	}
  
	public final void updateArrow(float deltaTime, Vector3 cameraPos) {
		updateArrow(deltaTime, cameraPos, position.x, position.y);
	}

	/**
	 * Places the arrow on the edge of the halfViewWidth by halfViewHeight area around cameraPos, facing the
	 * target. onScreen is set only when the target lies inside on both axes. d / |d| yields ±1,
	 * and d is nonzero here as long as the extents are positive.
	 */
	public final void updateArrow(float deltaTime, Vector3 cameraPos, float targetX, float targetY) {
		if (!inRange(cameraPos.x, halfViewWidth, targetX) && !inRange(cameraPos.y, halfViewHeight, targetY)) {
			// at side
			if ((targetX - cameraPos.x) / Math.abs((targetX - cameraPos.x)) == 1)
				this.arrowSprite.setX(cameraPos.x + (halfViewWidth - this.arrowSprite.getWidth()));
			else
				this.arrowSprite.setX(cameraPos.x - halfViewWidth);

			// at up or down
			this.arrowSprite.setY(cameraPos.y + ((halfViewHeight - 1) * ((targetY - cameraPos.y) / Math.abs(targetY - cameraPos.y))) - (this.arrowSprite.getHeight()/2));

			onScreen = false;
			lastDirection = 0;
			// up or down
			if ((int) ((targetY - cameraPos.y) / Math.abs(targetY - cameraPos.y)) == -1) {
				this.arrowSprite.setRotation(0);
				this.arrowSprite.setY(cameraPos.y - halfViewHeight);
			} else {
				this.arrowSprite.setRotation(180);
				this.arrowSprite.setY(cameraPos.y + halfViewHeight - this.arrowSprite.getHeight());
			}

			// diagonal
			if ((cameraPos.x > targetX && cameraPos.y > targetY) || (cameraPos.x < targetX && cameraPos.y < targetY)) {
				this.arrowSprite.setRotation(-45);
			} else {
				this.arrowSprite.setRotation(45);
			}
		} else if (!inRange(cameraPos.x, halfViewWidth, targetX)) {
			// left right
			if ((targetX - cameraPos.x) / Math.abs((targetX - cameraPos.x)) == 1) {
				this.arrowSprite.setX(cameraPos.x + (halfViewWidth - this.arrowSprite.getWidth()));
			} else {
				this.arrowSprite.setX(cameraPos.x - halfViewWidth);
			}
			this.arrowSprite.setY(targetY);
			int dir = (int) ((targetX - cameraPos.x) / Math.abs(targetX - cameraPos.x));
			// Rotation is reapplied only when the side changes. Other branches zero lastDirection
			// to force it on return.
			if (dir != lastDirection) {
				if (dir == 1)
					this.arrowSprite.setRotation(90);
				else
					this.arrowSprite.setRotation(-90);
				lastDirection = dir;
			}
			onScreen = false;
		} else if (!inRange(cameraPos.y, halfViewHeight, targetY)) {
			// up or down
			lastDirection = 0;
			this.arrowSprite.setX(targetX - (this.arrowSprite.getWidth() / 2));
			this.arrowSprite.setRotation(0);
			if ((int) ((targetY - cameraPos.y) / Math.abs(targetY - cameraPos.y)) < 0) {
				this.arrowSprite.setRotation(0);
				this.arrowSprite.setY(cameraPos.y - halfViewHeight);
			} else {
				this.arrowSprite.setRotation(180);
				this.arrowSprite.setY(cameraPos.y + halfViewHeight - this.arrowSprite.getHeight());
			}
			onScreen = false;
		} else
			onScreen = true;
		
		if (!onScreen) {
			bodySprite.setPosition(this.arrowSprite.getX(), this.arrowSprite.getY());
			bodySprite.setRotation(this.arrowSprite.getRotation());
			// Frame time for the flash effect. The body sprite is hidden while showAlt is set.
			if (showAlt) frameTime += 2 * deltaTime;
			else frameTime += deltaTime;
			
			if (frameTime > frameDuration) {
				showAlt = !showAlt;
				frameTime -= frameDuration;
			}
		}
	}

	/**
	 * The bounds are strict, so a target exactly on the edge counts as out of range.
	 */
	private static boolean inRange(float center, float halfSize, float value) {
		return value > center - halfSize && value < center + halfSize;
	}

	@Override
	public void draw(SpriteBatch batch) {
 	  // White rats gain 0.02 alpha per draw call, about 50 draws to full. After that they stay
 	  // opaque.
 	  if(this.fadingIn && this.variety == Variety.white) {
  		this.skeleton.getColor().a = this.fadeLevel;
  		this.fadeLevel += (0.02f);
  		
  		if(this.fadeLevel > 1) {
  			this.fadingIn = false;
  			this.skeleton.getColor().a = 1;
  		}
  	}
 	  
		if (onScreen) {
			super.draw(batch);
		} else {
			// The arrow is drawn at half alpha. The body is skipped during the alt flash phase.
			if (!showAlt) bodySprite.draw(batch);
			arrowSprite.draw(batch, 0.5f);
		}
	}

	// find direction to go.
	private Point chooseTarget(Cat... players) {

		Point newCell = null;
		int minCost = 1000;

		if (this.randomTarget) {
			// random cell
			int randomX = MathUtils.random(this.map.columns-1);
			int randomY = MathUtils.random(this.map.rows-1);

			while (true) {
				while (randomX == cell.x)
					randomX = MathUtils.random(this.map.columns-1);
				while (randomY == cell.y)
					randomY = MathUtils.random(this.map.rows-1);

				if (!map.cell(randomX, randomY).destroyed && !map.cell(randomX, randomY).blocked) {
					ArrayList<Point> path = this.pathfinder.findPath(cell.x, cell.y, randomX, randomY);
					// Returns the first step of the path, or null when there is none.
					return (path != null ? path.get(0) : null);
				}
				// a cell that is not free: draw another one
				randomX = cell.x;
				randomY = cell.y;
			}

		} else {

			// going for cat
			for (int i = 0; i < players.length; i++) {
				// easy way, find shortest path and its first part
				ArrayList<Point> path = pathfinder.findPath(cell.x, cell.y, players[i].cell.x, players[i].cell.y);
				
				if (path != null && minCost > path.size()) {
					minCost = path.size();
					if (path.size() > 0)
						newCell = path.get(0);
				}
			}
			return newCell;
		}
	}

  public static interface PathListener {
    public void onCellEntered(GridNode cell);
  }
  
	public static interface Callback {
		void animateToCell(AnimatedActor actor);
	}

	protected Callback callback;

	public final void setCallback(Callback callback) {this.callback = callback;}
	
	PathListener listener;
	
	public final void setRandomTarget(boolean randomTarget) {this.randomTarget = randomTarget;}
}
