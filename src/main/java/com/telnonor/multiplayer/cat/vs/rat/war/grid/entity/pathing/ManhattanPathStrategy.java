/*
 * Supplies four-way grid movement to path search: distance is the Manhattan metric over Point
 * coordinates, and neighbors returns the orthogonally adjacent cells that lie inside the map.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.grid.entity.pathing;

import com.telnonor.multiplayer.cat.vs.rat.war.level.GridNode;
import com.telnonor.multiplayer.cat.vs.rat.war.level.LevelMap;
import com.telnonor.multiplayer.cat.vs.rat.war.level.Point;

import java.util.ArrayList;

public final class ManhattanPathStrategy implements PathStrategy {
    @Override
    public final float distance(Point a, Point b) {
        // For (1,2) and (4,0) this gives 3 + 2 = 5, the fewest straight moves needed with no
        // diagonals.
        return Math.abs(a.x - b.x) + Math.abs(a.y - b.y);
    }
    
    @Override
    public final ArrayList<GridNode> neighbors(LevelMap map, GridNode node) {
        ArrayList<GridNode> list = new ArrayList<>();
        
        // Order is up, right, down, left; each check skips a side at the map edge, so corner (0,0)
        // yields only right and down. Blocked or destroyed flags are not checked here.
        if(node.row != 0) list.add(map.cell(node.column, node.row -1));
        if(node.column != map.columns -1) list.add(map.cell(node.column+1, node.row));
        if(node.row != map.rows -1) list.add(map.cell(node.column, node.row +1));
        if(node.column != 0) list.add(map.cell(node.column-1, node.row));
        
        return list;
    }
}
