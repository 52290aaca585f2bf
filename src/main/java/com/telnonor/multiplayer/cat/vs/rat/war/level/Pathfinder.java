package com.telnonor.multiplayer.cat.vs.rat.war.level;

import com.telnonor.multiplayer.cat.vs.rat.war.grid.entity.pathing.PathStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Grid search over LevelMap cells. Neighbours come from the PathStrategy, and the open list is
 * kept sorted so index 0 is always the next node to expand.
 */
public final class Pathfinder {

	private ArrayList<GridNode> closedNodes;
	
	public ArrayList<Point> path;
	private PathStrategy strategy;
	private LevelMap map;
	private OpenSet open;
	
	/**
	 * Every insert re-sorts by GridNode's natural ordering, so nodes.get(0) is always the smallest
	 * entry.
	 */
	private final class OpenSet {
		ArrayList<GridNode> nodes = new ArrayList<GridNode>();
		
		public final void add(GridNode node) {
			this.nodes.add(node);
			Collections.sort(this.nodes);
		}
		
		public final boolean contains(GridNode node) {return this.nodes.contains(node);}
}

	public Pathfinder(LevelMap map, PathStrategy strategy) {
		this.map = map;
		this.strategy = strategy;
		this.closedNodes = new ArrayList<GridNode>();
		this.open = new OpenSet();
	}
	
	/**
	 * Returns the cells after the start, in walking order, or null when the target is flagged
	 * destroyed or no path is found. The list is also kept in path. Both exits clear every parent
	 * link so the next search starts from a clean grid.
	 */
	public final ArrayList<Point> findPath(int startX, int startY, int targetX, int targetY) {
		
		Iterator<ArrayList<GridNode>> columnIterator;
		
		//mark the new start and target cells in the grid.
      map.grid.get(map.startX).get(map.startY).isStart = false;
      // The previous start's flag is cleared before the new one is set, so only one cell carries
      // it.
      map.grid.get(startX).get(startY).isStart = true;

         map.startX = startX;
         map.startY = startY;
         
         
      map.grid.get(map.targetX).get(map.targetY).isTarget = false;
      map.grid.get(targetX).get(targetY).isTarget = true;
      map.targetX = targetX;
      map.targetY = targetY;
      
    //no path to a target cell marked as destroyed.
    if (map.cell(targetX, targetY).destroyed) {
      return null;
    }
    
		// The instance is reused between searches, so the start cost and both lists are reset
		// here.
		map.startCell().cost = 0.0F;
		this.closedNodes.clear();
		this.open.nodes.clear();
		this.open.add(map.startCell());

		while(this.open.nodes.size() != 0) {

			GridNode node = this.open.nodes.get(0);
			if(node.column == map.targetX && node.row == map.targetY) {
				ArrayList<Point> foundPath = new ArrayList<Point>();
				while(node.parent != null) {
					foundPath.add(0, node.getPos());
					node = node.parent;
				}
				columnIterator = map.grid.iterator();
				while(columnIterator.hasNext()) {
					Iterator<GridNode> cellIterator = columnIterator.next().iterator();
					while(cellIterator.hasNext()) {
						GridNode cell = cellIterator.next();
						if(cell.parent != null) cell.parent = null;
					}
				}
				this.path = foundPath;
				return this.path;
			}

			this.open.nodes.remove(node);
			this.closedNodes.add(node);
			Iterator<GridNode> neighbors = this.strategy.neighbors(this.map, node).iterator();
	
			while(neighbors.hasNext()) {
				GridNode neighbor = neighbors.next();
				if(!this.closedNodes.contains(neighbor) && !neighbor.destroyed && !neighbor.blocked) {
					// A diagonal step costs 1.9 and a straight step 1.0. Two diagonal steps from
					// the start give a cost of 3.8.
					float cost = node.cost + (node.column != neighbor.column && node.row != neighbor.row ? 1.9F : 1.0F);
					boolean better = !this.open.contains(neighbor) || cost < neighbor.cost;
					if(better) {
						neighbor.parent = node;
						neighbor.cost = cost;
						// The heuristic is the strategy's distance from this neighbour to the
						// target cell.
						neighbor.estimate = this.strategy.distance(neighbor.getPos(), new Point(this.map.targetX, this.map.targetY));
					}
					if(!this.open.contains(neighbor)) {
						this.open.add(neighbor);
					}
				}
			}
	
		}
	
		// When no path is found, parent links are cleared as well, so stale chains do not carry
		// into the next call.
		columnIterator = this.map.grid.iterator();
		while(columnIterator.hasNext()) {
			Iterator<GridNode> cellIterator = columnIterator.next().iterator();
			while(cellIterator.hasNext()) {
				GridNode cell = cellIterator.next();
				if(cell.parent != null) cell.parent = null;
			}
		}
		return null;
	}
}
