/*
 * Cell of the level grid carrying both its tile sprite and A* search state. compareTo orders nodes
 * by cost plus estimate, so a sorted or priority collection yields the cheapest candidate first,
 * and parent links back along a found path. The constructor picks the tile image from the current
 * game mode, and setSprite later re-centres a new image on the board's cell centre.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.telnonor.multiplayer.cat.vs.rat.war.GameAssets;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;

public final class GridNode implements Comparable {
    // Node fields related to A* search.
    public int           row, column, steps;
    public GridNode      parent;
    public Sprite        sprite;
    public boolean       isTarget, destroyed, stuck, blocked;
    public boolean       isStart;
    float                cost, estimate;
    
    private float halfHeight, halfWidth;
    /**
     * Read as each node is constructed, so the mode in effect at creation fixes its tiles.
     */
    private int spriteRow = GameState.getInstance().currentMode;
    private float moveSpeed;
    private LevelMap board;
    
    GridNode(int column, int row, LevelMap board) {
        // Mode 1 tiles form a checkerboard: an even column + row uses sprite row 1, odd uses row
        // 3; cell (2,3) sums to 5 and gets row 3.
        if(spriteRow==1) {
            if ((column + row) % 2 == 0) {
                sprite = new Sprite(GameAssets.instance.platSprites[1][0]);
            } else {
                sprite = new Sprite(GameAssets.instance.platSprites[3][0]);
            }
        }
        else {
            sprite = new Sprite(GameAssets.instance.platSprites[spriteRow][0]);
        }
        
        // Half sizes let setPosition treat its x,y as the sprite centre rather than its lower-left
        // corner.
        halfWidth = sprite.getWidth() / 2;
        halfHeight = sprite.getHeight() / 2;
        this.column = column;
        this.row = row;
        this.board = board;
        moveSpeed = 2.5f;
        // A huge starting cost, about Integer.MAX_VALUE, makes a node that has not been scored
        // sort after every scored node.
        cost = Integer.MAX_VALUE;
        
        destroyed = false; isStart = false; isTarget = false;
    }
    
    @Override
    public int compareTo(Object o) {
        GridNode other = (GridNode) o;
        // e.g. 3 + 2.5 = 5.5 sorts before 4 + 2 = 6; equal sums return 0.
        float fi = cost + estimate, fo = other.cost + other.estimate;
        if(fi < fo) return -1;
        if(fi > fo) return 1;
        return 0;
    }
    
    public void setSprite(Sprite s) {
        sprite.set(s);
        setPosition(
            board.cellCenterX(column),
            board.cellCenterY(row)
        );
    }
    
    public void setPosition(float x, float y) {
        sprite.setPosition(
            x - halfWidth,
            y - halfHeight
        );
    }
    
    /**
     * Column maps to x and row to y, matching how PathStrategy.distance reads Points.
     */
    public Point getPos() {
        return new Point(column, row);
    }
}
