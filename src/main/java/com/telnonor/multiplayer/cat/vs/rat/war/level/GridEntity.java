package com.telnonor.multiplayer.cat.vs.rat.war.level;

//class providing grid location abstraction.
public class GridEntity {
  //grid coordinates for this entity.
  public Point cell = new Point();
  
  /**
   * The Point is updated in place, so anyone holding this cell reference sees the new values.
   */
  public final void setCell(int x, int y) {
    this.cell.x = x;
    this.cell.y = y;
  }
}
