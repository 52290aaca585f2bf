/*
 * Lets a grid search swap movement rules: neighbors says which cells a node can step to, and
 * distance estimates the cost between two points.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.grid.entity.pathing;

import com.telnonor.multiplayer.cat.vs.rat.war.level.GridNode;
import com.telnonor.multiplayer.cat.vs.rat.war.level.LevelMap;
import com.telnonor.multiplayer.cat.vs.rat.war.level.Point;

import java.util.ArrayList;

public interface PathStrategy {
    public ArrayList<GridNode> neighbors(LevelMap map, GridNode node);
    public float distance(Point a, Point b);
}
