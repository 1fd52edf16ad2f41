// Stand-in for me.shedaniel.math.Point: a screen position.
package me.shedaniel.math;

/**
 * Immutable here, unlike REI's Point, whose public x and y can be set.
 */
public class Point {
    private final int x;
    private final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() { return x; }
    public int getY() { return y; }

    @Override
    public String toString() { return "(" + x + ", " + y + ")"; }
}
