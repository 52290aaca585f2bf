/*
 * Mutable integer grid coordinate, equal to another Point when x and y both match.
 */
package com.telnonor.multiplayer.cat.vs.rat.war.level;

public final class Point {
	public int x, y;

	public Point() {this(0, 0);}
	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final boolean equals(Object o) {
		Point p;
		if (o instanceof Point) {
			p = (Point) o;
			return (this.x == p.x) && (this.y == p.y);
		} else return super.equals(o);
	}
	
	public final String toString() {
		return "[x="+x+",y="+y+"]";
	}
}
