package com.telnonor.multiplayer.cat.vs.rat.war.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.telnonor.multiplayer.cat.vs.rat.war.GameState;

import java.util.ArrayList;
import java.util.Iterator;

/**a class for managing the map and the game grid */
public final class LevelMap {
	
	public int columns, rows;
	public final float scale = 40f;
	
	/**
	 * Indexed grid[column][row]. The outer list has columns entries, each holding rows nodes, so
	 * cell(x, y) is grid.get(x).get(y).
	 */
	public ArrayList<ArrayList<GridNode>> grid; 
	
	public final Vector2 origin = new Vector2(2, 2);
	
	public final float cellSize = 2.5f;
  public int stepLimit;
  public int digsLeft;
	
	//start and target cells of the last path search.
	int startX =0, startY = 0;
	int targetX =0, targetY = 0;
	
	public LevelMap(int level) {
		GameState gs = GameState.getInstance();
		
		buildGrid(level, gs.currentMode);
		stepLimit = 3;
	}

	private void buildGrid(int level, int mode) {
		
		//map location on disk. loading tmx file from disk.
		int[][] collisionMap = loadCollisionMap(level, mode);
		
		//populate level grid
		this.grid = new ArrayList<ArrayList<GridNode>>();
		// i walks columns (x) and j walks rows (y). The collision map is [y][x], so it is read as
		// collisionMap[j][i]. A lookup outside it leaves the cell not destroyed.
		for(int i = 0; i<this.columns; i++) { 
			this.grid.add(new ArrayList<GridNode>());
			for(int j = 0; j<this.rows; j++){ //create maze grid
				GridNode cell = new GridNode(i, j, this);
				try {
					if(collisionMap[j][i] == 1) cell.destroyed = true;
				} catch (Exception e) {}

				// Cell centre. Column 0 gives 2 + 0 + 1.25 = 3.25, and column 3 gives 2 + 7.5 +
				// 1.25 = 10.75.
				cell.setPosition(origin.x+(i*cellSize) + cellSize/2, origin.y+(j*cellSize) + cellSize/2);
				this.grid.get(i).add(cell);
			}
		}
	}

  //calculates x coordinate center for this column.
	public final float cellCenterX(int column) {return this.origin.x + column * this.cellSize + this.cellSize / 2.0F;}
	
  //calculates y coordinate center for this row. 
	public final float cellCenterY(int row) {return this.origin.y + row * this.cellSize + this.cellSize / 2.0F;}
	
	//calculates row, column (x,y)
	public final Point toCell(float x, float y) {
		Point point = new Point();
		// Inverse of cellCenterX: x = 10.75 gives 8.75 / 2.5 = 3.5, truncated to 3. The int cast
		// rounds toward zero, so points up to one cell left of origin also map to 0.
		point.x = (int)((x - this.origin.x) / this.cellSize);
		point.y = (int)((y - this.origin.y) / this.cellSize);
		return point;
	}

  //return entry in 2D array grid
	public final GridNode cell(int x, int y) {return this.grid.get(x).get(y);}
  /**
   * Cell where the last path search started.
   */
  public final GridNode startCell() {return this.grid.get(this.startX).get(this.startY);}

	
	/**
	 * Builds a [row][column] grid with 1 for a cell that has no tile on Layer1 and 0 for a tile.
	 * It also sets columns and rows from the map properties. A load failure asks the app to exit.
	 */
	private int[][] loadCollisionMap(int level, int mode) {
		
		TiledMap tiledMap = null;
		
		//tilemap data path
    try {
      if(mode == 0) tiledMap = new TmxMapLoader().load("data/newtilemap/level_" + level + ".tmx");
      else tiledMap = new TmxMapLoader().load("data/newtilemap/mode_" + mode + "/level_" + level + ".tmx");
      
    } catch (Exception e) {
    	Gdx.app.exit();
    	throw new GdxRuntimeException(e);
    }
    
    columns = (Integer)(tiledMap.getProperties().get("width"));
    rows = (Integer)(tiledMap.getProperties().get("height"));
    
    // Collision data is read only from the layer named "Layer1".
    TiledMapTileLayer layer = (TiledMapTileLayer)tiledMap.getLayers().get("Layer1");
    int[][] collision = new int[layer.getHeight()][layer.getWidth()];
      
    for(int y = 0; y < layer.getHeight(); y++) 
      for(int x = 0; x < layer.getWidth(); x++) {
      	TiledMapTileLayer.Cell cell = layer.getCell(x, y);
      	if (cell == null) {
      		// An empty cell becomes destroyed, and the pathfinder never expands destroyed nodes.
      		collision[y][x] = 1;
      		continue;
      	}
      	
    		if (cell.getTile() != null) {
    			collision[y][x] = 0;
    		}
      } 
    
     return collision;
	}

	/**sets all blocked tiles to the specified flag. */
	public final void setReserved(boolean reserved) {
		Iterator<ArrayList<GridNode>> columnIterator = this.grid.iterator();
	
		while(columnIterator.hasNext()) {
			Iterator<GridNode> cellIterator = columnIterator.next().iterator();
	
			while(cellIterator.hasNext()) {
				GridNode cell = cellIterator.next();
				if(cell.blocked) {
					cell.blocked = reserved;
				}
			}
		}
	}
}
