/*
 * Owns the list of rats and the one Pathfinder they all share, ticks every rat each frame, and
 * toggles blocked flags on the grid around them so path searches avoid occupied cells.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.level;

import com.badlogic.gdx.math.Vector3;
import com.telnonor.multiplayer.cat.vs.rat.war.grid.entity.pathing.PathStrategy;

import java.util.ArrayList;
import java.util.Iterator;

public final class RatManager {
  /**
   * Each new rat gets this same list as its sibling list, so rats added later are also marked when
   * any rat reserves cells.
   */
  public ArrayList<Rat> ratPool = new ArrayList<Rat>();
  Pathfinder pathfinder;
  LevelMap map;
  Rat.Callback callback; 
  private PathStrategy strategy;
  
  public RatManager(LevelMap map, PathStrategy strategy) {
    pathfinder = new Pathfinder(map, strategy);
    this.map = map;
    this.strategy = strategy;
  }
  
  public final void update(float deltaTime, Vector3 cameraPos, Cat... players) {
    for(Rat rat : this.ratPool) rat.update(deltaTime, cameraPos, players);
  }
  
  //sets the blocked flag on the neighbours of every rat's cell.
  public final void setRoutesReserved(boolean reserved) {
    Iterator<Rat> ratIterator = this.ratPool.iterator();

    while(ratIterator.hasNext()) {
      Rat rat = ratIterator.next();
      GridNode cell = this.map.cell(rat.cell.x, rat.cell.y);
      Iterator<GridNode> neighbors = this.strategy.neighbors(map, cell).iterator();
      while(neighbors.hasNext()) {
        GridNode node = neighbors.next();
        node.blocked = reserved;
      }
    }
  }

  //marks the cells occupied by rats, or clears all marks.
  public final void setRatCellsBlocked(boolean reserved) {
    Iterator<Rat> rats;
    // Setting marks only the rat cells, but clearing goes through map.setReserved(false), which
    // unblocks every blocked cell, including neighbours marked by setRoutesReserved.
    if(reserved) {
      rats = this.ratPool.iterator();
      while(rats.hasNext()) {
        Rat rat = rats.next();
        this.map.cell(rat.cell.x, rat.cell.y).blocked = reserved;
      }
    } else this.map.setReserved(reserved);
  }  

  //makes the rats passable for a search (clears the rat cells' blocked flags), or blocks them again.
  public final void setRatsPassable(boolean passable) {
    setRatCellsBlocked(!passable);
  }
  
public final Rat spawnRat(int x, int y, Rat.Variety variety, float halfViewWidth, float halfViewHeight, int level) {
		Rat rat = new Rat(variety, this.pathfinder, map, this.ratPool, level);
		this.ratPool.add(rat);
		rat.setCell(x, y);
		rat.moveTo(this.map.cellCenterX(x), this.map.cellCenterY(y));
		// The callback is copied now, so replacing the field later leaves existing rats on the old
		// one.
		rat.setCallback(callback);
		rat.halfViewWidth = halfViewWidth;
		rat.halfViewHeight = halfViewHeight;
		
		// With one argument this resolves to the inherited update, not the rat's move-and-arrow
		// update, so no path search runs at spawn.
		rat.update(0.16f);
		
		return rat;
  }
}
