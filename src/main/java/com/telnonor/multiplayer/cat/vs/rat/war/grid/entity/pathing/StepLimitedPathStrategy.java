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
        int dx = Math.abs(a.x - b.x), dy = Math.abs(a.y - b.y);
        // The number of diagonal moves is ml, whereas dx-ml,dy-ml are
        // horizontal or vertical moves:
        float ml = Math.min(dx, dy);
        return (float) (((dx + dy) - 2 * ml) + Math.sqrt(2) * ml);
    }
    
    @Override
    public final ArrayList<GridNode> neighbors(LevelMap map, GridNode node) {
        ArrayList<GridNode> list = new ArrayList<>();
        
        // Straight up only while the node is free and within the step limit.
        if(!node.stuck) {
            if(node.row != 0) {
                // Moving up is allowed only while steps is below map.stepLimit. The neighbour's steps
                // is overwritten with this count plus one, replacing any earlier value.
                if(node.steps < map.stepLimit) {
                    GridNode next = map.cell(node.column, node.row -1);
                    next.steps = node.steps+1;
                    list.add(next);
                }
            }
        }
        // Diagonal moves are not step-limited and do not update steps.
        if (node.row != 0 && node.column != map.columns - 1) {
            list.add(map.cell(node.column + 1, node.row - 1));
        }
        if (node.column != map.columns - 1 && node.row != map.rows - 1) {
            list.add(map.cell(node.column + 1, node.row + 1));
        }
        if (node.column != 0 && node.row != map.rows - 1) {
            list.add(map.cell(node.column - 1, node.row + 1));
        }
        if (node.column != 0 && node.row != 0) {
            list.add(map.cell(node.column - 1, node.row - 1));
        }
        
        return list;
    }
}
