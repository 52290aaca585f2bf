package com.telnonor.multiplayer.cat.vs.rat.war.grid.entity.pathing;

import com.telnonor.multiplayer.cat.vs.rat.war.level.GridNode;
import com.telnonor.multiplayer.cat.vs.rat.war.level.LevelMap;
import com.telnonor.multiplayer.cat.vs.rat.war.level.Point;

import java.util.ArrayList;

public final class StepLimitedPathStrategy implements PathStrategy {
    /**
     * Same octile estimate. For dx=3 and dy=1 it gives 3.414, even though this strategy never
     * offers straight side moves.
     */
    @Override
    public final float distance(Point a, Point b) {
        // Estimate.
        // The distance between a and b is the length of the shortest
        // path where 8 way movement is allowed, diagonal moves are at
        // a distance of sqrt(2). Here d=1 (the cost for a straight
        // move) and d2=sqrt(2)*d.
        // Compute the number of moves along the diagonal:
        int l1 = Math.abs(a.x - b.x), l2 = Math.abs(a.y - b.y);
        // The number of diagonal moves is ml, whereas l1-ml,l2-ml are
        // horizontal or vertical moves:
        float ml = Math.min(l1, l2);
        return (float) (((l1 + l2) - 2 * ml) + Math.sqrt(2) * ml);
    }
    
    @Override
    public final ArrayList<GridNode> neighbors(LevelMap map, GridNode z) {
        ArrayList<GridNode> list = new ArrayList<>();
        
        // Straight up only while the node is free and within the step limit.
        if(!z.stuck) {
            if(z.row != 0) {
                // Moving up is allowed only while steps is below map.speed. The neighbour's steps
                // is overwritten with this count plus one, replacing any earlier value.
                if(z.steps < map.speed) {
                    GridNode next = map.cell(z.column, z.row -1);
                    next.steps = z.steps+1;
                    list.add(next);
                }
            }
        }
        // Diagonal moves are not step-limited and do not update steps.
        if (z.row != 0 && z.column != map.columns - 1) {
            list.add(map.cell(z.column + 1, z.row - 1));
        }
        if (z.column != map.columns - 1 && z.row != map.rows - 1) {
            list.add(map.cell(z.column + 1, z.row + 1));
        }
        if (z.column != 0 && z.row != map.rows - 1) {
            list.add(map.cell(z.column - 1, z.row + 1));
        }
        if (z.column != 0 && z.row != 0) {
            list.add(map.cell(z.column - 1, z.row - 1));
        }
        
        return list;
    }
}
