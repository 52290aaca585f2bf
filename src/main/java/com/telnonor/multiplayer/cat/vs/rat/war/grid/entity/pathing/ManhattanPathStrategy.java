package com.telnonor.multiplayer.cat.vs.rat.war.grid.entity.pathing;

import com.telnonor.multiplayer.cat.vs.rat.war.level.GridNode;
import com.telnonor.multiplayer.cat.vs.rat.war.level.LevelMap;
import com.telnonor.multiplayer.cat.vs.rat.war.level.Point;

import java.util.ArrayList;

public final class ManhattanPathStrategy implements PathStrategy {
    @Override
    public final float distance(Point a, Point b) {
        // Fits 4-way movement. From (0,0) to (2,3) it gives 5.
        return Math.abs(a.x - b.x) + Math.abs(a.y - b.y);
    }
    
    @Override
    public final ArrayList<GridNode> neighbors(LevelMap map, GridNode z) {
        // Up, right, down, left, leaving out cells past the grid edge. Blocked cells are included.
        ArrayList<GridNode> list = new ArrayList<>();
        
        if(z.row != 0) list.add(map.cell(z.column, z.row -1));
        if(z.column != map.columns -1) list.add(map.cell(z.column+1, z.row));
        if(z.row != map.rows -1) list.add(map.cell(z.column, z.row +1));
        if(z.column != 0) list.add(map.cell(z.column-1, z.row));
        
        return list;
    }
}
